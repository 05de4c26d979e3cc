/*
 * Gson model of one page of member search results: the more flag, the next_cb string, total,
 * offset and a list of MemberInfoBean.
 */
package cn.cc.hi.json.search;

import cn.cc.hi.data.member.MemberInfoBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 搜索用户实体类
 */

public class SearchUserJson {


    @SerializedName(value = "more")
    public int more;
    @SerializedName(value = "next_cb")
    public String nextCB;
    @SerializedName(value = "total")
    public long total;
    @SerializedName(value = "offset")
    public long offset;
    @SerializedName(value = "list")
    public List<MemberInfoBean> memberList;


}
