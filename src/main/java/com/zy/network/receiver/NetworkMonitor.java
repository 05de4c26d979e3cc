/*
 * Tracks the device's connectivity in static fields and tells listeners when it changes. register
 * installs one receiver for Wi-Fi state and connectivity broadcasts and takes a first snapshot.
 * Each broadcast reruns refreshNetworkState, then passes the new type code to a copy of the
 * listener list. Getters return the cached snapshot; getNetworkType and isWifi query again
 * whenever the cached type is 0. The state is static, so every receiver instance and caller shares
 * it.
 */
package com.zy.network.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.zy.network.AppContextHolder;

import java.util.ArrayList;

/**
 * 网络状态监听
 */

public class NetworkMonitor extends BroadcastReceiver {
    /**
     * Duplicates are kept, so a listener added twice is notified twice.
     */
    public static ArrayList<NetworkListener> listeners = new ArrayList<>();

    /**
     * toNetworkType yields only 0, 1, 2 or 4, and networkType is set only from it or to 0.
     */
    public interface NetworkListener {
        /**
         * 状态发生变化
         *
         * @param code 1-wifi, 2-2G, 4-4G, 其他为0
         */
        void onNetworkChanged(int code);
    }

    private static boolean registered = false;
    private static int networkType;
    private static boolean connected;

    @Override
    public void onReceive(Context context, Intent intent) {
        refreshNetworkState();
        // Iterates a copy, so a listener that adds listeners during its callback does not disturb
        // the loop; null entries are skipped.
        ArrayList<NetworkListener> arrayList = new ArrayList<>(listeners);
        int len = arrayList.size();
        for (int i = 0; i < len; i++) {
            NetworkListener listener = arrayList.get(i);
            if (listener != null) {
                listener.onNetworkChanged(networkType);
            }
        }
    }

    /**
     * 更新网络状态
     */
    public static void refreshNetworkState() {
        // Computes into locals and assigns both fields at the end, except on the early return.
        boolean isConnected = false;
        // 0 表示未知
        int type = 0;
        ConnectivityManager cm = null;
        // 获取连接管理器可能抛出异常
        try {
            cm = (ConnectivityManager) AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Without a ConnectivityManager only the type is reset to 0; connected keeps its previous
        // value.
        if (cm == null) {
            networkType = 0;
            return;
        }
        NetworkInfo curNetInfo = cm.getActiveNetworkInfo();
        if (curNetInfo != null) {
            // The type is taken only for a CONNECTED network, while isConnected comes from the
            // NetworkInfo itself.
            if (curNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                type = toNetworkType(curNetInfo);
            }
            isConnected = curNetInfo.isConnected();
        }
        // 如果判断当前网络不可用，则获取所有网络进行遍历，是否有的网络是可用的
        if (!isConnected) {
            // Fallback scan: the last connected entry in the array sets the type. If Wi-Fi and
            // then mobile are both connected, the result is the mobile code.
            NetworkInfo[] networks = cm.getAllNetworkInfo();
            if (networks != null) {
                for (NetworkInfo network : networks) {
                    // 如果有可用网络则设置为可用
                    if (network.isConnected()) {
                        isConnected = true;
                        type = toNetworkType(network);
                    }
                }
            }
        }
        networkType = type;
        connected = isConnected;
    }

    /**
     * 是wifi网络
     */
    public static boolean isWifi() {
        // 0 means unknown or no network, so an offline device queries again on each call.
        if (networkType == 0) {
            refreshNetworkState();
        }
        return networkType == 1;
    }

    /**
     * @return 1-wifi, 2-2G, 4-4G, 其他或不可用为0
     */
    public static int getNetworkType() {
        if (networkType == 0) {
            refreshNetworkState();
        }
        return networkType;
    }

    /**
     * @return whether network available or not.
     */
    public static boolean isConnected() {
        // Does not refresh; it stays false until the first refresh or broadcast.
        return connected;
    }

    /**
     * 注册监听广播
     */
    public static void register(Context context) {
        // Later calls do nothing, even with another Context; the receiver stays registered with
        // the first one.
        if (registered) {
            return;
        }
        NetworkMonitor networkStateReceiver = new NetworkMonitor();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkStateReceiver, filter);
        refreshNetworkState();
        registered = true;
    }

    public static void addListener(NetworkListener listener) {
        listeners.add(listener);
    }

    private static int toNetworkType(NetworkInfo networkInfo) {
        if (networkInfo == null) {
            return 0;
        }

        int type = networkInfo.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            return 1;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            int subType = networkInfo.getSubtype();

            // These subtypes map to 2 and LTE maps to 4. Any other mobile subtype, and any other
            // connection type, yields 0.
            if (subType == TelephonyManager.NETWORK_TYPE_CDMA
                    || subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE
                    || subType == TelephonyManager.NETWORK_TYPE_UMTS
                    || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                return 2;
            } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                return 4;
            }
        }
        return 0;
    }
}
