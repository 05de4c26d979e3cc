// Stand-in for the Zego LiveRoom SDK (com.zego.zegoavkit2), which no registry serves.
package com.zego.zegoavkit2.mixstream;

/**
 * Mixes several streams into one on the server. The callers only register their callbacks; no
 * mix request is sent through this stand-in, so none of them is called.
 */
public class ZegoStreamMixer {
    private IZegoMixStreamExCallback mixStreamExCallback;
    private IZegoSoundLevelInMixStreamCallback soundLevelCallback;

    public ZegoStreamMixer() {
    }

    public void setMixStreamExCallback(IZegoMixStreamExCallback callback) {
        mixStreamExCallback = callback;
    }

    public void setSoundLevelInMixStreamCallback(IZegoSoundLevelInMixStreamCallback callback) {
        soundLevelCallback = callback;
    }
}
