package cn.cc.hi.live.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.cc.base.util.ScreenUtil;

/**
 * Text view base for bullet lines that carry medal images in their text.
 * Each span image is a Fresco DraweeHolder that follows this view's window state.
 */
public class MedalTextView extends AppCompatTextView {

    private final List<DraweeHolder<GenericDraweeHierarchy>> spanHolders = new ArrayList<>();
    private final int spanHeight = ScreenUtil.dpToPx(14.0F);

    public MedalTextView(Context context) {
        super(context);
    }

    public MedalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** User-level badge: fixed line height, width follows the loaded image's aspect ratio. */
    public ImageSpan createLevelSpan(String url) {
        return createImageSpan(url, 0);
    }

    /** Medal image drawn width pixels wide at the badge height. */
    public ImageSpan createMedalSpan(String url, int width) {
        return createImageSpan(url, width);
    }

    private ImageSpan createImageSpan(String url, int width) {
        DraweeHolder<GenericDraweeHierarchy> holder = DraweeHolder.create(
                new GenericDraweeHierarchyBuilder(getResources()).build(), getContext());
        final Drawable drawable = holder.getTopLevelDrawable();
        drawable.setBounds(0, 0, width > 0 ? width : spanHeight, spanHeight);
        drawable.setCallback(this);
        holder.setController(Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setControllerListener(width > 0 ? null : new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
                        if (info != null && info.getHeight() > 0) {
                            drawable.setBounds(0, 0, spanHeight * info.getWidth() / info.getHeight(), spanHeight);
                            // Lays the text out again for the new span width.
                            setText(getText());
                        }
                    }
                })
                .build());
        spanHolders.add(holder);
        if (ViewCompat.isAttachedToWindow(this)) {
            holder.onAttach();
        }
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }

    /**
     * A row rebound with new text lets go of the images that the old text held: their holders are
     * detached and dropped.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (spanHolders == null) {
            // Called by the TextView constructor, before this class's fields are set.
            return;
        }
        List<Drawable> shown = new ArrayList<>();
        if (getText() instanceof Spanned) {
            Spanned spanned = (Spanned) getText();
            for (ImageSpan span : spanned.getSpans(0, spanned.length(), ImageSpan.class)) {
                shown.add(span.getDrawable());
            }
        }
        Iterator<DraweeHolder<GenericDraweeHierarchy>> it = spanHolders.iterator();
        while (it.hasNext()) {
            DraweeHolder<GenericDraweeHierarchy> holder = it.next();
            if (!shown.contains(holder.getTopLevelDrawable())) {
                holder.onDetach();
                it.remove();
            }
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        for (DraweeHolder<GenericDraweeHierarchy> holder : spanHolders) {
            if (who == holder.getTopLevelDrawable()) {
                return true;
            }
        }
        return super.verifyDrawable(who);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (DraweeHolder<GenericDraweeHierarchy> holder : spanHolders) {
            holder.onAttach();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (DraweeHolder<GenericDraweeHierarchy> holder : spanHolders) {
            holder.onDetach();
        }
    }
}
