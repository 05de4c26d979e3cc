/*
 * Holds one process-wide foreground flag and combines it with an optional ForegroundCondition.
 * setForeground records the raw state and the uptime at which the app went to background, and
 * isForeground answers true only when that flag is set and a registered condition also passes.
 */
package cn.cc.base.appstate;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * 前后台监控管理类
 */
public class ForegroundMonitor {

    private static volatile ForegroundMonitor instance = null;

    /**
     * 切到后台时的毫秒，在前台时为0
     */
    private long backgroundSince;

    /**
     * 是否在前台，不可外部修改
     */
    private boolean foreground;

    /**
     * 前台后台文字
     */
    private List<String> states = new ArrayList<>();

    private ForegroundCondition listener;

    private ForegroundMonitor() {
        states.add("background");
        states.add("foreground");

    }

    public static ForegroundMonitor getInstance() {
        if (instance == null) {
            synchronized (ForegroundMonitor.class) {
                if (instance == null) {
                    instance = new ForegroundMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * 是否在前台，需同时满足监听器的条件
     */
    public boolean isForeground() {
        //不在屏幕前台，则直接返回 false
        if (!this.foreground)
            return false;

        // Without a listener checkVal is false, so isForeground reports false even while the flag
        // is true; a condition must be set through setListener before any answer can be true.
        boolean checkVal = this.listener != null && this.listener.check();
        return checkVal && this.foreground;
    }

    /**
     * 设置前后台监听器
     */
    public void setListener(ForegroundCondition listener) {
        this.listener = listener;
    }

    /**
     * 设置前后台状态，切到后台时记录当前毫秒
     */
    public void setForeground(boolean fg) {
        this.foreground = fg;

        if (fg) {
            this.backgroundSince = 0L;
        } else {
            // Uptime stops during deep sleep, so this mark only compares with other
            // SystemClock.uptimeMillis readings.
            this.backgroundSince = SystemClock.uptimeMillis();
        }
    }


}
