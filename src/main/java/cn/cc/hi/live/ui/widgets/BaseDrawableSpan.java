/*
 * Replaces its text range with a fixed-size drawable and optionally draws that text centered over
 * it. getSize reports the subclass width. draw computes a box vertically centered on the line,
 * paints the drawable into it, and then draws the covered text with the subclass's paint unless
 * configurePaint returns null. loadDrawable shares decoded resources among all spans through a
 * weakly held cache.
 */
package cn.cc.hi.live.ui.widgets;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

public abstract class BaseDrawableSpan extends ReplacementSpan {

    /**
     * Keyed by resource id and shared by all subclasses; an entry lapses once no span holds its
     * drawable.
     */
    private static SparseArray<WeakReference<Drawable>> drawableCache = new SparseArray<>();

    protected Paint paint;
    protected Canvas canvas;
    protected Rect bounds;

    public BaseDrawableSpan() {
        super();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // The font metrics are left untouched, so the span does not change the line height.
        return getSpanWidth();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        this.canvas = canvas;
        bounds = computeBounds(x, y, paint);
        drawDrawable();
        int insetLeft = getInsetLeft();
        // Reset so settings from the previous draw do not carry over into configurePaint.
        this.paint.reset();
        Paint local = configurePaint(this.paint);
        if (local == null) {
            return;
        }
        local.setTextAlign(Paint.Align.CENTER);
        String textImage = text.subSequence(start, end).toString();
        Paint.FontMetricsInt fmi = local.getFontMetricsInt();
        // The x value centers the text in the part of the box right of the inset; the y value
        // shifts the baseline so the font metrics sit centered on the middle of the box.
        canvas.drawText(textImage, bounds.left + insetLeft + (bounds.right - bounds.left - insetLeft) / 2f, (int) ((bounds.bottom + bounds.top) / 2f - fmi.top / 2f - fmi.bottom / 2f), local);
    }

    public abstract Drawable getDrawable();

    protected abstract int getSpanWidth();

    protected abstract int getSpanHeight();

    protected abstract int getInsetLeft();

    protected abstract Paint configurePaint(Paint basePaint);

    private Rect computeBounds(float x, int y, Paint paint) {
        int offset = 0;
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int tHeight = fm.bottom - fm.top;
        // Example: fm.top -30, fm.bottom 8 and a span height of 48 give offset 5, so the box runs
        // from y-35 to y+13, which is 48 pixels tall and centered on the text.
        offset = (getSpanHeight() - tHeight) / 2;
        int top = y + fm.top - offset;
        int right = (int) (x + getSpanWidth());
        int bottom = y + fm.bottom + offset;
        return new Rect((int) x, top, right, bottom);
    }

    protected Drawable loadDrawable(Resources resources, int resource) {
        Drawable drawable;

        WeakReference<Drawable> ref = drawableCache.get(resource);
        if (ref != null && ref.get() != null) {
            drawable = ref.get();
        } else {
            drawable = resources.getDrawable(resource);
            drawableCache.put(resource, new WeakReference<>(drawable));
        }
        return drawable;
    }

    protected void drawDrawable() {
        Drawable drawable = getDrawable();
        if (drawable != null && bounds != null) {
            // Cached drawables are shared between spans, so bounds are set right before each draw.
            drawable.setBounds(bounds);
            drawable.draw(canvas);
        }
    }
}
