/*
 * Tracks whether the app is in the foreground by counting started activities across the whole
 * application. init registers lifecycle callbacks that keep the latest created, started or resumed
 * activity. The same callbacks notify registered listeners when the count rises to one or falls to
 * zero, and they measure the time spent in background with uptime. The single enum constant holds
 * all of this state, so init must be called with the Application before the getters return
 * anything meaningful.
 */
package cn.cc.hi.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import cn.cc.hi.app.ActivityLifecycleCallbacksAdapter;

import java.util.HashSet;

public enum LaunchManager {
    INSTANCE;
    /**
     * Counts activities that have started but not yet stopped. A value of 0 means the app is in
     * the background.
     */
    private int activityCnt = 0;
    /**
     * Uptime milliseconds of the last background stay. It stays 0 until the app has returned from
     * the background at least once.
     */
    private long durBackgroundMills = 0;
    private long tsEnterBackground = 0;
    /**
     * Set to false on any pause. It becomes true again only when the started count rises from 0 to
     * 1, so resuming after a pause alone leaves it false.
     */
    private boolean isEnterForeground = true;
    private Activity app_activity = null;
    private HashSet<AppStateListener> callbacks;

    public interface AppStateListener {
        void onEnterBackground();
        void onEnterForeground();
    }

    public void init(Application application){
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                app_activity = activity;
                super.onActivityCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                app_activity = activity;
                activityCnt++;
                // The count going from 0 to 1 is the return to the foreground. When one activity
                // opens another, the new one starts before the old one stops, so the count never
                // drops to 0 in between.
                if (activityCnt == 1) {
                    if(null != callbacks) {
                        for (AppStateListener l : callbacks) {
                            l.onEnterForeground();
                        }
                    }

                    isEnterForeground = true;

                    // Skipped on the first launch, because no background time has been recorded
                    // yet. Example: going to background at uptime 50000 and returning at 62000
                    // gives 12000 ms.
                    if(tsEnterBackground != 0){
                        durBackgroundMills = SystemClock.uptimeMillis() - tsEnterBackground;
                    }
                }
                super.onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                app_activity = activity;
                super.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                isEnterForeground = false;
                super.onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCnt--;
                if (activityCnt == 0) {
                    if(null != callbacks){
                        for(AppStateListener l : callbacks){
                            l.onEnterBackground();
                        }
                    }

                    // uptimeMillis does not advance during deep sleep, so the measured duration
                    // leaves out time the device was asleep.
                    tsEnterBackground = SystemClock.uptimeMillis();
                }
                super.onActivityStopped(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
            }
        });
    }

    public Activity getCurrentActivity() {
        return app_activity;
    }


    public void registerCallback(AppStateListener l){
        // The set is created on the first registration. A listener registered twice is kept once,
        // and listeners are called in no fixed order.
        if(null == callbacks){
            callbacks = new HashSet<>();
        }

        callbacks.add(l);
    }


    public long getLastBackgroundDuration(){
        return durBackgroundMills;
    }

    public boolean isEnterForeground(){
        return isEnterForeground;
    }
}
