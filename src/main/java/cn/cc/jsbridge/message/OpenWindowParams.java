/*
 * Bridge parameters for opening a page by url with a title; if closeCurrent is absent, it stays
 * false.
 */
package cn.cc.jsbridge.message;

import com.google.gson.annotations.SerializedName;

public class OpenWindowParams {
    public static final String OPEN_WINDOW = "openWindow";
    // url
    @SerializedName(value = "url")
    public String url;
    // title
    @SerializedName(value = "title")
    public String title;
    // closeCurrent
    @SerializedName(value = "closeCurrent")
    public boolean closeCurrent;
}
