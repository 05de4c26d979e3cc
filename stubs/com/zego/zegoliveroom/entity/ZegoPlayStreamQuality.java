// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom), which no registry serves.
package com.zego.zegoliveroom.entity;

/** Quality report of a played stream. */
public class ZegoPlayStreamQuality {
    /** Video bit rate, kb/s. */
    public double vkbps;
}
