/*
 * Keeps a key-to-timestamp map in a JSONObject and answers whether a key was marked within the
 * expiry window, pruning stale keys whenever a present key is looked up.
 */
package cn.cc.hi.live.util;

import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;

public class ExpiringKeySet {
    private JSONObject timestamps = new JSONObject();
    private long expireMillis;

    public ExpiringKeySet(long expireMillis) {
        this.expireMillis = expireMillis;
    }

    /**
     * Marking an existing key again replaces its timestamp and restarts its window.
     */
    public void markTime(String key) {
        long now = System.currentTimeMillis();
        timestamps.put(key, now);
    }

    public boolean isRecent(String key) {
        try {
            if (timestamps.containsKey(key)) {
                long time = timestamps.getLongValue(key);
                long now = System.currentTimeMillis();
                long hot = now - time;

                // With a 5000 ms window, a key marked at t reads true at t+3000 and false at
                // t+6000, when it is also pruned; exactly 5000 ms still counts as recent.
                if (hot > expireMillis) {
                    purgeExpired();
                    return false;
                }

                purgeExpired();
                return true;
            }

            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Removes keys strictly older than the window, matching the boundary used in isRecent.
     */
    private void purgeExpired() {
        long expireTime = System.currentTimeMillis() - expireMillis;
        Iterator<String> iterator = timestamps.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            long value = timestamps.getLongValue(key);
            if (value < expireTime) {
                iterator.remove();
            }
        }
    }
}
