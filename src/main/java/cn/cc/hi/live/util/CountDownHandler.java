/*
 * Drives a one-step-per-tick counter on the handler's looper: the constructor schedules the first
 * tick, and each tick moves the value one unit toward the target, reports it to the listener and
 * reschedules itself until the target is reached or cancel is called.
 */
package cn.cc.hi.live.util;

import android.os.Handler;
import android.os.Message;

public final class CountDownHandler extends Handler {
    private int currentValue;
    private int targetValue;
    private long intervalMillis;
    private CountDownListener listener;
    /**
     * Never cleared once set, so a cancelled handler cannot be restarted; it also drops a tick
     * that was already dispatched.
     */
    private boolean cancelled = false;

    public CountDownHandler(int initialVal, int targetVal, long intervalMillis, CountDownListener listener) {
        this.currentValue = initialVal;
        this.targetValue = targetVal;
        this.intervalMillis = intervalMillis;
        this.listener = listener;

        sendEmptyMessageDelayed(1988, intervalMillis);
    }

    public void cancel() {
        cancelled = true;
        removeMessages(1988);
    }

    @Override
    public void handleMessage(Message msg) {
        if (cancelled) {
            return;
        }

        if (msg.what == 1988) {
            if (listener == null) {
                cancel();
                return;
            }

            // Counts either way, e.g. 3 toward 0 reports 2, 1, 0; if the start equals the target,
            // the first tick reports that value unchanged and stops.
            if (currentValue > targetValue) {
                currentValue = currentValue - 1;
            } else if (currentValue < targetValue) {
                currentValue = currentValue + 1;
            }

            listener.onCountDown(currentValue);
            if (currentValue == targetValue) {
                cancel();
                return;
            }

            sendEmptyMessageDelayed(1988, intervalMillis);
        }
    }

    public interface CountDownListener {
        void onCountDown(int countVal);
    }
}
