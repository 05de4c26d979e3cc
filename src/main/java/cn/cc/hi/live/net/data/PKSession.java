/*
 * State of one PK match between a from side and a target side: session and member ids, mix_sid,
 * pk_state and type, timing and punishment fields, result and completion flag.
 */
package cn.cc.hi.live.net.data;

public class PKSession {

    public int wait_time;

    public long ct;

    public long from_mid;

    public long pk_duration;

    public String mix_sid;

    public int pk_state;

    public long left_duration;

    public long start_time;

    public long pk_punishment_duration;

    public int target_sid;

    public long end_time;

    public int complete_punishment;

    public int result;

    public long target_mid;

    public int from_sid;

    public int pk_id;

    public int pk_type;
}
