/*
 * Loads a uri into Fresco's disk cache and reports the cached file to a BigImageListener, keyed by
 * an int id the caller chooses. When the file is already cached it is reported at once and no
 * download starts. Otherwise a prefetch data source is kept in running under the id until it
 * succeeds or fails. A new load under the same id closes the earlier source first. Subscriber
 * callbacks are delivered through Fresco's UI-thread executor.
 */
package cn.cc.hi.widget.bigImage;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

/**
 * Downloads an image (or any file) into Fresco's disk cache and reports the cached file. A new
 * load under the same id replaces the one still running.
 */
public class BigImageLoader {

    /**
     * One instance per process, created lazily by with; the context argument is not kept.
     */
    private static BigImageLoader instance;

    /**
     * Prefetch sources still in progress, by request id.
     */
    private final SparseArray<DataSource<Void>> running = new SparseArray<>();

    private BigImageLoader() {
    }

    public static synchronized BigImageLoader with(Context context) {
        if (instance == null) {
            instance = new BigImageLoader();
        }
        return instance;
    }

    public void load(final int requestId, Uri uri, final BigImageListener listener) {
        // Closing the earlier source keeps only the newest load for an id alive.
        DataSource<Void> previous = running.get(requestId);
        if (previous != null) {
            previous.close();
        }
        // A cache hit calls onSuccess right away on the caller's thread and skips the download.
        File cached = ImageLoadListener.getCachedFile(uri);
        if (cached != null && cached.exists()) {
            listener.onSuccess(cached);
            return;
        }
        final DataSource<Void> dataSource = Fresco.getImagePipeline()
                .prefetchToDiskCache(ImageRequest.fromUri(uri), null);
        running.put(requestId, dataSource);
        dataSource.subscribe(new ImageLoadListener(uri) {
            @Override
            protected void onSuccess(File file) {
                finish();
                listener.onSuccess(file);
            }

            @Override
            protected void onFailure(Throwable t) {
                finish();
                listener.onFailure(t);
            }

            @Override
            protected void onProgress(int progress) {
                listener.onProgress(progress);
            }

            private void finish() {
                // The entry is removed only if it still holds this source, because a newer load
                // under the same id may already have replaced it. Removing that newer entry would
                // stop the next load from closing it.
                if (running.get(requestId) == dataSource) {
                    running.remove(requestId);
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
