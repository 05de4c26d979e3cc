/*
 * Draws a left-aligned filled bar in a fixed color whose width is the progress fraction of the
 * view width. setProgress converts a percentage to that fraction and requests a redraw.
 */
package cn.cc.hi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class HorizontalProgressView extends View {

    private Paint paint;
    private float progress = 0;
    public HorizontalProgressView(Context context) {
        this(context, null);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#77A2F8"));
    }

    public void setProgress(int progress) {
        // Example: 45 becomes 0.45. Values above 100 are not clamped, so the rectangle extends
        // past the view edge.
        this.progress = progress / 100f;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress > 0) {
            // Example: width 200 and progress 0.45 give a right edge of 90. Zero or negative
            // progress draws nothing.
            canvas.drawRect(0, 0, Math.round(progress * getWidth()), getHeight(), paint);
        }
    }
}
