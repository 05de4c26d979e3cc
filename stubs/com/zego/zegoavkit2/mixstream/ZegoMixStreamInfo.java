// Stand-in for the Zego LiveRoom SDK (com.zego.zegoavkit2), which no registry serves.
package com.zego.zegoavkit2.mixstream;

/** One input stream of a mix and where it is laid out in the mixed picture (pixels). */
public class ZegoMixStreamInfo {
    public String streamID;
    public int left;
    public int top;
    public int right;
    public int bottom;

    public ZegoMixStreamInfo() {
    }
}
