/*
 * Scrolls a horizontal row of text children to the left when their total width exceeds the row, by
 * animating the left padding from 0 to a negative offset. startMarquee returns how long the row
 * should be shown: the scroll duration, 3000 ms when the text fits, or 0 if a scroll is already
 * running. Any change to a non-visible state cancels the scroll and resets the padding.
 */
package cn.cc.hi.live.ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.cc.hi.live.util.UiUtils;

public class LiveMarqueeView extends LinearLayout {
    private ValueAnimator animator;

    public LiveMarqueeView(Context context) {
        this(context, null);
    }

    public LiveMarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveMarqueeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public long startMarquee() {
        if (animator != null && animator.isRunning()) {
            return 0;
        }
        UiUtils.measureToScreen(this);
        int viewWidth = getWidth();
        int totalWidth = 0;
        // Only TextView children count: measured text width plus horizontal padding and left
        // margin; right margins and other children add nothing.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                String msg = textView.getText().toString();
                float textWidth = textView.getPaint().measureText(msg);
                int padding = textView.getPaddingLeft() + textView.getPaddingRight();
                LayoutParams lp = (LayoutParams) textView.getLayoutParams();
                totalWidth += textWidth + padding + lp.leftMargin;
            }
        }
        if (totalWidth > viewWidth) {
            // Example: viewWidth 300 and totalWidth 500 animate the padding from 0 to -200 over
            // 2000 ms, 10 ms per pixel, shifting the children left.
            animator = ValueAnimator.ofInt(0, viewWidth - totalWidth);
            long duration = (totalWidth - viewWidth) * 10;
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int translateX = (int) animation.getAnimatedValue();
                    setPadding(translateX, 0, 0, 0);
                }
            });
            animator.start();
            return duration;
        } else {
            return 3000;
        }
    }

    public void stopMarquee() {
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be this view or an ancestor; only a change away from VISIBLE stops the
        // scroll.
        if (visibility == View.VISIBLE) {
            return;
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        setPadding(0, 0, 0, 0);
    }
}
