/*
 * Holds one URL decoded from the url key, with no action string of its own.
 */
package cn.cc.jsbridge.message;

import com.google.gson.annotations.SerializedName;

public class UrlMessage {

    @SerializedName(value = "url")
    public String url;

}
