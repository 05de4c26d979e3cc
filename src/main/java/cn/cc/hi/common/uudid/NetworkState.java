/*
 * Holds process-wide cached strings about the phone and its connection: a subscriber id that is
 * read with READ_PHONE_STATE and kept once non-empty, a network type label that is recomputed on
 * each refresh, and an ISP string fetched from IpInfoManager. Each method swallows its exceptions,
 * so a failure leaves the earlier value or an empty string in place.
 */
package cn.cc.hi.common.uudid;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.NetworkUtil;
import cn.cc.hi.app.AppController;
import cn.cc.hi.common.manager.IpInfoManager;

public class NetworkState {
    private static String subscriber = "";
    private static String networkType = "";

    private static String did = "";

    /**
     * Returns the cached subscriber id, or "" when it cannot be read.
     */
    public static String getSubscriberId() {
        // An empty cache means the read is tried again on the next call.
        if (!TextUtils.isEmpty(subscriber)) {
            return subscriber;
        }

        try {
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(BaseApplication.getAppContext(), Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager telephonyManager = ((TelephonyManager) BaseApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE));
                // A null subscriber id becomes "", so the field never holds null.
                subscriber = telephonyManager.getSubscriberId() == null ? "" : telephonyManager.getSubscriberId();
            }
        } catch (Throwable t) {
        }

        return subscriber;
    }

    /**
     * Sets the label in order: "no_net" ends the method when offline; with the permission it
     * becomes the SIM operator code; Wi-Fi then overrides it. Online without the permission or
     * Wi-Fi, the label keeps its last value.
     */
    public static void refreshNetworkType() {
        try {
            boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(AppController.getAppContext());
            if (!isNetworkAvailable){
                networkType = "no_net";
                return;
            }
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(BaseApplication.getAppContext(), Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager telephonyManager = ((TelephonyManager) BaseApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE));
                networkType = telephonyManager.getSimOperator();
            }
            boolean isWifiConnected = NetworkUtil.isWifiConnected(AppController.getAppContext());
            if (isWifiConnected){
                networkType = "wifi";
            }

        } catch (Throwable t) {

        }
    }

    /**
     * Returns the ISP reported by IpInfoManager, or "" when it is empty or the lookup throws.
     */
    public static String getDidFromManager() {
        try {
            String isp = IpInfoManager.getInstance().getIsp();
            if (!TextUtils.isEmpty(isp)) {
                return isp;
            }
        } catch (Exception e) {

        }

        return "";
    }

}
