/*
 * Shows a small network image inline in its text: appendBullet loads the image URI into one Fresco
 * DraweeHolder and marks one character of the given text with a span that draws the holder's image
 * in place of that character. The holder follows the view's attach and detach callbacks so Fresco
 * can start and release the image with the view, and the view is the image's drawable callback so
 * image updates redraw it. With one holder, every bullet span in the text shows the latest image.
 */
package cn.cc.hi.live.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cc.base.util.ScreenUtil;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;

public class MsgBulletTextView extends MedalTextView {
    private DraweeHolder iconView;
    /**
     * 14 dp in pixels, used as the icon's width and height and as the span's advance width.
     */
    private int iconSize = ScreenUtil.dpToPx(14.0F);

    public MsgBulletTextView(Context context) {
        super(context);
        initHolders(context);
    }

    public MsgBulletTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHolders(context);
    }

    private void initHolders(Context cxt) {
        if (iconView == null) {
            iconView = DraweeHolder.create(new GenericDraweeHierarchyBuilder(getResources())
                    .build(), cxt);
            // The view becomes the drawable's callback so its invalidations redraw this view;
            // verifyDrawable must accept it for that to work.
            iconView.getTopLevelDrawable().setCallback(this);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        if (who == iconView.getTopLevelDrawable()) {
            return true;
        }
        return super.verifyDrawable(who);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        iconView.onDetach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        iconView.onDetach();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        iconView.onAttach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        iconView.onAttach();
    }

    public void appendBullet(SpannableStringBuilder sBuilder, String bullet, int insertIndex) {
        if (bullet != null) {
            AbstractDraweeController imgController = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setUri(bullet).setOldController(iconView.getController()).build();
            iconView.setController(imgController);
        }

        // insertIndex is exclusive, so the character at insertIndex - 1 is replaced and
        // insertIndex must be at least 1; a null bullet keeps the previous image.
        sBuilder.setSpan(new BulletSpan(), insertIndex - 1 , insertIndex, Spanned.SPAN_INTERMEDIATE);
        setText(sBuilder, TextView.BufferType.SPANNABLE);
    }

    private class BulletSpan extends ReplacementSpan {
        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            // A fixed width with fm left untouched, so line height still comes from the text.
            return iconSize;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable iconDrawable = iconView.getTopLevelDrawable();
            if (iconDrawable == null) {
                return;
            }

            canvas.save();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            iconDrawable.setBounds(0, 0, iconSize, iconSize);
            // The text's vertical middle is (y + descent + y + ascent) / 2; with y 40, ascent -30
            // and descent 8 it is 29, and an iconSize of 28 puts the icon's top at 15.
            canvas.translate(x, (y + fm.descent + y + fm.ascent) / 2 - iconSize / 2);
            iconDrawable.draw(canvas);
            canvas.restore();
        }
    }
}
