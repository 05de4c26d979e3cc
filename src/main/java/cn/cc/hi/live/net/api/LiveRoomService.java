/*
 * Declares the HTTP endpoints that the live-room client calls, as a Retrofit interface where each
 * method describes one POST request and holds no logic. A caller gets an implementation from a
 * configured Retrofit instance and passes a JSON object as the request body. It gets back an
 * RxJava 1 Observable that sends the request only when subscribed, and the reply is converted into
 * the declared model class or a raw JSON object. The interface keeps no state, so the base URL,
 * headers and conversion all come from the Retrofit setup that builds it.
 */
package cn.cc.hi.live.net.api;

import cn.cc.hi.live.net.data.AccountProfileModel;
import cn.cc.hi.live.net.data.BanLiveInfo;
import cn.cc.hi.live.net.data.EmptyResponse;
import cn.cc.hi.live.net.data.FollowStatusModel;
import cn.cc.hi.live.net.data.IndexDrawerModel;
import cn.cc.hi.live.net.data.IndexSlideModel;
import cn.cc.hi.live.net.data.LiveAllAudiencesModel;
import cn.cc.hi.live.net.data.LiveConfigModel;
import cn.cc.hi.live.net.data.LiveShareContent;
import cn.cc.hi.live.net.data.LiveStartModel;
import cn.cc.hi.live.net.data.MemberListInfo;
import cn.cc.hi.live.net.data.PKApplyResult;
import cn.cc.hi.live.net.data.PKRecommendModel;
import cn.cc.hi.live.net.data.PKSearchResult;
import cn.cc.hi.live.net.data.PKSessionModel;
import cn.cc.hi.live.net.data.PKStopModel;
import cn.cc.hi.live.net.data.PayProductInfo;
import cn.cc.hi.live.net.data.PkRulesModel;
import cn.cc.hi.live.net.data.PkSwitchStatusModel;
import cn.cc.hi.live.net.data.RechargeConfirmModel;
import cn.cc.hi.live.net.data.RechargeModel;
import cn.cc.hi.live.net.data.RoomIncomeInfo;
import cn.cc.hi.live.net.data.RoomInfo;
import cn.cc.hi.live.net.data.RoomSessionInfo;
import cn.cc.hi.live.net.data.SensitiveListModel;
import cn.cc.hi.live.net.data.TaskInfo;
import cn.cc.hi.live.net.data.TaskRechargeResult;
import cn.cc.hi.live.net.data.TopGiftListJson;
import cn.cc.hi.live.net.data.ValidCheckModel;

import cn.cc.hi.live.recharge.XenditRecharge;

import com.alibaba.fastjson.JSONObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import rx.Observable;

/**
 * 直播相关接口
 */

public interface LiveRoomService {

    /**
     * Paths without a leading slash, like this one, are resolved by Retrofit against the whole
     * base URL including its path. Paths that start with a slash replace the base URL's path and
     * resolve from the host root, so moving a method between the two styles changes which server
     * path it reaches when the base URL has a path segment.
     */
    @POST(value = "room/start")
    Observable<LiveStartModel> startRoom(@Body JSONObject jsonObject);

    /**
     * Each Observable here is cold, so a stop call that nobody subscribes to never reaches the
     * server.
     */
    @POST(value = "room/stop")
    Observable<EmptyResponse> stopRoom(@Body JSONObject jsonObject);

    /**
     * The leading slash means this resolves from the host root and is not appended to any path in
     * the base URL, unlike room/start above.
     */
    @POST(value = "/room/index_drawer")
    Observable<IndexDrawerModel> getIndexDrawer(@Body JSONObject jsonObject);


    @POST(value = "/room/index_slide")
    Observable<IndexSlideModel> getIndexSlide(@Body JSONObject jsonObject);

    @POST(value = "room/hongbaos")
    Observable<JSONObject> getBonusList(@Body JSONObject jsonObject);

    @POST(value = "room/hongbao_detail")
    Observable<JSONObject> getBonusDetailInfo(@Body JSONObject jsonObject);

    @POST(value = "room/hongbao_kouling")
    Observable<JSONObject> getHongbaoKouling(@Body JSONObject jsonObject);

    @POST(value = "room/send_hongbao")
    Observable<JSONObject> sendBonus(@Body JSONObject jsonObject);

    @POST(value = "room/task_panel")
    Observable<TaskInfo> getRoomTasks(@Body JSONObject jsonObject);

