/*
 * Carries roomId, roomType, mid, gameUrl and from; missing numbers stay 0 and missing strings stay
 * null.
 */
package cn.cc.jsbridge.message;

import com.google.gson.annotations.SerializedName;

public class OpenRoomMessage {
    public static final String ACTION = "openRoom";

    @SerializedName(value = "roomId")
    public long roomId;

    @SerializedName(value = "roomType")
    public int roomType;

    @SerializedName(value = "mid")
    public long mid;

    @SerializedName(value = "gameUrl")
    public String gameUrl;

    @SerializedName(value = "from")
    public String from;

}
