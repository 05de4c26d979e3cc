/*
 * Holds four strings read from server_api, web_api, activity_api and h5_api. Any missing key
 * leaves its field null.
 */
package cn.cc.hi.json.config;

import com.google.gson.annotations.SerializedName;

public class DomainConfig {

    @SerializedName(value = "server_api")
    public String serverApi;

    @SerializedName(value = "web_api")
    public String webApi;

    @SerializedName(value = "activity_api")
    public String activityApi;

    @SerializedName(value = "h5_api")
    public String h5Api;
}
