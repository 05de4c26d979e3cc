// Stand-in for the Zego LiveRoom SDK (com.zego.zegoavkit2), which no registry serves.
package com.zego.zegoavkit2.mixstream;

import java.util.ArrayList;

public interface IZegoSoundLevelInMixStreamCallback {
    void onSoundLevelInMixStream(ArrayList<ZegoSoundLevelInMixStreamInfo> soundLevels);
}
