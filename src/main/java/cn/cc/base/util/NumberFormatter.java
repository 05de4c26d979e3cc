/*
 * Shortens counts into tenths with K, M or B suffixes, using integer arithmetic and rounding half
 * up. The two methods differ only in their thresholds.
 */
package cn.cc.base.util;

public class NumberFormatter {

    /**
     * Counts below 10000, negatives included, print as they are, so the K branch only sees 10000
     * to 999999. Example: 12345 gives (12345+50)/100 = 123, which prints "12.3K". 1234567 gives
     * (1234+50)/100 = 12, which prints "1.2M". At 999960 the rounding gives "1000.0K".
     */
    public static String formatCount(long count) {
        if (count < 10000L) {
            return count + "";
        }
        if (count >= 1000000000L) {
            long value = ((count / 1000 / 1000) + 50) / 100;
            return value / 10 + "." + value % 10 + "B";
        }
        if (count >= 1000000L) {
            long value = ((count / 1000) + 50) / 100;
            return value / 10 + "." + value % 10 + "M";
        }
        if (count >= 1000) {
            long value = (count + 50) / 100;
            return value / 10 + "." + value % 10 + "K";
        }
        return count + "";
    }
    
    /**
     * Uses the same rounding but abbreviates from 1000 upward, so 1500 prints "1.5K". M and B
     * begin only above 1000000 and 1000000000, so exactly 1000000 prints "1000.0K".
     */
    public static String formatCountStrict(long count) {
        if (count > 1000000000L) {
            long value = ((count / 1000 / 1000) + 50) / 100;
            return value / 10 + "." + value % 10 + "B";
        }
        if (count > 1000000L) {
            long value = ((count / 1000) + 50) / 100;
            return value / 10 + "." + value % 10 + "M";
        }
        if (count >= 1000) {
            long value = (count + 50) / 100;
            return value / 10 + "." + value % 10 + "K";
        }
        return count + "";
    }

}
