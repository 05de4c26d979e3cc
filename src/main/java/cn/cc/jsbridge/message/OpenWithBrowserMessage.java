/*
 * Carries the single URL to hand to a browser; a missing key leaves it null.
 */
package cn.cc.jsbridge.message;

import com.google.gson.annotations.SerializedName;

public class OpenWithBrowserMessage {
    public static final String ACTION = "openWithBrowser";

    @SerializedName(value = "url")
    public String url;
}
