// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom), which no registry serves.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

/** Room events (connection, streams of other users, custom commands). */
public interface IZegoRoomCallback {
    void onKickOut(int reason, String roomId, String customReason);

    void onDisconnect(int errorCode, String roomId);

    void onReconnect(int errorCode, String roomId);

    void onTempBroken(int errorCode, String roomId);

    void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomId);

    void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamList, String roomId);

    void onRecvCustomCommand(String fromUserId, String fromUserName, String content, String roomId);

    void onRoomInfoUpdated(ZegoRoomInfo roomInfo, String roomId);
}
