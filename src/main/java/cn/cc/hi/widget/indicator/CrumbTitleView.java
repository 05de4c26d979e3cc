/*
 * Serves as one title of an indicator. The navigator calls onSelected and onDeselected to switch
 * the text between two resolved colours; the enter and leave calls made during a swipe change
 * nothing. After the text is drawn, onDraw adds a red rounded badge in the top-right corner
 * showing the count, capped as "99+".
 */
package cn.cc.hi.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * A page title in the colour of its state, with an optional red count ("crumb") at its top right.
 */
public class CrumbTitleView extends AppCompatTextView implements TitleView {
    /**
     * Resolved colour ints, 0 until set; the setters take resource ids, not colours.
     */
    private int normalColor;
    private int selectedColor;
    private int crumbCount;
    private final Paint crumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crumbTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CrumbTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 10dp of side padding in pixels, e.g. 30 px at density 3.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        crumbPaint.setColor(Color.RED);
        crumbTextPaint.setColor(Color.WHITE);
        crumbTextPaint.setTextAlign(Paint.Align.CENTER);
        crumbTextPaint.setTextSize(9 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** @param colorRes a colour resource */
    public void setNormalColor(int colorRes) {
        normalColor = ContextCompat.getColor(getContext(), colorRes);
    }

    /** @param colorRes a colour resource */
    public void setSelectedColor(int colorRes) {
        selectedColor = ContextCompat.getColor(getContext(), colorRes);
    }

    /** 0 or less shows no crumb. */
    public void setCrumbCount(int count) {
        crumbCount = count;
        // Redraws so the badge appears, changes or disappears at once.
        invalidate();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (crumbCount <= 0) {
            return;
        }
        String text = crumbCount > 99 ? "99+" : String.valueOf(crumbCount);
        Paint.FontMetrics fm = crumbTextPaint.getFontMetrics();
        // The radius is half the text line height plus 2 px, so the badge is one line of text tall
        // plus 4 px.
        float radius = (fm.descent - fm.ascent) / 2 + 2;
        // The width grows with the text but is never less than twice the radius, so a one-digit
        // count draws a circle and "99+" a pill.
        float width = Math.max(crumbTextPaint.measureText(text) + radius, radius * 2);
        float right = getWidth();
        canvas.drawRoundRect(right - width, 0, right, radius * 2, radius, radius, crumbPaint);
        // x is the badge's centre; subtracting the ascent/descent midpoint centres the text
        // vertically on y = radius.
        canvas.drawText(text, right - width / 2, radius - (fm.ascent + fm.descent) / 2, crumbTextPaint);
    }
}
