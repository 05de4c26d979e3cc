/*
 * Draws a pie-shaped progress wedge in a circle, filled with a solid color or a vertical gradient.
 * Attributes set only the values present in XML. setPercentage stores a 0 to 100 value and
 * invalidates, and onDraw turns it into start and sweep angles, growing clockwise from the top or,
 * in countdown mode, shrinking toward the top. The oval is built on the first draw and reused,
 * while the gradient is rebuilt after each size change.
 */
package cn.cc.hi.live.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import cn.cc.hi.R;

/**
 * 圆形进度条
 */

public class ViewCircleProgress extends View {
    private Paint paint;
    private long duration;
    private int radius;
    private float percentage;
    private boolean useGradient;
    private int gradientStartColor;
    private int gradientEndColor;
    private LinearGradient gradient;
    private boolean countDown;
    private int progressColor;
    //进度条满的回调接口
    private ProgressFillListener progressFillListener;
    private RectF oval;

    public ViewCircleProgress(Context context) {
        this(context, null);
    }

    public ViewCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.viewCircleProgress);
            if (ta.hasValue(1)) {
                duration = ta.getInt(1, 500);
            }
            if (ta.hasValue(2)) {
                countDown = ta.getBoolean(2, false);
            }
            if (ta.hasValue(4)) {
                progressColor = ta.getColor(4, Color.RED);
            }
            // Either gradient color alone switches to gradient mode; the color not set keeps the
            // field default of 0.
            if (ta.hasValue(5)) {
                useGradient = true;
                gradientStartColor = ta.getColor(
                        5,
                        Color.RED);
            }
            if (ta.hasValue(3)) {
                useGradient = true;
                gradientEndColor = ta.getColor(
                        3,
                        Color.RED);
            }
            if (ta.hasValue(0)) {
                radius = ta.getDimensionPixelSize(0, 2);
            }
            ta.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        gradient = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cx = getWidth() / 2;
        // The radius value serves as the stroke width, and the oval is inset by half of it on each
        // side; the paint keeps the FILL style set in initAttributes, so the wedge is filled.
        int strokeWidth = radius;
        paint.setShader(null);
        paint.setStrokeWidth(strokeWidth);
        // Built once from the first draw's width; later size changes or setRadius calls do not
        // resize it.
        if (oval == null) {
            int offset = strokeWidth / 2;
            oval = new RectF(offset, offset, cx * 2 - offset, cx * 2 - offset);
        }
        if (useGradient) {
            if (gradient == null) {
                // The gradient runs from top to bottom along a vertical line, mirrored outside
                // that range; onSizeChanged clears it so it matches the new height.
                gradient = new LinearGradient(
                        getWidth(), 0, getWidth(), getHeight(),
                        gradientStartColor, gradientEndColor,
                        Shader.TileMode.MIRROR);
            }
            paint.setShader(gradient);
        } else {
            paint.setColor(progressColor);
        }
        float startAngle;
        float sweepAngle;
        if (countDown) {
            // Countdown example: percentage 25 gives start 270 - 75 * 3.6 = 0 and sweep 270, so
            // the remaining 75 percent ends at the top. Without countdown, 25 starts at -90, the
            // top, and sweeps 90 degrees clockwise.
            startAngle = 270 - (100 - percentage) * 3.6f;
            sweepAngle = 270 - startAngle + 0;
        } else {
            startAngle = -90;
            sweepAngle = percentage * 3.6f;

        }
        // 根据进度画圆弧
        canvas.drawArc(oval, startAngle, sweepAngle, true, paint);
    }

    public void setCountDown(boolean countDown) {
        this.countDown = countDown;
    }

    public void setOnProgressFillListener(ProgressFillListener listener) {
        this.progressFillListener = listener;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
        invalidate();
    }

    /**
     * Takes effect on the next redraw, as do setProgressColor and setCountDown; only setPercentage
     * requests one.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    //进度条进度填满的回调
    public interface ProgressFillListener {
        void onProgressFill();
    }

}
