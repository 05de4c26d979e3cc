package cn.cc.hi.api.follow;

import cn.cc.hi.json.member.FollowStatusJson;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.u3cae_2;

/**
 * Both calls return FollowStatusJson, so either reply is read the same way.
 */
public interface FollowService {

    @POST("/account/user_follow")
    u3cae_2<FollowStatusJson> follow(@Body JSONObject body);

    @POST("/account/user_unfollow")
    u3cae_2<FollowStatusJson> cancelFollow(@Body JSONObject body);

}
