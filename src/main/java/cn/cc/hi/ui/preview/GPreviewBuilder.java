/*
 * Collects preview options into an Intent for GPreviewActivity through chained setters, then
 * launches it with start(). Each setter writes one extra under a package-private key that the
 * activity reads back. Options that are never set fall back to the activity's defaults.
 */
package cn.cc.hi.ui.preview;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cn.cc.hi.ui.preview.enitity.ImageViewInfo;

/**
 * Opens the full-screen image preview ({@link GPreviewActivity}) on a list of images.
 */
public class GPreviewBuilder {

    static final String KEY_IMAGE_PATHS = "imagePaths";
    static final String KEY_POSITION = "position";
    static final String KEY_SINGLE_FLING = "isSingleFling";
    static final String KEY_DRAG = "isDrag";
    static final String KEY_FULLSCREEN = "isFullscreen";
    static final String KEY_TYPE = "type";

    /**
     * Number is the only constant; the activity shows its counter only when this value was set.
     */
    public enum IndicatorType {
        /** "2/5" text under the pager. */
        Number
    }

    private final Activity activity;
    private final Intent intent;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, GPreviewActivity.class);
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public GPreviewBuilder setData(List<ImageViewInfo> imgUrls) {
        // Copies the list into an ArrayList, the type this extra requires.
        intent.putParcelableArrayListExtra(KEY_IMAGE_PATHS, new ArrayList<>(imgUrls));
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int currentIndex) {
        intent.putExtra(KEY_POSITION, currentIndex);
        return this;
    }

    /** One image only: the pager is not shown with an indicator. */
    public GPreviewBuilder setSingleFling(boolean isSingleFling) {
        intent.putExtra(KEY_SINGLE_FLING, isSingleFling);
        return this;
    }

    /** Whether dragging the image down closes the preview. */
    public GPreviewBuilder setDrag(boolean isDrag) {
        intent.putExtra(KEY_DRAG, isDrag);
        return this;
    }

    public GPreviewBuilder setFullscreen(boolean isFullscreen) {
        intent.putExtra(KEY_FULLSCREEN, isFullscreen);
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        intent.putExtra(KEY_TYPE, type);
        return this;
    }

    public void start() {
        activity.startActivity(intent);
        // Drops the opening animation so the preview appears at once.
        activity.overridePendingTransition(0, 0);
    }
}
