/*
 * Keeps A/B test settings as JSON objects keyed by feature name in one shared concurrent map and
 * turns an entry into a typed object or an on/off flag. load falls back to a fresh instance when
 * the entry is missing or cannot be parsed.
 */
package cn.cc.hi.api.abtest;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import com.zy.util.JsonUtil;

/**
 * ABTest配置缓存
 *
 */
public final class ABCache {

    private static ABCache instance = new ABCache();
    private static ConcurrentHashMap<String, JSONObject> entries = new ConcurrentHashMap<>();

    /**
     * load value from cache
     *
     * @param keyName cache key name
     * @param cls     pojo's class
     * @return will return an default object if failed
     */
    public static <T> T load(String keyName, Class<T> cls) {
        T t = null;
        try {
            if (entries.containsKey(keyName)) {
                JSONObject json = entries.get(keyName);
                if (json != null) {
                    // A parse that yields null falls through to the default instance below.
                    t = JsonUtil.fromJson(json.toString(), cls);
                }
            }

            if (t != null) {
                return t;
            }

        } catch (Exception e) {
            // Parse failures are only logged, and the caller still gets the default instance.
            e.printStackTrace();
        } catch (Error e) {
            // a default instance is still created before the error is rethrown
            try {
                cls.newInstance();
            } catch (InstantiationException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            }
            throw e;
        }

        try {
            return cls.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached only when t is null and the class cannot be instantiated, so the result is then
        // null.
        return t;
    }

    public static boolean isEnabled(String feature) {
        JSONObject json = entries.get(feature);
        if (json == null) {
            return false;
        }
        // Accepts either form: {"enable":1} passes through optInt and {"enable":true} through
        // optBoolean. A missing key gives 0 and false.
        return json.optInt("enable") == 1 || json.optBoolean("enable");
    }

}
