/*
 * Holds the state of one live room session: owner and viewer info, push and pull stream addresses,
 * PK data, boxes and display counters. It is first filled from a RoomSessionInfo, or from just a
 * session id and member id. sendMessage then posts a request through the room API, and on success
 * applyJson overwrites the fields from the JSON reply on the main thread. Several parts of the
 * reply are optional, and an absent part leaves the value from an earlier call in place.
 */
package cn.cc.hi.live.controller;

import android.text.TextUtils;
import android.util.Log;

import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.controller.gift.GiftItem;
import cn.cc.hi.live.net.data.BoxTabModel;
import cn.cc.hi.live.net.data.LiveActivityModel;
import cn.cc.hi.live.net.data.LiveBoxModel;
import cn.cc.hi.live.net.data.LiveUserSimpleInfo;
import cn.cc.hi.live.net.data.PkDataModel;
import cn.cc.hi.live.net.data.RoomSessionInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 房间信息(房间ID，推流地址 房间主播成员ID，直播场次ID等)
 */
public class LiveRoomInfo {

    private long sessionId;
    private long mid;
    private long roomId;
    public String rtmpUrl;
    public String playRtmpUrl;
    /**
     * Absolute wall-clock time in milliseconds, computed in applyJson from a relative expiry.
     */
    private long rtmpExpireTime;

    //是否关注
    public boolean isFollowing;

    public int fansCount;

    public long createTime;

    public int income;

    public int duration;

    /**
     * Normalized in applyJson so that 0 never stays; a missing session or a live_on of 0 becomes
     * 2.
     */
    public int liveOn = 1;

    public int heat;

    public String cover;

    /**
     * 是否可以发言
     */
    public boolean canSpeak = true;

    public boolean isAdmin = false;

    /**
     * Shared by all instances; each applyJson copies it into isAdmin, replacing any earlier value.
     */
    private static boolean defaultAdmin;

    public String[] announcements = null;

    /**
     *  房主信息
     */
    public LiveUserSimpleInfo member;

    /**
     *  登录用户信息
     */
    public LiveUserSimpleInfo selfMember;

    public int pkState;

    public PkDataModel pkData;

    public int anchorCategory;

    public String gameUrl;

    public int watchTime;

    public GiftItem quickGift;

    public int liveType;

    public LiveActivityModel sessionActivity;
    public List<LiveBoxModel> boxes;
    public List<BoxTabModel> boxTabs;

    public String message;

    /**
     * Minimal form: the owner is a placeholder holding only the member id until applyJson replaces
     * it.
     */
    public LiveRoomInfo(long sessionId, long mid) {
        this.sessionId = sessionId;
        this.mid = mid;

        this.member = new LiveUserSimpleInfo();
        this.member.mid = mid;
    }

    public LiveRoomInfo(RoomSessionInfo sessionInfo) {
        //房间配置信息
        this.announcements = sessionInfo.announcements;

        // 直播房间信息
        if (sessionInfo.session != null) {
            this.mid = sessionInfo.session.mid;
            this.sessionId = sessionInfo.session.id;
            this.pkState = sessionInfo.session.pk_state;
            // The source time is in seconds; multiplying by 1000L converts it to milliseconds in
            // long arithmetic.
            this.createTime = sessionInfo.session.ct * 1000L;
            if (sessionInfo.session.member != null) {
                this.member = new LiveUserSimpleInfo(sessionInfo.session.member);
                this.income = this.member.incomeCoins;
            }
            this.cover = sessionInfo.session.cover;
        }

        if (sessionInfo.room != null) {
            this.roomId = sessionInfo.room.id;
        }

        // Until a reply with self_member arrives, the viewer is the same object as the owner, or
        // null if the session or its member was absent.
        this.selfMember = this.member;
        this.quickGift = sessionInfo.quick_gift;
        this.sessionActivity = sessionInfo.session_activity;
    }

