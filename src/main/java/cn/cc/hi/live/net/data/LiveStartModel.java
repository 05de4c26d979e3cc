/*
 * Carries the timestamp at which a live broadcast started.
 */
package cn.cc.hi.live.net.data;

public class LiveStartModel {

    /**
     * 直播开始时间戳
     */
    public long start_time;
}
