/*
 * Counts down through a single Runnable that reposts itself on the view's handler once a second.
 * start() sets the shared remaining, showGo, autoHide and listener state and posts the first tick,
 * and each tick decrements remaining before choosing what to show. The listener is cleared by both
 * finish() and stop(), so it fires at most once per start(), and stop() never fires it.
 */
package cn.cc.hi.live.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows a number counting down once a second, from the given count to 1, then calls the
 * listener. With showGo the last second shows "GO" instead of stopping at 1. With autoHide the
 * view hides itself when the count ends; otherwise it stays until stop().
 */
public class CountDownView extends AppCompatTextView {

    public interface OnCompletedListener {
        void onCompleted();
    }

    private int remaining;
    private boolean showGo;
    private boolean autoHide;
    private OnCompletedListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Decrement before checking: start(3, ...) shows 3, then ticks show 2 and 1, and at 0
            // either "GO" appears for one more second (remaining then reaches -1 and finishes) or
            // finish runs at once. start(0, ...) finishes on the first tick.
            remaining--;
            if (remaining > 0) {
                setText(String.valueOf(remaining));
                postDelayed(this, 1000);
            } else if (remaining == 0 && showGo) {
                setText("GO");
                postDelayed(this, 1000);
            } else {
                finish();
            }
        }
    };

    public CountDownView(@NonNull Context context) {
        this(context, null);
    }

    public CountDownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 72);
        setVisibility(View.GONE);
    }

    public void start(int seconds, boolean showGo, boolean autoHide, OnCompletedListener listener) {
        // Drops a tick still pending from an earlier start, so a restart mid-count does not run
        // two chains that each decrement remaining.
        removeCallbacks(tick);
        this.remaining = seconds;
        this.showGo = showGo;
        this.autoHide = autoHide;
        this.listener = listener;
        setText(String.valueOf(seconds));
        setVisibility(View.VISIBLE);
        postDelayed(tick, 1000);
    }

    public void stop() {
        removeCallbacks(tick);
        listener = null;
        setVisibility(View.GONE);
    }

    private void finish() {
        if (autoHide) {
            setVisibility(View.GONE);
        }
        // Cleared before the call, so a listener that calls start() again keeps the new listener
        // it just set.
        OnCompletedListener l = listener;
        listener = null;
        if (l != null) {
            l.onCompleted();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the reposting chain, so a detached view stops counting and never calls its
        // listener.
        removeCallbacks(tick);
    }
}
