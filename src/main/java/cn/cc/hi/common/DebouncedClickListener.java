/*
 * Wraps a click listener and drops any click that arrives less than one second after the last
 * forwarded click.
 */
package cn.cc.hi.common;

import android.view.View;

public class DebouncedClickListener implements View.OnClickListener {

    private View.OnClickListener listener;
    private long lastClickTime = 0;

    public DebouncedClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    private long intervalMillis = 1000;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if(now - lastClickTime >= intervalMillis){
            listener.onClick(v);
            // The time is stamped after the wrapped handler returns, so the window starts when a
            // slow handler finishes. For example, a handler that ends at 5000 ms blocks clicks
            // until 6000 ms.
            lastClickTime = System.currentTimeMillis();
        }
    }
}
