/*
 * Shows the media found under the download path in a three-column grid, and lets the user choose
 * which storage volume downloads go to. DownloadCursorHelper runs the DownloadLoaders query and
 * calls back into this activity, which swaps each delivered cursor into the adapter. Choosing a
 * storage option stores the new path, resets the path cached in AppPrefs and restarts the loader,
 * so the grid follows the choice. The helper is attached in onCreate and detached in onDestroy.
 */
package cn.cc.hi.ui.me.download;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.cc.hi.R;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.ui.base.BaseActivity;

import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.ui.adapter.RecyclerViewCursorAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * My downloads: a grid of the images and videos saved under the download directory, and a
 * picker for the storage the downloads go to.
 */
public class MydownloadActivity extends BaseActivity implements DownloadCursorHelper.CursorCallback {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Nullable lets the layout leave out the back and settings views without the binding failing;
     * onCreate only wires the views that are present.
     */
    @Nullable
    @BindView(R.id.back)
    View back;
    @Nullable
    @BindView(R.id.tv_setting)
    View tv_setting;
    @BindView(R.id.download_apk_entry_container)
    View viewOpenApksList;

    /**
     * Created with the activity, so onDestroy can always detach it, even before a load has
     * finished.
     */
    private final DownloadCursorHelper cursorHelper = new DownloadCursorHelper();
    private DownloadAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydownload);

        if (back != null) {
            back.setOnClickListener(v -> onBackPressed());
        }
        if (tv_setting != null) {
            tv_setting.setOnClickListener(v -> showStorageOptions());
        }

        // The adapter starts with no cursor; rows appear only once onCursorLoaded swaps one in.
        adapter = new DownloadAdapter();
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(20));
        mRecyclerView.setAdapter(adapter);

        // Hands the helper this activity as both the context and the callback that receives
        // cursors, before the first load starts.
        cursorHelper.attach(this, this);
        cursorHelper.startLoader();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cursorHelper.detach();
    }

    @Override
    public void onCursorLoaded(Cursor data) {
        // The adapter takes over the delivered cursor and the grid redraws from it.
        adapter.swapCursor(data);
    }

    @Override
    public void onCursorReset() {
        // On reset the adapter lets go of the cursor, so it stops reading rows from it.
        adapter.swapCursor(null);
    }

    /**
     * One option per storage volume: its DCIM/hilive directory. The chosen one is saved as the
     * download path and the grid is queried again.
     */
    private void showStorageOptions() {
        List<StorageOption> options = new ArrayList<>();
        // There is one entry per storage volume, with the primary volume first; an entry is null
        // while its volume is unavailable, and such entries are skipped.
        File[] mediaDirs = getExternalMediaDirs();
        for (int i = 0; i < mediaDirs.length; i++) {
            if (mediaDirs[i] == null) {
                continue;
            }
            StorageOption option = new StorageOption();
            // Index 0 is the primary storage: its option uses the public DCIM directory plus the
            // app folder, not the app's own media directory.
            if (i == 0) {
                option.path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                        + "/" + AppPrefs.appDirName + "/";
                option.name = getString(R.string.download_storage_phone);
            } else {
                option.path = mediaDirs[i].getAbsolutePath() + "/" + AppPrefs.appDirName + "/";
                option.name = getString(R.string.download_storage_sd_card);
            }
            options.add(option);
        }
        // The current download path is passed so the dialog can mark the option that is in use.
        SelectDialogView.showIn(this, options, AppPrefs.getDownloadPath(), new SelectDialogView.SelectListener() {
            @Override
            public void onSelected(StorageOption option) {
                // The path is stored first, then the cached value in AppPrefs is reset and the
                // loader restarted, so the query's LIKE argument is built from the new path.
                AppPrefs.getCommonPrefs().edit().putString("key_download_path", option.path).apply();
                AppPrefs.resetDownloadPath();
                cursorHelper.restartLoader();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A back press first closes the storage dialog if one is showing; the activity closes only
        // when no dialog was dismissed.
        if (SelectDialogView.dismissIn(this)) {
            return;
        }
        super.onBackPressed();
    }

    private static class DownloadAdapter extends RecyclerViewCursorAdapter {

        DownloadAdapter() {
            // No cursor until the loader delivers one.
            super(null);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is a DownloadGrid built in code; the holder is an empty anonymous subclass
            // because RecyclerView.ViewHolder is abstract.
            DownloadGrid grid = new DownloadGrid(parent.getContext());
            return new RecyclerView.ViewHolder(grid) {
            };
        }

        @Override
        protected void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
            ((DownloadGrid) holder.itemView).bindMedia(Item.valueOf(cursor), false, 0);
        }

        /** 2 is the media row type that GridSpacingDecoration spaces. */
        @Override
        protected int getItemViewType(int position, Cursor cursor) {
            return 2;
        }
    }
}
