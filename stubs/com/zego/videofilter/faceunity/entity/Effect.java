// Stand-in for the sticker effect entity of the Zego FaceUnity beauty-filter module (not in any
// registry).
package com.zego.videofilter.faceunity.entity;

/** A sticker effect as the settings list shows it: its icon and its description (resource ids). */
public class Effect {
    private final int iconId;
    private final int descId;

    public Effect(int iconId, int descId) {
        this.iconId = iconId;
        this.descId = descId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getDescId() {
        return descId;
    }
}
