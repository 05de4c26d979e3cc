/*
 * Lets a listener take over touch handling for this frame. With no listener, every event goes
 * through normal dispatch. Once a listener is set, down events, up events and moves that leave the
 * frame's on-screen rectangle are reported to it, and its boolean return becomes the dispatch
 * result without the children seeing the event. Moves inside the rectangle and all other actions
 * still reach the children through normal dispatch.
 */
package cn.cc.hi.widget.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FrameTouchLayout extends FrameLayout {
    private FrameTouchListener touchListener;
    /**
     * Holds the cached screen rectangle as {left, right, top, bottom}, filled on the first event
     * after a listener is set.
     */
    private int[] screenBounds;

    public FrameTouchLayout(@NonNull Context context) {
        this(context, null);
    }

    public FrameTouchLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameTouchLayout(@androidx.annotation.NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener == null) {
            return super.dispatchTouchEvent(ev);
        } else {
            updateScreenBounds();
            float rawX = ev.getRawX();
            float rawY = ev.getRawY();
            // Compares raw screen coordinates with the screen-space bounds, and the strict
            // comparisons exclude the edges.
            boolean touchInView = rawX > screenBounds[0] && rawX < screenBounds[1] &&
                    rawY > screenBounds[2] && rawY < screenBounds[3];
            boolean dispatch = true;
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    dispatch = touchListener.onTouchDown();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchInView) {
                        return super.dispatchTouchEvent(ev);
                    } else {
                        // Leaving the frame counts as a release, and this fires on every move
                        // event outside the frame, not just once.
                        dispatch = touchListener.onTouchUp();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    dispatch = touchListener.onTouchUp();
                    break;
                // getAction is compared as a whole value, so pointer-indexed actions such as a
                // second finger's down, as well as cancel, arrive here.
                default:
                    return super.dispatchTouchEvent(ev);
            }
            return dispatch;
        }
    }

    /**
     * The rectangle is computed only once, so later moves or resizes of the frame are not
     * reflected in it.
     */
    private void updateScreenBounds() {
        if (screenBounds != null) {
            return;
        }
        int[] location = new int[2];
        screenBounds = new int[4];
        getLocationOnScreen(location);
        int left = location[0];
        int right = left + getWidth();
        int top = location[1];
        int bottom = top + getHeight();
        screenBounds[0] = left;
        screenBounds[1] = right;
        screenBounds[2] = top;
        screenBounds[3] = bottom;
    }

    public void setOnFrameTouchListener(FrameTouchListener listener) {
        this.touchListener = listener;
    }

    public interface FrameTouchListener {
        boolean onTouchDown();

        boolean onTouchUp();
    }
}
