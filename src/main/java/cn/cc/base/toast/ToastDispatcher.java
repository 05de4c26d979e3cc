/*
 * Picks, per message, between the platform-backed NativeToast and the window-attached CustomToast,
 * and keeps the chosen object for show2. The choice depends on whether the app may post
 * notifications: when it may not, the message is drawn through the last resumed Activity, which a
 * once-registered lifecycle callback keeps as a weak reference. toastMode and that reference are
 * static, so every instance reads and overwrites the same values.
 */
package cn.cc.base.toast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import cn.cc.base.BaseApplication;
import cn.cc.base.NativeToast;

import java.lang.ref.WeakReference;

/**
 * 对Toast的处理分发
 */
public class ToastDispatcher {
    /**
     * 0 selects NativeToast and 1 selects CustomToast; each constructor sets it anew.
     */
    private static int toastMode; //决定Toast的样式
    private Object toast;
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private static WeakReference<Activity> lastActivity;


    private ToastDispatcher(Context context, String message, int duration) {
        // With a null context toast stays null and show2 does nothing.
        if (context == null) return;

        // Called on every construction, but the callback is registered only on the first call with
        // a non-null application.
        registerActivityTracker(BaseApplication.__getApplication());

        //没有通知权限时，借助最后一个前台 Activity 显示自定义 Toast
        toastMode = notificationsEnabled(context) ? 0 : 1;

        Activity activity = null;
        // Example: notifications off and the last resumed Activity already finishing gives mode 0
        // and a NativeToast; if no Activity was ever resumed, mode stays 1 but activity is null,
        // so the else branch still makes a NativeToast.
        if (toastMode == 1) {
            if (lastActivity != null) {
                activity = lastActivity.get();
                if (activity == null || activity.isFinishing()) {
                    toastMode = 0;
                }
            }
        }

        // 需要自定义 toast 时
        if (toastMode == 1 && activity != null) {
            toast = CustomToast.make(activity, message, duration);
        } else {
            toast = NativeToast.make(context, message, duration);
        }
    }

    public static ToastDispatcher create(Context context, String message, int duration) {
        return new ToastDispatcher(context, message, duration);
    }

    private static boolean notificationsEnabled(Context context) {
        if (null == context)
            return false;

        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        return manager.areNotificationsEnabled();
    }

    public static void registerActivityTracker(Application application) {
        if (lifecycleCallbacks == null && application != null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityResumed(Activity activity) {
                    // Clearing the old reference before replacing it leaves only the newest
                    // resumed Activity reachable, and the weak reference lets a destroyed Activity
                    // be collected.
                    if (lastActivity != null) {
                        lastActivity.clear();
                    }
                    lastActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) { }

                @Override
                public void onActivityPaused(Activity activity) { }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

                @Override
                public void onActivityStarted(Activity activity) { }

                @Override
                public void onActivityStopped(Activity activity) { }

            };
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        //监听只注册一次，不会取消
    }

    public void show2() {
        if (toast == null) return;

        if (toast instanceof CustomToast) {
            ((CustomToast) toast).show();
        } else if (toast instanceof NativeToast) {
            ((NativeToast) toast).show();
        }
    }
}
