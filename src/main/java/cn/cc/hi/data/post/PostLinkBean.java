/*
 * Activity card inside a post, read from JSON: id, image, title, and the link key stored as
 * clickUrl.
 */
package cn.cc.hi.data.post;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 帖中活动
 */
public class PostLinkBean implements Serializable {

    @SerializedName("activity_id")
    public long activityId;

    @SerializedName("image")
    public String image;

    @SerializedName("title")
    public String title;

    @SerializedName("link")
    public String clickUrl;
}
