/*
 * Pairs a long time value with a lucky flag, both set by the constructor.
 */
package cn.cc.hi.live.ui.event;

public class LuckyInfo {

    public long time;
    public boolean isLucky;

    public LuckyInfo(long time, boolean isLucky) {
        this.time = time;
        this.isLucky = isLucky;
    }
}
