/*
 * Draws a row of star bitmaps: starCount empty stars, with rate filled stars painted over the
 * first slots. Attributes are read once, in the constructor. A touch maps the finger's x position
 * to a rating and redraws the view. The listener fires when the gesture ends, and also on every
 * setRate call. When the size is wrapped, onMeasure sizes the view to the star row.
 */
package cn.cc.hi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.cc.hi.R;

public class StarRatingBar extends View {

    private Drawable emptyDrawable;
    private Drawable fillDrawable;

    private int starCount;
    private int starSpacing;
    private int starSize;

    private boolean readOnly;

    /**
     * The number of filled stars. Touch keeps it within 1..starCount, but setRate stores whatever
     * value it is given.
     */
    private int rate;

    private OnRateChangedListener rateChangedCallback;

    private Paint paint;

    public StarRatingBar(Context context) {
        this(context, null);
    }


    public StarRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedAttrs = context.obtainStyledAttributes(attrs, R.styleable.StarRatingBar);
        // The indices are positions in the R.styleable.StarRatingBar array, so they depend on the
        // order of its attributes. The defaults are 5 stars, 10px spacing, 80px stars, and
        // editable.
        emptyDrawable = typedAttrs.getDrawable(1);
        fillDrawable = typedAttrs.getDrawable(4);
        starCount = typedAttrs.getInteger(3, 5);
        starSpacing = typedAttrs.getDimensionPixelOffset(2, 10);
        starSize = typedAttrs.getDimensionPixelOffset(5, 80);
        readOnly = typedAttrs.getBoolean(0, false);

        typedAttrs.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When read-only, the default View handling runs and the rate stays as it is.
        if(readOnly){
            return super.onTouchEvent(event);
        }
        // Each star occupies starSize+starSpacing px of x. With 80 and 10, a touch at x=200 gives
        // 200/90=2.2, truncated to 2, plus 1, so rate 3.
        int newRate = (int) ( event.getX() / (starSize+starSpacing)) + 1 ;
        if(newRate<1) newRate = 1;
        if(newRate > starCount){
            newRate = starCount;
        }
        rate = newRate;
        invalidate();
        // The rate updates live on every move, but the listener is told only once, when the
        // gesture ends with UP or CANCEL.
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (rateChangedCallback != null) {
                    rateChangedCallback.onRateChanged(rate);
                }
                break;
        }
        // Returning true consumes the DOWN event, which is needed to receive the later MOVE and UP
        // events.
        return true;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This translate and the -offsetStar in drawStars cancel out, so star i starts at x =
        // i*(starSize+starSpacing). With 80 and 10, star 2 spans 180..260.
        int offset = starSize / 2;
        canvas.translate(offset, offset);
        // Empty stars are drawn first so that the filled ones cover the first rate slots.
        drawStars(canvas, emptyDrawable, starCount);
        drawStars(canvas, fillDrawable, rate);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            // For wrap_content the width is n*size + (n-1)*spacing plus padding. For 5 stars at
            // 80/10 that is 400+40=440. With zero stars the width is the padding alone.
            width = getPaddingLeft() + getPaddingRight() + ((starCount > 0) ? (starSize * starCount + (starCount - 1) * starSpacing) : 0);
        } else if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        } else {
            // UNSPECIFIED falls back to the suggested minimum, which ignores the star row.
            width = getSuggestedMinimumWidth();
        }
        if (heightSpecMode == MeasureSpec.AT_MOST) {
            // The height is one star tall plus vertical padding.
            height = getPaddingTop() + getPaddingBottom() + starSize;
        } else if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else {
            height = getSuggestedMinimumHeight();
        }

        setMeasuredDimension(width, height);
    }


    private void drawStars(Canvas canvas, Drawable starDrawable, int rate) {
        // Turns on anti-aliasing and bitmap filtering, because the bitmap is scaled to starSize
        // when it is drawn.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Both star drawables must be BitmapDrawables; any other Drawable type fails this cast.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) starDrawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();
        int offsetStar = starSize / 2;
        int tempStarSpacingOffset = 0;
        for (int i = 0; i < rate; i++) {
            // A null source rect draws the whole bitmap, scaled into a starSize square.
            canvas.drawBitmap(bitmap, null, new Rect(i * starSize - offsetStar + tempStarSpacingOffset,
                    -offsetStar, (i + 1) * starSize - offsetStar + tempStarSpacingOffset, starSize - offsetStar), paint);
            tempStarSpacingOffset += starSpacing;
        }
    }

    public int getRate() {
        return rate;
    }

    /**
     * No clamping happens here. postInvalidate allows the call from a non-UI thread, and the
     * callback fires even if the value is unchanged.
     */
    public void setRate(int rate) {
        this.rate = rate;
        postInvalidate();
        if (rateChangedCallback != null) {
            rateChangedCallback.onRateChanged(rate);
        }
    }


    public void setOnRateChangedCallback(OnRateChangedListener rateChangedCallback) {
        this.rateChangedCallback = rateChangedCallback;
    }


    public interface OnRateChangedListener {
        void onRateChanged(int rate);

    }


}
