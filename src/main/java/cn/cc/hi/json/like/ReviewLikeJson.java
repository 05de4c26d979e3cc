/*
 * Serializable Gson model for a page of reply entries, each pairing a member, a creation time and
 * a review bean. Unlike the other page models here, offset is kept as a string.
 */
package cn.cc.hi.json.like;

import cn.cc.hi.data.comment.CommentBean;
import cn.cc.hi.data.member.MemberInfoBean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReviewLikeJson implements Serializable {
    @SerializedName(value = "more") public int more;
    @SerializedName(value = "offset") public String offset;
    @SerializedName(value = "list") public List<ReviewStruct> likeValueList; //回复消息列表

    /**
     * Java serialization of this struct also serializes its MemberInfoBean and CommentBean, so
     * those types must be serializable as well.
     */
    public static class ReviewStruct implements Serializable{
        @SerializedName(value = "member")
        public MemberInfoBean member;
        @SerializedName(value = "ct") public long createTime;
        @SerializedName(value = "review") public CommentBean review;
    }
}
