// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom), which no registry serves.
package com.zego.zegoliveroom.callback;

import java.util.HashMap;

/** Stream events (retries, temporary interruptions, video/audio stalls) with their details. */
public interface IZegoLiveEventCallback {
    void onLiveEvent(int event, HashMap<String, String> info);
}
