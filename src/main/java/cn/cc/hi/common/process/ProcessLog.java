/*
 * Writes debug messages to Logcat under one fixed tag, formatting them only when arguments are
 * given; when debugEnabled is false, nothing is logged.
 */
package cn.cc.hi.common.process;

import android.util.Log;

public class ProcessLog {

    private static boolean debugEnabled = false;

    public static void log(String message, Object... formatArgs) {
        if (debugEnabled) {
            if (formatArgs.length != 0) {
                message = String.format(message, formatArgs);
            }

            Log.d("AndroidProcesses", message);
        }
    }

}
