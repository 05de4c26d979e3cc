/*
 * Checks only the down event of each touch sequence. If the listener returns true, that down goes
 * no further, so neither the children nor this frame's own touch handling receive it. Every other
 * event, and any down the listener declines, is dispatched as usual.
 */
package cn.cc.hi.widget.listener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame that reports each press (touch down) to its listener before the children see it.
 */
public class FrameListenerLayout extends FrameLayout {
    private FramePressListener pressListener;

    public FrameListenerLayout(Context context) {
        super(context);
    }

    public FrameListenerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pressListener != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN && pressListener.onFramePress()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnPressListener(FramePressListener listener) {
        pressListener = listener;
    }
}
