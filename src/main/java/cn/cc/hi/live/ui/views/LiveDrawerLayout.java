/*
 * Lets a touch-down over the content child go through without interception while the end drawer is
 * open, so the content receives it; every other event uses the stock DrawerLayout logic. The child
 * hit is the topmost one under the point, and it counts as content when its layout gravity is
 * zero.
 */
package cn.cc.hi.live.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * 右侧抽屉打开时，在内容区域按下的事件不拦截
 */
public class LiveDrawerLayout extends DrawerLayout {

    public LiveDrawerLayout(@NonNull Context context) {
        super(context);
    }

    public LiveDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final View child = findTopChildUnder((int) ev.getX(), (int) ev.getY());
            if (child!=null && isContentView(child) && isDrawerOpen(Gravity.END)) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Scans from the last child down, as later children draw on top; right and bottom edges are
     * exclusive, and null means no child covers the point.
     */
    public View findTopChildUnder(int x, int y) {
        final int childCount = getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() &&
                    y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    boolean isContentView(View child) {
        return ((LayoutParams) child.getLayoutParams()).gravity == (0);
    }
}
