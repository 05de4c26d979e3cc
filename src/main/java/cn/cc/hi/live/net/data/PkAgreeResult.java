/*
 * Reply to accepting a PK: the nested session plus PK and punishment durations.
 */
package cn.cc.hi.live.net.data;

public class PkAgreeResult {

    public PKSessionModel session_pk;

    public int pk_duration;

    public int pk_punishment_duration;
}
