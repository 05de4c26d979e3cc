package com.zy.startup;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Start-up facts about how the app was installed. The preinstall (vendor) channel applies only to
 * an app that came with the system image.
 */
public class StartupHelper {

    private static boolean enabled;

    /**
     * Reads whether the app is installed as a system (preinstalled) app, or as an update of one.
     */
    public static void init(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        enabled = (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    /**
     * True when the app was preinstalled (see init).
     */
    public static boolean isEnabled() {
        return enabled;
    }
}
