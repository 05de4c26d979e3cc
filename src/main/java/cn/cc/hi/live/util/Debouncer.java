/*
 * Drops a value repeated within 400 ms of its last acceptance, using one static record shared by
 * every caller.
 */
package cn.cc.hi.live.util;

public class Debouncer {
    private static long lastValue = -1;
    private static long lastTimeMillis = -1;

    public static boolean accept(long value) {
        long now = System.currentTimeMillis();
        // Rejected calls keep the old timestamp, so repeats of 7 at 0, 300 and 450 ms give true,
        // false, true.
        if (value == lastValue && now - lastTimeMillis < 400) {
            return false;
        }

        lastValue = value;
        lastTimeMillis = now;
        return true;
    }
}
