/*
 * Gson model for an authentication result, holding the user token, the smid and gsmid values, and
 * the member info, each read from its annotated JSON key.
 */
package cn.cc.hi.feature.account.session;

import cn.cc.hi.data.member.MemberInfoBean;

import com.google.gson.annotations.SerializedName;

/**
 * Authentication result
 */
public class AuthResult {

    /**
     * User token
     */
    @SerializedName(value = "token")
    public String token;

    @SerializedName(value = "smid")
    public String smid;

    @SerializedName(value = "gsmid")
    public String gsmid;

    /**
     * User info
     */
    @SerializedName(value = "member_info")
    public MemberInfoBean memberInfo;

}
