/*
 * Server config: the server time kept as a string, a flag that Gson maps by its field name, and
 * the invite code, activity and red packet page URLs.
 */
package cn.cc.hi.data;

import com.google.gson.annotations.SerializedName;

public class AppConfig {

    @SerializedName("server_time")
    public String serverTime;

    public int flag;

    /**
     * 邀请码页面地址
     */
    @SerializedName("invite_code_url")
    public String inviteCodeUrl;

    /**
     * 活动页面地址
     */
    @SerializedName("activity_url")
    public String activityUrl;

    /**
     * 红包页面地址
     */
    @SerializedName("redpack_url")
    public String redpackUrl;
}
