/*
 * Declares two search POSTs, to /search/piyou and /search/user. Both take a JSONObject body and
 * parse the reply as SearchUserJson.
 */
package cn.cc.hi.api.search;

import cn.cc.hi.json.search.SearchUserJson;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface SearchService {
    // 根据搜索内容搜索皮友 POST /search/piyou
    @POST("/search/piyou")
    Observable<SearchUserJson> searchMember(@Body JSONObject body);

    // 根据搜索内容搜索用户  POST /search/user
    @POST("/search/user")
    Observable<SearchUserJson> searchUser(@Body JSONObject body);
}
