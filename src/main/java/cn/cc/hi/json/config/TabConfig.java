/*
 * Five booleans read from keys ending in _show, with Java names that differ from the keys, such as
 * account_show to meShow and invitation_activity_show to fissionShow. Any absent key reads as
 * false.
 */
package cn.cc.hi.json.config;

import com.google.gson.annotations.SerializedName;

/**
 * 首页下方tab是否显示
 */
public class TabConfig {

    @SerializedName(value = "account_show")
    public boolean meShow;

    @SerializedName(value = "home_show")
    public boolean homeShow;

    @SerializedName(value = "im_show")
    public boolean messageShow;

    @SerializedName(value = "game_show")
    public boolean gameShow;

    @SerializedName(value = "invitation_activity_show")
    public boolean fissionShow;
}
