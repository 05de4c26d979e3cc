/*
 * Gson model of one page of members with a more flag and a numeric offset.
 */
package cn.cc.hi.json.member;

import cn.cc.hi.data.member.MemberInfoBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MemberListJson {
    @SerializedName(value = "more")
    public int more;
    @SerializedName(value = "offset")
    public long offset;

    @SerializedName(value = "list")
    public List<MemberInfoBean> memberList;
}
