/*
 * Reply to a PK application: the PK id, wait time and t.
 */
package cn.cc.hi.live.net.data;

public class PKApplyResult {

    public int pk_id;

    public long wait_time;

    public long t;
}
