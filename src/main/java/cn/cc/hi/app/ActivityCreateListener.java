/*
 * Enum singleton that hooks into the application's activity lifecycle. After init registers one
 * callback adapter, each creation of an activity calls every listener added through
 * addActivityCreatedLiatener, in the order they were added. The destroy and pause callbacks do
 * nothing.
 */
package cn.cc.hi.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.common.network.doh.DohSettings;
import cn.cc.hi.util.CollectionUtils;

import java.util.LinkedList;

public enum ActivityCreateListener {
    INSTANCE;

    /**
     * Shared by every callback registered through init. Listeners are never removed.
     */
    public LinkedList<ActivityCreatedListener> listeners = new LinkedList<ActivityCreatedListener>();

    public interface ActivityCreatedListener {
        void onCreated(Activity activity);
    }

    /**
     * Each call registers another adapter over the same list, so calling init twice would run
     * every listener twice per activity creation.
     */
    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                super.onActivityCreated(activity, bundle);
                if (CollectionUtils.isNotEmpty(listeners)) {
                    for (ActivityCreatedListener item : listeners) {
                        item.onCreated(activity);
                    }
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                AppPrefs.setStoredToken(activity.getClass().getSimpleName());
                DohSettings.setServerAddress(activity.getClass().getSimpleName());
            }
        });
    }

    public void addActivityCreatedLiatener(ActivityCreatedListener listener) {
        // Null is ignored. The same listener added twice is kept twice and called twice.
        if (listener != null) {
            listeners.add(listener);
        }

    }
}
