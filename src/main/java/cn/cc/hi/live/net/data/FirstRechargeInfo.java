/*
 * First-recharge offer state from JSON: a join flag, a status code, the coins given and the
 * activity page URL.
 */
package cn.cc.hi.live.net.data;

import com.google.gson.annotations.SerializedName;

public class FirstRechargeInfo {
    /**
     * CAN_JOIN and STATUS_ACTIVATING share the value 1, so check which field a constant is tested
     * against.
     */
    public static final int CAN_JOIN= 1;
    public static final int STATUS_ACTIVATING = 1;
    public static final int WAIT_FOR_GIFT = 2;
    @SerializedName(value = "is_join_activity")
    public int isJoin;
    public int status;
    @SerializedName(value = "give_coin")
    public long award;
    @SerializedName(value = "activity_url")
    public String url;
}
