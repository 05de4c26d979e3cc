// Stand-in for the Zego LiveRoom SDK (com.zego.zegoavkit2), which no registry serves.
package com.zego.zegoavkit2.mixstream;

public interface IZegoMixStreamExCallback {
    void onMixStreamExConfigUpdate(int errorCode, String mixStreamId, ZegoMixStreamResultEx result);
}
