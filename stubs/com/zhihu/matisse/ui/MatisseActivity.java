// Stand-in for the Matisse media picker fork's com.zhihu.matisse.ui.MatisseActivity (not served by any
// registry): a grid of the device's media (per the SelectionSpec) to pick from, with a camera tile
// when capture is on; "Apply" returns the picked items under Matisse.EXTRA_RESULT_SELECTION.
package com.zhihu.matisse.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.AlbumMediaCollection;
import com.zhihu.matisse.internal.ui.adapter.RecyclerViewCursorAdapter;
import com.zhihu.matisse.internal.ui.widget.MediaGrid;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows a grid of the rows that AlbumMediaCollection loads for the all-media album, with
 * spec.capture passed to the load, and an Apply button below the grid. The column count is the
 * screen width divided by gridExpectedSize, so 1080 / 360 gives 3, and it falls back to 3 when
 * gridExpectedSize is unset. Tapping a tile toggles it in selected: with maxSelectable 1 a new
 * pick replaces the old one, and otherwise picks stop at the limit with a toast. Apply returns
 * selected as ResultItems. A capture row starts the camera instead, and a successful shot returns
 * only that photo with its decoded size.
 */
public class MatisseActivity extends FragmentActivity implements AlbumMediaCollection.AlbumMediaCallbacks {

    private static final int REQUEST_CODE_CAPTURE = 24;

    private final AlbumMediaCollection mediaCollection = new AlbumMediaCollection();
    private final ArrayList<Item> selected = new ArrayList<>();
    private SelectionSpec spec;
    private MediaStoreCompat mediaStore;
    private MediaAdapter adapter;
    private Button apply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        spec = SelectionSpec.getInstance();
        setRequestedOrientation(spec.orientation);
        super.onCreate(savedInstanceState);
        if (spec.capture) {
            mediaStore = new MediaStoreCompat(this);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView grid = new RecyclerView(this);
        int width = getResources().getDisplayMetrics().widthPixels;
        int spanCount = spec.gridExpectedSize > 0 ? Math.max(1, Math.round(width / (float) spec.gridExpectedSize)) : 3;
        grid.setLayoutManager(new GridLayoutManager(this, spanCount));
        adapter = new MediaAdapter();
        grid.setAdapter(adapter);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        apply = new Button(this);
        apply.setOnClickListener(v -> finishWith(toResult(selected)));
        LinearLayout.LayoutParams applyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        applyParams.gravity = Gravity.END;
        root.addView(apply, applyParams);
        setContentView(root);
        updateApply();

        mediaCollection.onCreate(this, this);
        mediaCollection.load(new Album(Album.ALBUM_ID_ALL, null, null, 0), spec.capture);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaCollection.onDestroy();
    }

    @Override
    public void onAlbumMediaLoad(Cursor cursor) {
        adapter.swapCursor(cursor);
    }

    @Override
    public void onAlbumMediaReset() {
        adapter.swapCursor(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_CAPTURE || resultCode != RESULT_OK) {
            return;
        }
        File photo = mediaStore.getCurrentPhotoFile();
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(photo)));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getAbsolutePath(), bounds);
        ArrayList<ResultItem> result = new ArrayList<>();
        result.add(new ResultItem(Item.ITEM_ID_CAPTURE, photo.getAbsolutePath(), "image/jpeg", null,
                bounds.outWidth, bounds.outHeight));
        finishWith(result);
    }

    private void finishWith(ArrayList<ResultItem> result) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, result);
        setResult(RESULT_OK, data);
        finish();
    }

    private static ArrayList<ResultItem> toResult(ArrayList<Item> items) {
        ArrayList<ResultItem> result = new ArrayList<>(items.size());
        for (Item item : items) {
            result.add(new ResultItem(item.id, item.path, item.mimeType, item.videoThumbnail, item.width, item.height));
        }
        return result;
    }

    private void updateApply() {
        apply.setEnabled(!selected.isEmpty());
        apply.setText(selected.isEmpty() ? "Apply" : "Apply(" + selected.size() + ")");
    }

    private void onMediaClicked(Item item) {
        if (selected.contains(item)) {
            selected.remove(item);
        } else if (spec.maxSelectable == 1) {
            selected.clear();
            selected.add(item);
        } else if (selected.size() < spec.maxSelectable) {
            selected.add(item);
        } else {
            Toast.makeText(this, "You can pick up to " + spec.maxSelectable, Toast.LENGTH_SHORT).show();
            return;
        }
        adapter.notifyDataSetChanged();
        updateApply();
    }

    private void onCaptureClicked() {
        try {
            mediaStore.dispatchCaptureIntent(this, REQUEST_CODE_CAPTURE, false);
        } catch (Exception e) {
            Toast.makeText(this, "No camera app", Toast.LENGTH_SHORT).show();
        }
    }

    private class MediaAdapter extends RecyclerViewCursorAdapter {

        MediaAdapter() {
            super(null);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == 0) {
                TextView capture = new TextView(parent.getContext());
                capture.setGravity(Gravity.CENTER);
                capture.setText("Camera");
                view = capture;
            } else {
                view = new MediaGrid(parent.getContext());
            }
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        protected void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
            final Item item = Item.valueOf(cursor);
            if (item.isCapture()) {
                holder.itemView.setOnClickListener(v -> onCaptureClicked());
                return;
            }
            int index = selected.indexOf(item);
            ((MediaGrid) holder.itemView).bindMedia(item, index >= 0, spec.countable ? index + 1 : 0);
            holder.itemView.setOnClickListener(v -> onMediaClicked(item));
        }

        @Override
        protected int getItemViewType(int position, Cursor cursor) {
            return Item.valueOf(cursor).isCapture() ? 0 : 1;
        }
    }
}
