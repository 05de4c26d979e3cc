/*
 * Stores the did and the device id as two strings in the private did_store preferences file; the
 * loaders return null for a key never saved, and saves go through apply, so they are written in
 * the background.
 */
package cn.cc.hi.common.uudid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the generated did and the chosen device id in their own preferences file.
 */
public class DidStore {

    private static final String PREFS_NAME = "did_store";
    private static final String KEY_DID = "did";
    private static final String KEY_DEVICE_ID = "device_id";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String load(Context context) {
        return prefs(context).getString(KEY_DID, null);
    }

    public static void save(Context context, String did) {
        prefs(context).edit().putString(KEY_DID, did).apply();
    }

    public static String loadDeviceId(Context context) {
        return prefs(context).getString(KEY_DEVICE_ID, null);
    }

    public static void saveDeviceId(Context context, String deviceId) {
        prefs(context).edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    /**
     * Removes both keys in one edit, so later loads of either return null.
     */
    public static void clear(Context context) {
        prefs(context).edit().remove(KEY_DID).remove(KEY_DEVICE_ID).apply();
    }
}
