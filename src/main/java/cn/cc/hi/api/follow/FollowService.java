/*
 * Declares the Retrofit endpoints to follow and unfollow a user. Both POST a JSON body and return
 * the parsed follow status as an Observable.
 */
package cn.cc.hi.api.follow;

import cn.cc.hi.json.member.FollowStatusJson;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface FollowService {

    @POST("/account/user_follow")
    Observable<FollowStatusJson> follow(@Body JSONObject body);

    @POST("/account/user_unfollow")
    Observable<FollowStatusJson> cancelFollow(@Body JSONObject body);

}