    @POST(value = "room/recommend")
    Observable<RoomSessionInfo> getRecommendRooms(@Body JSONObject jsonObject);

    @POST(value = "room/task_recharge")
    Observable<TaskRechargeResult> taskRecharge(@Body JSONObject jsonObject);

    @POST(value = "/room/get_attention_live_list")
    Observable<RoomSessionInfo> getAttentionLiveList(@Body JSONObject jsonObject);

    @POST(value = "/room/like")
    Observable<EmptyResponse> like(@Body JSONObject jsonObject);


    /**
     * The client calls this heartBeat, but it posts to anchor_living. One subscription sends
     * exactly one request, so any repeated beat has to come from a caller that resubscribes or
     * repeats the Observable.
     */
    @POST(value = "room/anchor_living")
    Observable<EmptyResponse> heartBeat(@Body JSONObject jsonObject);

    @POST(value = "room/is_anchor")
    Observable<JSONObject> isAnchor(@Body JSONObject jsonObject);

    @POST(value = "room/get_stream_urls")
    Observable<JSONObject> refreshStreamUrl(@Body JSONObject jsonObject);

    @POST(value = "room/force_stop_session")
    Observable<EmptyResponse> roomShutdown(@Body JSONObject jsonObject);

    @POST(value = "room/send_warning_msg")
    Observable<EmptyResponse> roomWarning(@Body JSONObject jsonObject);

    @POST(value = "room/update_anchor_charge_money")
    Observable<JSONObject> modifyChargeRoomPrice(@Body JSONObject jsonObject);

    @POST(value = "room/get_audience_list")
    Observable<JSONObject> getAudienceList(@Body JSONObject jsonObject);

    @POST(value = "room/get_all_audience_list")
    Observable<LiveAllAudiencesModel> getAllAudienceList(@Body JSONObject jsonObject);

    @POST(value = "room/get_state_by_sid")
    Observable<JSONObject> getLiveState(@Body JSONObject json);

    @POST(value = "room/share_content")
    Observable<LiveShareContent> fetchShareContent(@Body JSONObject json);

    /**
     * The reply type is Void, so Retrofit's built-in Void converter discards the response body and
     * subscribers only learn about completion or error.
     */
    @POST(value = "/room/report")
    Observable<Void> report(@Body JSONObject json);

    @POST(value = "room/get_activity_banner_list")
    Observable<JSONObject> getGameInfoList(@Body JSONObject json);

    @POST(value = ("/account/" +
            "live_config"))
    Observable<LiveConfigModel> getLiveConfig();

    @POST(value = "fansclub/detail")
    Observable<JSONObject> fetchFansGroupDetail(@Body JSONObject json);

    @POST(value = "fansclub/members")
    Observable<JSONObject> fetchFansGroupMembers(@Body JSONObject json);

    @POST(value = "fansclub/can_change_name")
    Observable<JSONObject> queryGroupNameState(@Body JSONObject json);

    @POST(value = "fansclub/change_name")
    Observable<EmptyResponse> updateFansGroupInfo(@Body JSONObject json);

    @POST(value = "fansclub/join")
    Observable<JSONObject> joinFansGroup(@Body JSONObject json);

    @POST(value = "fansclub/member_clubs")
    Observable<JSONObject> fetchJoinedFansGroups(@Body JSONObject json);


    @Multipart
    @POST(value = "upload/img")
    Observable<JSONObject> uploadImg(@Part MultipartBody.Part file,
                                     @Part(value = "json") RequestBody json);

    /**
     * @return 礼物图片链接
     */
    @POST(value = "room/get_gift_surls")
    Observable<JSONObject> getGiftUrls(@Body JSONObject jsonObject);

    /**
     * @return 富豪榜
     */
    @POST(value = "/account/top_gifters_list")
    Observable<TopGiftListJson> loadTopGifters(@Body org.json.JSONObject jsonObject);

    @POST("room/session_popular_push")
    Observable<JSONObject> notifyLiveMessagePush(@Body JSONObject jsonObject);

    /**
     * 发送弹幕
     */
    @POST("/room/send_danmaku")
    Observable<JSONObject> sendDanmaku(@Body JSONObject jsonObject);

    @POST(value = "/room/send_gift")
    Observable<JSONObject> sendGifts(@Body JSONObject jsonObject);

