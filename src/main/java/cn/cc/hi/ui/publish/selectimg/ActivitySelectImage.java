/*
 * Lets the user pick images from the device's albums and hands them back to the caller as
 * ResultItem objects. After storage permission is granted in onResume, an AlbumCollection loads
 * albums into the album list and the first album, or the previously chosen one, becomes current.
 * An AlbumMediaCollection then loads that album's items into the photo grid. The grid adapter
 * reports selection counts, image taps and capture taps back here. Tapping an image opens a
 * preview whose selection is merged back in onActivityResult, capture launches the camera and
 * rescans the new file, and a media-store observer rebuilds both collections when images change.
 */
package cn.cc.hi.ui.publish.selectimg;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cc.aop.permission.PermissionCallback;
import cn.cc.aop.permission.PermissionItem;
import cn.cc.aop.permission.PermissionRequester;
import cn.cc.base.util.ColorUtil;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.widget.AspectRatioFrameLayout;
import cn.cc.hi.widget.CustomEmptyView;
import cn.cc.hi.widget.layoutmanager.GridLayoutManagerImpl;

import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.AlbumCollection;
import com.zhihu.matisse.internal.model.AlbumMediaCollection;
import com.zhihu.matisse.internal.ui.AlbumPreviewActivity;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the callback target for the grid adapter, the album adapter and both loaders; each
 * collection is created with this activity as both context and callbacks.
 */
