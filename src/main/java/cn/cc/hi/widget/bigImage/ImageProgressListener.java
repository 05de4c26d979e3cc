package cn.cc.hi.widget.bigImage;

import android.view.View;

/**
 * Progress display of a {@link BigImageView} load.
 */
public interface ImageProgressListener {

    /** A view to show over the image while loading, or null for none. */
    View getLoadingView(BigImageView view);

    void onStart();

    /** 0..100 */
    void onProgress(int progress);

    void onFinish();
}
