/*
 * Declares the Retrofit POST endpoints for member profiles, follower and following lists, follow
 * changes, searching followed users, top gifters, first-recharge status and invite-code activity.
 * Each method takes all its parameters in a single JSONObject request body and returns an Rx
 * Observable of the parsed reply. MemberApi builds those bodies and makes the calls. Each path
 * starts with "/", so Retrofit resolves it against the host root of the base URL and drops any
 * path the base URL has.
 */
package cn.cc.hi.api.member;

import cn.cc.hi.data.AppConfig;
import cn.cc.hi.json.member.FollowStatusJson;
import cn.cc.hi.json.member.MemberDetailJson;
import cn.cc.hi.json.member.MemberListJson;
import cn.cc.hi.live.net.data.FirstRechargeInfo;
import cn.cc.hi.live.net.data.TopGiftListJson;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface MemberService {
    //获取用户资料信息 /account/user_profile
    @POST("/account/user_profile")
    Observable<MemberDetailJson> loadDetail(@Body JSONObject body);

    //获取该用户的粉丝列表 /account/user_followers
    @POST("/account/user_followers")
    Observable<MemberListJson> loadUserFans(@Body JSONObject body);

    //获取用户关注列表 /account/user_attentions
    @POST("/account/user_attentions")
    Observable<MemberListJson> loadUserFollow(@Body JSONObject body);

    // 用户关注 POST /account/user_follow
    @POST("/account/user_follow")
    Observable<FollowStatusJson> follow(@Body JSONObject body);

    // 行为用户取消关注 POST /account/user_unfollow
    @POST("/account/user_unfollow")
    Observable<FollowStatusJson> cancelFollow(@Body JSONObject body);

    /**
     * Typed as Observable<Void>, so subscribers get no response payload, only completion or an
     * error.
     */
    @POST("/user/disgust")
    Observable<Void> report(@Body JSONObject body);

    // 搜索已关注的用户 POST /search/atts_user
    @POST("/search/atts_user")
    Observable<MemberListJson> searchAttsUser(@Body JSONObject body);

    // 获取土豪俱乐部内的用户 /user/top_gifters_list
    @POST("/user/top_gifters_list")
    Observable<TopGiftListJson> loadTopGifters(@Body JSONObject body);

    // 获取首次充值信息接口 /activity-firstrecharge/v1/activity/status
    @POST("/activity-firstrecharge/v1/activity/status")
    Observable<FirstRechargeInfo> loadFirstRechargeInfo(@Body JSONObject body);

    // 获取分享裂变基础配置信息接口 /activity-promotion-fission/v1/user/show_invite_code
    @POST("/activity-promotion-fission/v1/user/show_invite_code")
    Observable<AppConfig> loadFission(@Body JSONObject body);

    // 显示红包总数及领取情况接口 /activity-promotion-fission/v1/user/count_redpack_notice
    @POST("/activity-promotion-fission/v1/user/count_redpack_notice")
    Observable<com.alibaba.fastjson.JSONObject> loadFissionCount(@Body JSONObject body);

    // 绑定邀请码接口 /activity-promotion-fission/v1/user/bind_user
    @POST("/activity-promotion-fission/v1/user/bind_user")
    Observable<com.alibaba.fastjson.JSONObject> bindFissionCode(@Body JSONObject body);
}
