/*
 * Static logging helper that writes each message to the Android log under one tag and, when a
 * listener is set, also passes the listener the same message prefixed with that tag.
 */
package com.billing.wrapper;

import android.util.Log;

public class GpbLogger {


    /**
     * Optional; while null, messages go only to the Android log.
     */
    public static LogListener listener;

    public static void info(String message) {
        Log.i("GPBLOGGER", message);
        if (listener != null) {
            listener.log("GPBLOGGER " + message);
        }
    }

    public static void warn(String message) {
        Log.w("GPBLOGGER", message);
        if (listener != null) {
            listener.log("GPBLOGGER " + message);
        }
    }


    public static void error(String message) {
        Log.e("GPBLOGGER", message);
        if (listener != null) {
            listener.log("GPBLOGGER " + message);
        }
    }


    public interface LogListener {
        public void log(String message);
    }
}
