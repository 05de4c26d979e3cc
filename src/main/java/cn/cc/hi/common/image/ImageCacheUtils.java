package cn.cc.hi.common.image;

import android.content.Context;

import cn.cc.base.BaseApplication;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

/**
 * Sets up the image pipeline (Fresco) with its disk cache in the app's image cache directory, and
 * gives access to that cache.
 */
public class ImageCacheUtils {

    private static final long MAX_DISK_CACHE_SIZE = 100L * 1024 * 1024;

    public static void init(Context context) {
        if (Fresco.hasBeenInitialized()) {
            return;
        }
        File dir = new File(getImageCacheDir());
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(dir.getParentFile())
                .setBaseDirectoryName(dir.getName())
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .build();
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setMemoryTrimmableRegistry(MemoryTrimmer.getInstance())
                // Java heap buffers and the Java transcoder: no native code is needed.
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        builder.experiment().setNativeCodeDisabled(true);
        Fresco.initialize(context, builder.build());
    }

    /** Directory of the pipeline's main disk cache. */
    public static String getImageCacheDir() {
        return new File(BaseApplication.getAppContext().getCacheDir(), "image_cache").getAbsolutePath();
    }

    /** The disk-cache file of the encoded image of request, or null when it is not cached. */
    public static File getCachedFile(ImageRequest request) {
        if (request == null || !Fresco.hasBeenInitialized()) {
            return null;
        }
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        if (resource == null) {
            resource = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
        }
        if (resource instanceof FileBinaryResource) {
            return ((FileBinaryResource) resource).getFile();
        }
        return null;
    }

    /** Empties the pipeline's memory and disk caches. */
    public static void clear(Context context) {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearCaches();
        }
    }
}
