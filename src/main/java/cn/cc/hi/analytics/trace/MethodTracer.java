/*
 * Pairs start marks with one report when the first screen shows. Each mark is stored both here and
 * in AnalyticsManager. On the first activity resume, init's callback reports every key marked so
 * far as a timed "_view" event, so init must run before that resume for anything to be sent.
 */
package cn.cc.hi.analytics.trace;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.cc.hi.analytics.AnalyticsManager;
import cn.cc.hi.app.ActivityLifecycleCallbacksAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Times the app start: keys marked with markEventStart (from attachBaseContext on) are reported
 * through AnalyticsManager as "_view" events when the first activity resumes.
 */
public class MethodTracer {

    public static boolean enabled = true;

    private static final List<String> startedKeys = new ArrayList<>();

    public static synchronized void markEventStart(String key) {
        startedKeys.add(key);
        AnalyticsManager.markEventStart(key);
    }

    public static void init(Context context) {
        final Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Unregistering first makes this body run once, for the first resumed activity
                // only.
                application.unregisterActivityLifecycleCallbacks(this);
                List<String> keys;
                synchronized (MethodTracer.class) {
                    keys = new ArrayList<>(startedKeys);
                    startedKeys.clear();
                }
                // A key marked twice is reported twice; the second report has no duration, because
                // trackEventEnd already removed its start.
                for (String key : keys) {
                    AnalyticsManager.trackEventEnd("_view", key, AnalyticsManager.getCommonProperties());
                }
            }
        });
    }
}
