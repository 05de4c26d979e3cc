package cn.cc.hi.widget.bigImage;

import android.net.Uri;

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
        if (!dataSource.isFinished()) {
            return;
        }
        File file = getCachedFile(uri);
        if (file != null && file.exists()) {
            onSuccess(file);
        } else {
            onFailure(new FileNotFoundException("not in disk cache: " + uri));
        }
    }

    @Override
    protected void onFailureImpl(DataSource<Void> dataSource) {
        Throwable t = dataSource.getFailureCause();
        onFailure(t != null ? t : new Exception("download failed: " + uri));
    }

    @Override
    public void onProgressUpdate(DataSource<Void> dataSource) {
        onProgress((int) (dataSource.getProgress() * 100));
    }

    static File getCachedFile(Uri uri) {
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(uri), null);
        ImagePipelineFactory factory = ImagePipelineFactory.getInstance();
        BinaryResource resource = factory.getMainFileCache().getResource(key);
        if (resource == null) {
            resource = factory.getSmallImageFileCache().getResource(key);
        }
        return resource instanceof FileBinaryResource ? ((FileBinaryResource) resource).getFile() : null;
    }
}
