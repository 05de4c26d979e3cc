/*
 * Drives the viewer side of a live room on top of BaseLiveRoomView: gift sends and share clicks,
 * timed follow and gift prompts, a once-a-day first-recharge page, and switching the video between
 * the room's own stream and a mixed PK stream. PK data reaches startPk either from the room's
 * stored pkData at entry or from the socket's PK-start callback. startPk rebuilds the video area
 * through showPkLayout, restarts playback on the new surface and watches the PK state LiveData
 * until a terminal status returns the room to its normal layout. Handler messages 10001, 10002 and
 * 10003 finish UI steps after a delay. The shared playView field is replaced on every layout
 * switch, so playback has to be restarted after each showPkLayout call.
 */
package cn.cc.hi.live.ui.gift;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.CollectionUtil;
import cn.cc.base.util.ScreenUtil;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.common.share.ShareHelper;
import cn.cc.hi.event.Badge;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.firstrecharge.FirstRechargeManager;
import cn.cc.hi.live.config.IntHolder;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.controller.CoinType;
import cn.cc.hi.live.controller.action.FlaggedUserMessage;
import cn.cc.hi.live.controller.action.PkInfo;
import cn.cc.hi.live.controller.action.TextMessage;
import cn.cc.hi.live.controller.action.UserInfoMessage;
import cn.cc.hi.live.controller.gift.GiftItem;
import cn.cc.hi.live.controller.gift2.RoomSocketController;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.data.LiveSession;
import cn.cc.hi.live.net.data.LiveUserSimpleInfo;
import cn.cc.hi.live.net.data.PKSession;
import cn.cc.hi.live.net.data.PKUser;
import cn.cc.hi.live.net.data.PkDataModel;
import cn.cc.hi.live.net.data.PkStartNofityAction;
import cn.cc.hi.live.net.data.PkValueChangedAction;
import cn.cc.hi.live.pk.PkController;
import cn.cc.hi.live.pk.view.PkContentContainer;
import cn.cc.hi.live.report.LiveReporter;
import cn.cc.hi.live.player.StreamPlayer;
import cn.cc.hi.live.ui.event.GiftSendRecord;
import cn.cc.hi.live.ui.event.GiftType;
import cn.cc.hi.live.ui.views.LiveRoomContainer;
import cn.cc.hi.live.ui.views.panel.FollowGuideDialog;
import cn.cc.hi.live.ui.views.panel.LiveH5Dialog;
import cn.cc.hi.live.ui.views.panel.LiveRechargeDialog;
import cn.cc.hi.live.ui.views.panel.PkSupportDialog;
import cn.cc.hi.live.ui.views.panel.SendGiftGuideDialog;
import cn.cc.hi.live.ui.widgets.InteractionMenuDialog;
import cn.cc.hi.live.util.MainThreadUtils;
import cn.cc.hi.live.util.TimeUrlUtils;
import cn.cc.hi.live.util.TimeUtil;
import cn.cc.hi.analytics.event.EventTracker;
import cn.cc.hi.analytics.AnalyticsManager;
import cn.cc.hi.widget.dialog.AnimatedOptionSheet;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zy.network.receiver.NetworkMonitor;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 观众控制Viewer观看直播页的面板。
 */
public class ViewerPkController extends BaseLiveRoomView implements RoomSocketController.PkListener {

    /**
     * Player that logs into the room and plays either the room's own stream or the PK mix stream
     * on playView.
     */
    private StreamPlayer pkController;

    private LiveRoomContainer roomContainer;
    private DrawerLayout drawerLayout;
    /**
     * Current video surface. showPkLayout discards it and builds a new one on each call, so it is
     * null only before the first layout switch.
     */
    private TextureView playView;
    /**
     * Half-screen PK background placed below the PK video band. It is created on the first PK
     * layout and only toggled after that.
     */
    private View pkCoverView;

    /**
     * Black band PkController.PK_HEIGHT tall behind the video area. It is visible only in PK
     * layout.
     */
    private View blackBgView;

    private SimpleDraweeView pkEnterImage;

    /**
     * Created on first need in onRoomDataLoaded and cancelled in onDestroy. A cancelled Timer
     * throws IllegalStateException on any later schedule.
     */
    private Timer guideTimer;

    /**
     * Task currently scheduled on guideTimer. It is cancelled before a replacement is made, so
     * repeated room loads do not stack repeating tasks.
     */
    private TimerTask guideTask;

    /**
     * True means the not-in-wifi toast is armed. initGiftAnimators shows the toast on network type
     * 2 and clears the flag, and only network type 1 sets it again.
     */
    private boolean notInWifiTipShown = true;

    /**
     * Observer added by the latest startPk, kept so that the next startPk can remove it before
     * adding its own.
     */
    private Observer<Integer> pkStateObserver;


    /**
     * Lucky gift bubble, assigned in bindClickListeners. initSupremeRocketView, the click handler
     * and message 10003 all dereference it.
     */
    private SimpleDraweeView luckyGiftImage;


