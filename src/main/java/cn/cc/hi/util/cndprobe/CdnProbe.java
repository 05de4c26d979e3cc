/*
 * Submits CDN probe tasks for URLs, and a host-resolution task for a URL list, to the shared
 * TaskExecutor singleton, which stop shuts down. checkCdnUrls takes its list from the pushed
 * SmartDnsConfigJson, or else from a JSON list cached in preferences. It runs at most once per
 * five minutes, and only while the network is available.
 */
package cn.cc.hi.util.cndprobe;

import android.text.TextUtils;

import cn.cc.base.util.NetworkUtil;
import cn.cc.base.appstate.ForegroundMonitor;
import cn.cc.hi.app.AppController;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.json.config.SmartDnsConfigJson;
import cn.cc.hi.util.cndprobe.callback.ProbeCallback;
import cn.cc.hi.util.cndprobe.probe.CDNProbeTask;
import cn.cc.hi.util.cndprobe.probe.DelayedProbeTask;
import cn.cc.hi.util.cndprobe.probe.HostResolveTask;
import cn.cc.hi.util.cndprobe.probe.TaskExecutor;
import com.zy.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class CdnProbe {

    public static String preheatUrlsKey = "sp_key_cdn_preheat_urls";

    /**
     * 1000 * 60 * 5 = 300,000 ms; lastCheckTime is written only inside the synchronized
     * checkCdnUrls.
     */
    private static long minIntervalMillis = 1000 * 60 * 5;
    private static volatile long lastCheckTime;

    private static long preheatIntervalMillis = 1000 * 60 * 20;
    private static long lastPreheatMillis;

    public static String checkUrlsKey = "sp_key_check_cdn_urls";

    /**
     * Read as each probe task is created, so a change affects only tasks submitted afterwards.
     */
    public static volatile boolean probeEnabled = false;

    public static Future<?> probeUrl(String url, ProbeCallback callback) {
        CDNProbeTask task = new CDNProbeTask(callback, probeEnabled);
        DelayedProbeTask delayedProbeTask = new DelayedProbeTask<>(url, task);
        return TaskExecutor.getInstance().submit(delayedProbeTask);
    }

    public static Map<String, Future<?>> probeUrls(List<String> urls, ProbeCallback callback) {
        // Returns null while the app is in the foreground, and also for a null or empty list, so
        // callers must handle null.
        if (ForegroundMonitor.getInstance().isForeground()) {
            return null;
        }
        if (urls != null && urls.size() > 0) {
            Map<String, Future<?>> map = new HashMap<>();
            for (String url : urls) {
                Future<?> future = probeUrl(url, callback);
                // A repeated URL submits a second task, but its future replaces the first one in
                // the map.
                map.put(url, future);
            }
            return map;
        }
        return null;
    }

    public static synchronized void checkCdnUrls(SmartDnsConfigJson smartDnsConfig) {
        try {
            if (!NetworkUtil.isNetworkAvailable(AppController.getAppContext())) {
                return;
            }

            long current = System.currentTimeMillis();
            // E.g. a call four minutes after the last recorded check returns immediately.
            if (current - lastCheckTime < minIntervalMillis) {
                return;
            }

            List<String> urls = null;
            if (smartDnsConfig != null && smartDnsConfig.dns != null && smartDnsConfig.dns.size() > 0) {
                urls = smartDnsConfig.dns;
            } else {
                // 没有下发配置时使用本地缓存的地址
                String s = AppPrefs.getCommonPrefs().getString(preheatUrlsKey, "");
                if (!TextUtils.isEmpty(s)) {
                    urls = JsonUtil.parseList(s, String.class);
                }
            }

            if (urls != null && urls.size() > 0) {
                // The time is recorded only when a task is actually submitted, so a call that
                // finds no URLs does not start the five-minute wait.
                lastCheckTime = current;
                HostResolveTask task = new HostResolveTask(urls);
                TaskExecutor.getInstance().submit(task);
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so callers never see it.
            e.printStackTrace();
        }
    }

    public static synchronized void stop() {
        TaskExecutor.getInstance().shutdown();
    }

}
