/*
 * Gson model holding the single count value read from the JSON.
 */
package cn.cc.hi.json.like;

import com.google.gson.annotations.SerializedName;

public class LikeCountJson {
    @SerializedName(value = "count")
    public int count; // 点赞数
}