    /**
     * 查询支持的支付类型
     */
    @POST(value = "pay/products")
    Observable<PayProductInfo> getPayProducts(@Body JSONObject jsonObject);

    @POST(value = "/account/profile")
    Observable<AccountProfileModel> getUserDetailInfo(@Body JSONObject jsonObject);

    @POST("/pay/alipay")
    Observable<JSONObject> alipay(@Body JSONObject jsonObject);

    @POST("/pay/wxpay")
    Observable<JSONObject> wxpay(@Body JSONObject jsonObject);

    @POST("/pay/check")
    Observable<JSONObject> orderCheck(@Body JSONObject jsonObject);

    @POST(value = "/account/user_diamond_2_cash")
    Observable<JSONObject> getXenditRechargeRate(@Body JSONObject jsonObject);

    @POST(value = "/room/income")
    Observable<RoomIncomeInfo> getRoomIncome(@Body JSONObject json);

    /**
     * The recharge call and rechargeConfirm below are independent Observables, so a caller that
     * needs the confirm to follow the recharge must chain them itself, for example by flat-mapping
     * the first result into the second request.
     */
    @POST(value = "/pay/recharge")
    Observable<RechargeModel> recharge(@Body JSONObject json);

    @POST(value = "/pay/confirm")
    Observable<RechargeConfirmModel> rechargeConfirm(@Body JSONObject json);

    /**
     * The whole path comes from the caller, and Retrofit substitutes it for {url}. Because encoded
     * is left false, the value is percent-encoded, so it must be a single path segment: a slash
     * inside it would be sent as %2F, not as a separator.
     */
    @POST(value = "{url}")
    Observable<JSONObject> getLiveAccountInfo(@Path(value = "url") String url, @Body JSONObject json);


    @POST(value = "room/pk_santi_encrypt")
    Observable<JSONObject> getSantiToken(@Body JSONObject json);

    /**
     * This declares the same RoomSessionInfo reply type as the recommended and followed room
     * lists, so one model class parses both those listings and the create reply.
     */
    @POST(value = "room/create")
    Observable<RoomSessionInfo> createRoom(@Body JSONObject json);

    @POST(value = "room/get_activity_config")
    Observable<JSONObject> fetchOpBanners(@Body JSONObject json);

    @POST(value = "/account/user_third_recharge")
    Observable<XenditRecharge> xenditRecharge(@Body JSONObject json);

    @POST(value = "/account/user_third_recharge_confirm")
    Observable<JSONObject> xenditRechargeConfirm(@Body JSONObject json);

    @POST(value = "/account/bag_list_items")
    Observable<JSONObject> getBagLists(@Body JSONObject jo);

    /**
     * This hits the same get_activity_config name as fetchOpBanners, but with a leading slash and
     * an org.json reply type instead of fastjson. Under a base URL with a path the two can resolve
     * to different server paths, and the converter setup must handle both JSON types.
     */
    @POST(value = "/room/get_activity_config")
    Observable<org.json.JSONObject> getInteractionItems(@Body JSONObject json);

    @POST(value = "/room/get_gifts")
    Observable<JSONObject> getGifts(@Body JSONObject json);


    /**
     * With no leading slash this resolves under the base URL's path, while nearby account
     * endpoints such as /account/profile resolve from the host root.
     */
    @POST(value = "account/had_attention")
    Observable<FollowStatusModel> getFollowState(@Body JSONObject json);

    @POST(value = "/room/get_live_ban_status")
    Observable<BanLiveInfo> getBanStatus(@Body JSONObject json);

    @POST(value = "/room/set_speak_status")
    Observable<EmptyResponse> setSpeakStatus(@Body JSONObject json);

    @POST(value = "/room/set_manager")
    Observable<EmptyResponse> setRoomManager(@Body JSONObject json);

    @POST(value = "/room/get_disable_speak_members")
    Observable<MemberListInfo> getDisableSpeakMembers(@Body JSONObject json);

    @POST(value = "/room/get_managers")
    Observable<MemberListInfo> getManagers(@Body JSONObject json);

    @POST(value = "/room/add_sensitive_text")
    Observable<EmptyResponse> addSensitiveText(@Body JSONObject json);

    @POST(value = "/room/get_sensitive_text_list")
    Observable<SensitiveListModel> getSensitiveTexts(@Body JSONObject json);

    @POST(value = "/room/remove_sensitive_text")
    Observable<EmptyResponse> removeSensitiveText(@Body JSONObject json);

