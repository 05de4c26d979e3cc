/*
 * PK start notice carrying the PK session, the room session and follow status.
 */
package cn.cc.hi.live.net.data;

public class PkStartNofityAction {

    public PKSession session_pk;

    public LiveSession session;

    public int follow_status;
}
