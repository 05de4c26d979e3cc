/*
 * Gson model of one page of alerts: more flag, offset, untyped list items, plus memberId, which
 * Gson maps by its own field name.
 */
package cn.cc.hi.json.like;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlertListJson {
    @SerializedName(value = "more")
    public int more;
    @SerializedName(value = "offset")
    public long offset;

    @SerializedName(value = "list")
    public List<Object> alertList;

    public long memberId;
}
