/*
 * Share payload for a live room; Gson reads its link from share_url or from the alternate url key.
 */
package cn.cc.hi.live.net.data;

import com.google.gson.annotations.SerializedName;

public class LiveShareContent {

    public String title;

    @SerializedName(alternate = "url", value = "share_url")
    public String share_url;

    public String desc;

    public String icon;
}
