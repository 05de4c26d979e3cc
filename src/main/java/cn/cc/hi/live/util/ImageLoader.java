package cn.cc.hi.live.util;

import android.net.Uri;

import com.facebook.drawee.u353d.u353d.u1ec9;
import com.facebook.drawee.u353d.u353d.u3cae_2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.u2d64.u353d_2;

public class ImageLoader {
    /**
     * The request carries the parsed coverUrl and fixed 10x10 resize options. The view's existing
     * controller is handed to the builder together with the request.
     */
    public static void loadImage(String coverUrl, SimpleDraweeView draweeView) {
        u353d_2 resizeOptions = new u353d_2(10, 10);
        ImageRequest imageRequest = ImageRequestBuilder.㔽(Uri.parse(coverUrl))
                .㔽(resizeOptions)
                .ᐠ();

        draweeView.setController(((u1ec9) u3cae_2.㔽()
                .Ⴟ(draweeView.getController()))
                .Ⴟ(imageRequest)
                .ⵤ());
    }
}