    /**
     * Expects a reply with session and room objects; fastjson's getIntValue and getLongValue give
     * 0 for absent keys, which the checks below rely on.
     */
    private void applyJson(JSONObject jsonObject) {
        // 公告
        JSONArray announcements = jsonObject.getJSONArray("announcements");

        // An absent or empty array keeps the previous announcements.
        if (announcements != null && announcements.size() > 0) {
            String[] array = new String[announcements.size()];
            for (int i = 0; i < announcements.size(); i++) {
                array[i] = announcements.getString(i);
            }
            this.announcements = array;
        }

        // Speaking is allowed when the flag is 0 or absent.
        this.canSpeak = jsonObject.getIntValue("self_is_speak_disable") == 0;

        // 直播场次信息
        JSONObject session = jsonObject.getJSONObject("session");

        this.isAdmin = defaultAdmin;
        this.fansCount = jsonObject.getIntValue("fc_members");
        this.isFollowing = jsonObject.getIntValue("follow_status") != 0;
        this.heat = session.getIntValue("heat");
        this.mid = session.getLongValue("mid");
        this.sessionId = session.getLongValue("id");
        this.message = session.getString("msg");
        this.liveType = session.getIntValue("type");
        this.anchorCategory = jsonObject.getIntValue("anchor_category");
        this.gameUrl = jsonObject.getString("game_url");
        this.watchTime = jsonObject.getIntValue("watch_time"); // 用户观看时长
        this.duration = jsonObject.getIntValue("duration"); // 直播时长
        this.liveOn = session.getIntValue("live_on");

        // 没有场次或 live_on 为0时按2处理
        if (this.sessionId == 0 || this.liveOn == 0) {
            this.liveOn = 2;
        }
        this.pkState = session.getIntValue("pk_state");
        this.createTime = session.getLongValue("ct") * 1000L;

        this.roomId = jsonObject.getJSONObject("room").getLongValue("id");

        // 拉流地址
        JSONArray playChannels = session.getJSONArray("play_channels");
        // Only the first play channel is used; with none, the earlier pull address is kept.
        if (playChannels != null && !playChannels.isEmpty()) {
            // 默认去第一个流
            JSONObject json = playChannels.getJSONObject(0);
            this.playRtmpUrl = json.getString("rtmp_url");
        }

        // Example: rtmp_expired 600 gives the current time plus 600000 ms.
        this.rtmpExpireTime = System.currentTimeMillis() + session.getLongValue("rtmp_expired") * 1000L;

        // Dumps the whole reply only when the LiveRoom tag is enabled at debug level.
        if (Log.isLoggable("LiveRoom", Log.DEBUG)) {
            Log.e("LiveRoom",jsonObject.toJSONString());
        }

        // 房主信息
        JSONObject memberJson = session.getJSONObject("member");
        if (memberJson != null) {
            this.member = LiveUserSimpleInfo.fromJson(memberJson);
            this.income = memberJson.getIntValue("income");
        }

        this.cover = session.getString("cover");

        // 登录用户信息
        JSONObject selfMemberJson = jsonObject.getJSONObject("self_member");
        if (selfMemberJson != null) {
            this.selfMember = LiveUserSimpleInfo.fromJson(selfMemberJson);
            // Copies the viewer's rank into the signed-in account's member info when one exists.
            MemberInfoBean memberInfo = Account.INSTANCE.getMemberInfo();
            if (memberInfo != null) {
                memberInfo.rank = this.selfMember.rank;
            }
        } else {
            // Without self_member, the viewer info comes from the signed-in account.
            this.selfMember = Account.INSTANCE.getMineSimpleInfo();
        }

        // 主播礼物
        JSONObject quickGiftJson = jsonObject.getJSONObject("quick_gift");
        if (quickGiftJson != null) {
            this.quickGift = new GiftItem();
            this.quickGift.fromGiftJson(quickGiftJson);
        }

        // 该主播参与活动
        JSONObject activityJson = jsonObject.getJSONObject("session_activity");
        if (activityJson != null) {
            // Gson reads the fastjson object's text form into the model class; pk_data, box and
            // activity_tabs below are converted the same way, and each keeps its old value when
            // absent.
            this.sessionActivity = new Gson().fromJson(activityJson.toString(), LiveActivityModel.class);
        }

        // PK 数据
        JSONObject pkDataJson = jsonObject.getJSONObject("pk_data");
        if (pkDataJson != null) {
            pkData = new Gson().fromJson(pkDataJson.toString(), PkDataModel.class);
        }


        // The push address is overwritten even when absent, unlike the optional parts above.
        this.rtmpUrl = session.getString("rtmp_url");

        // 宝箱数据
        JSONArray boxArray = jsonObject.getJSONArray("box");
        if (boxArray != null) {
            this.boxes = new Gson().fromJson(boxArray.toString(), new TypeToken<List<LiveBoxModel>>() {
            }.getType());
        }

        JSONArray activityTabsArray = jsonObject.getJSONArray("activity_tabs");
        if (activityTabsArray != null) {
            this.boxTabs = new Gson().fromJson(activityTabsArray.toString(), new TypeToken<List<BoxTabModel>>() {
            }.getType());
        }
    }

    private String cachedText;

    /**
     * Returns a cold Observable, so nothing is sent until it is subscribed. The request runs on an
     * IO thread. Because observeOn comes first, applyJson runs in the map step on the Android main
     * thread, and the emitted value is always null.
     */
    public rx.Observable<Void> sendMessage(int type, String msg, String headPicture) {

        // An empty or null msg reuses the last non-empty one; before any such message, null is
        // sent.
        if (TextUtils.isEmpty(msg)) {
            msg = cachedText;
        } else {
            cachedText = msg;
        }
        return LiveConfigManager.createRoomApi().getRoomDetail(sessionId, mid, type, msg, headPicture)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JSONObject, Void>() {
                    @Override
                    public Void call(JSONObject jsonObject) {
                        applyJson(jsonObject);
                        return null;
                    }
                });
    }

    public long getMid() {
        return mid;
    }

    public long getSessionId() {
        return sessionId;
    }

    public long getRoomId() {
        return roomId;
    }

    public LiveUserSimpleInfo getMember() {
        return member;
    }

    /**
     * True only with a PK session whose id is non-zero; since pkData is replaced only when a reply
     * carries pk_data, a later reply without it leaves this result unchanged.
     */
    public boolean isInPk() {
        return pkData != null && pkData.session_pk != null
                && pkData.session_pk.pk_id != 0;
    }
}
