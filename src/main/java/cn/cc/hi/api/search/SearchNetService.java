/*
 * Declares the single /user/search POST, which takes a JSONObject body and parses the reply as
 * BaseSearchJson of MemberInfoBean.
 */
package cn.cc.hi.api.search;

import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.json.search.BaseSearchJson;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface SearchNetService {
    // 搜索用户 POST "/user/search"
    @POST("/user/search")
    Observable<BaseSearchJson<MemberInfoBean>> searchMember(@Body JSONObject body);
}
