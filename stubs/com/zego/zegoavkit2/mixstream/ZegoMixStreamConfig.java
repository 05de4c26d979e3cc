// Stand-in for the Zego LiveRoom SDK (com.zego.zegoavkit2), which no registry serves.
package com.zego.zegoavkit2.mixstream;

/** Settings of a mix request. */
public class ZegoMixStreamConfig {
}