    public ViewerPkController(FragmentActivity context,LiveRoomContainer roomContainer, View topView,

                              View bottomView, View middleView,FrameLayout videoLayout,
                              StreamPlayer pkController,
                              DrawerLayout drawerLayout) {
        super(context,roomContainer,topView,bottomView,middleView,videoLayout,false);
        this.roomContainer=roomContainer;
        this.pkController = pkController;
        this.drawerLayout = drawerLayout;

        // With the arm flag starting true, this shows the not-in-wifi toast on entry when the
        // network type is already 2.
        initGiftAnimators();
        // Must follow the roomContainer assignment above, because initOpBanner adds the black band
        // view to roomContainer and binds pkContainer.
        initOpBanner();
    }





    /************************************直播相关控制*************************************/


    public final void initNetworkText() {
        // A viewer who already follows the anchor gets none of the three timed prompts scheduled
        // below.
        if (liveController.isFollowing) {
            return;
        }

        // The start time and the current session id are recorded so that each delayed check can
        // confirm the same session is still showing and enough time has passed.
        startTimestamp = System.currentTimeMillis();
        lastUpdateMillis = liveController.getSessionId();

        // Prompts fire after 1, 2 and 5 minutes. Nothing in this class removes these posts, so
        // each runnable re-checks release state and the session id itself.
        MainThreadUtils.postDelayed(60 * 1000, ViewerPkController.this::refreshGiftPanel);
        MainThreadUtils.postDelayed(120 * 1000, ViewerPkController.this::applyInitialBottomMargin);
        MainThreadUtils.postDelayed(300 * 1000, ViewerPkController.this::hideRoomInfo);
    }

    /**
     * One-minute prompt. It posts a follow-guide chat line naming the anchor, then a
     * FlaggedUserMessage for the anchor, both through the panel LiveData.
     */
    private void refreshGiftPanel() {
        if (isReleased
                || hostActivity == null
                || giftPanelSlider == null
                || liveController == null) {
            // We are released
            return;
        }

        // A different session id means the viewer has moved to another room since initNetworkText,
        // so this prompt belongs to a room that is no longer shown.
        if (liveController.getSessionId() != lastUpdateMillis) {
            return;
        }

        // Checked again because the viewer may have followed during the wait.
        if (liveController.isFollowing) {
            return;
        }

        // The 1 ms slack lets a callback that fires exactly on time pass: an elapsed 60000 ms
        // gives 60000 > 59999.
        if (System.currentTimeMillis() - startTimestamp > 60 * 1000 - 1) {
            TextMessage textMessage = new TextMessage(liveController.getSessionId());
            textMessage.text = hostActivity.getString(
                    R.string.live_follow_guide, liveController.member.name);
            // setValue dispatches synchronously on the main thread, so active observers receive
            // the text before the second value replaces it.
            roomPanelViewModel.getResult().setValue(textMessage);

            FlaggedUserMessage message = new FlaggedUserMessage();
            message.user = liveController.member;
            roomPanelViewModel.getResult().setValue(message);
        }
    }

    /**
     * Two-minute prompt that offers the room's quick gift through SendGiftGuideDialog. Unlike the
     * other two prompts, it does not check follow status.
     */
    private void applyInitialBottomMargin() {
        if (isReleased
                || hostActivity == null
                || giftPanelSlider == null
                || liveController == null) {
            // We are released
            return;
        }

        if (liveController.getSessionId() != lastUpdateMillis) {
            return;
        }

        // Same 1 ms slack as the one-minute check: an elapsed 120000 ms passes 119999.
        if (System.currentTimeMillis() - startTimestamp > 2 * 60 * 1000 - 1) {
            // With no quick gift there is nothing to offer, so no dialog is shown.
            if (liveController.quickGift == null) {
                return;
            }
            Map<String,String> attribute= LiveRechargeDialog.createAttributes(String.valueOf(liveController.getSessionId()),
                    String.valueOf(liveController.getMid()),
                    String.valueOf(liveController.liveType));
            SendGiftGuideDialog.show(hostActivity, liveController.getSessionId(), liveController.member,
                    liveController.quickGift, roomViewModel, giftViewModel, attribute);
        }
    }

    /**
     * Five-minute prompt. It opens FollowGuideDialog for a viewer who still does not follow the
     * anchor.
     */
    private void hideRoomInfo() {
        if (isReleased
                || hostActivity == null
                || giftPanelSlider == null
                || liveController == null) {
            // We are released
            return;
        }

        if (liveController.getSessionId() != lastUpdateMillis) {
            return;
        }

        if (liveController.isFollowing) {
            return;
        }

        if (System.currentTimeMillis() - startTimestamp > 5 * 60 * 1000 - 1) {
            FollowGuideDialog.show(hostActivity, liveController.member);
        }
    }

