/*
 * Turns a Fresco disk-cache prefetch data source into three callbacks: progress as a whole
 * percent, success with the cached file, or failure. When the source finishes, the file is looked
 * up by the uri's encoded cache key, first in the main file cache and then in the small-image file
 * cache. If the file is not there yet but the buffered disk cache still holds the entry, the
 * lookup is retried on the main looper after 20 ms. BigImageLoader also calls getCachedFile to
 * skip downloads that are already cached.
 */
package cn.cc.hi.widget.bigImage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Subscriber of an image download to Fresco's disk cache
 * (ImagePipeline.prefetchToDiskCache): once the download is done it hands over the cached file.
 */
public abstract class ImageLoadListener extends BaseDataSubscriber<Void> {

    private final Uri uri;

    public ImageLoadListener(Uri uri) {
        this.uri = uri;
    }

    protected abstract void onSuccess(File file);

    protected abstract void onFailure(Throwable t);

    /** 0..100 */
    protected abstract void onProgress(int progress);

    @Override
    protected void onNewResultImpl(DataSource<Void> dataSource) {
        // Intermediate results are ignored; only the finished result triggers delivery.
        if (dataSource.isFinished()) {
            deliver();
        }
    }

    /**
     * The disk cache writes the download in the background after the fetch reports it done: while
     * it is still staged for writing, the file is looked for again a little later.
     */
    private void deliver() {
        File file = getCachedFile(uri);
        if (file != null && file.exists()) {
            onSuccess(file);
        } else if (ImagePipelineFactory.getInstance().getMainBufferedDiskCache().containsSync(cacheKey(uri))) {
            new Handler(Looper.getMainLooper()).postDelayed(this::deliver, 20);
        } else {
            // The entry is neither on disk nor staged, so the finished download left no cached
            // file.
            onFailure(new FileNotFoundException("not in disk cache: " + uri));
        }
    }

    @Override
    protected void onFailureImpl(DataSource<Void> dataSource) {
        Throwable t = dataSource.getFailureCause();
        // The source may report no cause; a generic exception naming the uri is sent instead, so
        // onFailure never receives null.
        onFailure(t != null ? t : new Exception("download failed: " + uri));
    }

    @Override
    public void onProgressUpdate(DataSource<Void> dataSource) {
        // getProgress is 0..1 and the cast truncates, so 0.456 becomes 45.
        onProgress((int) (dataSource.getProgress() * 100));
    }

    private static CacheKey cacheKey(Uri uri) {
        // The key is built from the same ImageRequest.fromUri(uri) form as the prefetch request,
        // so lookups match the entry that download writes.
        return DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(uri), null);
    }

    static File getCachedFile(Uri uri) {
        CacheKey key = cacheKey(uri);
        ImagePipelineFactory factory = ImagePipelineFactory.getInstance();
        BinaryResource resource = factory.getMainFileCache().getResource(key);
        if (resource == null) {
            resource = factory.getSmallImageFileCache().getResource(key);
        }
        // Only a FileBinaryResource yields a file; a miss in both caches or any other resource
        // type returns null.
        return resource instanceof FileBinaryResource ? ((FileBinaryResource) resource).getFile() : null;
    }
}
