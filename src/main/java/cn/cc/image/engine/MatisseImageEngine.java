/*
 * Each method starts a fresh Glide request bound to the given context and the result goes straight
 * into the picker's ImageView. Thumbnails are decoded as bitmaps to a square and centre-cropped
 * over the picker's placeholder. Previews keep Glide's default drawable type and are fitted inside
 * the requested box at high priority.
 */
package cn.cc.image.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * The media picker's image loader, through Glide: square centre-cropped grid thumbnails and
 * fitted preview images, each decoded at the size the picker asks for.
 */
public class MatisseImageEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // asBitmap decodes a single still frame, so an animated image shows as a still thumbnail;
        // override(resize, resize) decodes at that square size before centre-crop fills it.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resize, resize)
                        .placeholder(placeholder)
                        .centerCrop())
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // Without asBitmap, animated images can play in the preview; HIGH priority puts this
        // request ahead of default-priority requests such as the thumbnails.
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(Priority.HIGH)
                        .fitCenter())
                .into(imageView);
    }
}
