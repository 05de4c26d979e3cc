/*
 * Loads an image URL into a Fresco view, asking the pipeline to resize the decoded bitmap to 10 by
 * 10 pixels before display.
 */
package cn.cc.hi.live.util;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageLoader {
    public static void loadImage(String coverUrl, SimpleDraweeView draweeView) {
        ResizeOptions resizeOptions = new ResizeOptions(10, 10);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(coverUrl))
                .setResizeOptions(resizeOptions)
                .build();

        // Passing the view's current controller lets Fresco reuse it instead of building a new one
        // each load.
        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setImageRequest(imageRequest)
                .build());
    }
}