public class ActivitySelectImage extends BaseActivity implements PhotoGridAdapter.SelectionListener,
    AlbumAdapter.AlbumClickListener, AlbumCollection.AlbumCallbacks, AlbumMediaCollection.AlbumMediaCallbacks {
    //图片列表
    @BindView(R.id.select_img_image_list)
    RecyclerView imageList;
    //相册列表
    @BindView(R.id.select_img_album_list)
    RecyclerView albumList;
    //相册列表layout
    @BindView(R.id.select_img_album_layout)
    View albumLayout;
    //相册Info
    @BindView(R.id.select_img_album_info)
    TextView albumInfo;
    //下一步Info
    @BindView(R.id.select_img_next_info)
    TextView nextInfo;
    //相册图标
    @BindView(R.id.select_img_album_icon)
    View albumIcon;
    //空视图拍照按钮
    @BindView(R.id.select_img_empty_capture)
    AspectRatioFrameLayout emptyCapture;
    //相册空视图
    @BindView(R.id.select_img_empty_view)
    CustomEmptyView emptyView;

    //空视图组
    @BindView(R.id.select_img_empty_layout)
    View emptyLayout;

    /**
     * Fades the album list out and slides it 380 px up; its end listener hides albumLayout and
     * clears albumExpanded.
     */
    private AnimatorSet hideAlbumAnimator;
    /**
     * Reverse of hideAlbumAnimator; showAlbumList makes albumLayout visible before starting it.
     */
    private AnimatorSet showAlbumAnimator;
    /**
     * Set to true as soon as the list starts to show, but cleared only when the hide animation
     * ends, so it stays true during the 180 ms hide.
     */
    private boolean albumExpanded;
    /**
     * Created only when the selection spec allows capture; while null, onCaptureClicked does
     * nothing and camera results are dropped.
     */
    private MediaStoreCompat mediaStore;
    private SelectionSpec selectionSpec;
    private AlbumAdapter albumAdapter;
    private AlbumCollection albumCollection;
    private AlbumMediaCollection mediaCollection;
    /**
     * Album whose media the grid shows; onAlbumLoad matches its id so that a reload stays on the
     * same album.
     */
    private Album currentAlbum;
    /**
     * Set when the preview is launched; the next granted permission callback clears it and skips
     * loading albums once.
     */
    private boolean previewOpened;
    private PhotoGridAdapter imageAdapter;
    /**
     * Registered in initCollections and unregistered in onDestroy.
     */
    private ContentObserver mediaObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        initAll(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        albumCollection.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permission is requested on every resume, so it is checked again each time the activity
        // returns to the foreground; a denial finishes the activity.
        PermissionItem item = new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .rationalMessage(StringResources.getString(R.string.permission_rational_upload))
            .deniedMessage(StringResources.getString(R.string.permission_auth_failed_upload));
        PermissionRequester.with(this).request(item, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                // Coming back from the preview, onActivityResult has already run before this
                // resume, so albums are not reloaded this time.
                if (previewOpened) {
                    previewOpened = false;
                    return;
                }
                if (albumCollection == null) {
                    reloadAlbums();
                }
                albumCollection.loadAlbums();
            }

            @Override
            public void permissionDenied() {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops both loaders and removes the media observer, so no reload is triggered after the
        // activity is gone.
        super.onDestroy();
        albumCollection.onDestroy();
        mediaCollection.onDestroy();
        getContentResolver().unregisterContentObserver(mediaObserver);
    }

    //事件
    @OnClick({R.id.select_img_next, R.id.select_img_close, R.id.select_img_album_top,
        R.id.select_img_empty_capture, R.id.select_img_album_fun})
    public void onViewClick(View v) {
        switch (v.getId()) {
            // Next does nothing while the selection is empty; otherwise the items go back under
            // extra_result_selection with RESULT_OK.
            case R.id.select_img_next:
                Intent intent = new Intent();
                ArrayList<ResultItem> resultItems = collectSelectedItems();
                if (resultItems == null || resultItems.isEmpty()) {
                    break;
                }
                intent.putParcelableArrayListExtra("extra_result_selection", resultItems);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.select_img_close:
                finish();
                break;
            case R.id.select_img_album_top:
                if (albumExpanded) {
                    hideAlbumList();
                } else {
                    showAlbumList();
                }
                break;
            case R.id.select_img_empty_capture:
                //点击拍照
                onCaptureClicked();
                break;
            // This id only collapses the album list, it never opens it.
            case R.id.select_img_album_fun:
                hideAlbumList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAlbumLoad(final Cursor cursor) {
        //相册加载成功
        if (cursor == null || cursor.getCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            onSelectionCountChanged(0);
            return;
        }
        // The cursor is moved to its first row so Album.valueOf reads the first album, which
        // becomes the default unless the current album is still in the cursor.
        cursor.moveToFirst();
        Album album = Album.valueOf(cursor);
        // Scans from the first row for an album with the current id, so a reload after a media
        // change keeps the user on the same album; without a match the first album stays chosen.
        if (currentAlbum != null) {
            do {
                Album candidate = Album.valueOf(cursor);
                if (TextUtils.equals(currentAlbum.getId(), candidate.getId())) {
                    album = candidate;
                    break;
                }
            } while (cursor.moveToNext());
        }
        // The album list gets the cursor before the media load for the chosen album starts.
        albumAdapter.swapCursor(cursor);
        setCurrentAlbum(album);
    }

    @Override
    public void onAlbumReset() {
        if (albumAdapter != null) {
            albumAdapter.swapCursor(null);
        }
    }

    @Override
    public void onAlbumMediaLoad(Cursor cursor) {
        //相册明细加载成功
        if (cursor == null || cursor.getCount() <= 0) {
            imageAdapter.swapCursor(cursor);
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        cursor.moveToFirst();
        emptyLayout.setVisibility(View.GONE);
        imageAdapter.swapCursor(cursor);
    }

    @Override
    public void onAlbumMediaReset() {
        if (imageAdapter != null) {
            imageAdapter.swapCursor(null);
        }
    }

    @Override
    public void onSelectionCountChanged(int count) {
        //选择总数变化
        if (nextInfo == null) {
            return;
        }
        // With 3 selected, the label becomes the select_next text followed by "(3)" on the enabled
        // background; with 0 it goes back to the plain text and the disabled look.
        if (count > 0) {
            String info = getString(R.string.select_next) + "(" + String.valueOf(count) + ")";
            nextInfo.setBackgroundResource(R.drawable.bg_common_enable);
            nextInfo.setTextColor(ColorUtil.getColor(R.color.CO_BT1_normal));
            nextInfo.setText(info);
        } else {
            nextInfo.setBackgroundResource(R.drawable.bg_common_disable);
            nextInfo.setTextColor(ColorUtil.getColor(R.color.CO_BT1_select));
            nextInfo.setText(getString(R.string.select_next));
        }
    }

    @Override
    public void onImageClicked(Item item, int position) {
        // The preview gets the grid's current selection, the album and the tapped item;
        // onActivityResult reads the selection back from extra_result_bundle under the same
        // state_selection key.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("state_selection", imageAdapter.getSelectedItems());
        bundle.putInt("state_collection_type", 1);
        Intent intent = new Intent(this, AlbumPreviewActivity.class);
        intent.putExtra("extra_album", currentAlbum);
        intent.putExtra("extra_item", item);
        intent.putExtra("extra_default_bundle", bundle);
        // Request code 0x17 routes the result to the preview branch of onActivityResult.
        startActivityForResult(intent, 0x17);
        previewOpened = true;
    }

    @Override
    public void onCaptureClicked() {
        //拍照的额外处理
        if (mediaStore == null) {
            return;
        }
        PermissionItem item = new PermissionItem(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .rationalMessage(StringResources.getString(R.string.permission_rational_upload))
            .deniedMessage(StringResources.getString(R.string.permission_auth_failed_upload));
        PermissionRequester.with(this).request(item, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                try {
                    // Any exception raised while launching the camera becomes a tip toast, so the
                    // screen stays open.
                    mediaStore.dispatchCaptureIntent(ActivitySelectImage.this, 0x18, false);
                } catch (Exception e) {
                    ToastUtil.showShort(getString(R.string.select_permission_camera_tips));
                }
            }

            @Override
            public void permissionDenied() {
                ToastUtil.showShort(getString(R.string.select_permission_camera_reject_tips));
            }
        });
    }

    @Override
    public void onAlbumClick(Album album) {
        // Switching albums restarts the media load, and then the list collapses.
        setCurrentAlbum(album);
        hideAlbumList();
    }

    @Override
    public void onBackPressed() {
        // Back collapses an open album list first and leaves the screen only when the list is
        // closed.
        if (albumExpanded) {
            hideAlbumList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both the camera and the preview.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 0x18) {
            File photoFile = mediaStore == null ? null : mediaStore.getCurrentPhotoFile();
            // Without a photo file there is nothing to add to the grid or to scan.
            if (photoFile == null) {
                return;
            }
            if (imageAdapter != null) {
                // The grid gets the new photo's path as pending. The scan broadcast asks the media
                // store to index the file, and that change can fire the observer, which reloads
                // the albums.
                imageAdapter.setPendingPath(photoFile.getAbsolutePath());
            }
            //通知图库更新
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(photoFile));
            sendBroadcast(mediaScanIntent);
        } else if (requestCode == 0x17) {
            // The preview's selection replaces the grid's even when the user did not apply it, so
            // selections changed in the preview carry over.
            Bundle resultBundle = data.getBundleExtra("extra_result_bundle");
            if (resultBundle == null) {
                return;
            }
            ArrayList<Item> selected = resultBundle.getParcelableArrayList("state_selection");
            if (imageAdapter != null) {
                imageAdapter.setSelectedItems(selected);
            }
            // extra_result_apply means the user confirmed inside the preview, so the selection is
            // returned the same way the next button returns it.
            boolean completed = data.getBooleanExtra("extra_result_apply", false);
            if (completed) {
                Intent result = new Intent();
                ArrayList<ResultItem> resultItems = collectSelectedItems();
                result.putParcelableArrayListExtra("extra_result_selection", resultItems);
                setResult(RESULT_OK, result);
                finish();
            }
        }
    }

    private ArrayList<ResultItem> collectSelectedItems() {
        //将选中的条目转换为结果列表
        List<Item> items = imageAdapter == null ? null : imageAdapter.getSelectedItems();
        if (items == null || items.isEmpty()) {
            return null;
        }
        ArrayList<ResultItem> selectedItems = new ArrayList<ResultItem>(items.size());
        for (Item item : items) {
            if (item == null) {
                continue;
            }
            ResultItem ritem = new ResultItem(item.id, item.path, item.mimeType,
                item.videoThumbnail, item.width, item.height);
            selectedItems.add(ritem);
        }
        return selectedItems;
    }

    //私有函数
    private void setCurrentAlbum(Album album) {
        // A null album only clears currentAlbum and leaves the grid as it is.
        if (album == null) {
            currentAlbum = null;
            return;
        }
        if (mediaCollection == null) {
            mediaCollection = new AlbumMediaCollection();
        }
        // The media loader is destroyed and created again, so each album change starts a fresh
        // load bound to this activity.
        mediaCollection.onDestroy();
        mediaCollection.onCreate(this, this);
        // Capture stays enabled when there is no spec, or when the spec allows it.
        mediaCollection.load(album, selectionSpec == null || selectionSpec.capture);
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
            }
        });
        albumInfo.setText(album.getDisplayName(ActivitySelectImage.this));
        currentAlbum = album;
    }

    /**
     * Collections and selectionSpec come first, because initImageList reads the spec for its limit
     * and preselected items.
     */
    private void initAll(Bundle savedInstanceState) {
        initCollections(savedInstanceState);
        initAnimators();
        initAlbumList();
        initImageList();
        initEmptyView();
    }

    private void initCollections(Bundle savedInstanceState) {
        //初始化数据搜集器
        albumCollection = new AlbumCollection();
        albumCollection.onCreate(this, this);
        // The album collection restores the state that onSaveInstanceState wrote, right after it
        // is created.
        albumCollection.onRestoreInstanceState(savedInstanceState);
        mediaCollection = new AlbumMediaCollection();
        mediaCollection.onCreate(this, this);
        //设置参数
        selectionSpec = SelectionSpec.getInstance();
        if (selectionSpec.capture) {
            mediaStore = new MediaStoreCompat(this);
        }
        // The Handler is created on the main thread in onCreate, so onChange, and the rebuild in
        // reloadAlbums, run there.
        mediaObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                reloadAlbums();
            }
        };
        // Passing true also reports changes to child URIs, so any single image added or removed
        // under the external images URI triggers a reload.
        getContentResolver().registerContentObserver(Uri.parse("content://media/external/images/media"),
            true, mediaObserver);
        previewOpened = false;
    }

    private void initAnimators() {
        //展开，缩小动画
        ObjectAnimator hideEx = ObjectAnimator.ofFloat(albumList, "alpha", 1.0f, 0.0f, 0.0f);
        ObjectAnimator showEx = ObjectAnimator.ofFloat(albumList, "alpha", 0.0f, 1.0f);
        ObjectAnimator hideMoveUp = ObjectAnimator.ofFloat(albumList, "translationY", 0.0f, -380.0f);
        ObjectAnimator showMoveDown = ObjectAnimator.ofFloat(albumList, "translationY", -380.0f, 0.0f);
        hideAlbumAnimator = new AnimatorSet();
        showAlbumAnimator = new AnimatorSet();
        hideAlbumAnimator.playTogether(hideEx, hideMoveUp);
        hideAlbumAnimator.setInterpolator(new LinearInterpolator());
        hideAlbumAnimator.setDuration(180);
        showAlbumAnimator.playTogether(showEx, showMoveDown);
        showAlbumAnimator.setInterpolator(new LinearInterpolator());
        showAlbumAnimator.setDuration(180);
        // Only the hide animation has a listener; showAlbumList sets the visibility and flag
        // itself before the show animation starts.
        hideAlbumAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (albumLayout != null) {
                    albumLayout.setVisibility(View.GONE);
                }
                albumExpanded = false;
            }
        });
        albumExpanded = false;
    }

    /**
     * Destroys whichever collections exist, creates fresh ones and starts an album load. The media
     * collection is loaded again later, when onAlbumLoad picks the current album.
     */
    private void reloadAlbums() {
        if (albumCollection != null) {
            albumCollection.onDestroy();
        }
        if (mediaCollection != null) {
            mediaCollection.onDestroy();
        }
        albumCollection = new AlbumCollection();
        albumCollection.onCreate(this, this);
        mediaCollection = new AlbumMediaCollection();
        mediaCollection.onCreate(this, this);
        albumCollection.loadAlbums();
    }

    private void initAlbumList() {
        albumAdapter = new AlbumAdapter();
        albumList.setLayoutManager(new LinearLayoutManager(this));
        albumList.setAdapter(albumAdapter);
        // With a null item animator, swapping cursors redraws the rows without change animations.
        albumList.setItemAnimator(null);
        albumAdapter.setAlbumClickListener(this);
    }

    private void initImageList() {
        imageAdapter = new PhotoGridAdapter();
        // The limit falls back to 9 without a spec. The grid has 4 columns, and items the spec
        // already holds are restored as selected.
        imageAdapter.setMaxSelectable(selectionSpec == null ? 9 : selectionSpec.maxSelectable);
        imageList.setLayoutManager(new GridLayoutManagerImpl(this, 4));
        imageList.setAdapter(imageAdapter);
        imageList.setItemAnimator(null);
        imageAdapter.setSelectionListener(this);
        if (selectionSpec != null && selectionSpec.selectedItems != null) {
            imageAdapter.setSelectedItems(selectionSpec.loadItemList());
        }
    }

    private void initEmptyView() {
        // A ratio of 1.0 makes the capture tile square.
        emptyCapture.setAspectRatio(1.0f);
        emptyView.setDescAndImage(getString(R.string.select_no_medias), R.mipmap.image_no_data);
        emptyView.show();
    }

    private void showAlbumList() {
        // The layout must be visible before the fade-in, and albumExpanded is set right away
        // rather than when the animation ends.
        albumLayout.setVisibility(View.VISIBLE);
        albumIcon.setRotation(180.0f);
        showAlbumAnimator.start();
        albumExpanded = true;
    }

    private void hideAlbumList() {
        // albumExpanded stays true until the hide animation's listener runs. A top click or back
        // press during those 180 ms calls hideAlbumList again instead of reopening the list.
        albumIcon.setRotation(0.0f);
        hideAlbumAnimator.start();
    }
}
