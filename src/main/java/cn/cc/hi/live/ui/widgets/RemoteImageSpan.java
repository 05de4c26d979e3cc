/*
 * Draws a remotely loaded image through a Fresco DraweeHolder and sizes itself from the image once
 * it arrives. Small spans have a fixed height and a width of -1 until the final image reports its
 * size. Large spans start from a fixed box and shrink it to the image's aspect ratio when the
 * image is bigger. After resizing, the listener invalidates the drawable and, if a TextView was
 * given, resets its text so layout calls getSize again. configurePaint returns null, so the
 * covered text is never drawn.
 */
package cn.cc.hi.live.ui.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.image.ImageInfo;

import cn.cc.base.util.ScreenUtil;

public class RemoteImageSpan extends BaseDrawableSpan {
    private static final int SMALL_HEIGHT = ScreenUtil.dpToPx(16);

    private static final int LARGE_WIDTH = ScreenUtil.dpToPx(22);
    private static final int LARGE_HEIGHT = ScreenUtil.dpToPx(20);

    private DraweeHolder drawee;
    /**
     * -1 marks a dimension to be derived from the image's aspect ratio in onFinalImageSet.
     */
    private int targetWidth;
    private int targetHeight;
    /**
     * Set only by createWithView; without it nothing in this class forces a new layout after
     * resizing.
     */
    private TextView textView;

    private ControllerListener imageListener = new BaseControllerListener() {
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            updateSize(id, (ImageInfo) imageInfo, animatable);
        }

        @Override
        public void onIntermediateImageSet(String id, Object imageInfo) {
            ignoreIntermediate(id, (ImageInfo) imageInfo);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
        }

        // Fit the span size to the loaded image's aspect ratio, then redraw
        public void updateSize(String id, ImageInfo imageInfo, Animatable animatable) {
            if (imageInfo == null) {
                return;
            }
            int width = imageInfo.getWidth();
            int height = imageInfo.getHeight();

            // Example: a height of 48 and a 100x50 image give a width of 48*100/50 = 96.
            if (targetWidth == -1) {
                targetWidth = targetHeight * width / height;
            } else if (targetHeight == -1) {
                targetHeight = targetWidth * height / width;
            } else {
                // The box only shrinks and keeps one side. A 66x60 box with a 200x100 image has
                // ratio 2 against 1.1, so the height becomes 66/2 = 33.
                if (width > targetWidth || height > targetHeight) {
                    float settedRatio = width * 1.0f / height;
                    float targetRatio = targetWidth * 1.0f / targetHeight;
                    if (settedRatio > targetRatio) {
                        targetHeight = (int) (targetWidth / settedRatio);
                    } else if (settedRatio < targetRatio) {
                        targetWidth = (int) (targetHeight * settedRatio);
                    }
                }
            }
            if (drawee.getTopLevelDrawable() != null && drawee.getTopLevelDrawable().getCallback() != null) {
                drawee.getTopLevelDrawable().getCallback().invalidateDrawable(getDrawable());
            }
            if (textView != null) {
                CharSequence text = textView.getText();
                // Setting the same text again makes the TextView measure its spans anew, so
                // getSize returns the updated width.
                textView.setText(text);
            }
        }

        public void ignoreIntermediate(String id, ImageInfo imageInfo) {
        }
    };

    public RemoteImageSpan(Context context, int width, int height, String url, boolean large) {
        super();
        drawee = DraweeHolder.create(new GenericDraweeHierarchyBuilder(context.getResources()).build(), context);
        // loadImage sets the targets from the large flag, and the lines below then overwrite them
        // with the constructor arguments, which the factories pass as the same values.
        loadImage(url, large);
        targetWidth = width;
        targetHeight = height;
    }

    public void loadImage(String url, boolean large) {
        if (large) {
            targetWidth = LARGE_WIDTH;
            targetHeight = LARGE_HEIGHT;
        } else {
            targetWidth = -1;
            targetHeight = SMALL_HEIGHT;
        }
        // Passing the old controller lets Fresco reuse it when the holder already has one.
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().setControllerListener(imageListener).setUri(url).setOldController(drawee.getController()).build();
        drawee.setController(draweeController);
    }

    @Override
    public Drawable getDrawable() {
        return drawee.getTopLevelDrawable();
    }

    /**
     * The host forwards its attach and detach here so the holder can start and release the image.
     */
    public void onAttach() {
        drawee.onAttach();
    }

    public void onDetach() {
        drawee.onDetach();
    }

    public static RemoteImageSpan create(Context context, String url) {
        return createWithView(context, url, null);
    }

    public static RemoteImageSpan createWithView(Context context, String url, TextView tv) {
        RemoteImageSpan span = new RemoteImageSpan(context, -1, SMALL_HEIGHT, url, false);
        span.textView = tv;
        return span;
    }

    public static RemoteImageSpan createLarge(Context context, String url) {
        return new RemoteImageSpan(context, LARGE_WIDTH, LARGE_HEIGHT, url, true);
    }

    @Override
    protected int getSpanWidth() {
        return targetWidth;
    }

    @Override
    protected int getSpanHeight() {
        return targetHeight;
    }

    @Override
    protected int getInsetLeft() {
        return 0;
    }

    @Override
    protected Paint configurePaint(Paint basePaint) {
        return null;
    }

}
