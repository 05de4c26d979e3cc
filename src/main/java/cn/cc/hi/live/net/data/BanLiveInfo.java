/*
 * Ban details from JSON: the ban length in hours, the ban start time, a system time and the
 * message shown as the reason.
 */
package cn.cc.hi.live.net.data;

import com.google.gson.annotations.SerializedName;

public class BanLiveInfo {
    @SerializedName(value = "ban_hours")
    public int totalBanHours;
    @SerializedName(value = "ban_st")
    public long startBanTime;
    @SerializedName(value="systemTime")
    public long systemTime;
    @SerializedName(value = "msg")
    public String reason;
}
