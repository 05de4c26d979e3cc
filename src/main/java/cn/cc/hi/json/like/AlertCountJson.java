/*
 * Gson target holding a single count read from the "count" key.
 */
package cn.cc.hi.json.like;

import com.google.gson.annotations.SerializedName;

public class AlertCountJson {
    @SerializedName(value = "count")
    public int count; // 消息提醒数目汇总
}
