// Stand-in for the unserved immersion status-bar library com.statusbar.immersion (no public
// artifact; its calls look like ImmersionBar 2.x): per-activity settings of the system bars,
// applied to the window as they are set.
package com.statusbar.immersion;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.WeakHashMap;

public class StatusBarUtil {

    private static final WeakHashMap<Activity, StatusBarUtil> BARS = new WeakHashMap<>();

    private final Activity activity;
    private float statusBarAlpha;
    private float navigationBarAlpha;
    private boolean fullScreen;
    private boolean darkFont;

    private StatusBarUtil(Activity activity) {
        this.activity = activity;
    }

    public static synchronized void init(Activity activity) {
        if (!BARS.containsKey(activity)) {
            BARS.put(activity, new StatusBarUtil(activity));
        }
    }

    public static synchronized StatusBarUtil with(Activity activity) {
        init(activity);
        return BARS.get(activity);
    }

    /** Applies the settings again once the content view is in place. */
    public static synchronized void postInit(Activity activity) {
        StatusBarUtil bar = BARS.get(activity);
        if (bar != null) {
            bar.apply();
        }
    }

    public static synchronized void destroy(Activity activity) {
        BARS.remove(activity);
    }

    public StatusBarUtil statusBarAlpha(float alpha) {
        statusBarAlpha = alpha;
        apply();
        return this;
    }

    public StatusBarUtil navigationBarAlpha(float alpha) {
        navigationBarAlpha = alpha;
        apply();
        return this;
    }

    public StatusBarUtil fullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        apply();
        return this;
    }

    public StatusBarUtil statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        apply();
        return this;
    }

    private void apply() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.argb(Math.round(statusBarAlpha * 255), 0, 0, 0));
        window.setNavigationBarColor(Color.argb(Math.round(navigationBarAlpha * 255), 0, 0, 0));
        View decor = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
