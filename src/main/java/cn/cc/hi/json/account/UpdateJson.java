/*
 * Maps the keys mid, member_info and point_inc onto memberId, member and incPoint, renaming each
 * one for Java code.
 */
package cn.cc.hi.json.account;

import cn.cc.hi.data.member.MemberInfoBean;

import com.google.gson.annotations.SerializedName;

public class UpdateJson {

    @SerializedName("mid")
    public long memberId;

    @SerializedName("member_info")
    public MemberInfoBean member;

    @SerializedName("point_inc")
    public int incPoint;

}
