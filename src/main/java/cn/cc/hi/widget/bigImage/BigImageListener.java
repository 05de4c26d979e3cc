package cn.cc.hi.widget.bigImage;

import java.io.File;

/**
 * Events of one {@link BigImageLoader} download.
 */
public interface BigImageListener {

    /** 0..100 */
    void onProgress(int percent);

    void onSuccess(File file);

    void onFailure(Throwable t);

    /** Does nothing on each event; override what is needed. */
    class SimpleListener implements BigImageListener {
        @Override
        public void onProgress(int percent) {
        }

        @Override
        public void onSuccess(File file) {
        }

        @Override
        public void onFailure(Throwable t) {
        }
    }
}
