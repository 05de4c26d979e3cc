// Stand-in for the Zego LiveRoom SDK (com.zego.zegoavkit2), which no registry serves.
package com.zego.zegoavkit2.mixstream;

/** Result of a mix request; seq identifies the request. */
public class ZegoMixStreamResultEx {
    public int seq;
}
