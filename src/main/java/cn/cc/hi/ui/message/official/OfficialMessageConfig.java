/*
 * Holds process-wide state for official messages: the official member cached by
 * MessageSessionHandler, a fixed list of negative system message ids filled once in the static
 * initializer, and a flag stored in common prefs under is_show_unregist_red.
 */
package cn.cc.hi.ui.message.official;

import android.content.SharedPreferences;

import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.data.member.MemberInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 官方消息配置
 *
 */
public class OfficialMessageConfig {

    /**
     * Reads see null until openOfficialChat sets it from the server response or from the local
     * fallback bean.
     */
    public static MemberInfoBean officialMember = null;

    public static List<Integer> systemMessageIds = new ArrayList<>();

    static {
        systemMessageIds.add(-1102);
        systemMessageIds.add(-1103);
        systemMessageIds.add(-1118);
        systemMessageIds.add(-1109);
        systemMessageIds.add(-1111);
        systemMessageIds.add(-1113);
        systemMessageIds.add(-1116);
        systemMessageIds.add(-1119);
        systemMessageIds.add(-1120);
        systemMessageIds.add(-1122);
    }

    public static synchronized boolean isShowUnregistRed() {
        SharedPreferences commonPreferences = AppPrefs.getCommonPrefs();
        return commonPreferences.getBoolean("is_show_unregist_red",false);
    }

    /**
     * apply writes to disk asynchronously, but the SharedPreferences in-memory value is updated at
     * once, so the getter sees the new flag immediately.
     */
    public static synchronized void setShowUnregistRed(boolean isShowUnregistRed){
        SharedPreferences commonPreferences = AppPrefs.getCommonPrefs();
        commonPreferences.edit().putBoolean("is_show_unregist_red",isShowUnregistRed).apply();
    }



}
