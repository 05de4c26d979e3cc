/*
 * Tracks whether any activity of the app is started, using a count raised in onActivityStarted and
 * lowered in onActivityStopped. The step from zero to one is treated as entering the foreground,
 * and the step from one to zero as leaving it. On each step it notifies the single optional
 * listener, then updates the shared static background flags and resets push, notification and
 * settings state. The singleton must be registered with the Application through register before
 * any callbacks arrive.
 */
package cn.cc.hi.util.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.cc.base.appstate.ForegroundMonitor;
import cn.cc.hi.app.AppController;
import cn.cc.hi.api.abtest.PushNotifyConfig;
import cn.cc.hi.common.settings.CommonSettings;
import cn.cc.hi.common.instance.NotifyCountManager;
import cn.cc.hi.ui.message.notification.NotificationHelper;
import cn.cc.hi.util.cndprobe.CdnProbe;
import cn.cc.push.delivery.PushAppState;
import cn.cc.push.delivery.PushManager;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private static volatile ActivityLifecycleTracker instance = null;
    /**
     * Static mirror of the tracked state, written after the listener runs, so a listener that
     * reads it sees the previous value.
     */
    public static boolean inBackground = false;
    private ForegroundListener listener;
    /**
     * Started minus stopped activities; a newly launched activity starts before the previous one
     * stops, so switching screens goes 1, 2, 1 and fires no transition.
     */
    public int activityCount;
    /**
     * Starts true and follows the latest resume or pause of any activity, not of one in
     * particular.
     */
    public boolean isResumed;

    private ActivityLifecycleTracker() {
        activityCount = 0;
        isResumed = true;
    }

    public static ActivityLifecycleTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityLifecycleTracker.class) {
                if (instance == null) {
                    instance = new ActivityLifecycleTracker();
                }
            }
        }
        return instance;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(instance);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
        // Only the first started activity counts as a return to the foreground; later starts while
        // one is already visible do nothing here.
        if (activityCount == 1) {
            if (listener != null) {
                listener.onForeground();
            }
            ForegroundMonitor.getInstance().setForeground(false);
            CdnProbe.checkCdnUrls(null);
            inBackground = false;
            PushAppState.background = false;
            if (PushNotifyConfig.getType().equals("all")) {
                NotificationHelper.getInstance().cancelAllNotifications();
            }
            NotifyCountManager.getInstance().clearNotifyCount();
            CommonSettings.getInstance().refresh();
            PushManager.dispatch(0, null, AppController.getAppContext());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        isResumed = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        isResumed = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        // Zero means the last visible activity has just stopped.
        if (activityCount == 0) {
            ForegroundMonitor.getInstance().setForeground(true);
            if (listener != null) {
                listener.onBackground();
            }
            inBackground = true;
            PushAppState.background = true;
            if (ForegroundMonitor.getInstance().isForeground()) {
                CdnProbe.stop();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public interface ForegroundListener {
        void onBackground();

        void onForeground();
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setListener(ForegroundListener listener) {
        this.listener = listener;
    }
}
