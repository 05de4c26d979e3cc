package com.zy.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells the vendor ROM from its system properties.
 */
public class RomUtil {

    private static Boolean miui;
    private static Boolean flyme;

    /**
     * True on Xiaomi's MIUI (it sets ro.miui.ui.version.name).
     */
    public static boolean isMiui() {
        if (miui == null) {
            miui = !TextUtils.isEmpty(getProp("ro.miui.ui.version.name"));
        }
        return miui;
    }

    /**
     * True on Meizu's Flyme (its display id names Flyme).
     */
    public static boolean isFlyme() {
        if (flyme == null) {
            String display = getProp("ro.build.display.id");
            flyme = display != null && display.toLowerCase().contains("flyme");
        }
        return flyme;
    }

    private static String getProp(String name) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, name);
        } catch (Exception e) {
            return null;
        }
    }
}
