/*
 * Draws a ring-shaped progress indicator made of an optional full background circle and an arc
 * whose length follows a percent or a fraction. Attributes read once at construction set the start
 * and sweep angles, the stroke width and the two colors, and these are applied to two stroke
 * paints. Each setter updates a field or a paint and then calls invalidate. onDraw recomputes the
 * arc bounds from the current view size before drawing.
 */
package cn.cc.hi.widget.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import cn.cc.hi.R;

public class CirclePercentProgress extends View {
    private float ringWidth;
    private RectF ringBounds;
    private Paint ringPaint;
    private Paint backgroundPaint;

    private int startAngle;
    private int sweepAngle;

    private int ringColor;
    private int backgroundColor;

    public CirclePercentProgress(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public CirclePercentProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Reads the styled attributes by their position in the styleable array. When an attribute is
     * unset it falls back to a default: start angle -90, sweep 0, width 0 and a transparent
     * background. The TypedArray is recycled after the last read.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.CirclePercentProgress);

        startAngle = attributes.getInteger(4,
                -90);
        sweepAngle = attributes.getInteger(0,
                0);

        ringWidth = attributes
                .getDimension(3, 0);
        ringColor = attributes.getColor(2,
                1143219236);
        backgroundColor = attributes
                .getColor(1,
                        Color.TRANSPARENT);
        attributes.recycle();

        // updateBounds overwrites these initial coordinates at the start of every onDraw, so they
        // never affect what is drawn.
        ringBounds = new RectF(4, 4, 124, 124);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(ringColor);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(ringWidth);
        backgroundPaint.setColor(backgroundColor);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        updateBounds();

        // The full background circle is skipped only when its color is exactly transparent.
        if (backgroundColor != Color.TRANSPARENT)
            canvas.drawArc(ringBounds, 0, 360, false, backgroundPaint);

        // drawArc measures degrees clockwise from the 3 o'clock position, so the default start of
        // -90 begins at 12 o'clock, and a sweep of 0 draws nothing.
        canvas.drawArc(ringBounds, startAngle, sweepAngle, false, ringPaint);
    }

    /**
     * Insets the oval by half the stroke width on every side, because a stroke is centered on its
     * path and the outer half would otherwise be clipped. For example, a 100x100 view with a 6px
     * ring gives the bounds (3,3,97,97). A non-square view gives an ellipse.
     */
    private void updateBounds() {
        final float height = getHeight();
        final float width = getWidth();

        final float left = ringWidth / 2f;
        final float top = ringWidth / 2f;
        final float right = width - ringWidth / 2f;
        final float bottom = height - ringWidth / 2f;

        ringBounds.set(left, top, right, bottom);
    }

    /**
     * set ring color & refresh
     */
    public void setRingColor(@ColorInt int color) {
        this.ringColor = color;
        this.ringPaint.setColor(color);
        invalidate();
    }


    /**
     * set ring width & refresh
     */
    public void setRingWidth(float width) {
        ringPaint.setStrokeWidth(width);
        ringWidth = width;
        invalidate();
    }

    /**
     * set progress percent & refresh
     * @param percent range [0,100]
     */
    public void setPercent(int percent) {
        // The float literal avoids integer division, and the cast truncates. For example, 25 gives
        // 90 degrees, and 33 gives 118.8, which becomes 118.
        sweepAngle = (int) (360f * percent / 100);
        invalidate();
    }

    /**
     * set progress percent & refresh
     * @param percent range [0,1]
     */
    public void setProgressFraction(float percent) {
        // For example, 0.5 gives 180, and 0.999 gives 359.64, which truncates to 359.
        sweepAngle = (int) (360f * percent);
        invalidate();
    }
}
