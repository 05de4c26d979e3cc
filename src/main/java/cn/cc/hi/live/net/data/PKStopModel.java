/*
 * Final PK scores and session ids for both sides, plus remaining time.
 */
package cn.cc.hi.live.net.data;

public class PKStopModel {

    public int left_duration;

    public int value;

    public long target_sid;

    public long sid;

    public int target_value;
}
