package cn.cc.hi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.cc.base.util.NetworkUtil;
import cn.cc.hi.common.network.traceroute.TraceRouteManager;

/**
 * Registered by MainActivity for connectivity changes (the sticky broadcast also arrives right
 * after registering). Whenever a network is available it traces the routes to the configured
 * hosts again; a host whose trace is still running ignores the new start.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            TraceRouteManager.getInstance().refresh();
        }
    }
}
