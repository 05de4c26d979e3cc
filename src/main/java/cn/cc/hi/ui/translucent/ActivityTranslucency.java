/*
 * Makes an activity translucent by calling Activity's non-public convertToTranslucent method
 * through reflection, with the overload picked by platform version. Both paths find the listener
 * parameter type by scanning Activity's nested classes for a matching simple name. Every
 * reflection failure is swallowed, so a call either converts the window or silently does nothing.
 */
package cn.cc.hi.ui.translucent;

import android.app.Activity;
import android.app.ActivityOptions;

import java.lang.reflect.Method;

public class ActivityTranslucency {

    public static void setTranslucent(Activity activity) {
        // From Lollipop on, the overload also takes the activity's own ActivityOptions, read
        // through the non-public getActivityOptions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setTranslucentLollipop(activity);
        } else {
            setTranslucentReflect(activity);
        }
    }

    public static void setTranslucentReflect(Activity activity) {
        try {
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            // If no nested class matches, the type stays null, getDeclaredMethod throws, and the
            // catch absorbs it.
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
            method.setAccessible(true);
            // The null is wrapped in an array so it reaches the method as one argument and not as
            // a null varargs array.
            method.invoke(activity, new Object[]{
                    null
            });
        } catch (Throwable ignored) {
        }
    }

    private static void setTranslucentLollipop(Activity activity) {
        try {
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            convertToTranslucent.invoke(activity, null, options);
        } catch (Throwable ignored) {
        }
    }
}
