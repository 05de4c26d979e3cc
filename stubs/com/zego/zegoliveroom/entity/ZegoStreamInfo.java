// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom), which no registry serves.
package com.zego.zegoliveroom.entity;

/** A stream in a room: its id and the extra info its publisher attached. */
public class ZegoStreamInfo {
    public String streamID;
    public String extraInfo;
}