    public void initBoard() {
        SimpleDraweeView quickGift = (SimpleDraweeView) rootView.findViewById(R.id.bn_quick_gift);

        // The quick gift button shows only when the room has a quick gift and that gift has a
        // non-empty icon URL.
        if (liveController.quickGift == null
                || TextUtils.isEmpty(liveController.quickGift.iconUrl)) {
            quickGift.setVisibility(View.GONE);
        } else {
            quickGift.setVisibility(View.VISIBLE);
            quickGift.setImageURI(liveController.quickGift.iconUrl);
        }
    }

    /**
     * Sends one gift to the current session. Guests are routed to login, and PB gifts that fail
     * the balance check are routed to the recharge page. Each request carries a fresh UUID and the
     * current time. The giftPanel label goes both to the report and to the send call.
     */
    private void sendGift(GiftItem gift, String giftPanel) {
        if (Account.INSTANCE.isGuest()) {
            LoginActivity.startLogin(hostActivity, "other", 0);
            return;
        }
        // checkBalance runs first, but only a PB gift is stopped by a failed check. A gift of
        // another coin type goes on to the send call even when checkBalance returns false.
        if (!roomViewModel.checkBalance(gift.getPrice(), gift.coinType) && gift.coinType == CoinType.PB) {
            // When the wallet is off, openH5Page shows nothing, yet the send is still abandoned
            // here.
            openH5Page("2");
            LiveReporter.reportSendGift(false, giftPanel);
            return;
        }

        LiveReporter.reportSendGift(true, giftPanel);
        giftViewModel.sendGift(liveController.getSessionId(), gift, 1, -1,
                UUID.randomUUID().toString(), System.currentTimeMillis(),
                giftPanel)
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onResult(Object result) {
                        // The result is cast to JSONObject, so a result of any other type throws
                        // ClassCastException here.
                        onGiftSent((JSONObject) result);
                    }

                    protected void onGiftSent(JSONObject result) {
                    }
                });
    }

    @Override
    protected boolean handleClickById(int i) {
        if (i==R.id.bn_to_share_viewer){
            if (hostActivity!=null){
                // Choosing an option shares through shareRoom. Opening the sheet is tracked as an
                // _view event with the page, session, anchor and live type.
                AnimatedOptionSheet animatedOptionSheet=new AnimatedOptionSheet(hostActivity);
                animatedOptionSheet.setOnOptionSelectedListener(type->{
                    shareRoom(type);
                });
                animatedOptionSheet.setOnCancelListener(ViewerPkController::initSmallGiftChannels);
                animatedOptionSheet.show();
                Map<String, String> map = AnalyticsManager.getCommonProperties();
                map.put("module", "230000");
                map.put("page_name", "230100");
                map.put("session_id", String.valueOf(liveController.getSessionId()));
                map.put("anchor_id", String.valueOf(liveController.getMid()));
                map.put("session_type", String.valueOf(liveController.liveType));
                // from is 2 for the anchor and 1 otherwise, the same rule shareRoom uses.
                map.put("from", isAnchor ? "2" : "1");
                AnalyticsManager.trackEvent("_view", map);
            }
        }else if (i==R.id.bn_to_gift||i==R.id.tv_send_gift){
            showGiftPanelDefault("click_entrance");
        }else if (i==R.id.bn_quick_gift){
            if (liveController.quickGift!=null){
                // The click is tracked right after sendGift, even when sendGift stops for login or
                // balance.
                sendGift(liveController.quickGift,"click_quickgift_send");
                reportGiftClick(liveController.quickGift);
            }
        }else if (i==R.id.sdv_lucky_gift){
            // Opens the gift panel and hides the bubble at once. It also drops the pending 5 s
            // hide and marks the bubble shown, so that later initSupremeRocketView calls can skip
            // it.
            showGiftPanelDefault("click_entrance");
            luckyGiftImage.setVisibility(View.GONE);
            handler.removeMessages(10003);
            LiveConfigManager.markLuckyGiftBubbleShown();
        }
        return super.handleClickById(i);
    }

    private static void initSmallGiftChannels() {
    }

    /**
     * Maps the sheet's option type to a share call and a share_channel value: 1 to 1, 6 to 2, 7 to
     * 3 (copy link) and 12 to 4 (system share). Any other type shares nothing but is still tracked
     * as _click, without share_channel.
     */
    private void shareRoom(int type){
        Map<String,String> map=AnalyticsManager.getCommonProperties();
        map.put("module","230000");
        map.put("page_name","230100");
        map.put("sub_event","230101");
        map.put("session_id",String.valueOf(liveController.getSessionId()));
        map.put("anchor_id",String.valueOf(liveController.getMid()));
        map.put("session_type",String.valueOf(liveController.liveType));
        map.put("from", isAnchor ? "2" : "1");
        switch (type){
            case 1:
                ShareHelper.shareLiveRoom(type, hostActivity, liveController.getSessionId(), "room");
                map.put("share_channel", "1");
                break;
            case 6:
                ShareHelper.shareLiveRoom(type, hostActivity, liveController.getSessionId(), "room");
                map.put("share_channel", "2");
                break;
            case 12:
                ShareHelper.shareViaSystem(hostActivity, liveController.getSessionId(), "room");
                map.put("share_channel", "4");
                break;
            case 7:
                ShareHelper.copyLiveLink(liveController.getSessionId(), "room");
                map.put("share_channel", "3");
                break;
            default:
        }
        AnalyticsManager.trackEvent("_click", map);
    }

    private void reportGiftClick(GiftItem gift) {
        // Tracks a quick gift click with the gift's id, name and coin value, and send_way 2.
        Map<String,String> map=AnalyticsManager.getCommonProperties();
        map.put("module","130000");
        map.put("page_name","130100");
        map.put("giftid",gift.giftId);
        map.put("gift_name",gift.giftName);
        map.put("gift_diamond",String.valueOf(gift.coin));
        map.put("send_way","2");
        map.put("session_type",String.valueOf(liveController.liveType));
        map.put("session_id",String.valueOf(liveController.getSessionId()));
        map.put("anchor_id",String.valueOf(liveController.getMid()));
        map.put("sub_event","130101");
        AnalyticsManager.trackEvent("_click",map);
    }

    private void openH5Page(String type) {
        // The recharge dialog opens with the given type and the sendgift_lack_balance source only
        // while the wallet is on. Otherwise the call does nothing.
        if (LiveConfigManager.isWalletOn()) {
            Map<String,String> attribute= LiveRechargeDialog.createAttributes(String.valueOf(liveController.getSessionId()),
                    String.valueOf(liveController.getMid()),
                    String.valueOf(liveController.liveType));
            LiveRechargeDialog.show(hostActivity, roomViewModel,type, "sendgift_lack_balance", attribute);
        }
    }

    @Override
    protected void bindClickListeners() {
        // The superclass binds first, then the viewer-only buttons are added. The share button is
        // visible only when supportsSquare is true, but its click listener is bound either way.
        super.bindClickListeners();
        if (LiveConfigManager.supportsSquare()) {
            View showFriend=rootView.findViewById(R.id.bn_to_share_viewer);
            showFriend.setVisibility(View.VISIBLE);
        } else {
            View showFriend=rootView.findViewById(R.id.bn_to_share_viewer);
            showFriend.setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.bn_to_gift).setOnClickListener(this);
        rootView.findViewById(R.id.bn_to_share_viewer).setOnClickListener(this);

        rootView.findViewById(R.id.bn_quick_gift).setOnClickListener(this);
        luckyGiftImage = rootView.findViewById(R.id.sdv_lucky_gift);
        luckyGiftImage.setOnClickListener(this);
        rootView.findViewById(R.id.bn_quick_gift).setOnClickListener(this);
    }

    @Override
    protected void onRoomDataLoaded(boolean followed) {
        super.onRoomDataLoaded(followed);

        // Any previous guide task is cancelled first, so repeated loads keep at most one task on
        // guideTimer.
        if (guideTask != null) {
            guideTask.cancel();
        }

        if (followed) {
            LiveUserSimpleInfo userInfo = liveController.selfMember;
            // Only a followed room whose own member record has isFcMember set gets the repeating
            // task. It first runs 10 s after load, then every 10 s.
            if (liveController.selfMember != null && liveController.selfMember.isFcMember) {
                if (guideTimer == null) {
                    guideTimer = new Timer();
                }

                guideTask = new TimerTask() {
                    @Override
                    public void run() {
                    }
                };
                guideTimer.schedule(guideTask, 10 * 1000, 10 * 1000);
            }
        }

        // Hot messages are fetched by the anchor id from getMid, then the lucky gift bubble is
        // considered.
        loadAudienceList(liveController.getMid());
        initSupremeRocketView();
    }

    /************************************直播相关控制*************************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(Badge badge) {
        // Allows at most one first-recharge page per calendar day. If the stored show time is not
        // today and the offer is live, the page is queued for 60 s later. The superclass still
        // handles every badge that arrives before release.
        if (isReleased) {
            return;
        }

        long lastTime
                = AppPrefs.getUserPrefs().getLong("last_show_first_recharge_time", 0L);
        final long now = System.currentTimeMillis();

        if (!TimeUtil.isSameDay(now, lastTime)) {
            // The offer counts as live when the info exists, status is 1, isJoin is 1 or 2 and the
            // URL is not empty. showFirstRechargeH5 repeats the same test after the delay.
            if (FirstRechargeManager.INSTANCE.getFirstRechargeInfo() != null && FirstRechargeManager.INSTANCE.getFirstRechargeInfo().status == 1 && (FirstRechargeManager.INSTANCE.getFirstRechargeInfo().isJoin == 1 || FirstRechargeManager.INSTANCE.getFirstRechargeInfo().isJoin == 2) && !TextUtils.isEmpty(FirstRechargeManager.INSTANCE.getFirstRechargeInfo().url)) {
                // Each badge event can queue its own post, and nothing cancels them.
                // showFirstRechargeH5 removes duplicates through the stored time.
                new Handler(Looper.getMainLooper()).postDelayed(
                        () -> showFirstRechargeH5(now), 60_000L);
            }
        }

        super.onEvent(badge);
    }

    private void showFirstRechargeH5(long saveInfo) {
        // The saved time is the badge time, not the display time. Example: badges at 10:00:00 and
        // 10:00:05 queue two posts. The first, at 10:01:00, shows the page and stores 10:00:00.
        // The second, at 10:01:05, finds that time on the same day as 10:00:05 and returns.
        if (isReleased || TimeUtil.isSameDay(saveInfo, AppPrefs.getUserPrefs().getLong("last_show_first_recharge_time", 0L))) {
            return;
        }


        if (FirstRechargeManager.INSTANCE.getFirstRechargeInfo() != null && FirstRechargeManager.INSTANCE.getFirstRechargeInfo().status == 1 && (FirstRechargeManager.INSTANCE.getFirstRechargeInfo().isJoin == 1 || FirstRechargeManager.INSTANCE.getFirstRechargeInfo().isJoin == 2) && !TextUtils.isEmpty(FirstRechargeManager.INSTANCE.getFirstRechargeInfo().url)) {
            Map<String, String> refPage = new HashMap<>();
            // Given to appendParams with the offer URL, so the page receives ref_page_name with
            // the value 1.
            refPage.put("ref_page_name", String.valueOf(1));
            LiveH5Dialog.show(hostActivity, true, 0L,
                    TimeUrlUtils.appendParams(FirstRechargeManager.INSTANCE
                            .getFirstRechargeInfo().url, refPage));

            // Stored only after the dialog is shown, so an offer that ended during the delay
            // leaves the day open for a later badge.
            AppPrefs.getUserPrefs()
                    .edit()
                    .putLong("last_show_first_recharge_time", saveInfo)
                    .apply();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolder holder) {
        // For viewers only, re-runs the network check so the not-in-wifi toast follows network
        // changes.
        if (isAnchor) {
            return;
        }

        initGiftAnimators();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GiftSendRecord record) {
        // Gift sends raised elsewhere reuse sendGift, with the record's message as the giftPanel
        // label.
        sendGift(record.gift, record.message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GiftType giftType) {
        // Type 2 opens the PK support dialog for the anchor. Type 1 posts a support-tip chat line
        // plus a UserInfoMessage for the anchor. Other types are ignored.
        switch (giftType.type) {
            case 2:
                PkSupportDialog.show(hostActivity, liveController.member);
                break;
            case 1:
                TextMessage textMessage = new TextMessage(liveController.getSessionId());
                textMessage.text = hostActivity.getString(
                        R.string.live_pk_support_tip, liveController.member.name);
                roomPanelViewModel.getResult().setValue(textMessage);

                UserInfoMessage message = new UserInfoMessage();
                message.user = liveController.member;
                roomPanelViewModel.getResult().setValue(message);
                break;
            default:
                break;
        }
    }

    private void initGiftAnimators() {
        // Shows the toast once per stay on network type 2. While armed, type 2 shows it and
        // disarms; while disarmed, only type 1 re-arms. Example: the sequence 2, 2, 1, 2 gives
        // toasts on the first and fourth calls.
        int currentNetworkType = NetworkMonitor.getNetworkType();

        if (notInWifiTipShown) {
            if (currentNetworkType == 2) {
                ToastUtil.showCenteredToast(BaseApplication.getAppContext().getString(R.string.live_not_in_wifi_env));
                notInWifiTipShown = false;
            }
        } else {
            if (currentNetworkType == 1) {
                notInWifiTipShown = true;
            }
        }
    }

    /************************************Pk控制*************************************/

    @Override
    protected void handleRoomMessage(Message msg) {
        // 10001 arrives 2 s after showPkLayout(true) and reveals the cover, the PK panel and the
        // entrance animation. 10002 carries the initial PK values queued 500 ms after startPk.
        // 10003 hides the lucky gift bubble 5 s after its image loads.
        switch (msg.what) {
            case 10001:
                pkCoverView.setVisibility(View.VISIBLE);
                pkContainer.setVisibility(View.VISIBLE);
                pkContainer.hidePlayerView();
                initRoomState();
                break;
            case 10002:
                PkValueChangedAction action = (PkValueChangedAction) msg.obj;
                pkContainer.updateProgressAndGifters(action);
                break;
            case 10003:
                luckyGiftImage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPkUpdate(PkInfo pkInfo) {

    }

    @Override
    public void onPkClear() {

    }

    @Override
    public void onPkEvent(PkInfo action) {

    }

    @Override
    public void onDestroy() {
        // Timer.cancel also discards guideTask. Playback and the PK countdown are then stopped
        // through initActivityIcon.
        super.onDestroy();
        if (guideTimer != null) {
            guideTimer.cancel();
        }
        initActivityIcon();
    }





    public void initChargePriceIcon() {
        // Sends LiveConfigManager.lastUrl through the gift panel, then clears it, so a later call
        // with no new value passes an empty string. The value is cleared even when the panel is
        // null, and is then lost.
        if (giftPanelSlider != null) {
            giftPanelSlider.trySendComment(false, LiveConfigManager.lastUrl);
        }
        LiveConfigManager.lastUrl = "";
    }

    private void startPk(PKSession action,LiveSession targetUser,PkValueChangedAction pkResult,int followStatus) {
        // Switches the room into PK mode. It rebuilds the layout for the split view, loads the
        // initial progress, and publishes the PK id, opponent and session to pkViewModel. It then
        // starts the mix stream and watches the PK state. A null session or opponent leaves the
        // room unchanged.
        if (action == null || targetUser == null) {
            return;
        }

        // The current stream is stopped before showPkLayout replaces playView.
        pkController.stopPlaying();
        // Must come before 10002 is queued, because showPkLayout removes any pending 10002
        // message.
        showPkLayout(true);
        if (pkResult != null) {
            Message message = Message.obtain();
            message.what = 10002;
            message.obj = pkResult;
            // Applied 500 ms later through handleRoomMessage. onPkStart passes null, so nothing is
            // queued on that path.
            handler.sendMessageDelayed(message, 500);
        }
        pkViewModel.setLocalSid(liveController.getSessionId());
        pkContainer.updateProgress(pkResult);
        Log.d("livepk","pkid="+action.pk_id);
        pkViewModel.setPkId(action.pk_id);
        PKUser user = targetUser.member;
        if (user != null) {
            // The opponent's PKUser takes its sid from the opponent session record before it goes
            // to the view model and the panel.
            user.sid = targetUser.id;
            pkViewModel.setTargetUser(user);
            pkContainer.setPkUser(targetUser.member);
        }
        pkContainer.updatePunishView(action);
        pkContainer.updateResult(action);
        pkViewModel.getSessionLive().setValue(action);
        pkViewModel.setPkStarted(false);

        String id;
        // The key always puts the local session first. Example: with local session 100, from_sid
        // 100 and target_sid 200, the key is 100_200; local session 200 in the same PK gets
        // 200_100.
        if (liveController.getSessionId() == action.from_sid) {
            id = action.from_sid + "_" + action.target_sid;
        } else {
            id = action.target_sid + "_" + action.from_sid;
        }
        Log.d("htdebug","mixid="+action.mix_sid);
        // Both branches start the mix and store its id. When a mix id is already recorded, the
        // player is stopped again before the start.
        if (TextUtils.isEmpty(pkViewModel.getMixStreamId())) {
            startMixStream(action.mix_sid);
            pkViewModel.setMixStreamId(action.mix_sid);
        } else {
            pkController.stopPlaying();
            startMixStream(action.mix_sid);
            pkViewModel.setMixStreamId(action.mix_sid);
        }
        String key = id;
        // Each startPk call replaces the previous observer with a new one, bound to the activity
        // lifecycle. Statuses -5, -2 and -1 end the PK; any other value is ignored.
        if (pkStateObserver != null) {
            pkViewModel.getStateLive().removeObserver(pkStateObserver);
        }
        pkStateObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer i) {
                handlePkStatus(i);
            }

            public void handlePkStatus(Integer i) {
                if (i == null) {
                    return;
                }

                switch (i) {
                    case -5:
                    case -2:
                    case -1:
                        sendChatMessage(key);
                        break;
                }
            }
        };
        // Bound to hostActivity, so the observer receives values only while the activity is at
        // least started, and LiveData removes it when the activity is destroyed.
        pkViewModel.getStateLive().observe(hostActivity, pkStateObserver);
    }

    /**
     * Ends PK mode. It stops the mix stream, clears the panel and rebuilds the full-screen layout,
     * then logs in again and plays the room's own stream on the new playView. The observer
     * receives the 0 set here and falls through its switch.
     */
    private void sendChatMessage(String liveId) {
        // Resetting the status to 0 matters because LiveData hands its latest value to each new
        // observer. Every startPk adds a new observer, and a leftover -1, -2 or -5 would end the
        // next PK as soon as it is observed.
        pkViewModel.getStateLive().setValue(0);
        pkController.stopPlaying();
        pkContainer.stopCountdown();
        pkContainer.resetView();
        showPkLayout(false);
        initActivityView();
    }

    public void initActivityIcon() {
        // Stops playback and the PK countdown without touching the layout. onDestroy uses it.
        pkController.stopPlaying();
        pkContainer.stopCountdown();
    }

    public void initBoxView() {
        // Dropping a pending 10001 keeps a delayed reveal from showing the panel again after it is
        // hidden. The null checks let this run before the handler or the panel exists.
        if (handler != null) {
            handler.removeMessages(10001);
        }

        if (pkContainer != null) {
            pkContainer.setVisibility(View.GONE);
            pkContainer.stopCountdown();
            pkContainer.resetView();
        }
    }

    @Override
    public void onPkStart(PkStartNofityAction action) {
        // A socket PK start that carries a session goes to startPk without initial values.
        if (action != null && action.session != null) {
            startPk(action.session_pk, action.session, null, action.follow_status);
        }
    }

    @Override
    public void onPkValueChanged(PkValueChangedAction action) {
        // Live value updates go straight to the panel, unlike the initial values from startPk,
        // which pass through message 10002.
        if (pkContainer != null) {
            pkContainer.updateProgressAndGifters(action);
        }
    }
    /************************************Pk控制*************************************/

    public void initSlideAnimator() {
        // On entry, a stored PK with a non-zero pk_id resumes PK mode with its opponent session
        // and values. No pkData, or pk_id 0, sets up the normal layout and plays the room's own
        // stream.
        EventTracker.INSTANCE.trackPkEntered();
        if (liveController.pkData != null) {
            PkDataModel model = liveController.pkData;
            if (model.session_pk != null && model.session_pk.pk_id != 0) {
                startPk(model.session_pk, model.otra_session, model.pk_info, model.otra_follow_status);
            } else {
                showPkLayout(false);
                initActivityView();
            }
        } else {
            showPkLayout(false);
           initActivityView();
        }
    }

    private void initActivityView() {
        // Logs the player into the room named by the session id. On result code 0 it plays that
        // session's stream with the RTMP URL; any other code leaves nothing playing. playView is
        // read when the callback runs, so the view current at that time is used.
        pkController.loginRoom2(String.valueOf(liveController.getSessionId()), "", new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int i, ZegoStreamInfo[] zegoStreamInfos) {
                if (i == 0 && pkController != null) {
                    pkController.startPlaying(String.valueOf(liveController.getSessionId()), playView, liveController.playRtmpUrl);
                }
            }
        });
    }

    private void startMixStream(String id) {
        // Same login as initActivityView, but it plays the PK mix stream id with an empty URL.
        pkController.loginRoom2(String.valueOf(liveController.getSessionId()), "", new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int i, ZegoStreamInfo[] zegoStreamInfos) {
                if (i == 0 && pkController != null) {
                    Log.d("htdebug","startPullMixStream: id="+id+" playView="+playView);
                    pkController.startPlaying(id, playView,"");
                }
            }
        });
    }

    private void showPkLayout(boolean show) {
        // Rebuilds the video area for PK mode (show true) or normal mode (false). It clears the PK
        // panel, the entrance image and any pending 10002, swaps in a new full-size TextureView,
        // and positions the black band, cover and panel. Callers must restart playback afterwards,
        // because the old view is removed.
        initBoxView();
        hidePkEnter();
        handler.removeMessages(10002);

        if (playView != null) {
            roomContainer.removePlayerView(playView);
            playView = null;
        }

        if (show) {
            blackBgView.setVisibility(View.VISIBLE);
            // The PK offset is the status bar height + 73 dp + 37 dp. Example: with a 72 px status
            // bar, dpToPx(73) = 219 and dpToPx(37) = 111, the band and the video start at y = 402
            // px.
            blackBgView.setY(ScreenUtil.getStatusBarHeight(hostActivity)+ ScreenUtil.dpToPx(73)+ ScreenUtil.dpToPx(37));
        } else {
            blackBgView.setY(0);
            blackBgView.setVisibility(View.GONE);
        }

        playView = new TextureView(hostActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        if (show) {
            playView.setY( ScreenUtil.getStatusBarHeight(hostActivity)+ ScreenUtil.dpToPx(73)+ ScreenUtil.dpToPx(37));
        } else {
            playView.setY(0);
        }
        playView.setLayoutParams(params);
        playView.setId(R.id.live_player_view);

        roomContainer.addPlayView(playView, params);

        if (show) {
            if (pkCoverView == null) {
                pkCoverView = new View(hostActivity);
                pkCoverView.setBackgroundResource(R.mipmap.ic_live_pk_half_bg);
                // The cover starts PK_HEIGHT below the video top, so it covers the screen under
                // the PK video band.
                pkCoverView.setY( ScreenUtil.getStatusBarHeight(hostActivity)+ ScreenUtil.dpToPx(73)+ ScreenUtil.dpToPx(37)+ PkController.PK_HEIGHT);
                roomContainer.addPlayViewCover(pkCoverView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            pkCoverView.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) pkContainer.getLayoutParams();
            // The panel sits 37 dp above the video top, for example 72 + 219 = 291 px in the
            // example above.
            params1.topMargin = ScreenUtil.getStatusBarHeight(hostActivity)+ ScreenUtil.dpToPx(73);
            pkContainer.setLayoutParams(params1);
            pkContainer.setVisibility(View.VISIBLE);
        } else {
            if (pkCoverView != null) {
                pkCoverView.setVisibility(View.GONE);
            }
            if (pkContainer != null) {
                pkContainer.setVisibility(View.GONE);
            }
        }
        setLandscape(show);
        setBulletsHeight(show);
        if (show) {
            // Reveals the cover, panel and entrance animation 2 s later. A later showPkLayout or
            // initBoxView removes this message if the mode changes first.
            handler.sendEmptyMessageDelayed(10001, 2000);
        }
    }

    private void initOpBanner() {

        // Adds the hidden black band, full width and PK_HEIGHT tall, to the container's background
        // layer. It also binds the PK panel to pkViewModel with the activity.
        blackBgView = new View(hostActivity);
        blackBgView.setBackgroundColor(Color.parseColor("#000000"));
        blackBgView.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, PkController.PK_HEIGHT);
        blackBgView.setLayoutParams(params);
        roomContainer.addPlayViewBg(blackBgView, params);
        pkContainer = rootView.findViewById(R.id.viewer_pk_container);
        pkContainer.bindViewModel(hostActivity, pkViewModel);
        pkEnterImage = rootView.findViewById(R.id.sdv_pk_enter);
    }

    public TextureView adjustGuideLines() {
        // The returned view is replaced on every showPkLayout call and is null before the first
        // one, so callers should not keep it.
        return playView;
    }

    public void initRoomState() {
        // Plays the asset pk_enter.webp, reusing the old controller. The image is hidden after 24
        // * 60 = 1440 ms by initFeeBulletChannels.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setOldController(pkEnterImage.getController())
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("asset:///pk_enter.webp"))
                .build();
        pkEnterImage.setController(draweeController);
        pkEnterImage.setVisibility(View.VISIBLE);
        pkEnterImage.postDelayed(ViewerPkController.this::initFeeBulletChannels, 24 * 60);
    }

    private void initFeeBulletChannels() {
        pkEnterImage.setVisibility(View.GONE);
    }

    private void initSupremeRocketView() {

        // Once the bubble is marked shown, nothing here runs again. An empty URL hides the bubble.
        // Otherwise the image loads, and the listener sizes it, queues its hide and marks it
        // shown.
        if (LiveConfigManager.isLuckyGiftBubbleShown()) {
            return;
        }

        String url = LiveConfigManager.getLuckyGiftUrl();
        if (TextUtils.isEmpty(url)) {
            luckyGiftImage.setVisibility(View.GONE);
        } else {
            luckyGiftImage.setVisibility(View.VISIBLE);
            BaseControllerListener listener = new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String s, Object o, Animatable animatable) {
                    updateLuckyGiftSize(s, (ImageInfo) o, animatable);
                }

                public void updateLuckyGiftSize(String s,  ImageInfo imageInfo, Animatable animatable) {
                    if (imageInfo == null) {
                        return;
                    }

                    // The width follows the fixed layout height and the image's aspect ratio.
                    // Example: a 300×100 image gives a ratio of 3, so a 40 px layout height yields
                    // a 120 px width.
                    float radio = (float) imageInfo.getWidth() / (imageInfo.getHeight());
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) luckyGiftImage.getLayoutParams();
                    params.width = (int) (params.height * radio);
                    luckyGiftImage.setLayoutParams(params);

                    // The bubble is hidden 5 s after a successful load, and is marked shown only
                    // at that point, so a failed load leaves it eligible next time.
                    handler.sendEmptyMessageDelayed(10003, 5000);
                    LiveConfigManager.markLuckyGiftBubbleShown();
                }

                @Override
                public void onFailure(String s, Throwable throwable) {

                }
            };
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setUri(url)
                    .build();
            luckyGiftImage.setController(draweeController);
        }
    }

    private void hidePkEnter() {
        if (pkEnterImage != null) {
            pkEnterImage.setVisibility(View.GONE);
        }
    }

    public void loadAudienceList(long liveId) {
        // Fetches hot message strings for the given id and casts them to LinkedList<String>. The
        // hot word list is shown with that data only when it is non-empty.
        LiveConfigManager.createRoomApi().getRoomHotMessages(liveId).subscribe(new ApiSubscriber() {
            @Override
            protected void onResult(Object result) {
                LinkedList<String> url = (LinkedList<String>) result;
                onAudienceListLoaded(url);
            }

            protected void onAudienceListLoaded(LinkedList<String> url) {
                if (!CollectionUtil.isEmpty(url)) {
                    hotWordList.setVisibility(View.VISIBLE);
                    hotWordAdapter.setData(url);
                    hotWordAdapter.notifyDataSetChanged();
                } else {
                    hotWordList.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void refreshOpBanner(String title) {
        super.refreshOpBanner(title);
        // After the parent refresh, opens the interaction menu with the room's session, anchor id,
        // live type and the given title.
        InteractionMenuDialog.showMenu(hostActivity,isAnchor,liveController.getSessionId(),liveController.getMid(),liveController.liveType,null,title);
    }



}
