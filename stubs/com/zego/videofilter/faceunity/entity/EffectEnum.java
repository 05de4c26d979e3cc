// Stand-in for the sticker effect list of the Zego FaceUnity beauty-filter module (not in any
// registry).
package com.zego.videofilter.faceunity.entity;

import java.util.ArrayList;
import java.util.List;

public class EffectEnum {

    /**
     * The stickers offered, first the "no sticker" entry. The stand-in renderer has no sticker
     * bundles, so that entry is the only one; its icon and text are the framework's.
     */
    public static List<Effect> getEffects() {
        List<Effect> effects = new ArrayList<>();
        effects.add(new Effect(android.R.drawable.ic_menu_close_clear_cancel, android.R.string.cancel));
        return effects;
    }
}
