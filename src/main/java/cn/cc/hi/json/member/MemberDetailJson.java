/*
 * Serializable Gson model of a member's detail: the member bean, a block value and three counters
 * read from differently named keys. PostListInfo describes a post list page with a raw JSONArray,
 * a more flag, a total and a time.
 */
package cn.cc.hi.json.member;

import cn.cc.hi.data.member.MemberInfoBean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONArray;

public class MemberDetailJson implements Serializable {
    @SerializedName(value = "member")
    public MemberInfoBean memberInfoBean;
    @SerializedName(value = "block")
    public int block;
    @SerializedName(value = "gotlikes")
    public int likeNum;
    @SerializedName(value = "gotrecs")
    public int recommendedNum;
    @SerializedName(value = "liked_num")
    public long likedCount;

    /**
     * Non-static inner class, so each instance belongs to an enclosing MemberDetailJson object.
     */
    public class PostListInfo implements Serializable {
        @SerializedName(value = "list")
        public JSONArray postList;
        @SerializedName(value = "more")
        public int more;
        @SerializedName(value = "total")
        public long total;
        @SerializedName(value = "t")
        public long time;
    }
}
