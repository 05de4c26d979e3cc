/*
 * Downloads an image into Fresco's disk cache and reports the resulting file to a callback on the
 * Android main thread. A listener attached to the request turns success into the file looked up
 * through ImageCacheUtils, and turns failure or cancellation into null. A null argument to
 * onFinish therefore means no file was obtained.
 */
package cn.cc.hi.util;

import android.net.Uri;

import cn.cc.hi.common.image.ImageCacheUtils;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import rx.android.schedulers.AndroidSchedulers;

import java.io.File;

public class ImageFileFetcher {

    public static void loadImageFile(String url, FileCallback callback) {
        // The listener is set on this one request, so its callbacks fire only for this URL's
        // prefetch.
        com.facebook.imagepipeline.listener.BaseRequestListener subscribe = new com.facebook.imagepipeline.listener.BaseRequestListener() {
            @Override
            public void onRequestSuccess(ImageRequest request, String requestId, boolean prefetch) {
                // The cache lookup runs on the listener's thread, and only the result is handed to
                // the main thread.
                File cacheFile = ImageCacheUtils.getCachedFile(request);
                // 回到主线程通知回调
                AndroidSchedulers.mainThread()
                        .createWorker()
                        .schedule(() -> notifyFinish(callback, cacheFile));
            }

            @Override
            public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
                AndroidSchedulers.mainThread()
                        .createWorker()
                        .schedule(() -> notifyFinish(callback, null));
            }

            @Override
            public void onRequestCancellation(String requestId) {
                AndroidSchedulers.mainThread()
                        .createWorker()
                        .schedule(() -> notifyFinish(callback, null));
            }

            // A null callback is tolerated, so a caller can start a prefetch without caring about
            // the result.
            private void notifyFinish(FileCallback c, File f) {
                if (c != null) {
                    c.onFinish(f);
                }
            }
        };
        ImageRequest build = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setRequestListener(subscribe)
                .build();

        // Prefetching to the disk cache only fetches the encoded bytes; nothing is decoded into
        // memory.
        com.facebook.drawee.backends.pipeline.Fresco
                .getImagePipeline()
                .prefetchToDiskCache(build, false);
    }

    public interface FileCallback {
        void onFinish(File f);
    }
}
