/*
 * Plain mutable pair of a timestamp and a tag string.
 */
package cn.cc.hi.live.pay.billing;

public class TimedTag {
    public long timestamp;
    public String tag;
}
