/*
 * Keeps one rectangle, lineRect, that each onPageScrolled call recomputes by blending the line
 * ends of the current and next title by the scroll offset; onDraw then paints it. setPositionData
 * must be called before scrolling, or the callback returns early and the rectangle stays empty.
 * Mode, line width, height and radius are read only inside onPageScrolled, so a change to them
 * shows from the next scroll event onward. Selection and scroll-state callbacks do nothing.
 */
package cn.cc.hi.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * A rounded line under the selected title that slides with the pager. Mode 0 spans the whole
 * title, 1 its text, 2 a fixed line width centred under it.
 */
public class RoundLineIndicator extends View implements PagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    /**
     * Any value other than 0 or 1 falls through to the fixed-width centring in lineLeft and
     * lineRight.
     */
    private int mode;
    private float lineWidth;
    private float lineHeight;
    private float roundRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private List<PositionData> positions;

    public RoundLineIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** @param colorRes a colour resource */
    public void setColors(int colorRes) {
        paint.setColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    @Override
    public void setPositionData(List<PositionData> list) {
        positions = list;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        // Both indexes are clamped to the last entry. On the last page, next equals current, so
        // the line holds still. For example, with 3 titles and position 2, both read index 2.
        PositionData current = positions.get(Math.min(position, positions.size() - 1));
        PositionData next = positions.get(Math.min(position + 1, positions.size() - 1));
        // Linear blend of the two left ends. With a current left of 0, a next left of 100 and an
        // offset of 0.25, the result is 25. The right end follows the same rule, so the width can
        // grow or shrink mid-swipe.
        float left = lineLeft(current) + (lineLeft(next) - lineLeft(current)) * positionOffset;
        float right = lineRight(current) + (lineRight(next) - lineRight(current)) * positionOffset;
        // getHeight() is read on every call, so the line always sits on the view's current bottom
        // edge and is lineHeight tall.
        lineRect.set(left, getHeight() - lineHeight, right, getHeight());
        invalidate();
    }

    private float lineLeft(PositionData data) {
        if (mode == MODE_MATCH_EDGE) {
            return data.left;
        } else if (mode == MODE_WRAP_CONTENT) {
            return data.contentLeft;
        }
        // Centres lineWidth in the title. A title with left 100 and width 80 and a lineWidth of 20
        // gives 100 + 30 = 130 here and 150 in lineRight. A lineWidth wider than the title spills
        // out on both sides.
        return data.left + (data.getWidth() - lineWidth) / 2;
    }

    private float lineRight(PositionData data) {
        if (mode == MODE_MATCH_EDGE) {
            return data.right;
        } else if (mode == MODE_WRAP_CONTENT) {
            return data.contentRight;
        }
        return data.left + (data.getWidth() + lineWidth) / 2;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paints whatever the last scroll left in lineRect. Until the first scroll, that rectangle
        // is empty.
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}
