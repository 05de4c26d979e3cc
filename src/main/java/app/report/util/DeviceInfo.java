/*
 * Static helpers that read device facts and connectivity state from the Android framework, plus a
 * debug logger that Config.debug gates. getNetworkType combines the three connectivity checks into
 * one label. buildDeviceId derives a stable upper-case UUID string from Build fields and a serial
 * number, falling back to ANDROID_ID when the serial cannot be read.
 */
package app.report.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.TimeZone;
import java.util.UUID;

import app.report.Config;

public final class DeviceInfo {

    public static String getDeviceId(Context context) {
        return buildDeviceId(context);
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return android.os.Build.BRAND + " " + android.os.Build.MODEL;
    }

    /**
     * Returns true only when a ConnectivityManager exists, an active network is present, and that
     * network reports both isConnected and state CONNECTED. Otherwise it returns false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conn.getActiveNetworkInfo();
        return networkInfo;
    }

    public static boolean isWifi(Context context) {
        NetworkInfo networkInfo = getActiveNetwork(context);
        if (networkInfo != null
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                && networkInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    public static boolean isMobile(Context context) {
        NetworkInfo networkInfo = getActiveNetwork(context);
        if (networkInfo != null
                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                && networkInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the literal text "null", not a null reference, when there is no connection. A
     * connection that is neither Wi-Fi nor mobile, for example Ethernet, gives "unknow".
     */
    public static String getNetworkType(Context context) {
        if (isNetworkConnected(context)) {
            if (isWifi(context)) {
                return "wifi";
            } else if (isMobile(context)) {
                return "mobile";
            } else {
                return "unknow";
            }
        } else {
            return "null";
        }
    }

    /**
     * Messages are dropped unless Config.debug is true, and they are logged at verbose level under
     * the tag "one_analytics".
     */
    public static void log(String msg) {
        if(Config.debug) Log.v("one_analytics",  msg);
    }

    /**
     * Builds "35" followed by one digit per Build field, each being that field's length mod 10.
     * For example, a BOARD of length 12 contributes 2, so the result always has 10 characters.
     */
    public static String buildDeviceId(Context context) {
        String devIDShort = "35" + android.os.Build.BOARD.length() % 10
                + android.os.Build.BRAND.length() % 10
                + android.os.Build.CPU_ABI.length() % 10
                + android.os.Build.DEVICE.length() % 10
                + android.os.Build.MANUFACTURER.length() % 10
                + android.os.Build.MODEL.length() % 10
                + android.os.Build.PRODUCT.length() % 10
                + android.os.Build.FINGERPRINT.length() % 10;

        // If the serial read throws, or if it returns null so that hashCode throws, the catch
        // takes over. Both paths pack two int hash codes into a UUID's high and low halves.
        String serial = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = Build.getSerial();
            } else {
                serial = Build.class.getField("SERIAL").get(null).toString();
            }

            return new UUID(devIDShort.hashCode(), serial.hashCode())
                    .toString().toUpperCase();
        } catch (Exception exception) {
            // 无法读取序列号时改用ANDROID_ID
            serial = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            return new UUID(devIDShort.hashCode(), serial.hashCode())
                    .toString().toUpperCase();
        }
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    /**
     * app打包模式
     * true: 正式; false:测试环境
     */
    public static String getBuildType(boolean type) {
        if(type) return "product";
        else return "develop";
    }
}
