/*
 * Gson target holding a long mid and a nested MemberInfoBean read from member_info.
 */
package cn.cc.hi.json.account;

import cn.cc.hi.data.member.MemberInfoBean;

import com.google.gson.annotations.SerializedName;

public class ModifyNicknameJson {

    @SerializedName("mid")
    public long mid;

    @SerializedName("member_info")
    public MemberInfoBean memberInfo;
}
