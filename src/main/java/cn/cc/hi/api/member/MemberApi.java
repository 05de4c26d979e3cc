/*
 * Wraps the member-related endpoints as Observables. Each static method fills a fresh org.json
 * body with the keys its endpoint expects, creates the MemberService proxy through ApiClient and
 * calls one method on it. getTopGifters differs: it goes through the room service from
 * LiveConfigManager instead. No state is kept between calls, and the three fission and recharge
 * getters post an empty object as body.
 */
package cn.cc.hi.api.member;

import cn.cc.base.util.StringUtils;
import cn.cc.hi.data.AppConfig;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.json.member.FollowStatusJson;
import cn.cc.hi.json.member.MemberDetailJson;
import cn.cc.hi.json.member.MemberListJson;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.net.data.FirstRechargeInfo;
import cn.cc.hi.live.net.data.TopGiftListJson;

import com.zy.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Observable;

/**
 * Each call builds its body, then chains Schedulers.io() and AndroidSchedulers.mainThread(). A
 * JSONException is only printed, and the request is still sent with whatever fields were already
 * set.
 */
public class MemberApi {
    /**
     * The profile request is keyed by "target_mid", not "mid" as in the list calls, and carries no
     * other field.
     */
    public static Observable<MemberDetailJson> getMemberDetail(long uid) {
        JSONObject body = new JSONObject();
        try {
            body.put("target_mid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ApiClient.create(MemberService.class).loadDetail(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends an empty object as body and types the reply as AppConfig rather than a member model.
     */
    public static Observable<AppConfig> getFissionInfo() {
        JSONObject body = new JSONObject();
        return ApiClient.create(MemberService.class).loadFission(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns a raw fastjson JSONObject instead of a model class, so callers read fields by key,
     * while the request body is still an org.json object.
     */
    public static Observable<com.alibaba.fastjson.JSONObject> getFissionCount() {
        JSONObject body = new JSONObject();
        return ApiClient.create(MemberService.class).loadFissionCount(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Puts the code under "invite_code". For org.json, putting a null value removes the key, so a
     * null code sends an empty body.
     */
    public static Observable<com.alibaba.fastjson.JSONObject> bindFissionCode2(String code) {
        JSONObject body = new JSONObject();
        try {
            body.put("invite_code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ApiClient.create(MemberService.class).bindFissionCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Empty-body request. FirstRechargeInfo comes from the live data package but is fetched
     * through MemberService.
     */
    public static Observable<FirstRechargeInfo> getFirstRechargeInfo() {
        JSONObject body = new JSONObject();
        return ApiClient.create(MemberService.class).loadFirstRechargeInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Pages by offset: the caller passes where the next page starts, for example 0 for the first
     * page. No "limit" key is sent, so the page size is left to the server.
     */
    public static Observable<MemberListJson> getFans(long uid, long offset) {
        JSONObject body = new JSONObject();
        try {
            body.put("mid", uid);
            body.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ApiClient.create(MemberService.class).loadUserFans(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the same "mid" plus "offset" body as getFans; only the endpoint differs,
     * loadUserFollow instead of loadUserFans.
     */
    public static Observable<MemberListJson> getFollowing(long uid, long offset) {
        JSONObject body = new JSONObject();
        try {
            body.put("mid", uid);
            body.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ApiClient.create(MemberService.class).loadUserFollow(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * "mid" is read from Account.INSTANCE.getUserId() at call time and paired with the target as
     * "to_mid". The follow flag only chooses between the follow and cancelFollow endpoints, and
     * both reply with FollowStatusJson.
     */
    public static Observable<FollowStatusJson> setFollow(long uid, boolean follow) {
        JSONObject body = new JSONObject();
        try {
            body.put("mid", Account.INSTANCE.getUserId());
            body.put("to_mid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (follow) {
            return ApiClient.create(MemberService.class).follow(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return ApiClient.create(MemberService.class).cancelFollow(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Asks for a fixed page of 20 via "limit". "q" is added only when StringUtils.isEmpty(search)
     * is false; otherwise the body holds just "offset" and "limit". For example, offset 40 with an
     * empty query sends {"offset":40,"limit":20}.
     */
    public static Observable<MemberListJson> searchAttentionUsers(long offset, String search) {
        JSONObject body = new JSONObject();
        try {
            body.put("offset", offset);
            if (!StringUtils.isEmpty(search)) {
                body.put("q", search);
            }
            body.put("limit", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ApiClient.create(MemberService.class).searchAttsUser(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts to the room service obtained from LiveConfigManager.createRoomApi() rather than
     * MemberService. "from" is passed through unchanged, and a null value drops the key from the
     * body.
     */
    public static Observable<TopGiftListJson> getTopGifters(long uid, long offset, String from) {
        JSONObject body = new JSONObject();
        try {
            body.put("uid", uid);
            body.put("offset", offset);
            body.put("from", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return LiveConfigManager.createRoomApi().getRoomService().loadTopGifters(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
