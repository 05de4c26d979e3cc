/*
 * Builds fastjson request bodies for live-room, payment, PK and moderation endpoints and hands
 * them to the service created in the constructor. Most methods fill a JSONObject and return the
 * service's Observable as is, so the caller picks the threads. getRoomHotMessages, requestPk and
 * pollPkState add subscribeOn(io) and observeOn(main thread), and recharge and rechargeConfirm add
 * only observeOn(main thread). checkRoom, chargeRoom, startRoom and stopRoom go through the
 * service of the object returned by LiveConfigManager.createRoomApi() instead of this object's
 * field. stopRoom subscribes by itself and returns nothing.
 */
package cn.cc.hi.live.net.api;

import cn.cc.hi.api.ApiHelper;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.recharge.XenditRecharge;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.data.AccountProfileModel;
import cn.cc.hi.live.net.data.BanLiveInfo;
import cn.cc.hi.live.net.data.EmptyResponse;
import cn.cc.hi.live.net.data.FollowStatusModel;
import cn.cc.hi.live.net.data.IndexDrawerModel;
import cn.cc.hi.live.net.data.LiveAllAudiencesModel;
import cn.cc.hi.live.net.data.LiveConfigModel;
import cn.cc.hi.live.net.data.LiveShareContent;
import cn.cc.hi.live.net.data.LiveStartModel;
import cn.cc.hi.live.net.data.PKApplyResult;
import cn.cc.hi.live.net.data.PKRecommendModel;
import cn.cc.hi.live.net.data.PKSearchResult;
import cn.cc.hi.live.net.data.PKSessionModel;
import cn.cc.hi.live.net.data.PayProductInfo;
import cn.cc.hi.live.net.data.PkRulesModel;
import cn.cc.hi.live.net.data.PkSwitchStatusModel;
import cn.cc.hi.live.net.data.RechargeConfirmModel;
import cn.cc.hi.live.net.data.RechargeModel;
import cn.cc.hi.live.net.data.RoomIncomeInfo;
import cn.cc.hi.live.net.data.RoomInfo;
import cn.cc.hi.live.net.data.RoomSessionInfo;
import cn.cc.hi.live.net.data.SensitiveListModel;
import cn.cc.hi.live.net.data.ValidCheckModel;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zy.network.ApiClient;
import com.zy.util.JsonUtil;

import java.util.LinkedList;
import java.util.List;

