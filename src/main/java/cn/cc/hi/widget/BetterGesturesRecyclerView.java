/*
 * Forwards intercept decisions to RecyclerView only for moves it accepts. DOWN and pointer-down
 * events record the active pointer and its rounded position. Each MOVE then measures the total
 * offset from that point, so a drag along the wrong axis leaves the touches with the child.
 * touchSlop is kept in step with the value passed to setScrollingTouchSlop.
 */
package cn.cc.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that only intercepts an ACTION_MOVE once it goes past the
 * touch slop along an axis the layout manager can scroll, and further along
 * that axis than along the other one.
 */
public class BetterGesturesRecyclerView extends RecyclerView {

    private int touchSlop;

    private int lastX = 0;
    private int lastY = 0;

    private int activePointerId;

    public BetterGesturesRecyclerView(Context context) {
        super(context);
        initTouchSlop();
    }

    public BetterGesturesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    private void initTouchSlop() {
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        this.touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        // Unknown constants leave touchSlop unchanged; the paging case falls into the empty
        // default and ends the same way.
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                this.touchSlop = vc.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                this.touchSlop = vc.getScaledPagingTouchSlop();
            default:
                break;
        }
        super.setScrollingTouchSlop(slopConstant);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Requires a layout manager; without one this throws.
        boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
        boolean canScrollVertically = getLayoutManager().canScrollVertically();

        int action = event.getActionMasked();
        int actionIndex = event.getActionIndex();

        boolean childCanScrollHorizontal = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = (int) (event.getX() + 0.5f);
                lastY = (int) (event.getY() + 0.5f);
                // Passing DOWN to the superclass lets RecyclerView record the start of the
                // gesture.
                childCanScrollHorizontal = super.onInterceptTouchEvent(event);
                return childCanScrollHorizontal;
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = event.getPointerId(actionIndex);
                lastX = (int) (event.getX(actionIndex) + 0.5f);
                lastY = (int) (event.getY(actionIndex) + 0.5f);
                // The new pointer becomes the reference and the start point is reset; the event
                // still reaches the superclass below.
                break;
            case MotionEvent.ACTION_MOVE:
                final int index = event.findPointerIndex(activePointerId);
                // After the active pointer lifts, its id is missing from later moves, so
                // interception stays off until another pointer goes down.
                if (index < 0) {
                    return false;
                }
                int x = (int) (event.getX(index) + 0.5f);
                int y = (int) (event.getY(index) + 0.5f);
                // Once RecyclerView is dragging, every move goes straight to it.
                if(getScrollState() == SCROLL_STATE_DRAGGING){
                    return super.onInterceptTouchEvent(event);
                }
                // lastX and lastY are not updated on moves, so these are totals since the
                // reference point.
                int dx = x - lastX;
                int dy = y - lastY;
                // Example with a vertical list and slop 16: dx 3, dy 20 passes; dx 20, dy 20 fails
                // because both comparisons are strict.
                boolean canScrollHorizontal = canScrollHorizontally && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
                boolean canScrollVertical = canScrollVertically && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx);

                // only intercept when the move goes along an axis this view can scroll
                if (canScrollHorizontal||canScrollVertical){
                    childCanScrollHorizontal = super.onInterceptTouchEvent(event);
                }
                // Rejected moves are never shown to the superclass and return false.
                return childCanScrollHorizontal;
        }

        // Up, cancel and pointer-up events go to the superclass unchanged.
        return super.onInterceptTouchEvent(event);
    }
}
