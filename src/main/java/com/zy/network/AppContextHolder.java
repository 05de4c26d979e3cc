package com.zy.network;

import android.content.Context;

/**
 * Keeps the application context for the network module (NetworkMonitor, AppInfo).
 */
public class AppContextHolder {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
