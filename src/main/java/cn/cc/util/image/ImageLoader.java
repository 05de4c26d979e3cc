package cn.cc.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads a picture from a url into a Bitmap (for notification icons and pictures) through Glide.
 * The listener is called on the main thread.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public interface ImageLoadListener {
        void onSuccess(Bitmap bitmap);

        /**
         * @param url the url that could not be loaded
         */
        void onFailure(String url);
    }

    /**
     * May be called from any thread: Glide requests start on the main thread, so the request is
     * posted there.
     */
    public static void load(Context context, final String url, final ImageLoadListener listener) {
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glide.with(appContext).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        listener.onSuccess(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        listener.onFailure(url);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
            }
        });
    }
}
