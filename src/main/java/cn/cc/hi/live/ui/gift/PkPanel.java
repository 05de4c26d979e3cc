/*
 * Extends BaseLiveRoomView for the anchor side of a room. It wires the share, skin, camera,
 * sensitive-word and PK buttons, and mirrors pkViewModel's PK state code in the PK button icon and
 * the applying animation. A click on the PK button opens the dialog that matches the current
 * state. A once-per-second TickTask shows the time elapsed since a start value delivered by
 * LiveRoomViewModel. Of the socket callbacks, only task progress and PK value changes act; the
 * publish quality callback draws a network icon and speed. Clicks are ignored until
 * initNetworkText sets ended, and share actions are tracked through AnalyticsManager.
 */
package cn.cc.hi.live.ui.gift;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.analytics.AnalyticsManager;
import cn.cc.hi.common.share.ShareHelper;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.controller.action.PkInfo;
import cn.cc.hi.live.controller.action.PkStatusEvent;
import cn.cc.hi.live.controller.gift2.RoomSocketController;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.data.LiveUserSimpleInfo;
import cn.cc.hi.live.net.data.PKUser;
import cn.cc.hi.live.net.data.PkStartNofityAction;
import cn.cc.hi.live.net.data.PkValueChangedAction;
import cn.cc.hi.live.pk.view.PkContentContainer;
import cn.cc.hi.live.publish.PublishControl;
import cn.cc.hi.live.ui.event.BannerItem;
import cn.cc.hi.live.ui.event.GiftPanel;
import cn.cc.hi.live.ui.event.UserItem;
import cn.cc.hi.live.ui.viewmodel.LiveRoomViewModel;
import cn.cc.hi.live.ui.views.panel.BlockWordDialog;
import cn.cc.hi.live.ui.views.panel.ChargeRoomPriceDialog;
import cn.cc.hi.live.ui.views.panel.PKInvitedDialog;
import cn.cc.hi.live.ui.views.panel.PKInvitingDialog;
import cn.cc.hi.live.ui.views.panel.PKStartDialog;
import cn.cc.hi.live.ui.views.panel.PKingDialog;
import cn.cc.hi.live.ui.widgets.InteractionMenuDialog;
import cn.cc.hi.live.util.MainThreadUtils;
import cn.cc.hi.live.util.TimeUrlUtils;
import cn.cc.hi.widget.dialog.AnimatedOptionSheet;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import kotlin.Unit;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PkPanel extends BaseLiveRoomView
        implements RoomSocketController.PkListener, RoomSocketController.TaskListener, PublishControl.QualityListener {

    protected FrameLayout contentLayout;
    private TextView durationText;

    private ImageView pkButton;
    /**
     * Wrapper around the PK button; it is visible only when LiveConfigManager.isPkOn() is true.
     */
    private FrameLayout pkContainer2;
    private LottieAnimationView pkApplyingAnim;
    /**
     * Activity-scoped LiveRoomViewModel whose start-time LiveData drives the duration timer.
     */
    private LiveRoomViewModel chargePriceViewModel;

    public PkPanel(FragmentActivity context,
                   ViewGroup skinView,
                   View panelView,
                   View floatView,
                   View bannerView,
                   FrameLayout userListContainer,
                   PkContentContainer pkContainer,
                   PublishControl publishControl) {
        super(context, skinView, panelView, floatView, bannerView,
                (FrameLayout)panelView.findViewById(R.id.vg_pk_container), true);


        this.contentLayout = userListContainer;
        // Assigns the inherited pkContainer, which onPkValueChanged updates.
        this.pkContainer = pkContainer;
    }

    /**
     * Starts at 0, so a first emitted state of 0 is skipped and the button keeps its layout
     * appearance.
     */
    private int lastPkState;

    /**
     * Gate for handleClickById: it stays false until initNetworkText runs.
     */
    private boolean ended;

    @Override
    protected void bindClickListeners() {
        super.bindClickListeners();

        // The share button is shown only when square support is on.
        if (LiveConfigManager.supportsSquare()) {
            rootView.findViewById(R.id.bn_to_share).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.bn_to_share).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.iv_skin).setOnClickListener(this);
        rootView.findViewById(R.id.bn_to_share).setOnClickListener(this);
        rootView.findViewById(R.id.bn_to_camera).setOnClickListener(this);
        rootView.findViewById(R.id.iv_sensitive).setOnClickListener(this);

        pkContainer2 = rootView.findViewById(R.id.fl_pk);
        if (LiveConfigManager.isPkOn()) {
            pkContainer2.setVisibility(View.VISIBLE);
        } else {
            pkContainer2.setVisibility(View.GONE);
        }
        pkButton = rootView.findViewById(R.id.iv_pk);
        pkButton.setOnClickListener(this);
        pkApplyingAnim = rootView.findViewById(R.id.lav_pk_applying);

        durationText = rootView.findViewById(R.id.tv_duration);
        durationText.setVisibility(View.VISIBLE);
    }

    public void initNetworkText() {
        // Its only effect is to set the click gate open.
        ended = true;
    }

    @Override
    protected void initViewModels() {
        super.initViewModels();

        pkViewModel.getStateLive().observe(hostActivity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer pkHintCode) {
                onPkStateChanged(pkHintCode);
            }
            void onPkStateChanged(Integer pkHintCode) {
                // Null and repeated codes are dropped, so each change is applied once.
                if (pkHintCode == null || pkHintCode == lastPkState) {
                    return;
                }

                lastPkState = pkHintCode;
                // State 1 shows the applying animation, 2 shows the PK-in-progress icon, and 0 and
                // -1 to -5 restore the idle icon. Any other code, such as 3, leaves the views as
                // they are.
                switch (pkHintCode) {
                    case 1: {
                        pkButton.setImageResource(R.mipmap.ic_live_pk);
                        pkApplyingAnim.setVisibility(View.VISIBLE);
                    }
                    break;
                    case 2: {
                        pkButton.setImageResource(R.mipmap.ic_live_pk_pking);
                        pkApplyingAnim.setVisibility(View.GONE);
                    }
                    break;
                    case 0:
                    case -1:
                    case -2:
                    case -3:
                    case -4:
                    case -5: {
                        pkButton.setImageResource(R.mipmap.ic_live_pk);
                        pkApplyingAnim.setVisibility(View.GONE);
                    }
                    break;
                    default:
                        break;
                }
            }
        });

        chargePriceViewModel = ViewModelProviders.of(hostActivity).get(LiveRoomViewModel.class);
        chargePriceViewModel.getStartTimeLive().observe(hostActivity, new Observer<Long>() {
            @Override
            public void onChanged(Long newPrice) {
                onPriceChanged(newPrice);
            }
            // The value is used as a start time in seconds, because TickTask subtracts it from the
            // current epoch seconds.
            void onPriceChanged(Long newPrice) {
                if (newPrice == null) {
                    return;
                }
                startDurationTimer(newPrice);
            }
        });
    }

    private PublishControl cameraController;

     public void setCameraController(PublishControl cameraController) {
        this.cameraController = cameraController;
    }

    @Override
    protected boolean handleClickById(int id) {
        // 未初始化时不响应任何点击
        if (!ended) {
            // Returning true without calling super also skips the base class's handling.
            return true;
        }

        if (id == R.id.bn_to_share) {
            if (hostActivity != null) {
                AnimatedOptionSheet sheet = new AnimatedOptionSheet(hostActivity);
                // The chosen option type goes to trackShareClick; cancelling runs initBoard.
                sheet.setOnOptionSelectedListener(type -> {
                    trackShareClick(type);
                });
                sheet.setOnCancelListener(() -> initBoard());
                sheet.show();

                // Records a view event; "from" is "2" for the anchor and "1" otherwise.
                Map<String, String> props = AnalyticsManager.getCommonProperties();
                props.put("module",              "230000");
                props.put("page_name",           "230100");
                props.put("session_id",          String.valueOf(liveController.getSessionId()));
                props.put("anchor_id",           String.valueOf(liveController.getMid()));
                props.put("session_type",        String.valueOf(liveController.liveType));
                props.put("from",                isAnchor ? "2" : "1");

                AnalyticsManager.trackEvent("_view", props);
            }
        } else if (id == R.id.iv_skin) {
            EventBus.getDefault().post(new BannerItem());
        } else if (id == R.id.bn_to_camera) {
            // Requires setCameraController to have been called first, because cameraController is
            // not null-checked.
            cameraController.switchCamera2();
        } else if (id == R.id.iv_pk) {
            int pkHintCode = pkViewModel.getState();
            // States -4, -3 and 0 open the start dialog, 1 reopens the inviting dialog with the
            // target user, and 2 or 3 open the in-progress dialog. Any other state opens nothing.
            if (pkHintCode == -4 || pkHintCode == -3 || pkHintCode == 0) {
                PKStartDialog.show(hostActivity, liveController.getSessionId(), pkViewModel);
            } else if (pkHintCode == 1) {
                PKInvitingDialog.show(hostActivity, liveController.getSessionId(), pkViewModel.getTargetUser(), pkViewModel);
            }
            else if (pkHintCode == 2 || pkHintCode == 3) {
                PKingDialog.show(hostActivity, pkViewModel);
            }
        } else if (id == R.id.iv_sensitive) {
            BlockWordDialog.show(hostActivity);
        } else if (id == R.id.iv_charge_room_price) {
            // The dialog receives sessionStartTime as the current value and passes the chosen
            // value to updateRoomPrice.
            ChargeRoomPriceDialog.show(hostActivity, sessionStartTime, price -> updateRoomPrice(price));
        }

        // Every handled id still falls through to the base handler.
        return super.handleClickById(id);
    }

    private void trackShareClick(int channel) {
        Map<String, String> props = AnalyticsManager.getCommonProperties();
        props.put("module",              "230000");
        props.put("page_name",           "230100");
        props.put("sub_event",           "230101");
        props.put("session_id",          String.valueOf(liveController.getSessionId()));
        props.put("anchor_id",           String.valueOf(liveController.getMid()));
        props.put("session_type",        String.valueOf(liveController.liveType));
        props.put("from",                isAnchor ? "2" : "1");
        // Channel 6 shares the room (share_channel 2), 7 copies the link (3), 12 uses the system
        // share sheet (4) and 1 shares the room (1). Any other channel shares nothing but still
        // tracks the click without share_channel.
        switch (channel) {
            case 6: {
                ShareHelper.shareLiveRoom(channel, hostActivity, liveController.getSessionId(), "room");
                props.put("share_channel", "2");
            }
            break;
            case 7: {
                ShareHelper.copyLiveLink(liveController.getSessionId(), "room");
                props.put("share_channel", "3");
            }
            break;
            case 12: {
                ShareHelper.shareViaSystem(hostActivity, liveController.getSessionId(), "room");
                props.put("share_channel", "4");
            }
            break;
            case 1: {
                ShareHelper.shareLiveRoom(channel, hostActivity, liveController.getSessionId(), "room");
                props.put("share_channel", "1");
            }
            break;
        }

        AnalyticsManager.trackEvent("_click", props);
    }

    /**
     * Returns Unit, as null, so it fits the dialog's callback signature.
     */
    public Unit updateRoomPrice(Long newPrice) {
        // The request runs on the io scheduler and its result is handled on the main thread. On
        // success sessionStartTime takes the new value and a toast confirms the change.
        LiveConfigManager.createRoomApi().modifyChargeRoomPrice(newPrice).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new ApiSubscriber() {
                    protected void onSuccess(JSONObject data) {
                        sessionStartTime = newPrice;

                        ToastUtil.showLong(hostActivity.getString(R.string.hi_live_charge_room_price_modify_success_hint));
                    }

                    @Override
                    protected void onResult(Object result) {
                        onSuccess((JSONObject) result);
                    }
                }
        );
        return null;
    }

    private static void initBoard() {

    }

    /**
     * Indexed by levelValue from 0 to 3, where levels 2 and 3 share the poor icon; any value
     * outside 0–3 throws ArrayIndexOutOfBoundsException.
     */
    static final int[] wifiIcons = {R.mipmap.icon_wifi_good, R.mipmap.icon_wifi_general, R.mipmap.icon_wifi_poor, R.mipmap.icon_wifi_poor};
    static final int[] cellularIcons = {R.mipmap.icon_celluar_good, R.mipmap.icon_celluar_general, R.mipmap.icon_celluar_poor, R.mipmap.icon_celluar_poor};

    @Override
    public void onNetworkQuality(int netType, int levelValue, int speed) {
        if (networkText == null) {
            return;
        }

        // Type 0 clears the icon, 1 uses the wifi set and 2 the cellular set; other types keep the
        // previous icon.
        switch (netType) {
            case 0: {
                networkText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }
            break;
            case 1: {
                networkText.setCompoundDrawablesWithIntrinsicBounds(wifiIcons[levelValue],0,0,0);
            }
            break;
            case 2: {
                networkText.setCompoundDrawablesWithIntrinsicBounds(cellularIcons[levelValue],0,0,0);
            }
            break;
        }

        // Negative speeds are clamped, so -5 is shown as "0kb/s".
        if (speed < 0) {
            speed = 0;
        }
        networkText.setText(speed + "kb/s");
    }

    @Override
    protected void handleRoomMessage(Message msg) {

    }

    @Override
    public void onTaskProgress(PkStatusEvent actionData) {
        switch (actionData.action) {
            case 1000: { // 收到PK邀请
                LiveUserSimpleInfo user = actionData.user;
                long targetSid = actionData.targetSid;
                long beginTime = actionData.time;
                // Example: time 100 with waitTime 30 gives endTime 130 and a countdown length of
                // 30.
                long endTime = actionData.waitTime + beginTime;
                pkViewModel.setPkId(actionData.pkId);
                //更新PK开始时间/PK结束时间
                pkViewModel.startCountdown(endTime - beginTime, endTime);
                PKUser pkUser = new PKUser();
                pkUser.id = user.mid;
                pkUser.name = user.name;
                pkViewModel.setTargetUser(pkUser);
                // The invited dialog gets the inviter's room id and user together with the shared
                // pkViewModel.
                PKInvitedDialog.show(hostActivity, liveController.getSessionId(), targetSid, user, pkViewModel);
                break;
            }
            case 1002: {
                // Action 1002 sets state -4 and posts GiftPanel, and 1006 sets state -3 and posts
                // UserItem; both then reset the view model. LiveData.setValue must be called on
                // the main thread.
                pkViewModel.getStateLive().setValue(-4);

                EventBus.getDefault().post(new GiftPanel());

                pkViewModel.reset();
                break;
            }
            case 1006: {
                pkViewModel.getStateLive().setValue(-3);

                EventBus.getDefault().post(new UserItem());

                pkViewModel.reset();
                break;
            }
        }
    }


    @Override
    public void onPkUpdate(PkInfo pkInfo) {

    }

    @Override
    public void onPkClear() {

    }

    @Override
    public void onPkValueChanged(PkValueChangedAction pkInfo) {
        if (pkContainer != null) {
            // Progress and gifter updates are forwarded only when a PK container was supplied.
            pkContainer.updateProgressAndGifters(pkInfo);
        }
    }

    @Override
    public void onPkEvent(PkInfo info) {

    }

    @Override
    public void onPkStart(PkStartNofityAction pkc) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // 释放计时器
        if (durationTicker != null) {
            // Releasing the ticker stops it from rescheduling itself after the panel is destroyed.
            durationTicker.release();
        }
    }

    /**
     * A single task instance is posted and re-posted by itself, rather than a new task for each
     * tick.
     */
    private TickTask durationTicker = new TickTask();
    private long pkStartTime;

    private class TickTask extends MainThreadUtils.ResettableTask {
        @Override
        protected void runImp() {
            // 刷新时长
            if (durationText != null) {
                // Example: pkStartTime 1000 and current time 1065 s give a duration of 65, which
                // formatSeconds renders.
                long nowTimeInSeconds = System.currentTimeMillis() / 1000;
                long duration = nowTimeInSeconds - pkStartTime;
                durationText.setText(TimeUrlUtils.formatSeconds(duration));
            }

            // 每秒刷新一次
            MainThreadUtils.postDelayed(1 * 1000, durationTicker);
        }
    }

    private void startDurationTimer(long startTime) {
        // 开始计时器刷新时长信息，每秒触发一次
        pkStartTime = startTime;
        // Posting runs the first tick at once; after that each tick reschedules itself 1000 ms
        // later.
        MainThreadUtils.post(durationTicker);

    }

    @Override
    protected void refreshOpBanner(String text) {
        // After the base refresh, opens the interaction menu with the session, anchor id, live
        // type, camera controller and banner text.
        super.refreshOpBanner(text);

        InteractionMenuDialog.showMenu(hostActivity, isAnchor, liveController.getSessionId(), liveController.getMid(),
                liveController.liveType, cameraController, text);
    }

}
