package cn.cc.base;

import cn.cc.base.util.ScreenUtil;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Base of the app's Application. It holds the application for static access, tells whether this
 * is the main process, and keeps a foreground/background state from the activity lifecycle
 * callbacks of every process.
 */
public class BaseApplication extends Application {

    private static BaseApplication sApplication;

    /**
     * Process name, read once.
     */
    private static String sProcessName;

    /**
     * Number of started, not yet stopped, activities. 0 means the app is in background.
     */
    private static int sStartedActivities;

    /**
     * The activity resumed last, kept weakly so it can be collected once destroyed.
     */
    private static WeakReference<Activity> sTopActivity;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here, before onCreate, so code run by subclasses' attachBaseContext and content
        // providers already reaches the application.
        sApplication = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        // The screen metrics that ScreenUtil's many callers read.
        ScreenUtil.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                sStartedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sTopActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (sStartedActivities > 0) {
                    sStartedActivities--;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (sTopActivity != null && sTopActivity.get() == activity) {
                    sTopActivity = null;
                }
            }
        });
    }

    /**
     * The application itself (a Context over the base context it was attached with); null before
     * the application is attached.
     */
    public static Context getAppContext() {
        return sApplication;
    }

    public static Application __getApplication() {
        return sApplication;
    }

    /**
     * True when no activity of this process is started (also before the first one starts).
     */
    public static boolean isAppInBackgroundInternal() {
        return sStartedActivities <= 0;
    }

    /**
     * The activity resumed last and not yet destroyed, or null.
     */
    public static Activity getTopActivity() {
        Activity activity = sTopActivity == null ? null : sTopActivity.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    /**
     * True when this process is the one named after the package (no ":suffix" process).
     */
    public static boolean isMainProcess() {
        if (sApplication == null) {
            return false;
        }
        String processName = getProcessNameInternal(sApplication);
        // An unknown name is taken as the main process.
        return TextUtils.isEmpty(processName) || processName.equals(sApplication.getPackageName());
    }

    private static String getProcessNameInternal(Context context) {
        if (sProcessName != null) {
            return sProcessName;
        }
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (TextUtils.isEmpty(name)) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(name)) {
            sProcessName = name;
        }
        return name;
    }
}
