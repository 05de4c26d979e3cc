package com.zy.network;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Facts about the running app that the network and download code needs.
 */
public class AppInfo {

    private static volatile AppInfo instance;

    public static AppInfo getInstance() {
        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null) {
                    instance = new AppInfo();
                }
            }
        }
        return instance;
    }

    /**
     * The system's HTTP agent string, or one built from the OS version and device model when the
     * system has none.
     */
    public String getUserAgent() {
        String agent = System.getProperty("http.agent");
        if (agent == null || agent.length() == 0) {
            agent = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        return agent;
    }

    /**
     * Root folder for downloaded files: the app's external files folder, or its internal files
     * folder when no external storage is mounted.
     */
    public String getRootPath() {
        Context context = AppContextHolder.getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
