// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom), which no registry serves.
package com.zego.zegoliveroom.entity;

/** Quality report of the published stream. */
public class ZegoPublishStreamQuality {
    /** Video bit rate, kb/s. */
    public double vkbps;
    /** Audio bit rate, kb/s. */
    public double akbps;
    /** Quality grade, 0 (best) to 3 (worst). */
    public int quality;
    /** Bytes sent so far. */
    public double totalBytes;
}
