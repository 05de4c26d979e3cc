/*
 * Holds the user's choice to auto-play media on mobile data. It is loaded from common preferences
 * the first time the singleton is used and written back on each change.
 */
package cn.cc.hi.common;

import cn.cc.hi.common.instance.AppPrefs;

public class MobileNetPlaySetting {

    private boolean autoPlayEnabled;

    private MobileNetPlaySetting(){
        autoPlayEnabled = AppPrefs.getCommonPrefs().getBoolean("key_auto_mobile_net_play", false);
    }

    public static MobileNetPlaySetting getInstance(){
        return InstanceHolder.instance;
    }

    public void setAutoPlayEnabled(boolean autoPlay){
        AppPrefs.getCommonPrefs().edit()
                .putBoolean("key_auto_mobile_net_play", autoPlay).apply();

        // apply() writes to disk in the background, while the field changes at once, so the
        // in-memory value is current before the stored copy.
        this.autoPlayEnabled = autoPlay;
    }

    private static class InstanceHolder{
        private static final MobileNetPlaySetting instance = new MobileNetPlaySetting();
    }
}
