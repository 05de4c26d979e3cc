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

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (scrollOverCallback == null) {
            return;
        }
        if (dyUnconsumed < 0) {
            scrollOverCallback.onScrollOverTop();
        } else if (dyUnconsumed > 0) {
            scrollOverCallback.onScrollOverBottom();
        }
    }
}
