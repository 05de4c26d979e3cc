/*
 * Keeps a touch gesture inside this list whenever it can scroll: before each event is dispatched,
 * if the list can scroll in any direction, it asks its parent not to intercept, so an enclosing
 * scrollable view does not take the gesture.
 */
package cn.cc.hi.live.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 解决滑动冲突的RecyclerView
 */
public class SlidingConflictRecyclerView extends RecyclerView {

    public SlidingConflictRecyclerView(Context context) {
        super(context);
    }

    public SlidingConflictRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean horizontalView = canScrollHorizontally(-1) || canScrollHorizontally(1);
        boolean verticalView = canScrollVertically(-1) || canScrollVertically(1);
        if (horizontalView || verticalView) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
