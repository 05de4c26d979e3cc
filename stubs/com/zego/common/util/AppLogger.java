// Stand-in for AppLogger of the Zego example "common" module (not in any registry): writes the
// messages to the Android log under the given class's name.
package com.zego.common.util;

import android.util.Log;

public class AppLogger {

    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void i(Class<?> cls, String message) {
        Log.i(cls.getSimpleName(), message);
    }

    public void d(Class<?> cls, String message) {
        Log.d(cls.getSimpleName(), message);
    }
}
