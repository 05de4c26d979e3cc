/*
 * Draws a column of 26 letters plus # at the right edge of the view and turns vertical touches on
 * it into letter selections. onMeasure sizes and centers the column and its touch rectangle.
 * onTouchEvent maps the touch height to a letter with indexAt and reports each change to the
 * listener. onDraw paints the column and, while a letter is selected, a large copy of it in a
 * circle at the view's center.
 */
package cn.cc.hi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;

public class ContactIndexIndicateBar extends View {
    /**
     * Filled by onMeasure: the height of one letter row, the height of all 27 rows, the width of
     * the touch strip and the top of the centered column.
     */
    private float letterHeight, totalHeight, barWidth, startY;
    private final String[] indexes = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
    };
    /**
     * selectedIndex is -1 when nothing is highlighted; lastIndex is the letter last sent to the
     * listener, so each letter is reported once per change.
     */
    private int selectedIndex = -1, lastIndex = -1;
    private RectF bounds = new RectF();
    private Paint textPaint;
    private Paint focusTextPaint;
    private Paint circlePaint;
    private boolean touching = false;
    private OnSelectIndexItemListener listener;

    public ContactIndexIndicateBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ContactIndexIndicateBar(Context context) {
        this(context, null);
    }

    public ContactIndexIndicateBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.CO_T2));
        textPaint.setTextSize(ScreenUtil.dpToPx(10.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);
        focusTextPaint = new Paint();
        focusTextPaint.setAntiAlias(true);
        focusTextPaint.setColor(getResources().getColor(R.color.CO_T1));
        focusTextPaint.setTextSize(ScreenUtil.dpToPx(20.0F));
        focusTextPaint.setTextAlign(Paint.Align.CENTER);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(getResources().getColor(R.color.CO_M));
    }

    /**
     * Row height is the text paint's bottom minus top. Example: 14 px rows give a 378 px column,
     * which in a 1000 px tall view starts at (1000 - 378) / 2 = 311. bounds is the 30 dp strip at
     * the right edge over that column.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        letterHeight = fontMetrics.bottom - fontMetrics.top;
        totalHeight = letterHeight * indexes.length;
        barWidth = ScreenUtil.dpToPx(30.0F);
        startY = (height - totalHeight) / 2;
        bounds.set(width - barWidth, startY, width, startY + totalHeight);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectedIndex >= 0 && selectedIndex < indexes.length) {
            canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, ScreenUtil.dpToPx(20.0F), circlePaint);
            // Subtracting half of descent plus ascent puts the letter's vertical middle on the
            // view's center.
            canvas.drawText(indexes[selectedIndex], getWidth() >> 1, (getHeight() >> 1) - (focusTextPaint.getFontMetricsInt().descent + focusTextPaint.getFontMetricsInt().ascent) / 2, focusTextPaint);
        }
        for (int i = 0; i < indexes.length; i++) {
            float y = startY + letterHeight * i;
            // ascent is negative, so subtracting it moves the baseline down until each letter's
            // top sits at its row's y; x is the middle of the strip.
            canvas.drawText(indexes[i], getWidth() - barWidth / 2, y - textPaint.getFontMetricsInt().ascent, textPaint);
        }
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        if (indexes.length == 0) {
            return super.onTouchEvent(event);
        }
        float y = event.getY(), x = event.getX();
        // The index is recomputed on every event, even outside bounds, where indexAt clamps it to
        // the first or last letter.
        selectedIndex = indexAt(y);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press outside the strip is not consumed, so the rest of that gesture is not
                // delivered here, and the selected index is cleared.
                if (bounds.contains(x, y)) {
                    touching = true;
                    // Resetting lastIndex makes sure the first letter of a new press reaches the
                    // listener.
                    lastIndex = -1;
                    if (listener != null && selectedIndex != lastIndex) {
                        listener.onIndexSelected(indexes[selectedIndex]);
                        lastIndex = selectedIndex;
                    }
                    invalidate();
                    return true;
                } else {
                    selectedIndex = -1;
                    return false;
                }

            case MotionEvent.ACTION_MOVE:
                // Only a press that started inside the strip sets touching, and only a change of
                // letter is reported.
                if (touching && listener != null && selectedIndex != lastIndex) {
                    listener.onIndexSelected(indexes[selectedIndex]);
                    lastIndex = selectedIndex;
                }
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A letter reached on the final event is still reported; clearing the selection
                // and redrawing then removes the overlay.
                if (listener != null && selectedIndex != lastIndex) {
                    listener.onIndexSelected(indexes[selectedIndex]);
                    lastIndex = selectedIndex;
                }
                selectedIndex = -1;
                touching = false;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Measures y from the top of the column centered in the current height and divides by the row
     * height; touches above the column give 0 (A) and touches below it give 26 (#). Example: with
     * 14 px rows, a point 30 px below the top gives 30 / 14 = 2, the letter C.
     */
    private int indexAt(float y) {
        y -= ((getHeight() >> 1) - totalHeight / 2);
        if (y <= 0) {
            return 0;
        }
        int i = (int) (y / letterHeight);
        return i >= indexes.length ? indexes.length - 1 : i;
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the letter string, such as "A" or "#", each time the selection changes.
     */
    public interface OnSelectIndexItemListener {
        void onIndexSelected(String index);
    }
}
