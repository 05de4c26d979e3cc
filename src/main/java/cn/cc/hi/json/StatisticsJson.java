/*
 * Carries a single integer that Gson reads from the JSON key ret.
 */
package cn.cc.hi.json;

import com.google.gson.annotations.SerializedName;

public class StatisticsJson {

    @SerializedName(value = "ret")
    public int ret;
}
