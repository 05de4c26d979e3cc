/*
 * Measures as a normal text view, then trims the gap between the last line's bottom and its font
 * descent from the measured height.
 */
package cn.cc.hi.widget.rich;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose android:lineSpacingExtra goes only between lines: the extra space that older
 * platforms also add below the last line is taken off the measured height.
 */
public class LineSpaceExtraCompatTextView extends AppCompatTextView {

    public LineSpaceExtraCompatTextView(Context context) {
        super(context);
    }

    public LineSpaceExtraCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int extra = getExtraSpaceBelowLastLine();
        // An EXACTLY height was fixed by the parent and stays as it is. Only wrap-style or
        // unbounded heights are shortened.
        if (extra > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - extra);
        }
    }

    private int getExtraSpaceBelowLastLine() {
        Layout layout = getLayout();
        // The layout is null before the text has first been laid out, and then nothing is trimmed.
        if (layout == null || getLineCount() == 0) {
            return 0;
        }
        int lastLine = getLineCount() - 1;
        int lineBottom = layout.getLineBottom(lastLine);
        // Example: a last line bottom of 60, a baseline of 45 and a descent of 10 trims 60 - 55 =
        // 5. The max(0, …) keeps a line bottom above the descent from adding height.
        int descentBottom = layout.getLineBaseline(lastLine) + layout.getPaint().getFontMetricsInt().descent;
        return Math.max(0, lineBottom - descentBottom);
    }
}
