/*
 * Configures Matisse, opens ActivitySelectImage for a result, and turns the picker's result Intent
 * back into ResultItem or LocalMedia lists. Both start methods first pass a shared static 400 ms
 * click throttle. They then run a Matisse builder chain for the settings it leaves behind, and
 * start the activity with the caller's request code. startSelection limits the picker to images
 * and keeps a preselection, while startAllMediaSelection lets all media types through with nothing
 * preselected.
 */
package cn.cc.hi.ui.publish.selectimg;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import cn.cc.hi.R;
import cn.cc.hi.data.media.LocalMedia;
import cn.cc.image.engine.MatisseImageEngine;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.filter.VideoSizeFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class ImageSelector {

    /**
     * True while a start request is inside its 400 ms lockout; both start methods share it because
     * it is static.
     */
    private static boolean throttling;

    /**
     * Returns true and arms the lock on the first call, and any call within the next 400 ms gets
     * false. E.g. taps at 0 ms and 150 ms open one picker, and a tap at 450 ms opens another. The
     * flag is reset on the main thread.
     */
    private static boolean acquireClickLock() {
        if (throttling) {
            return false;
        } else {
            throttling = true;
            //防止快速多次点击后调用多次
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    throttling = false;
                }
            }, 400, TimeUnit.MILLISECONDS);
            return true;
        }
    }

    /**
     * The chain's return value is dropped. The calls matter only for the settings they leave in
     * Matisse, which AlbumAdapter and PhotoGridAdapter read back, for example the image engine
     * through SelectionSpec.getInstance(). The filter arguments work out to 314,572,800 (300 ×
     * 1024 × 1024) and 1,800,000 (1000 × 60 × 30).
     */
    private static void configureMatisse(Activity activity, List<ResultItem> alreadySelect, int maxSelectable) {
        Matisse.from(activity)
                .choose(MimeType.ofImage(), false)
                .nightMode(false)
                .countable(true)
                .capture(true)
                .maxSelectable(maxSelectable)
                .addFilter(new VideoSizeFilter(1024 * 1024 * 300, 1000 * 60 * 30))
                .gridExpectedSize(activity.getResources()
                        .getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.6f)
                .withSelected(alreadySelect)
                .showSingleMediaType(true)
                .imageEngine(new MatisseImageEngine());
    }

    public static void startSelection(Activity activity, List<ResultItem> alreadySelect, int maxSelectable, int requestCode) {
        if (!acquireClickLock()) {
            return;
        }

        configureMatisse(activity, alreadySelect, maxSelectable);
        Intent intent = new Intent(activity, ActivitySelectImage.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null when data is null; otherwise returns whatever list is stored under
     * "extra_result_selection".
     */
    public static ArrayList<ResultItem> getResultItems(Intent data) {
        if (data == null) {
            return null;
        }
        return data.<ResultItem>getParcelableArrayListExtra("extra_result_selection");
    }

    /**
     * Never returns null, because a null Intent or a missing result list gives an empty list. The
     * long id is narrowed to int. A mimeType containing "video", such as "video/mp4", gives type
     * 1, and any other value, including null, keeps type 2.
     */
    public static List<LocalMedia> getLocalMedia(Intent data) {
        List<ResultItem> resultItems = getResultItems(data);
        List<LocalMedia> localMedias = new ArrayList<>();
        if (resultItems == null) {
            return localMedias;
        }
        for (ResultItem resultItem : resultItems) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.mediaID = (int) resultItem.id;
            localMedia.path = resultItem.path;
            localMedia.mimeType = resultItem.mimeType;
            localMedia.width = resultItem.width;
            localMedia.height = resultItem.height;
            // 2 marks an image, 1 a video
            localMedia.type = 2;
            if (resultItem.mimeType != null && resultItem.mimeType.contains("video")) {
                localMedia.type = 1;
            }
            localMedias.add(localMedia);
        }
        return localMedias;
    }

    /**
     * Same settings as configureMatisse except that all media types are allowed and the
     * preselection is always empty.
     */
    public static void startAllMediaSelection(Activity activity, int requestCode, int maxSelectable) {
        if (!acquireClickLock()) {
            return;
        }

        Matisse.from(activity)
                .choose(MimeType.ofAll(), false)
                .nightMode(false)
                .countable(true)
                .capture(true)
                .maxSelectable(maxSelectable)
                .addFilter(new VideoSizeFilter(1024 * 1024 * 300, 1000 * 60 * 30))
                .gridExpectedSize(activity.getResources()
                        .getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.6f)
                .withSelected(new ArrayList<ResultItem>())
                .showSingleMediaType(true)
                .imageEngine(new MatisseImageEngine());

        Intent intent = new Intent(activity, ActivitySelectImage.class);
        activity.startActivityForResult(intent, requestCode);
    }

}