import retrofit2.http.Body;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LiveRoomApi {

    /**
     * Set once in the constructor and shared by almost every method here; getRoomService hands out
     * this same instance.
     */
    public LiveRoomService service;

    public LiveRoomApi() {
        // The host comes from ApiHelper.apiHost() with the https scheme prefixed, and
        // ApiClient.init() runs before ApiClient.create so the client is set up before the service
        // is built from it.
        String baseUrl = "https://" + ApiHelper.apiHost();
        ApiClient.init();
        service = ApiClient.create(baseUrl, LiveRoomService.class);
    }

    public LiveRoomService getRoomService() {
        return service;
    }

    public Observable<EmptyResponse> setRoomManager(long sid, long targetMid, boolean isManager) {
        JSONObject params = new JSONObject();
        params.put("sid", sid);
        params.put("uid", targetMid);
        // Status 1 grants the manager role and 2 removes it; setSpeakStatus uses these two values
        // the opposite way round.
        params.put("status", isManager ? 1 : 2);

        return service.setRoomManager(params);
    }

    public Observable<LinkedList<String>> getRoomHotMessages(long sid) {
        JSONObject params = new JSONObject();
        try {
            // The room id passed as sid is sent under the key "mid". If the put throws, the
            // exception is only printed and the request still goes out.
            params.put("mid", sid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The map comes after observeOn, so parseHotMessages runs on the Android main thread, not
        // on the io thread.
        return service.getRoomHotMsg(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JSONObject, LinkedList<String>>() {
                    @Override
                    public LinkedList<String> call(JSONObject rsp) {
                        return parseHotMessages(rsp);
                    }

                    // returns null when the response has no "list" entries
                    public LinkedList<String> parseHotMessages(JSONObject rsp) {
                        // Stays null unless "list" holds at least one entry, so subscribers get
                        // null both for a null response and for an empty or missing list. For
                        // example {"list":["hi","ok"]} gives ["hi","ok"] and {"list":[]} gives
                        // null.
                        LinkedList<String> messages = null;
                        if (rsp == null) {
                            return null;
                        }
                        JSONArray jsonArray = rsp.getJSONArray("list");
                        if (jsonArray != null && jsonArray.size() != 0) {
                            messages = new LinkedList<>();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                messages.add(jsonArray.getString(i));
                            }
                        }
                        return messages;
                    }
                });
    }

    public Observable<EmptyResponse> setSpeakStatus(long sid, long targetMid, boolean isAllowSpeak) {
        JSONObject params = new JSONObject();
        params.put("sid", sid);
        params.put("uid", targetMid);
        // The mapping is inverted compared with setRoomManager: allowing speech sends 2 and muting
        // sends 1.
        params.put("status", isAllowSpeak ? 2 : 1);

        return service.setSpeakStatus(params);
    }

    public Observable<Void> reportRoom(long sid, long targetMid
            , int reasonId, int classify, String desc, String evidence) {
        JSONObject params = new JSONObject();
        params.put("sid", sid);
        params.put("uid", targetMid);
        // type is always 1 for this report.
        params.put("type", 1);
        params.put("reason_id", reasonId);
        params.put("classify", classify);
        // content and content_id are sent only when desc is non-null; evidence is not checked, so
        // content_id can still be null when desc is set.
        if (desc != null) {
            params.put("content", desc);
            params.put("content_id", evidence);
        }

        return service.report(params);
    }

    /**
     * The request body is a fastjson object, but the result is typed as org.json.JSONObject, so
     * callers read the response with the Android JSON API.
     */
    public Observable<org.json.JSONObject> getInteractionItems(long sessionId, long anchorId, int sessionType) {
        JSONObject params = new JSONObject();
        try {
            params.put("session_id", sessionId);
            params.put("anchor_id", anchorId);
            params.put("session_type", sessionType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return service.getInteractionItems(params);
    }

    public Observable<JSONObject> getRoomDetail(long sid, long mid, int from_type, String refer, String refer_ext)
    {
        JSONObject params = new JSONObject();
        // Only one of the two ids is sent, and a non-zero sid wins. For example sid=0 and mid=42
        // sends {"mid":42,...}, while sid=7 and mid=42 sends only {"sid":7,...}.
        if(sid!= 0)
            params.put("sid", sid);
        else
            params.put("mid", mid);


        params.put("location", from_type);
        params.put("from", refer);
        params.put("from_ext", refer_ext);

        return service.getRoomDetail(params);
    }

    public Observable<AccountProfileModel> getUserDetail(long sid, long targetMid, String refer) {
        JSONObject params = new JSONObject();
        // sid is added only when it is positive, so zero and negative values are left out.
        // getRoomDetail instead checks sid != 0.
        if(sid > 0)
            params.put("sid",sid);
        params.put("mid", targetMid);
        params.put("from", refer);

        return service.getUserDetailInfo(params);
    }

    public Observable<LiveConfigModel> getLiveConfig() {
        return service.getLiveConfig();
    }

    public Observable<JSONObject> refreshStreamUrl(long sid, boolean isMain) {
        JSONObject params = new JSONObject();
        params.put("sid", sid);
        // type 1 asks for the main stream URL and 2 for any other.
        params.put("type", isMain ? 1 : 2);

        return service.refreshStreamUrl(params);
    }

    public Observable<JSONObject> getAudienceList(long sid, long anchorId) {
        JSONObject params = new JSONObject();
        params.put("mid", anchorId);
        params.put("sid", sid);

        return service.getAudienceList(params);
    }

    public Observable<LiveAllAudiencesModel> getAllAudiences(long sid, long anchorId, List<Long> searchMids) {
        JSONObject params = new JSONObject();
        params.put("mid", anchorId);
        params.put("sid", sid);
        // A null list and an empty list both leave out the mids key. The array is a fastjson
        // array placed inside a fastjson object.
        if (searchMids != null && !searchMids.isEmpty()) {
            JSONArray arr = new JSONArray();
            arr.addAll(searchMids);
            params.put("mids", arr);
        }

        return service.getAllAudienceList(params);
    }

    public Observable<JSONObject> notifyLiveMessagePush() {
        JSONObject params = new JSONObject();
        // The limit is fixed at 5 on every call.
        params.put("limit", 5);
        return service.notifyLiveMessagePush(params);
    }

    public Observable<RoomSessionInfo> createRoom(int liveMediaType, String title, String cover
            , int beautyLevel, boolean isFrontCamera, long price,long gameId) {
        JSONObject params = new JSONObject();
        // Only media type 2 adds charge_money (from price) and only type 4 adds game_id. For
        // example type 2 with price 100 sends charge_money=100 and no game_id, and any other type
        // ignores both price and gameId.
        params.put("type", liveMediaType);
        if(liveMediaType==2)
            params.put("charge_money",price);
        else if(liveMediaType==4)
            params.put("game_id",gameId);

        params.put("title", title);
        params.put("cover", cover);
        params.put("beauty_adjust", beautyLevel);
        // 0 marks the front camera and 1 any other.
        params.put("camera", isFrontCamera ? 0 : 1);

        return service.createRoom(params);
    }

    public Observable<JSONObject> modifyChargeRoomPrice(long coins) {
        JSONObject params = new JSONObject();
        params.put("charge_money", coins);
        return service.modifyChargeRoomPrice(params);
    }

    public Observable<JSONObject> checkRoom(long sid) {
        JSONObject params = new JSONObject();
        params.put("sid", sid);

        // Sent through the service of the object from LiveConfigManager.createRoomApi(), not
        // through this object's service field.
        return LiveConfigManager.createRoomApi().service.checkRoom(params);
    }

    public Observable<JSONObject> chargeRoom(long sid, long anchorId) {
        JSONObject params = new JSONObject();
        params.put("sid", sid);
        params.put("anchor_id", anchorId);
        return LiveConfigManager.createRoomApi().service.chargeRoom(params);
    }

    public Observable<LiveStartModel> startRoom(long sid, long mid) {
        JSONObject params = new JSONObject();
        params.put("sid", sid);
        params.put("mid", mid);
        // sdk_type is always 1.
        params.put("sdk_type",1);

        return LiveConfigManager.createRoomApi().service.startRoom(params);
    }

    /**
     * Fire-and-forget: the call subscribes right away on io and delivers on the main thread, and a
     * result reaches only the empty handleResponse. Error handling is whatever ApiSubscriber does,
     * and the caller gets no Observable to watch.
     */
    public void stopRoom(long sid) {
        JSONObject params = new JSONObject();
        params.put("sid", sid);
        LiveConfigManager.createRoomApi().service.stopRoom(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<EmptyResponse>() {
                    @Override
                    protected void onResult(EmptyResponse result) {
                        handleResponse(result);
                    }

                    protected void handleResponse(EmptyResponse result) {
                        //stop success
                    }
                });
    }


    /**
     * The caller builds the whole body, and it is forwarded without any added keys.
     */
    public Observable<JSONObject> sendGifts(@Body JSONObject params) {
        return service.sendGifts(params);
    }



    public Observable<RoomInfo> getRoomTitleAndCover()
    {
        JSONObject params = new JSONObject();
        // The body is sent empty; the same holds for getBanStatus, checkLiveValid, getGiftUrls,
        // getGameInfoList and getPkSwitchStatus.
        return service.getRoomTitleAndCover(params);
    }

    public Observable<BanLiveInfo> getBanStatus() {
        JSONObject params = new JSONObject();
        return service.getBanStatus(params);
    }


    public Observable<RoomIncomeInfo> getRoomIncome(long sid) {
        JSONObject params = new JSONObject();
        params.put("sid",sid);
        return service.getRoomIncome(params);
    }

    public Observable<ValidCheckModel> checkLiveValid() {
        JSONObject params = new JSONObject();
        return service.checkLiveValid(params);
    }

    /**
     * Each call sends one request for the given sid; how often it repeats is up to the caller.
     */
    public Observable<EmptyResponse> heartBeat(long sid) {
        JSONObject params = new JSONObject();
        params.put("sid", sid);
        return service.heartBeat(params);
    }

    public Observable<RechargeModel> recharge(long productId)
    {
        JSONObject params = new JSONObject();
        params.put("product_id", productId);

        // Only observeOn is applied, so unless the service sets a scheduler itself, the request is
        // subscribed on the caller's thread.
        return service.recharge(params)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<RechargeConfirmModel> rechargeConfirm(long channelId, String orderId, int channelResult
            , String data, String refer) {
        JSONObject params = new JSONObject();
        // order_id takes channelId and outer_id takes orderId. The keys and arguments pair this
        // way on purpose of the endpoint, and xenditRechargeConfirm uses the same pairing.
        params.put("order_id", channelId);
        params.put("outer_id", orderId);
        params.put("result", channelResult);
        params.put("from", refer);
        // data is parsed from text into a nested object, so malformed JSON makes fastjson throw
        // during this call, before any Observable is returned.
        params.put("data", JSONObject.parseObject(data));

        return service.rechargeConfirm(params)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JSONObject> getXenditRechargeRate() {
        JSONObject params = new JSONObject();
        // recharge_amount is always 1 here, whatever amount the user will later pay.
        params.put("recharge_amount", 1);
        return service.getXenditRechargeRate(params);
    }

    public Observable<XenditRecharge> xenditRecharge(long rechargeAmount) {
        JSONObject params = new JSONObject();
        params.put("recharge_amount", rechargeAmount);
        // xenditRechargeConfirm sends this same channel value, so the two must be changed
        // together.
        params.put("channel", 30241);
        return service.xenditRecharge(params);
    }

    public Observable<JSONObject> xenditRechargeConfirm(long channelId, String orderId, String xenditOrderId) {
        JSONObject params = new JSONObject();
        params.put("order_id", channelId);
        params.put("outer_id", orderId);
        params.put("invoice_id", xenditOrderId);
        params.put("channel", 30241);
        // result is fixed at 1 here, while rechargeConfirm forwards the caller's channelResult.
        params.put("result", 1);
        return service.xenditRechargeConfirm(params);
    }

    public Observable<PayProductInfo> getPayProducts(String refer) {
        JSONObject params = new JSONObject();
        params.put("from", refer);
        return service.getPayProducts(params);
    }

    public Observable<LiveShareContent> fetchShareContent(long sid, String scene) {
        JSONObject params = new JSONObject();
        params.put("sid", sid);
        // The scene string is sent under the key stype.
        params.put("stype", scene);
        return service.fetchShareContent(params);
    }


    public Observable<JSONObject> getGiftUrls() {
        JSONObject params = new JSONObject();
        return service.getGiftUrls(params);
    }

    public Observable<JSONObject> fetchOpBanners(long sessionId, long anchorId, int sessionType) {
        JSONObject params = new JSONObject();
        params.put("session_id", sessionId);
        params.put("anchor_id", anchorId);
        params.put("session_type", sessionType);
        return service.fetchOpBanners(params);
    }

    public Observable<JSONObject> getGameInfoList() {
        JSONObject params = new JSONObject();
        return service.getGameInfoList(params);
    }


    /*----------------------pk------------*/
    public Observable<PKRecommendModel> getPkRecommend(long sid) {
        JSONObject param = new JSONObject();
        param.put("sid", sid);
        return service.getPkRecommend(param);
    }

    public Observable<PKSessionModel> acceptPkRequest(int pkId, long sid, long receiveSid) {
        JSONObject param = new JSONObject();
        param.put("sid", sid);
        // from_sid takes receiveSid, and rejectPkRequest sends the same three keys.
        param.put("from_sid", receiveSid);
        param.put("pk_id", pkId);
        return service.acceptPkRequest(param);
    }

    public Observable<EmptyResponse> rejectPkRequest(int pkId, long sid, long receiveSid) {
        JSONObject param = new JSONObject();
        param.put("sid", sid);
        param.put("from_sid", receiveSid);
        param.put("pk_id", pkId);
        return service.rejectPkRequest(param);
    }

    public Observable<EmptyResponse> cancelPkRequest(int pkId,long sid,long targetSid)
    {
        JSONObject param = new JSONObject();
        param.put("sid",sid);
        // Uses the same type rule as requestPk. For example targetSid=55 sends target_sid=55 and
        // type=1, while targetSid=0 or a negative value sends only type=0.
        if(targetSid>0)
        {
            param.put("target_sid",targetSid);
            param.put("type",1);
        }else
            param.put("type",0);

        param.put("pk_id",pkId);
        return service.cancelPkRequest(param);
    }

    public Observable<EmptyResponse> setPkSwitch(int switchState,int pkId,long sid)
    {
        JSONObject param = new JSONObject();
        param.put("switch_status",switchState);
        param.put("pk_id",pkId);
        // The room id goes under from_sid, and switchState is passed through without checks.
        param.put("from_sid",sid);
        return service.setPkSwitch(param);
    }

    public Observable<PkSwitchStatusModel> getPkSwitchStatus() {
        JSONObject param = new JSONObject();
        return service.getPkSwitchStatus(param);
    }

    //type = 0 no target room
    //type = 1 target room given by targetSid
    public Observable<PKApplyResult> requestPk(long sid, long targetSid) {
        JSONObject param = new JSONObject();
        param.put("sid", sid);
        if(targetSid>0)
        {
            param.put("target_sid", targetSid);
            param.put("type", 1);
        }else
            param.put("type", 0);
        // Subscribes on io and delivers on the main thread, so callers can update UI directly in
        // onNext.
        return service.requestPk(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<PKSessionModel> pollPkState(int pkId, long sid) {
        JSONObject param = new JSONObject();
        param.put("pk_id", pkId);
        param.put("sid", sid);
        // Each call sends one request with the same scheduler pair as requestPk; any polling loop
        // lives in the caller.
        return service.pollPkState(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<EmptyResponse> pkStart(int pkId,long sid)
    {
        JSONObject param = new JSONObject();
        param.put("sid",sid);
        param.put("pk_id", pkId);
        // Sends the same two keys as pollPkState, only to the start endpoint.
        return service.pkStart(param);
    }

    public Observable<PKSearchResult> searchMember(String keywords) {
        JSONObject param = new JSONObject();
        param.put("query", keywords);
        return service.searchMember(param);
    }

    public Observable<EmptyResponse> forceCancelPk(long sid,int lastPkId){
        JSONObject param=new JSONObject();
        param.put("sid",sid);
        param.put("pk_id",lastPkId);
        // The caller's last PK id is sent as pk_id to the service's unusuallyCancelPk endpoint.
        return service.unusuallyCancelPk(param);
    }

    public Observable<PkRulesModel> getPkRules()
    {
        // A fresh empty object is sent as the body, as getSensitiveTexts does.
        return service.getPkRules(new JSONObject());
    }


    public Observable<FollowStatusModel> getFollowState(long targetId) {
        JSONObject param = new JSONObject();
        param.put("mid", targetId);
        return service.getFollowState(param);
    }

    public Observable<SensitiveListModel> getSensitiveTexts()
    {
        return service.getSensitiveTexts(new JSONObject());
    }

    public Observable<EmptyResponse> removeSensitiveText(long sensitiveId)
    {
        JSONObject param = new JSONObject();
        param.put("sensitive_id", sensitiveId);
        return service.removeSensitiveText(param);
    }

    public Observable<EmptyResponse> addSensitiveText(String senstiveText)
    {
        JSONObject param = new JSONObject();
        // The text goes out as given, with no trimming or empty check.
        param.put("sensitive_text", senstiveText);
        return service.addSensitiveText(param);
    }


    public Observable<IndexDrawerModel> getIndexDrawer(long mid){
        JSONObject params = new JSONObject();
        // The member id is the only key sent.
        params.put("mid", mid);
        return service.getIndexDrawer(params);
    }
}
