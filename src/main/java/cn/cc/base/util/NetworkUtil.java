/*
 * Answers connectivity questions from ConnectivityManager's NetworkInfo records. Each method looks
 * up the service itself and treats a missing service as no connection.
 */
package cn.cc.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * Accepts the active network if it is available. Otherwise it scans every known network and
     * returns true for the first that is connected. A null context gives false, and the lookup
     * goes through the application context.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null)
            return false;

        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable())
            return true;
        else {
            NetworkInfo[] allNetworkInfo = cm.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (NetworkInfo aNetworkInfo : allNetworkInfo) {
                    if (aNetworkInfo.isConnected())
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the first Wi-Fi entry decides: its connected state is the result, and any later Wi-Fi
     * entries are not checked. No Wi-Fi entry at all gives false. A null context is not handled
     * here.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null)
            return false;

        NetworkInfo[] allNetworkInfo = cm.getAllNetworkInfo();
        if (allNetworkInfo == null)
            return false;

        for (NetworkInfo info : allNetworkInfo) {
            if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                if (info.isConnected())
                    return true;
                else
                    return false;
            }
        }
        return false;
    }

}
