/*
 * Gson target holding an integer status, a long version, and a list of ActivityConfigInfo entries
 * read from the list key.
 */
package cn.cc.hi.json.config;

import cn.cc.hi.data.ActivityConfigInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SplashConfigJson {

    @SerializedName(value = "status")
    public int status;

    @SerializedName(value = "version")
    public long version;

    @SerializedName(value = "list")
    public List<ActivityConfigInfo> list;
}
