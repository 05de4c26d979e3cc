/*
 * Share request fields that Gson fills from snake_case JSON keys; ShareHelper turns them into
 * ShareContent.
 */
package cn.cc.hi.common.share;

import com.google.gson.annotations.SerializedName;

public class ShareParams {
    /**
     * content : anything
     * img_url : anything
     * apk_url : anything
     * share_url : anything
     * title : anything
     * share_type : pic
     */

    @SerializedName("content")
    public String content;
    @SerializedName("img_url")
    public String imgUrl;
    @SerializedName("video_url")
    public String videoUrl;
    @SerializedName("apk_url")
    public String apkUrl;
    @SerializedName("share_url")
    public String shareUrl;
    @SerializedName("title")
    public String title;
    /**
     * Compared case-insensitively with "pic" and "video"; any other value, or null, makes a
     * link-only share.
     */
    @SerializedName("share_type")
    public String shareType;
}
