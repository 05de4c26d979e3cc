/*
 * Caches screen density, scaled density and the physical short and long sides in static fields
 * that init fills. The conversion helpers and side getters read these fields, so they return 0
 * until init has run. The status-bar height and root-activity lookups are independent of that
 * state.
 */
package cn.cc.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕相关的工具类如dp和px转化等
 *
 */
public class ScreenUtil {
    private static float density;// 屏幕的密度
    private static float scaledDensity;
    /** 短边长度*/
    private static int shortSide;
    /** 长边长度*/
    private static int longSide;

    /** 计算屏幕的密度 */
    public static void init(Context context) {
        // Density values come from getMetrics. The side lengths are then taken from getRealMetrics
        // on API 17 and later, which measures the full display rather than the area left for apps.
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metric);
        density = metric.density;
        scaledDensity = metric.scaledDensity;

        Display display = manager.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metric);
        } else {
            display.getMetrics(metric);
        }
        int wid = metric.widthPixels;
        int heig = metric.heightPixels;
        // Sorting width and height makes the sides independent of the orientation at init time.
        // Example: 1080x2340 and 2340x1080 both give short side 1080 and long side 2340.
        if (wid >= heig) {
            shortSide = heig;
            longSide = wid;
        } else {
            shortSide = wid;
            longSide = heig;
        }
    }

    public static float getDensity() {
        return density;
    }

    /** dp值转换成px值 */
    public static int dpToPx(float dpValue) {
        // Rounds to the nearest pixel. Example: at density 3.0, 16.5dp gives 49.5, which rounds to
        // 50px.
        return Math.round(density * dpValue);
    }

    public static int spToPx(float spValue) {
        // Uses scaledDensity, which also reflects the user's font size setting.
        return Math.round(scaledDensity * spValue);
    }


    public static int getShortSide() {
        return shortSide;
    }

    public static int getLongSide() {
        return longSide;
    }

    public static int getStatusBarHeight(Context context){
        int result = 0;
        Resources resources = context.getResources();
        // Looks up the framework's status_bar_height dimension by name and returns 0 when it isn't
        // found.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Follows getParent() up through embedded child activities until it reaches one with no
     * parent.
     */
    public static Activity getRootActivity(Activity activity) {
        if (activity.getParent() != null) {
            return getRootActivity(activity.getParent());
        } else {
            return activity;
        }
    }

}
