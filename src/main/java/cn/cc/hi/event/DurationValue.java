/*
 * Mutable holder for a single millisecond duration, set on construction.
 */
package cn.cc.hi.event;

public class DurationValue {
    public long millis;
    public DurationValue(long millis) {
        this.millis = millis;
    }
}
