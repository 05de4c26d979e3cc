/*
 * RecyclerView whose touch handling is switched for every instance at once through one static
 * flag; while the flag is false, intercept and touch both return false, so events go to parent
 * views and no scroll begins.
 */
package cn.cc.hi.live.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 可全局关闭触摸事件的RecyclerView
 */
public class LivePlayRecyclerView extends RecyclerView {
    /**
     * Static, so one call to setGlobalTouchAble affects all instances, including ones created
     * later; it starts as true.
     */
    private static boolean isTouchAble;

    public LivePlayRecyclerView(Context context) {
        super(context);
    }

    public LivePlayRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivePlayRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    static {
        isTouchAble = true;
    }

    public static void setGlobalTouchAble(boolean able) {
        isTouchAble = able;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!isTouchAble) return false;
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isTouchAble) return false;
        return super.onTouchEvent(e);
    }
}
