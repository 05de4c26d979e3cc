/*
 * For a horizontal layout with an exact width, measures every visible child with its margins and,
 * when their sum overflows the width, caps the max width of the single ellipsizing TextView by the
 * overflow so that it truncates instead of pushing its siblings out. LinearLayout then measures
 * normally with that cap in place. A vertical layout, a non-exact width, a weighted child, or zero
 * or several ellipsizing TextViews all fall back to plain LinearLayout measuring.
 */
package cn.cc.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 如果布局中有一个TextView,并且设置了ellipsize,则截断的TextView
 */
public class EllipsizeLayout extends LinearLayout {

    public EllipsizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeLayout(Context context) {
        super(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An overflow can only be computed against a fixed width, so other cases skip the cap
        // logic.
        if (getOrientation() != HORIZONTAL || MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        TextView ellipsizeView = null;
        boolean hasLayoutWeight = false;
        boolean hasMultipleEllipsize = false;

        int totalWidth = 0;
        int childCount = getChildCount();

        // The loop stops early on a second ellipsizing TextView or on any weighted child, since
        // either case disables the cap.
        for (int i = 0; i < childCount && !hasMultipleEllipsize && !hasLayoutWeight; i++) {
            View child = getChildAt(i);
            if (child != null && child.getVisibility() != GONE) {
                if (child instanceof TextView) {
                    TextView tempTV = (TextView) child;
                    if (tempTV.getEllipsize() != null) {
                        if (ellipsizeView == null) {
                            ellipsizeView = tempTV;
                            // Clears any cap left from an earlier pass, so the child is measured
                            // at its natural width below.
                            ellipsizeView.setMaxWidth(Integer.MAX_VALUE);
                        } else {
                            hasMultipleEllipsize = true;
                        }
                    }
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                hasLayoutWeight = hasLayoutWeight || (lp.weight > 0);
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                totalWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
        }

        // With no ellipsizing child, or nothing measured, the multiple flag is reused to skip the
        // cap.
        if (ellipsizeView == null || totalWidth == 0) {
            hasMultipleEllipsize = true;
        }

        int squeezedWidth = MeasureSpec.getSize(widthMeasureSpec);

        if (!hasLayoutWeight && !hasMultipleEllipsize && totalWidth > squeezedWidth) {
            // Example: width 300, total 360, TextView measured at 200, so the max width is 200 -
            // 60 = 140; an overflow larger than the TextView clamps the cap to 0.
            int customMaxWidth = ellipsizeView.getMeasuredWidth() - (totalWidth - squeezedWidth);
            ellipsizeView.setMaxWidth(customMaxWidth >= 0 ? customMaxWidth : 0);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
