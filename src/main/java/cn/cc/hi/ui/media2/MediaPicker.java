/*
 * Opens the Matisse gallery picker for still images and turns its result intent into the app's
 * LocalMedia list. openPicker launches the picker for a result under the caller's request code.
 * The caller's result handling then hands the returned intent to parseResult, which copies each
 * picked item's id, path, mime type and size.
 */
package cn.cc.hi.ui.media2;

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
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class MediaPicker {
    public static void openPicker(Activity context, int requestCode) {
        // Only JPEG, PNG, GIF and BMP are offered, and at most one item can be selected.
        Set<MimeType> mimeTypes = EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.BMP);
        startPicker(context, requestCode, mimeTypes, 1);
    }

    public static List<LocalMedia> parseResult(Intent data) {
        List<ResultItem> mSelected = Matisse.obtainResult(data);
        List<LocalMedia> selectList = new ArrayList<>();
        for (ResultItem item : mSelected) {
            LocalMedia media = new LocalMedia();
            media.mediaID = (int) item.id;
            media.path = item.path;
            media.mimeType = item.mimeType;
            media.width = item.width;
            media.height = item.height;
            // 2 unless the mime type marks a video, which is 1
            media.type = 2;
            // A null mime type keeps type 2.
            if (item.mimeType != null && item.mimeType.contains("video")) {
                media.type = 1;
            }
            selectList.add(media);
        }
        return selectList;
    }

    private static void startPicker(Activity context, int requestCode, Set<MimeType> mimeTypeSet, int maxCount) {
        // Selections are counted, a camera capture entry is shown, only one media type is listed
        // at a time, and the picker is locked to portrait with thumbnails scaled to 0.6.
        Matisse.from(context)
                .choose(mimeTypeSet, true)
                .nightMode(false)
                .countable(true)
                .capture(true)
                .showSingleMediaType(true)
                .maxSelectable(maxCount)
                .addFilter(new VideoSizeFilter(314572800, 1800000))
                .gridExpectedSize(context.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.6f)
                .imageEngine(new MatisseImageEngine())
                .forResult(requestCode);
    }
}
