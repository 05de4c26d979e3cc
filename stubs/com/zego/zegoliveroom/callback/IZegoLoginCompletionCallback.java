// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom), which no registry serves.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

/** Result of ZegoLiveRoom.loginRoom: error code (0 = logged in) and the streams in the room. */
public interface IZegoLoginCompletionCallback {
    void onLoginCompletion(int errorCode, ZegoStreamInfo[] streamList);
}
