package cn.cc.hi.json.account;

import cn.cc.hi.data.member.MemberInfoBean;

import com.google.gson.annotations.SerializedName;

public class LoginResult {

    @SerializedName(value = "mid")
    public long mid;

    @SerializedName(value = "register")
    public int register;

    @SerializedName(value = "token")
    public String token;

    /**
     * Either "member_info" or "member" fills this; pw likewise takes "pw" or "passwd".
     */
    @SerializedName(alternate = "member", value = "member_info")
    public MemberInfoBean memberInfo;

    @SerializedName(value = "smid")
    public String gameId;

    @SerializedName(value = "gsmid")
    public String guestGameId;

    @SerializedName(value = "pw", alternate = "passwd")
    public String pw;

    /**
     * 是否注册过，同时判断 register 和 memberInfo 中的注册标记
     */
    public boolean hasBeenRegistered() {
        // memberInfo may be null; register is checked first and short-circuits, then memberInfo
        // is consulted only when present.
        return register == 1 || (memberInfo != null && memberInfo.isRegister == 1);
    }

}
