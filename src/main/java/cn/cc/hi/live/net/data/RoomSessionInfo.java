/*
 * Groups the data returned for a room: the room, the current session and a list of sessions, pk
 * data, announcements, share and activity content, video settings, a quick gift and a message.
 */
package cn.cc.hi.live.net.data;

import cn.cc.hi.live.controller.gift.GiftItem;

import java.util.List;

public class RoomSessionInfo {

    public RoomModel room;
    public RoomSessionBean session;
    public List<RoomSessionBean> list;
    public boolean is_anchor;
    public PkDataModel pk_data;
    public String[] announcements;
    public LiveShareContent share_content;
    public LiveActivityModel session_activity;
    public VideoParameterModel video_parameter;
    public GiftItem quick_gift;
    public String msg;
}
