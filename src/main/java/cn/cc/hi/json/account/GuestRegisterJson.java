/*
 * Gson target whose Java field names differ from the JSON keys: smid fills gameId, gsmid fills
 * guestGameId, passwd fills pw and member_info fills a nested MemberInfoBean, alongside mid, token
 * and did_action.
 */
package cn.cc.hi.json.account;

import cn.cc.hi.data.member.MemberInfoBean;

import com.google.gson.annotations.SerializedName;

public class GuestRegisterJson {

    @SerializedName(value = "smid")
    public String gameId;

    @SerializedName(value = "gsmid")
    public String guestGameId;

    @SerializedName(value = "mid")
    public long mid;

    @SerializedName(value = "token")
    public String token;

    @SerializedName(value = "passwd")
    public String pw;

    @SerializedName(value = "member_info")
    public MemberInfoBean memberInfo;

    @SerializedName(value = "did_action")
    public String didAction;
}
