/*
 * Banner entry read by Gson, which maps the JSON keys img, activity_id and scheme to its fields.
 */
package cn.cc.hi.widget.banner;

import com.google.gson.annotations.SerializedName;

public class BannerItem {
    @SerializedName("img")
    public String imageUrl;

    @SerializedName("activity_id")
    public long activityId;

    @SerializedName("scheme")
    public String scheme;


}