    @POST(value = "/room/get_room")
    Observable<RoomInfo> getRoomTitleAndCover(@Body JSONObject json);

    /**
     * This pairs with getRoomTitleAndCover: that method reads the room from the root-relative
     * /room/get_room, and this one writes through room/update, which is relative to the base URL's
     * path.
     */
    @POST(value = "room/update")
    Observable<EmptyResponse> updateRoom(@Body JSONObject json);


    @POST(value = "account/user_charge_live")
    Observable<JSONObject> chargeRoom(@Body JSONObject json);


    /**
     * The reply is a typed ValidCheckModel, whereas checkRoom below hits session_authority and
     * returns raw fastjson for the caller to take apart.
     */
    @POST(value = "/room/valid_live_check")
    Observable<ValidCheckModel> checkLiveValid(@Body JSONObject json);

    @POST(value = "/room/detail")
    Observable<JSONObject> getRoomDetail(@Body JSONObject json);

    @POST(value = "/room/session_hot_msg")
    Observable<JSONObject> getRoomHotMsg(@Body JSONObject json);

    @POST(value = "/room/index")
    Observable<JSONObject> requestIndex(@Body JSONObject json);

    @POST(value = "/room/get_supremacy_info")
    Observable<JSONObject> getSupremacyInfo(@Body JSONObject json);

    /**
     * The reply stays a raw JSONObject, so field names are read by the caller instead of being
     * fixed by a model class. A change in the server's fields shows up where the caller reads
     * them, not during conversion.
     */
    @POST(value = "room/session_authority")
    Observable<JSONObject> checkRoom(@Body JSONObject json);

    //获取PK推荐分页接口
    @POST(value = "/room/pk_recommend")
    Observable<PKRecommendModel> getPkRecommend(@Body JSONObject json);

    //房间头部榜单信息接口
    @POST(value = "/room/billboard")
    Observable<MemberListInfo> getBillBoard(@Body JSONObject json);

    //PK开关房间开关
    @POST(value = "/room/pk_set_switch")
    Observable<EmptyResponse> setPkSwitch(@Body JSONObject json);

    //PK开关状态
    @POST(value = "/room/pk_switch")
    Observable<PkSwitchStatusModel> getPkSwitchStatus(@Body JSONObject json);

    //申请PK
    @POST(value = "/room/pk_apply")
    Observable<PKApplyResult> requestPk(@Body JSONObject json);

    //同意PK
    @POST(value = "/room/pk_agree")
    Observable<PKSessionModel> acceptPkRequest(@Body JSONObject json);

    //反馈PK超时
    @POST(value = "/room/pk_timeout")
    Observable<EmptyResponse> reportApplyPkTimeout(@Body JSONObject json);

    //反馈PK违约
    @POST(value = "/room/pk_break_promise")
    Observable<EmptyResponse> reportBreakPromise(@Body JSONObject json);

    //拒绝PK
    @POST(value = "/room/pk_reject")
    Observable<EmptyResponse> rejectPkRequest(@Body JSONObject json);

    //PK开始
    @POST(value = "/room/pk_start")
    Observable<EmptyResponse> pkStart(@Body JSONObject json);

    //获取PK规则
    @POST(value = "/room/pk_rule")
    Observable<PkRulesModel> getPkRules(@Body JSONObject json);

    //获取PK结果
    @POST(value = "/room/pk_stop")
    Observable<PKStopModel> getPkResult(@Body JSONObject json);

    //取消pk
    @POST(value = "/room/pk_cancel")
    Observable<EmptyResponse> cancelPkRequest(@Body JSONObject json);

    //异常取消PK
    @POST(value = "/room/pk_early_termination")
    Observable<EmptyResponse> unusuallyCancelPk(@Body JSONObject json);

    //PK记录
    @POST(value = "/room/pk_record")
    Observable<JSONObject> pkRecord(@Body JSONObject json);

    //PK搜索
    @POST(value = "/room/pk_search")
    Observable<PKSearchResult> searchMember(@Body JSONObject json);

    //房间pk时时刷新
    @POST(value = "/room/pk_state")
    Observable<PKSessionModel> pollPkState(@Body JSONObject json);

    //上报观看时长
    @POST(value = "fansclub/add_watch_time")
    Observable<EmptyResponse> reportRoomPeriod(@Body JSONObject json);
}
