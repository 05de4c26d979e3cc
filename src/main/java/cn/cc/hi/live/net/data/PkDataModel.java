/*
 * Bundles a PK session, the other room's session and follow status, and the scores.
 */
package cn.cc.hi.live.net.data;

public class PkDataModel {

    public PKSession session_pk;

    public int otra_follow_status;

    public LiveSession otra_session;

    public PkValueChangedAction pk_info;
}
