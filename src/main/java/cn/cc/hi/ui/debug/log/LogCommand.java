/*
 * Plain data holder whose public fields Gson reads from and writes to JSON, each under the key
 * given in its SerializedName annotation.
 */
package cn.cc.hi.ui.debug.log;

import com.google.gson.annotations.SerializedName;

public class LogCommand {
    public LogCommand() {
    }

    @SerializedName("opid")
    public String opid;

    @SerializedName("type")
    public int type;

    @SerializedName("mid")
    public long mid;

    @SerializedName("mask")
    public int mask;

    @SerializedName("max_size")
    public int maxSize;

    @SerializedName("cellular")
    public int cellular;

    @SerializedName("clientid")
    public String clientId;
}
