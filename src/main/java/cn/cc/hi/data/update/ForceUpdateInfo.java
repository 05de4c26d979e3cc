/*
 * Holds the upgrade prompt settings that Gson reads from a server response: whether to show a
 * normal or forced alert, whether to show a red dot and how it reacts to clicks, plus the server
 * version, title, text, website and APK link. The getters return the fields unchanged, except the
 * version getter, which never returns null.
 */
package cn.cc.hi.data.update;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 升级信息
 *
 */

public class ForceUpdateInfo {
    @SerializedName("show_alert")
    private boolean showAlert = false;

    @SerializedName("show_force_alert")
    private boolean showForceAlert = false;

    @SerializedName("show_red_point")
    private boolean showRedDot = false;

    /**
     * Stays REDDOT_CLICK_CLEAN when the JSON has no redpoint_status, because Gson builds the
     * object through its no-argument constructor, which runs this initializer.
     */
    @SerializedName("redpoint_status")
    private int redDotStyle = REDDOT_CLICK_CLEAN;

    /*
     * 小红点事件点击后，允许清除小红点
     */
    public static final int REDDOT_CLICK_CLEAN = 1;
    /*
     * 小红点事件点击后，不允许清除小红点
     */
    public static final int REDDOT_CLICK_STAY = 2;

    @SerializedName("current_version")
    private String currentSerVersion;

    @SerializedName("update_title")
    private String updateTitle;

    @SerializedName("update_text")
    private String updateText;

    @SerializedName("website")
    private String website;

    @SerializedName("apk_url")
    private String apkUrl;

    public String getUpdateText() {
        return updateText;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public boolean isNewAlert() {
        return showAlert;
    }

    public boolean isShowForceAlert() {
        return showForceAlert;
    }

    /**
     * A null or empty version becomes "", so callers can compare versions without a null check.
     */
    public String getNewServerVersion() {
        return TextUtils.isEmpty(currentSerVersion) ? "" : currentSerVersion;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    /**
     * True only for REDDOT_CLICK_STAY; 1 or any unknown value means a click may clear the dot.
     */
    public boolean isClickNotClearRedDot() {
        return redDotStyle == ForceUpdateInfo.REDDOT_CLICK_STAY;
    }

    public String getWebsite() {
        return website;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public static final int FORCE_UPDATE_TYPE_CAN_CLOSE = 1;
    public static final int IS_NEED_FORCE_UPDATE_CANT_CLOSE = 2;
}
