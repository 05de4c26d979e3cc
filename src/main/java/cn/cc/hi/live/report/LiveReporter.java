/*
 * Collects live-streaming analytics events from the player, beauty panel, square and room screens.
 * The square and room event methods each build a string-keyed map of attributes, reading the guest
 * state from Account.INSTANCE where needed. They pass that map, with an action name, a screen tag
 * and a source id, to logEvent, which writes everything to the Android debug log under the
 * LiveReporter tag. All methods are static and keep no state, so they can be called from any
 * screen in any order.
 */
package cn.cc.hi.live.report;

import android.util.Log;

import cn.cc.hi.feature.account.Account;
import cn.cc.hi.live.ui.views.panel.BeautySettingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveReporter {

    public static void reportStreamFrozen(int type, int who, String sid, long bt, long et, boolean cdn){
        Map<String,Object> data = new HashMap<>();
        data.put("stream_type",type);
        data.put("frozen_type",who);
        data.put("sid",sid);
        data.put("bt",bt);
        data.put("et",et);
        data.put("cdn",cdn);
        // 数据未上报
    }

    public static void reportStreamLoad(String sid, long bt, long et, boolean cdn){
        Map<String,Object> data = new HashMap<>();
        data.put("sid",sid);
        data.put("bt",bt);
        data.put("et",et);
        data.put("cdn",cdn);
        // 数据未上报
    }

    public static void reportPlaySegment(int sid, long bt, long et){
        Map<String,Object> data = new HashMap<>();
        data.put("sid",sid);
        data.put("bt",bt);
        data.put("et",et);
        // 数据未上报
    }

    public static void reportSid(int sid){
        Map<String,Object> data = new HashMap<>();
        data.put("sid",sid);
        // 数据未上报
    }

    // 美颜埋点
    public static void reportBeautySettings(List<BeautySettingDialog.BeautyItem> beautyItems, String beautyQuality, String type) {
        Map<String,Object> data = new HashMap<>();
        // The list order must match these keys: item 0 is recorded as whitening through item 9 as
        // contrast, so a list with fewer than ten entries makes get throw
        // IndexOutOfBoundsException.
        data.put("whitening",beautyItems.get(0).progress);
        data.put("rosy",beautyItems.get(1).progress);
        data.put("smoother",beautyItems.get(2).progress);
        data.put("bigeyes",beautyItems.get(3).progress);
        data.put("slimming",beautyItems.get(4).progress);
        data.put("narrowface",beautyItems.get(5).progress);
        data.put("smallface",beautyItems.get(6).progress);
        data.put("highlight",beautyItems.get(7).progress);
        data.put("saturation",beautyItems.get(8).progress);
        data.put("contrast",beautyItems.get(9).progress);
        data.put("filter_name", beautyQuality);
        data.put("sticker_name", type);

        // 数据未上报
    }

    /**
     * Logs one header line naming the action, tag and source, then one line per map entry. A null
     * map gives only the header, and because the map is a HashMap the entry lines come out in no
     * fixed order.
     */
    private static void logEvent(String data, String tag, String sid, Map<String,Object> dataMap){
        Log.d("LiveReporter","action: "+data+" type: "+tag+" src: "+sid);
        if(dataMap != null){
            Log.d("LiveReporter","data: ");
            for(Map.Entry<String,Object> metricsItem : dataMap.entrySet()){
                Log.d("LiveReporter",metricsItem.getKey()+": "+metricsItem.getValue());
            }
        }
    }

    //进入广场
    public static void reportEnterSquare(){
        Map<String,Object> data = new HashMap<>();
        // The flag is the string "0" for a guest and "1" for a logged-in account.
        data.put("login",Account.INSTANCE.isGuest() ? "0":"1");
        logEvent("live_enter_square", "square", "", data);
    }

    //主播房点击关注
    public static void reportFollowClick(String sid, boolean isAnchor){
        Map<String,Object> data = new HashMap<>();
        data.put("identity", isAnchor ? "1" : "0");
        // The room id fills the source slot of the log line, and identity is "1" when the caller
        // says the user is the anchor.
        logEvent("live_click_followstreamer", "room", sid, data);
    }

    //点击退出
    public static void reportQuitClick(){
        logEvent("live_click_quit", "room", "", null);
    }

    //点击输入弹幕
    public static void reportInputClick(){
        logEvent("live_click_inputbox", "room", "", null);
    }

    // 发送弹幕
    public static void reportSendComment(int length){
        Map<String,Object> data = new HashMap<>();
        data.put("login",Account.INSTANCE.isGuest() ? "0":"1");
        data.put("length",length);
        logEvent("live_send_comment", "room", "", data);
    }

    //礼物打赏
    public static void reportSendGift(boolean isSufficient, String source){
        Map<String,Object> data = new HashMap<>();
        // Unlike the string login flags in the other events, is_reg and balance are stored as the
        // integers 0 or 1.
        data.put("is_reg", Account.INSTANCE.isGuest() ? 0 : 1);
        data.put("balance", isSufficient ? 1 : 0);
        logEvent("live_send_gift", "room", source, data);
    }
}
