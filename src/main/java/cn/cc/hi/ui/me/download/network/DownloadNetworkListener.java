/*
 * Supplies one shared network-change listener for downloads, created lazily under double-checked
 * locking; it accepts callbacks from NetworkMonitor and ignores them.
 */
package cn.cc.hi.ui.me.download.network;

import android.content.SharedPreferences;

import cn.cc.hi.common.instance.AppPrefs;

import com.zy.network.receiver.NetworkMonitor;

public class DownloadNetworkListener implements NetworkMonitor.NetworkListener {
    /**
     * Volatile so a thread skipping the lock never sees a partly constructed instance.
     */
    public  static volatile DownloadNetworkListener instance = null;
    private static SharedPreferences preferences = AppPrefs.getCommonPrefs();

    public static DownloadNetworkListener getInstance() {
        if (instance == null) {
            synchronized (DownloadNetworkListener.class) {
                // Rechecked under the lock so two threads that both saw null create only one
                // instance.
                if (instance == null) {
                    instance = new DownloadNetworkListener();
                }
            }
        }
        return instance;
    }

    // Network state changes are ignored.
    @Override
    public void onNetworkChanged(int netWorkState) {
    }
}
