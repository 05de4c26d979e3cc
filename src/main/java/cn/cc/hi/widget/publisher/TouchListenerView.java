/*
 * Plain view that reports press and release to a PressListener after first running normal touch
 * dispatch.
 */
package cn.cc.hi.widget.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TouchListenerView extends View {
    private PressListener pressListener;

    public TouchListenerView(Context context) {
        super(context);
    }

    public TouchListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (pressListener == null) {
                return super.dispatchTouchEvent(ev);
            } else {
                // Normal dispatch always runs first, so touch and click handlers still fire.
                boolean dispatch = super.dispatchTouchEvent(ev);
                int action = ev.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        pressListener.onPress();
                        // Returns true on down so the view keeps receiving the rest of the
                        // gesture, even if normal handling declined it.
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Falls through to return the normal dispatch result, and a cancel does
                        // not call onRelease.
                        pressListener.onRelease();
                    default:
                        return dispatch;
                }
            }
        } catch (Exception e) {
            // Any exception, including one thrown by the listener, is swallowed and the event is
            // reported as unhandled.
            return false;
        }
    }

    public void setOnPressListener(PressListener listener) {
        pressListener = listener;
    }

    public interface PressListener {
        void onPress();
        void onRelease();
    }

}
