package cn.cc.hi.analytics;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import app.report.model.ReportEntry;
import app.report.store.CommonParams;
import app.report.store.ReportRecord;
import app.report.util.ReportStore;

import cn.cc.hi.app.AppController;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's event log: each event becomes a ReportRecord (common parameters, event name, label,
 * duration, time, attributes) queued in the local report store, from which the report uploader
 * sends it.
 */
public class AnalyticsManager {

    /** One-shot flag of the first live-square load event; the square clears it after sending. */
    public static boolean enabled = true;

    private static final String SESSION_ID = UUID.randomUUID().toString();
    private static final Map<String, Long> eventStarts = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();
    private static volatile String userId = "";

    public static void setUserId(String id) {
        userId = id == null ? "" : id;
    }

    /** A new mutable map holding the attributes every event carries (the user id). */
    public static Map<String, String> getCommonProperties() {
        Map<String, String> properties = new HashMap<>();
        properties.put("mid", userId);
        return properties;
    }

    /** Remembers when the timed event key started; trackEventEnd reports the time since. */
    public static void markEventStart(String key) {
        eventStarts.put(key, SystemClock.elapsedRealtime());
    }

    public static void trackView(Map<String, String> properties) {
        trackEvent("_view", properties);
    }

    public static void trackClick(Map<String, String> properties) {
        trackEvent("_click", properties);
    }

    public static void trackEvent(String event, Map<String, String> properties) {
        record(event, null, null, properties);
    }

    public static void trackEvent(String event, String key, Map<String, String> properties) {
        record(event, key, null, properties);
    }

    /** An event from a page: posts is a JSON object of attributes. */
    public static void trackEvent(String action, String posts) {
        record(action, null, null, parseAttributes(posts));
    }

    /** An event from Flutter, in the same form as a page event. */
    public static void trackEventKey(String action, String posts) {
        trackEvent(action, posts);
    }

    /** Reports event with label key and the milliseconds since markEventStart(key), if marked. */
    public static void trackEventEnd(String event, String key, Map<String, String> properties) {
        Long start = eventStarts.remove(key);
        String duration = start == null ? null : String.valueOf(SystemClock.elapsedRealtime() - start);
        record(event, key, duration, properties);
    }

    private static Map<String, String> parseAttributes(String posts) {
        Map<String, String> attributes = getCommonProperties();
        if (TextUtils.isEmpty(posts)) {
            return attributes;
        }
        try {
            JSONObject json = new JSONObject(posts);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                attributes.put(name, json.optString(name));
            }
        } catch (Exception e) {
            attributes.put("posts", posts);
        }
        return attributes;
    }

    private static void record(String event, String label, String duration, Map<String, String> properties) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        try {
            ReportRecord record = new ReportRecord();
            record.setCommon(commonParams());
            record.setEventName(event);
            record.setLabel(label);
            record.setDuration(duration);
            record.setTimestamp(String.valueOf(System.currentTimeMillis()));
            record.setAttributes(properties == null ? null : new HashMap<>(properties));
            ReportStore.getInstance().insert(new ReportEntry(event, GSON.toJson(record)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static CommonParams commonParams() {
        CommonParams params = new CommonParams();
        AppController app = AppController.instance();
        if (app != null) {
            params.setUuid(app.deviceID());
            params.setAppId(app.getPackageName());
            params.setChannel(app.packageChannel());
        }
        params.setModel(Build.MODEL);
        params.setOsName("android");
        params.setModelVersion(Build.VERSION.RELEASE);
        params.setAppVersion("1.3.3.2");
        params.setPlatform("android");
        params.setUserId(userId);
        params.setSessionId(SESSION_ID);
        params.setTimeZone(TimeZone.getDefault().getID());
        return params;
    }
}
