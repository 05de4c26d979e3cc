package cn.cc.hi.live.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Frame layout that takes part in vertical nested scrolling and reports when a scrolling child
 * is pulled past its top or bottom (the part of the scroll the child could not consume).
 */
public class NestedScrollFrameLayout extends FrameLayout {

    public interface ScrollOverCallback {
        void onScrollOverTop();

        void onScrollOverBottom();
    }

    private ScrollOverCallback scrollOverCallback;

    /** Shown item and item count of the paged list; over-scroll is reported only at its ends. */
    private int itemIndex;
    private int itemCount;

    public NestedScrollFrameLayout(@NonNull Context context) {
        super(context);
    }

    public NestedScrollFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollOverCallback(ScrollOverCallback callback) {
        this.scrollOverCallback = callback;
    }

    public void setItemIndex(int index, int count) {
        this.itemIndex = index;
        this.itemCount = count;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (scrollOverCallback == null) {
            return;
        }
        if (dyUnconsumed < 0 && itemIndex <= 0) {
            scrollOverCallback.onScrollOverTop();
        } else if (dyUnconsumed > 0 && itemIndex >= itemCount - 1) {
            scrollOverCallback.onScrollOverBottom();
        }
    }
}
