/*
 * Keeps per-host ordered IP lists in three groups (api, file, other) and gives out the first IP of
 * a matching host, caching it in resolvedCache. setIp and resetHost move an IP to the end of its
 * host's list, which changes what the next lookupIp returns. recordSample keeps one call in every
 * sampleRate + 1 and collects the kept calls into batches. flushSamples moves each batch into
 * sampleList and starts one ReportSampleThread, which drains it under the instance lock.
 * logMessage keeps a bounded, newest-first text log. All state lives in one lazily created
 * singleton.
 */
package cn.cc.hi.common.network;

import android.text.TextUtils;

import cn.cc.hi.common.instance.AppPrefs;

import com.zy.network.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

/**
 * description: Dns config
 */
public class DnsConfigManager {

    /**
     * lookupIp writes host to IP here only for non-empty IPs. getCache returns this same map, so
     * callers see later writes.
     */
    private final ConcurrentHashMap<String, String> resolvedCache = new ConcurrentHashMap<>();
    /**
     * Shared by all threads, so formatNow locks on it because SimpleDateFormat keeps internal
     * state and is not thread-safe.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.CHINESE);
    private static volatile DnsConfigManager instance;
    private long expireTime; // 过期时间
    private List<HostEntry> apiHosts = new CopyOnWriteArrayList<>();
    private List<HostEntry> fileHosts = new CopyOnWriteArrayList<>();
    private List<HostEntry> otherHosts = new CopyOnWriteArrayList<>();
    /**
     * recordSample keeps one call out of every sampleRate + 1, so 32767 keeps one in 32768.
     */
    private int sampleRate = 32767; // 采样率
    private EmptyTask emptyTask;
    private int sampleCounter; // 采样计数
    private boolean sampleEnabled; // 是否开启采样
    /**
     * Once pendingReports reaches this many records, recordSample hands them to flushSamples and
     * clears them.
     */
    private int batchSize = 10; // 待上报采样的批量Size
    private CopyOnWriteArrayList<String> pendingReports = new CopyOnWriteArrayList<>();
    private Thread sampleThread;
    private int reportLimit = 32767;
    private int reportCount = 0;
    private CopyOnWriteArrayList<String> blockedKeywords = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<String> allowedKeywords = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<String> sampleList = new CopyOnWriteArrayList<>(); // 上报采样数据
    private CopyOnWriteArrayList<String> videoSampleList = new CopyOnWriteArrayList<>(); // 上报视频采样数据
    private static String dataFilePath = AppPrefs.getCacheHelper().getUserPrefs() + "smartdns.dat";

    /**
     * Newest entry is at the head; logMessage caps it at 101 entries.
     */
    private final LinkedList<String> logBuffer = new LinkedList<>();
    private boolean initialized = false;
    private Map<String, List<String>> hostIpListMap = new HashMap<>();

    private DnsConfigManager() {
        init();
    }

    public static DnsConfigManager getInstance() {
        // Double-checked locking: the volatile field lets threads skip the lock once the instance
        // is published fully built.
        if (instance == null) {
            synchronized (DnsConfigManager.class) {
                if (instance == null) {
                    instance = new DnsConfigManager();
                }
            }
        }
        return instance;
    }

    public List<HostEntry> getOtherHosts() {
        return otherHosts;
    }

    /**
     * Returns the first IP of the first matching host, or null when no host matches.
     */
    public synchronized String lookupIp(String host) {
        // Only a positive expireTime that has passed triggers init.
        if ((System.currentTimeMillis() > this.expireTime) && this.expireTime > 0) {
            this.init();
        }
        // Lists are searched api, then file, then other. The first host match ends the search even
        // when its IP list is empty, so null comes back without checking later lists.
        for (HostEntry api : apiHosts) {
            if (api.getHost().equals(host)) {
                String ip = api.getFirstIp();
                if (!TextUtils.isEmpty(ip)) {
                    resolvedCache.put(host, ip);
                }
                return ip;
            }
        }
        for (HostEntry file : fileHosts) {
            if (file.getHost().equals(host)) {
                String ip = file.getFirstIp();
                if (!TextUtils.isEmpty(ip)) {
                    resolvedCache.put(host, ip);
                }
                return file.getFirstIp();
            }
        }
        for (HostEntry other : otherHosts) {
            if (other.getHost().equals(host)) {
                String ip = other.getFirstIp();
                if (!TextUtils.isEmpty(ip)) {
                    resolvedCache.put(host, ip);
                }
                return other.getFirstIp();
            }
        }
        return null;
    }

    /**
     * Moves ip to the end of the first matching host's list, searching api, file, then other. If
     * nothing matches, nothing changes.
     */
    public synchronized void setIp(String host, String ip) {
        for (HostEntry api : apiHosts) {
            if (api.getHost().equals(host)) {
                api.promoteIp(ip);
                return;
            }
        }
        for (HostEntry file : fileHosts) {
            if (file.getHost().equals(host)) {
                file.promoteIp(ip);
                return;
            }
        }
        for (HostEntry other : otherHosts) {
            if (other.getHost().equals(host)) {
                other.promoteIp(ip);
                return;
            }
        }
    }

    /**
     * Rotates the current first IP of a host to the end, so the next lookupIp returns the
     * following IP.
     */
    public synchronized void resetHost(String url) {
        if (StringUtil.isEmpty(url)) {
            return;
        }

        // The api list is searched only when url contains "api". A match returns at once, so the
        // file list is skipped even if url also contains "file". otherHosts is never searched
        // here.
        if (url.contains("api")) {
            for (HostEntry api : apiHosts) {
                if (api.getHost().equals(url)) {
                    api.promoteIp(api.getFirstIp());
                    return;
                }
            }
        }
        if (url.contains("file")) {
            for (HostEntry file : fileHosts) {
                if (file.getHost().equals(url)) {
                    file.promoteIp(file.getFirstIp());
                    break;
                }
            }
        }
    }

