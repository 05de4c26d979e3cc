/*
 * Serializable Gson model of one page of entries: a list of LikeValue items, a more flag and the
 * last_ct value, with each item nesting its creator as a CreatorValue. Short JSON keys such as
 * pid, ct, prid and rid map onto longer field names.
 */
package cn.cc.hi.json.like;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LikeListJson implements Serializable{

    @SerializedName(value = "list")
    public List<LikeValue> likeValueList; //集合
    @SerializedName(value = "more")
    public int more; //是否有更多
    @SerializedName(value = "last_ct")
    public long lastCt;


    /**
     * Static and Serializable, so Gson can build it without an outer instance and the whole page
     * can be serialized together with its items.
     */
    public static class LikeValue implements Serializable {
        @SerializedName(value = "pid")
        public long postId;
        @SerializedName(value = "cont")
        public String content; //评论，弹幕
        /**
         * The field is spelled thumdId; code reads the thumbid key through that name.
         */
        @SerializedName(value = "thumbid")
        public long thumdId; //缩略图id
        @SerializedName(value = "ct")
        public long createTime; //创建时间
        @SerializedName(value = "prid")
        public long parentReviewid; //父id
        @SerializedName(value = "sid")
        public long sourceId; //原始id
        @SerializedName(value = "has_video")
        public int hasVideo; //是否有视频
        @SerializedName(value = "has_image")
        public int hasImage; //是否有图
        @SerializedName(value = "rid")
        public long reviewId;  //评论标识

        @SerializedName(value = "member")
        public CreatorValue creator; //创建者
    }


    public static class CreatorValue implements Serializable{
        @SerializedName(value = "id")
        public long creatorId; //作者id
        @SerializedName(value = "name")
        public String creatorName; //作者名称
        /**
         * Declared as long, so the avatar key must hold a number for Gson to parse it.
         */
        @SerializedName(value = "avatar")
        public long creatorAvatar; //作者头像
    }

}
