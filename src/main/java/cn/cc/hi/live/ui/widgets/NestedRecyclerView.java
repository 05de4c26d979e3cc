/*
 * Keeps a vertical drag away from its parent while the list can still scroll, and hands the drag
 * back once the list is pulled past its top or bottom edge. ACTION_DOWN stops the parent from
 * intercepting, and each move checks the edges against the last recorded y. Lifting or cancelling
 * the touch releases the parent again. setNestAble(false) skips the edge checks, so moves stay
 * with the list.
 */
package cn.cc.hi.live.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class NestedRecyclerView extends RecyclerView {

    /**
     * Y of the last move the list handled; it is not updated while at an edge, so the direction is
     * measured from there.
     */
    private float lastY = 0;
    private boolean atTop = false;
    private boolean atBottom = false;
    private boolean nestAble = true;

    public NestedRecyclerView(Context context) {
        this(context, null);
    }

    public NestedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setNestAble(boolean nestAble) {
        this.nestAble = nestAble;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!nestAble) {
                    break;
                }
                float moveY = e.getY();
                updateEdgeState(moveY);
                // Hand the gesture back to the parent once the list is dragged past an edge
                if (atBottom || atTop) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // Returning false without calling super means the list does not see this move.
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = moveY;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * An edge counts only when the finger moves toward it: at the top while it moves down, or at
     * the bottom while it moves up. An empty list never reports an edge.
     */
    private void updateEdgeState(float currentY) {
        atBottom = atTop = false;
        if (getLayoutManager().getChildCount() > 0) {
            boolean isTop = !canScrollVertically(-1);
            boolean isBottom = !canScrollVertically(1);
            if (isBottom && currentY < lastY) {
                atBottom = true;
            }
            if (isTop && currentY > lastY) {
                atTop = true;
            }
        }
    }
}