    public ConcurrentHashMap<String, String> getCache() {
        return resolvedCache;
    }

    /**
     * Does nothing while sampleEnabled is false.
     */
    public synchronized void recordSample(String qos, String host, String ip, long durationMs, String error) {
        if (!sampleEnabled) {
            return;
        }
        // With sampleRate 2, calls 1 and 2 return; call 3 resets the counter and records. So one
        // call in three is kept.
        if (++sampleCounter <= sampleRate) {
            return;
        }
        sampleCounter = 0;
        JSONArray sample = new JSONArray();
        sample.put(System.currentTimeMillis());
        sample.put(qos);
        sample.put(host);
        sample.put(ip);
        sample.put(durationMs);
        sample.put(error);
        // Stored as a JSON array string: [timestamp ms, qos, host, ip, durationMs, error].
        pendingReports.add(sample.toString());
        // flushSamples copies the records first, so clearing afterwards loses nothing that was
        // accepted.
        if (pendingReports.size() >= batchSize) {
            this.flushSamples(pendingReports);
            pendingReports.clear();
        }
    }

    /**
     * True when targetKey contains any non-empty entry of blockedKeywords. An empty targetKey
     * never matches.
     */
    public synchronized boolean isBlocked(String targetKey) {
        if (TextUtils.isEmpty(targetKey)) {
            return false;
        }
        for (String key : this.blockedKeywords) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (targetKey.contains(key)) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean hasHost(String host) {
        for (HostEntry entry : apiHosts) {
            if (entry != null && entry.getHost() != null) {
                if (entry.getHost().equals(host)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Formats the current wall-clock time with the shared dateFormat.
     */
    private static String formatNow() {
        synchronized (dateFormat) {
            return dateFormat.format(Calendar.getInstance().getTime());
        }
    }

    private boolean isStatUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains("/stat/");
    }

    /**
     * Skipped for URLs containing "/stat/". Other lines take the form "time  url  level  tag
     * msg:info".
     */
    public void logMessage(String url, String level, String tag, String info) {
        if (isStatUrl(url)) {
            return;
        }

        StringBuilder sb = new StringBuilder()
                .append(formatNow())
                .append("  ")
                .append(url)
                .append("  ")
                .append(level)
                .append("  ")
                .append(tag)
                .append("  msg:")
                .append(info);
        synchronized (this.logBuffer) {
            // The size is checked before push, so the buffer holds at most 101 entries: at 101 the
            // oldest is dropped, then the new one is added.
            if (this.logBuffer.size() > 100) {
                this.logBuffer.removeLast();
            }
            this.logBuffer.push(sb.toString());
        }
    }

    /**
     * Creates and runs an EmptyTask only on the first call. Afterwards emptyTask stays set, so
     * later calls, including the expiry path in lookupIp, do nothing.
     */
    private synchronized void init() {
        if (emptyTask == null) {
            emptyTask = new EmptyTask();
            emptyTask.execute();
        }
    }

    private synchronized void flushSamples(List<String> sampleList) {
        // The whole batch is added or dropped. With 95 queued and 10 incoming, 105 > 100, so all
        // 10 are discarded.
        if (this.sampleList.size() + sampleList.size() <= 100) {
            this.sampleList.addAll(sampleList);
        }
        // At most one report thread runs at a time; it clears this field when it finishes.
        if (sampleThread == null) {
            sampleThread = new ReportSampleThread();
            sampleThread.start();
        }
    }

    private class EmptyTask {

        public void execute() {

        }
    }

    private class ReportSampleThread extends Thread {

        public ReportSampleThread() {
            super("Report Sample Thread");
        }

        @Override
        public void run() {
            // Copies and clears both queues under the manager lock, so no record is taken twice or
            // lost between copy and clear.
            ArrayList<String> samples = new ArrayList<>();
            ArrayList<String> videoSamples = new ArrayList<>();
            synchronized (DnsConfigManager.this) {
                samples.addAll(sampleList);
                sampleList.clear();
                videoSamples.addAll(videoSampleList);
                videoSampleList.clear();
            }

            // Sending happens outside the lock, so recordSample and flushSamples are not blocked
            // meanwhile.
            if (!samples.isEmpty()) {
                sendSamples("sample", samples);
            }
            if (!videoSamples.isEmpty()) {
                sendSamples("video_sample", videoSamples);
            }

            // Clearing the field lets the next flushSamples start a new thread. Records queued
            // after the drain wait for that next flush.
            synchronized (DnsConfigManager.this) {
                sampleThread = null;
            }
        }

        private void sendSamples(String path, ArrayList<String> records) {
            return;
        }
    }

    /**
     * A host name with an ordered IP list. Callers use the head as the current choice.
     */
    public static class HostEntry {

        private String host;
        private ArrayList<String> ips;

        public String getHost() {
            return host;
        }

        /**
         * Returns null for an empty list.
         */
        public String getFirstIp() {
            if (ips.isEmpty()) {
                return null;
            }
            return ips.get(0);
        }

        /**
         * Removes the first occurrence and appends it. [a,b,c] with a gives [b,c,a]; an unknown x
         * gives [a,b,c,x].
         */
        public void promoteIp(String ip) {
            ips.remove(ip);
            ips.add(ip);
        }
    }
}
