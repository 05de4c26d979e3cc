// Stand-in for the Zego LiveRoom SDK (com.zego.zegoavkit2), which no registry serves.
package com.zego.zegoavkit2.mixstream;

/** Sound level of one input of a mixed stream. */
public class ZegoSoundLevelInMixStreamInfo {
}
