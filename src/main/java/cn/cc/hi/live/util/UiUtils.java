/*
 * Layout helpers: measure a view against screen size, fit text to a column budget with an
 * ellipsis, and load an image that resizes its view to match the image's aspect ratio once
 * decoded.
 */
package cn.cc.hi.live.util;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cc.base.util.ScreenUtil;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class UiUtils {
    // 按屏幕尺寸测量view
    public static void measureToScreen(View view) {
        // Portrait-oriented sizes; with UNSPECIFIED these are hints and the view may report any
        // size.
        int widthSize = ScreenUtil.getShortSide();
        int heightSize = ScreenUtil.getLongSide();

        view.measure(
                View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.UNSPECIFIED));
    }

    public static void setEllipsizedText(TextView view, String srcText, int maxWidth) {
        if (TextUtils.isEmpty(srcText)) {
            view.setText("");
            return;
        }

        // Widths are in TextWidthUtils columns, not pixels.
        int textWidth = TextWidthUtils.stringWidth(srcText);
        if (textWidth <= maxWidth) {
            view.setText(srcText);
        } else {
            // Two columns are reserved before appending the dots: maxWidth 6 and "abcdefgh" (width
            // 8) give "abcd...".
            String newText = TextWidthUtils.truncateToWidth(srcText, maxWidth - 2) + "...";
            view.setText(newText);
        }
    }

    public static void loadImageKeepAspect(SimpleDraweeView draweeView, String imageUrl) {
        BaseControllerListener listener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(
                    String id,
                    Object imageInfo,
                    Animatable anim) {
                resizeToImage(id, (ImageInfo) imageInfo, anim);
            }

            // Keeps one side of the view and derives the other from the decoded image's
            // width-to-height ratio.
            public void resizeToImage(String id, ImageInfo imageInfo, Animatable anim) {
                if (imageInfo == null) {
                    return;
                }

                float imageWidth = imageInfo.getWidth();
                float imageHeight = imageInfo.getHeight();
                float imageRatio = imageWidth / imageHeight;

                // The view must sit in a ConstraintLayout with fixed pixel sizes in its params,
                // since these are cast and used as numbers.
                ConstraintLayout.LayoutParams params =
                        (ConstraintLayout.LayoutParams) draweeView.getLayoutParams();
                int viewWidth = params.width;
                int viewHeight = params.height;

                // Landscape keeps the width: a 1600x900 image in a 320-wide view gives a height of
                // 180.
                if (imageWidth > imageHeight) {
                    // Landscape
                    params.width = viewWidth;
                    float newHeight = (float) viewWidth / imageRatio;
                    params.height = (int) newHeight;
                    Log.d("uiutil", "view width=" + viewWidth + " height=" + newHeight);
                } else {
                    // Portrait or square keeps the height: a 900x1600 image in a 320-high view
                    // gives a width of 180.
                    params.height = viewHeight;
                    float newWidth = (float) viewHeight * imageRatio;
                    params.width = (int) newWidth;
                    Log.d("uiutil", "view width=" + newWidth + " height=" + viewHeight);
                }

                // Reapplying the params triggers a new layout pass with the derived size.
                draweeView.setLayoutParams(params);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // 加载失败时不做处理
            }
        };

        // The listener only acts once the final image is set, so the view keeps its declared size
        // until then.
        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setUri(imageUrl)
                .build());
    }
}
