/*
 * Handles a viewer's outgoing room actions: comments, reports, speaking-status calls and gift
 * sends. Report reasons are read once at class load and turned into label items. Comments go out
 * over the room socket, while reports, speak settings and gifts go through the room API. A
 * successful gift response is fed back to the room socket controller as a GiftAction. Level-up
 * text in that response is posted on the EventBus as a TalkEvent.
 */
package cn.cc.hi.live.ui.viewmodel;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.lifecycle.ViewModel;

import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.common.manager.ReportReasonManager;
import cn.cc.hi.data.ReportReason;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.controller.LabelItem;
import cn.cc.hi.live.controller.gift.GiftItem;
import cn.cc.hi.live.controller.gift2.RoomSocketController;
import cn.cc.hi.live.controller.action.GiftAction;
import cn.cc.hi.live.net.data.EmptyResponse;
import cn.cc.hi.live.ui.event.TalkEvent;
import cn.cc.hi.analytics.event.EventTracker;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ReportViewModel extends ViewModel {

    /**
     * Filled once by the static block, in the order the manager returns reasons.
     */
    public static final List<LabelItem> REPORT_REASONS;

    static {
        List<ReportReason> liveReportReasons = ReportReasonManager.INSTANCE.getLiveReportReasons();
        REPORT_REASONS = new ArrayList<>();
        for (ReportReason reportReason : liveReportReasons) {
            REPORT_REASONS.add(new LabelItem(reportReason.reasonId, reportReason.reasonDesc));
        }
    }

    public void publishComment(long roomId, boolean isVoice, String content, long uid, CommentListener listener) {
        EventTracker.INSTANCE.trackComment();

        SharedPreferences pref = AppPrefs.getCommonPrefs();
        // Records the first comment time of each day; the stored value is replaced only when it is
        // not today, so the default 0 is overwritten by the first comment.
        long timemillis = pref.getLong("first_talk_timemillis_on_day", 0);
        if (!DateUtils.isToday(timemillis)) {
            pref.edit().putLong("first_talk_timemillis_on_day", System.currentTimeMillis()).apply();
        }

        // Voice comments send nothing and never call the listener. Text goes out twice, as a text
        // message and as chat, and then the listener gets null content and code -1.
        if (!isVoice) {
            RoomSocketController.getInstance().sendTextMessage(false, content);
            RoomSocketController.getInstance().sendChat(content);
            listener.onPublishComment(null, -1);
        }

    }

    public Observable<Void> reportUser(long roomId, long owner, int type, int reasonId, String desc, String pic) {
        return LiveConfigManager.createRoomApi()
                .reportRoom(roomId, owner, type, reasonId, desc, pic)
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return ((Void) o);
                    }
                });
    }

    /**
     * Returns the room API's setSpeakStatus Observable unchanged, with the voice flag passed
     * through.
     */
    public Observable<EmptyResponse> blockUser(long roomId, long uid, boolean isVoice) {
        return LiveConfigManager.createRoomApi().setSpeakStatus(roomId, uid, isVoice);
    }

    /**
     * Returns the room API's setRoomManager Observable unchanged, with the voice flag passed
     * through.
     */
    public Observable<EmptyResponse> unblockUser(long roomId, long uid, boolean isVoice) {
        return LiveConfigManager.createRoomApi().setRoomManager(roomId, uid, isVoice);
    }

    public interface CommentListener {
        void onPublishComment(String content, int code);
    }

    /**
     * is_lucky is 1 only for gift kind 3, and send_type 1 is added only when the gift source is 2.
     * Combo fields appear only with a non-null combo, e.g. combo "x" with consecutive 3 adds
     * continuous_count 3 and continuous_id "x".
     */
    public Observable<JSONObject> sendGift(long roomId, GiftItem gift, int count, int consecutive, String combo, long uniqueId, String source) {
        JSONObject map = new JSONObject();
        map.put("sid", roomId);
        map.put("gift_id", gift.giftId);
        map.put("count", count);
        map.put("uniqueId", uniqueId);
        map.put("coin", gift.getPrice());
        map.put("coin_type", gift.coinType.type);
        map.put("is_lucky",gift.kind==3?1:0);

        if (gift.source == 2) {
            map.put("send_type", 1);
        }

        // 连击次数, 连击id
        if (combo != null) {
            map.put("continuous_count", consecutive);
            map.put("continuous_id", combo);
        }

        map.put("from", source);


        // 发送礼物
        return LiveConfigManager.createRoomApi()
                .sendGifts(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnNext((Action1<JSONObject>) result -> {
                    onGiftSent(roomId, count, consecutive, combo, result);
                });
    }

    /**
     * Builds the action from the response, then sets the caller's count and combo count; comboId
     * is assigned only when combo is non-null.
     */
    private static void onGiftSent(long roomId, int count, int consecutive, String combo, JSONObject result) {
        GiftAction action = new GiftAction(roomId, result);
        action.count = count;
        action.continuousCount = consecutive;//连击数
        if (combo != null) {
            action.comboId = combo;
        }

        RoomSocketController controller = RoomSocketController.getInstance();
        // Hands the action to the controller's game update path, the same controller whose game
        // queue feeds the bullet views.
        controller.onGameUpdate(action);

        if (!TextUtils.isEmpty(action.levelUpMsg)) {
            EventBus.getDefault().post(new TalkEvent(action.userLevel, action.levelUpMsg));
        }

        EventTracker.INSTANCE.trackGiftSent();
    }
}
