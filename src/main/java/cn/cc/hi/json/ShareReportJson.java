/*
 * Holds two integers that Gson reads from the JSON keys incPoint and logindays.
 */
package cn.cc.hi.json;

import com.google.gson.annotations.SerializedName;

public class ShareReportJson {

    @SerializedName(value = "incPoint")
    public int incPoint;

    @SerializedName(value = "logindays")
    public int logindays;
}
