/*
 * Throttles a daily action: once 24 hours have passed since the last pass, a call goes through and
 * starts a new window; inside that window, a call is skipped only while the app is in the
 * foreground.
 */
package cn.cc.push.delivery;

import cn.cc.base.appstate.ForegroundMonitor;

public class DailyLimiter {
    private static volatile DailyLimiter instance;
    private static long intervalMillis = 1000l * 60 * 60 * 24;
    private long lastTime;

    private DailyLimiter() {

    }

    public static DailyLimiter getInstance() {
        if (instance == null) {
            synchronized (DailyLimiter.class) {
                if (instance == null) {
                    instance = new DailyLimiter();
                }
            }
        }
        return instance;
    }

    /**
     * lastTime starts at 0, so the first call returns false and opens a window. Later calls inside
     * the window return the foreground state without moving lastTime.
     */
    public boolean shouldSkip() {
        boolean isForeground = ForegroundMonitor.getInstance().isForeground();
        if (System.currentTimeMillis() - lastTime < intervalMillis) {
            return isForeground;
        }

        lastTime = System.currentTimeMillis();
        return false;
    }
}
