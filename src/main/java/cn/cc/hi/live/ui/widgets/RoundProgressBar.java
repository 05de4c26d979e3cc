/*
 * Draws a ring with a progress arc and an optional centered percentage label, all sized from the
 * view's width. The constructor reads colors, text size, ring width, max, label visibility and
 * style from styled attributes. setProgress clamps the value and requests a redraw, and onDraw
 * derives both the label and the arc sweep from progress and max. Style 0 draws a stroked arc plus
 * the label; style 1 draws a filled wedge with no label.
 */
package cn.cc.hi.live.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import cn.cc.hi.R;

/**
 * 圆形进度条
 */
public class RoundProgressBar extends View {
    private static int DEFAULT_STROKE = 15;

    private int roundColor;
    private int roundProgressColor;
    private int textColor;

    private float textSize;
    private float roundWidth;

    private int max;
    private int progress;
    private boolean textIsDisplayable;
    private int style = 0;
    private Paint paint = new Paint();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);

        // Attributes are read by index into the RoundProgressBar styleable; when unset, max falls
        // back to 100, ring width to 5 and text size to 15.
        roundColor = mTypedArray.getColor(1, 0);
        roundProgressColor = mTypedArray.getColor(2, 0xFF00FF00);
        textColor = mTypedArray
                .getColor(5, 0xFF00FF00);
        textSize = mTypedArray.getDimension(7, 15);
        roundWidth = mTypedArray.getDimension(3, 5);
        max = mTypedArray.getInteger(0, 100);
        textIsDisplayable = mTypedArray.getBoolean(6, true);
        style = mTypedArray.getInt(4, 0);
        mTypedArray.recycle();
    }

    public void setRoundColor(int color) {
        roundColor = color;
    }

    public void setRoundProgressColor(int color) {
        roundProgressColor = color;
    }

    public void setRoundWidth(float width) {
        roundWidth = width;
    }

    public void setTextIsDisplayable(boolean textIsDisplayable) {
        this.textIsDisplayable = textIsDisplayable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only the width is used for both axes, so the ring sits in a square of the view's width.
        // The radius is kept half a stroke inside the edge so the stroke is not clipped: width 200
        // and ring width 10 give centre 100 and radius 95.
        int centre = getWidth() / 2;
        int radius = (int) (centre - roundWidth / 2);
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius);
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);
        // One Paint is shared, so the stroke width is zeroed for the label and set back to
        // roundWidth before the arc.
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Float division keeps small ratios from truncating to zero: progress 30 of max 120 gives
        // 25.
        int percent = (int) (((float) progress / (float) max) * 100);
        float textWidth = paint.measureText(percent + "%");
        if (textIsDisplayable && percent >= 0 && style == 0) {
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint);
        }
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundProgressColor);
        switch (style) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // Integer sweep clockwise from the top at 270 degrees: 30 of 120 gives 10800 / 120
                // = 90 degrees; max 0 skips the arc.
                if (max > 0)
                    canvas.drawArc(oval, 270, 360 * progress / max, false, paint); // 根据进度画圆弧
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0 && max > 0)
                    canvas.drawArc(oval, 270, 360 * progress / max, true, paint); // 根据进度画圆弧
                break;
            default:
                break;
        }
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * Values are clamped into 0..max, so max should be set first: with max 100, 150 becomes 100
     * and -5 becomes 0.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    public int getProgress() {
        return progress;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }


    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

}
