/*
 * Runs the host's live-broadcast screen: a camera preview with a setup form, then a live session
 * started through the room view model, then a login to the streaming room and publishing of the
 * camera after a countdown. LiveData observers in initViewModels move the screen forward one step
 * at a time, as room info, ban info, session ids and stream status arrive. EventBus handlers,
 * which run on the main thread, close the screen, open dialogs or pass data to the publisher. PK
 * session state from PkViewModel shrinks the preview and plays the other side's stream beside it,
 * and a return to an end state restores it. A static instance and a static start guard keep a
 * single such screen open.
 */
package cn.cc.hi.live.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import cn.cc.aop.permission.PermissionCallback;
import cn.cc.aop.permission.PermissionItem;
import cn.cc.aop.permission.PermissionRequester;
import cn.cc.base.util.ImageUtil;
import cn.cc.base.util.ScreenUtil;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.analytics.AnalyticsManager;
import cn.cc.hi.api.ApiHelper;
import cn.cc.hi.api.account.AccountApi;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.common.share.ShareHelper;
import cn.cc.hi.event.Badge;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.firstrecharge.FirstRechargeManager;
import cn.cc.hi.live.controller.LiveRoomInfo;
import cn.cc.hi.live.controller.action.LiveMessage;
import cn.cc.hi.live.controller.gift2.RoomSocketController;
import cn.cc.hi.live.net.data.BanLiveInfo;
import cn.cc.hi.live.net.data.GameInfo;
import cn.cc.hi.live.net.data.LiveSession;
import cn.cc.hi.live.net.data.LiveUserSimpleInfo;
import cn.cc.hi.live.net.data.PKSession;
import cn.cc.hi.live.net.data.PkDataModel;
import cn.cc.hi.live.net.data.PkValueChangedAction;
import cn.cc.hi.live.net.data.RoomInfo;
import cn.cc.hi.live.net.data.RoomSessionBean;
import cn.cc.hi.live.net.data.RoomSessionInfo;
import cn.cc.hi.live.net.data.ValidCheckModel;
import cn.cc.hi.live.net.data.VideoParameterModel;
import cn.cc.hi.live.pk.PkController;
import cn.cc.hi.live.pk.view.PkContentContainer;
import cn.cc.hi.live.publish.PublishControl;
import cn.cc.hi.live.publish.ZegoPublishControl;
import cn.cc.hi.live.ui.event.BannerItem;
import cn.cc.hi.live.ui.event.CountInfo;
import cn.cc.hi.live.ui.event.GiftHost;
import cn.cc.hi.live.ui.event.RoomMessage;
import cn.cc.hi.live.ui.event.TextHolder;
import cn.cc.hi.live.ui.gift.PkPanel;
import cn.cc.hi.live.ui.views.CountDownView;
import cn.cc.hi.live.ui.views.PublishLiveRoomContainer;
import cn.cc.hi.live.ui.views.ViewLivePreview;
import cn.cc.hi.live.ui.views.panel.BeautySettingDialog;
import cn.cc.hi.live.ui.views.panel.ChargeRoomPriceDialog;
import cn.cc.hi.live.ui.views.panel.LiveCommonDialog;
import cn.cc.hi.live.ui.views.panel.LiveH5Dialog;
import cn.cc.hi.live.ui.views.panel.StartLiveGameDialog;
import cn.cc.hi.live.ui.viewmodel.LiveRoomViewModel;
import cn.cc.hi.live.ui.viewmodel.LiveSquareViewModel;
import cn.cc.hi.live.ui.viewmodel.PkViewModel;
import cn.cc.hi.live.util.TimeUrlUtils;
import cn.cc.hi.ui.webview.WebActivity;
import cn.cc.hi.util.Base64Utils;
import cn.cc.hi.widget.dialog.ProgressHub2;
import cn.cc.jsbridge.WebRequest;
import cn.cc.image.crop.ImageCropper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zego.common.ZGManager;
import com.zego.videofilter.faceunity.utils.LifeCycleSensorManager;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zy.auth.ShareListener;
import com.zy.auth.SocialException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

public class ActivityLivePublish extends AppCompatActivity {
    /**
     * Most recently created screen. onCreate finishes any earlier one before replacing it.
     * onDestroy clears the field only if it still points at this object, so an older screen's
     * teardown never clears a newer one.
     */
    public static ActivityLivePublish instance;
    /**
     * Set by start and reset only in onDestroy, so repeated start calls made before this screen is
     * destroyed launch nothing further.
     */
    private static boolean isStarting = false;
    /**
     * Streaming engine created in initPreview and shared with the room view model, PkPanel and the
     * PK controller, so initPreview must run before initViewModels.
     */
    protected PublishControl publishControl;
    /**
     * true: 正在推流
     */
    private boolean isPushing;
    private PublishLiveRoomContainer liveRoomContainer;
    private TextureView previewTexture;
    private ViewLivePreview livePreview;
    private View loadingView;
    private CountDownView countDownView;
    private FrameLayout previewContainer;
    /**
     * outputFile is rebuilt from the cache path on each accepted activity result. cropFile is the
     * cropper's destination, named as outputFile's path plus a millisecond timestamp.
     */
    private File outputFile, cropFile;
    private SimpleDraweeView pkEnterView;
    private PkPanel pkPanel;
    /**
     * Starts as an empty bean so setRoomCover can write into it before any room info arrives.
     * onRoomInfo replaces it with the server's bean.
     */
    private RoomInfo.RoomBean roomBean = new RoomInfo.RoomBean();
    private LiveRoomViewModel liveViewModel;
    private LiveSquareViewModel squareViewModel;
    private PkViewModel pkViewModel;
    /**
     * Zero until it is set from the intent extra "sid" or from a session bean. onPause and
     * onResume skip their socket and view-model calls while it is zero.
     */
    private long roomId;
    PkContentContainer pkContainer;
    protected PkController pkController;
    @Nullable
    private BanLiveInfo banInfo;
    private String roomTitle;
    /**
     * Price for type 2 rooms. It is seeded from room info and overwritten by the choice made in
     * the price dialog.
     */
    private long chargePrice;
    /**
     * Cover URL passed to startLiveSession and to the end screen. Room info, cover uploads and the
     * live-status room state each overwrite it, and the last one to run wins.
     */
    private String coverUrl;
    private boolean pendingShare = false;

    /**
     * Launches the screen at most once until it is destroyed. A positive sid is sent as "sid", and
     * initViewModels then rejoins that room at once. Example: start(ctx, 0) sends no extra,
     * getLongExtra returns 0, and the setup form path runs.
     */
    public static void start(Context context, long sid) {
        if (isStarting) {
            return;
        }
        isStarting = true;
        Intent intent = new Intent(context, ActivityLivePublish.class);
        if (sid > 0) {
            intent.putExtra("sid", sid);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        if (instance != null) {
            // The previous screen is finished first. Anything it throws is swallowed so that this
            // screen still comes up.
            try {
                instance.finish();
            } catch (Throwable ignore) {
            }
        }
        instance = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_publish);

        // Paired with unregister in onDestroy. Every handler below is subscribed on the main
        // thread.
        EventBus.getDefault().register(this);
        // initViews must come before initViewModels, because initPreview creates publishControl,
        // pkController and pkContainer, and the view-model setup binds all three.
        initViews();
        initViewModels();
        // Records one page-view analytics event for each creation, tagged with the host's user id.
        Map<String, String> parameters = AnalyticsManager.getCommonProperties();
        parameters.put("module", "130000");
        parameters.put("page_name", "130500");
        parameters.put("anchor_id", String.valueOf(Account.INSTANCE.getUserId()));
        AnalyticsManager.trackEvent("_view", parameters);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveMessage.IdNameHolder event) {
        // Notices for other rooms are ignored. Only an event whose key equals roomId shows its
        // name and closes the screen.
        if (event.key != roomId) return;
        showMessage(event.name);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RoomMessage event) {
        // Remaining ban in seconds is startTime + level hours − now. now is the event's endTime
        // when that is positive, and the device clock in seconds otherwise. Example: startTime
        // 1000, level 2, endTime 5000 gives 1000 + 7200 − 5000 = 3200, which is above 0, so the
        // ban dialog opens in mode 0. The screen closes in both cases.
        long now;
        long end;
        end = event.endTime;
        now = end > 0 ? end : System.currentTimeMillis() / 1000;
        long banTime = event.startTime + event.level * 60 * 60 - now;
        if (banTime > 0) {
            LiveBanDialogActivity.Launcher.start(this, event.startTime, event.endTime, event.level, event.roomName, 0);
        } else {
            showMessage(event.roomName);
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GiftHost event) {
        // A GiftHost event is treated as a lost connection: a message is shown and the screen
        // closes.
        showMessage(getString(R.string.live_stop_connect_failed));
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveMessage.NameHolder event) {
        // Shows a non-cancelable ban dialog with the event's text. Unlike the RoomMessage handler,
        // this one leaves the screen open.
        LiveCommonDialog dialog = new LiveCommonDialog
                .Builder()
                .title(getString(R.string.hi_live_ban_live))
                .message(event.name)
                .positiveText(getString(R.string.live_sure))
                .setBackgroundTransparent(false)
                .positiveClickListener(ActivityLivePublish::onBanConfirm)
                .create();
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "");
    }

    private static void onBanConfirm(View view) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BannerItem event) {
        // A BannerItem event opens the beauty settings, the same dialog as the beauty button.
        BeautySettingDialog.show(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextHolder event) {
        // Hands the text to the shared room socket, which forwards it.
        RoomSocketController.getInstance().sendForwardMessage(event.text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountInfo event) {
        // Only value 1 triggers a first-recharge request, and only for a logged-in user. Other
        // values are ignored.
        if (event.value == 1) {
            if (AppPrefs.getDataRepository().isLoggedIn())
                FirstRechargeManager.INSTANCE.requestFirstRecharge();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Badge event) {
        // Opens the first-recharge web dialog only when the info exists, status is 1, isJoin is 2
        // and the URL is not empty. The URL gets ref_page_name=1 appended before loading.
        if (FirstRechargeManager.INSTANCE.getFirstRechargeInfo() != null) {
            if (FirstRechargeManager.INSTANCE.getFirstRechargeInfo().status == 1 &&
                    FirstRechargeManager.INSTANCE.getFirstRechargeInfo().isJoin == 2 &&
                    !TextUtils.isEmpty(FirstRechargeManager.INSTANCE.getFirstRechargeInfo().url)) {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("ref_page_name", "1");
                LiveH5Dialog.show(this, true, 0, TimeUrlUtils.appendParams(FirstRechargeManager.INSTANCE.getFirstRechargeInfo().url, parameters));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoParameterModel parameterModel) {
        // Parameters that arrive before the publisher exists are dropped.
        if (publishControl != null) {
            publishControl.setVideoParameter(parameterModel);
        }
    }

    /**
     * Creates the publisher and PK controller, makes the controller the publisher's PK listener,
     * and starts the camera preview into the texture view.
     */
    private void initPreview() {
        previewContainer = findViewById(R.id.vg_publish_preview);

        previewTexture = findViewById(R.id.id_gl_sv);
        pkContainer = findViewById(R.id.pk_container);
        // Places the PK container 73 dp plus the status-bar height from the top by editing its
        // existing layout params in place.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pkContainer.getLayoutParams();
        lp.topMargin = ScreenUtil.dpToPx(73) + ScreenUtil.getStatusBarHeight(this);

        publishControl = new ZegoPublishControl();
        pkController = new PkController();
        publishControl.setPkListener(pkController);
        publishControl.startPreview2(previewTexture);

    }

    private void initViews() {
        loadingView = findViewById(R.id.rl_loading);
        countDownView = findViewById(R.id.countDownView);
        livePreview = findViewById(R.id.viewLivePreview);
        liveRoomContainer = findViewById(R.id.viewLiveRoom);
        // Only the preview view is given the click handler. onViewClick branches on the id of the
        // view it receives.
        livePreview.setOnClickListener(this::onViewClick);
        pkEnterView = findViewById(R.id.sdv_pk_enter);
        initPreview();
    }

    private void onViewClick(View view) {
        final int id = view.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.tv_agreement) {
            WebActivity.startWebActivity(this, WebRequest.of("", ApiHelper.replaceWebDomain("https://$$/help/entryAgreement")));
        } else if (id == R.id.tv_beauty) {
            BeautySettingDialog.show(this);
        } else if (id == R.id.startLive) {
            // Camera and microphone must both be granted before startLive runs. On denial nothing
            // happens.
            PermissionItem item = new PermissionItem(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                    .rationalMessage(getString(R.string.permission_rational_download))
                    .deniedMessage(getString(R.string.permission_auth_failed_download));
            PermissionRequester.with(this).request(item, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    startLive();
                }

                @Override
                public void permissionDenied() {

                }
            });
        } else if (id == R.id.tv_camera) {
            // Flips between the front and rear cameras on the publisher.
            publishControl.switchCamera2();
        } else if (id == R.id.root_view) {
            // A tap on the root area is passed to the preview so it can react to blank-area
            // clicks.
            livePreview.onBlankAreaClicked();
        }
    }

    /**
     * Wires the view models to the publisher, PK controller, panel and socket, then chooses
     * between rejoining a room and loading the setup data. Observers are added last.
     */
    private void initViewModels() {
        liveViewModel = ViewModelProviders.of(this).get(LiveRoomViewModel.class);
        liveRoomContainer.setup(this, liveViewModel);
        liveViewModel.setStreamer(publishControl);
        // Stream status 3 ends with the network-error dialog. Every other status is ignored.
        liveViewModel.getStreamStatus().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                onStreamStatus(integer);
            }

            public void onStreamStatus(Integer integer) {
                if (integer == 3) {
                    showNetworkErrorDialog();
                }
            }
        });
        // Result of the back-press validity check. A null model means nothing to report, so the
        // end-confirm dialog shows. Otherwise the model's description is shown. Confirming either
        // dialog ends the live and closes the room.
        liveViewModel.getValidCheckLive().observe(this, new Observer<ValidCheckModel>() {
            @Override
            public void onChanged(ValidCheckModel validCheckModel) {
                onValidCheck(validCheckModel);
            }

            public void onValidCheck(ValidCheckModel model) {
                if (model == null) {
                    showEndConfirmDialog();
                } else {
                    showMessageDialog(model.desc);
                }
            }
        });

        // The PK controller and the PK container both work against this same PK view model.
        pkViewModel = ViewModelProviders.of(this).get(PkViewModel.class);
        pkController.setViewModel(pkViewModel);
        pkContainer.bindViewModel(this, pkViewModel);
        pkViewModel.getSessionLive().observe(this, new Observer<PKSession>() {
            @Override
            public void onChanged(PKSession pkSession) {
                onPkSession(pkSession);
            }

            public void onPkSession(PKSession session) {
                if (session == null) {
                    return;
                }
                // Playback starts only on the change into state 2: the session must report
                // pk_state 2 while the stored state is not yet 2. handleRoomSession sets the
                // session before the state, so the stored value here is still the old one.
                // Example: stored 0 and pk_state 2 starts playback. A stored null, which means no
                // state was ever set, skips it.
                final Integer state = pkViewModel.getStateLive().getValue();
                if (state == null) {
                    return;
                }
                if (state != 2 && session.pk_state == 2) {
                    startPkPlayback(session);
                }
            }
        });
        pkViewModel.getStateLive().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                onPkStateChanged(integer);
            }

            public void onPkStateChanged(Integer integer) {
                if (integer == null) {
                    return;
                }
                // States -5, -2 and -1 tear down PK playback. Any other value is ignored,
                // including the 0 that stopPkPlayback itself sets, so that set does not call it
                // again.
                switch (integer) {
                    case -5:
                    case -2:
                    case -1:
                        stopPkPlayback();
                        break;
                }

            }
        });
        // The room view model reports PK events to the same controller that the publisher
        // notifies.
        liveViewModel.setPkCallback(pkController);

        // The square view model is built with the application factory and supplies the live status
        // and room state used by onLiveStatusChanged.
        squareViewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(LiveSquareViewModel.class);
        // PkPanel gets the room views, the preview and PK containers and the publisher. It then
        // listens to the socket's task and PK messages and to the publisher's quality reports.
        pkPanel = new PkPanel(this,
                liveRoomContainer,
                liveRoomContainer.getLivePlayContentView(),
                liveRoomContainer.getContentView(),
                null, previewContainer, pkContainer, publishControl);
        pkPanel.setCameraController(publishControl);
        RoomSocketController.getInstance().setTaskListener(pkPanel);
        RoomSocketController.getInstance().setPkListener(pkPanel);
        publishControl.setQualityListener(pkPanel);
        // A positive sid means a room already exists. isPushing is set and the countdown rejoins
        // with openRoom set to true. Otherwise room info, ban info and the game list load so the
        // host can fill in the form.
        roomId = getIntent().getLongExtra("sid", 0);
        if (roomId > 0) {
            isPushing = true;
            joinRoomAfterDelay(true);
        } else {
            liveViewModel.loadRoomInfo();
            liveViewModel.loadBanInfo();
            liveViewModel.loadGameList();
        }

        // These observers are added after the loads are started. LiveData passes its latest value
        // to a newly added active observer, so a value that was already set still reaches these
        // handlers.
        squareViewModel.getLiveStatus().observe(this, this::onLiveStatusChanged);
        liveViewModel.sessionIdLive.observe(this, this::onShareRequested);
        liveViewModel.sessionInfoLive.observe(this, this::handleRoomSession);
        liveViewModel.roomInfoLive.observe(this, this::onRoomInfo);
        liveViewModel.banInfoLive.observe(this, this::showBanIfNeeded);
        liveViewModel.hintLive.observe(this, this::setRoomCover);
        liveViewModel.sessionBeanLive.observe(this, this::onSessionBean);
        liveViewModel.streamStartedLive.observe(this, this::setLoadingVisible);
        // Non-empty messages from the view model are shown as long toasts.
        liveViewModel.messageLive.observe(this, ActivityLivePublish::showToastIfNotEmpty);
        liveViewModel.flagLive.observe(this, this::onFlagChanged);
    }

    /**
     * Status 2 means the live is up. The room state gets the room type chosen in the form, its
     * cover is kept, PkPanel binds to it with true, and the socket enters the room as "publish".
     * Status -2 goes to publishFailed, and other values are ignored.
     */
    private void onLiveStatusChanged(Integer integer) {
        if (integer == 2) {
            LiveRoomInfo roomInfo = squareViewModel.getRoomState().getValue();
            if (roomInfo == null) {
                return;
            }
            roomInfo.liveType = livePreview.getRoomType();
            coverUrl = roomInfo.cover;
            pkPanel.bindController(roomInfo, true);
            RoomSocketController.getInstance().enterRoom(roomInfo.getSessionId(), 1, "publish", roomInfo.selfMember);
        } else if (integer == -2) {
            publishFailed();
        }
    }

    private void publishFailed() {

    }

    private void onShareRequested(Long id) {
        // Share type -1 means no share was picked, so the room is joined immediately. Otherwise
        // the loading view stays up while sharing. pendingShare lets the share's answer or onResume,
        // whichever comes first, start the room.
        int type = livePreview.getShareType();
        if (type == -1) {
            joinRoomAfterDelay(false);
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        // Setting false also reaches setLoadingVisible through its observer, which keeps the
        // loading view shown until joinRoomAfterShare sets true again.
        liveViewModel.streamStartedLive.setValue(false);
        pendingShare = true;
        // Both success and error call joinRoomAfterShare, so a failed share still leads into the
        // room.
        ShareHelper.shareContent(type, this, liveViewModel.getShareContent(), "start", new ShareListener() {
            @Override
            public void onShareSuccess(String s) {
                ToastUtil.showShort(getString(R.string.share_success));
                joinRoomAfterShare();
            }

            @Override
            public void onShareError(String s, SocialException e) {
                ToastUtil.showShort(e.getMessage());
                joinRoomAfterShare();
            }
        });
    }

    /**
     * Resumes a PK already in progress from a room session. It stores the PK id, local sid and
     * opponent, sets the session before its state so the session observer sees the old state,
     * refreshes the result and the punish view, and starts polling. Without pk_data, only the
     * square view model is synced.
     */
    private void handleRoomSession(@Nullable RoomSessionInfo sessionInfo) {
        if (sessionInfo == null) return;
        syncRoomSession(sessionInfo);
        final PkDataModel data = sessionInfo.pk_data;
        if (data == null) return;
        PKSession session = data.session_pk;
        LiveSession localSession = data.otra_session;
        if (session != null) {
            pkViewModel.setPkId(session.pk_id);
            pkViewModel.setLocalSid(sessionInfo.session.id);
        }
        if (localSession != null) {
            pkViewModel.setTargetUser(localSession.member);
            pkContainer.setPkUser(localSession.member);
        }
        // A null session is still set here, and the session observer ignores it.
        pkViewModel.getSessionLive().setValue(session);
        if (session != null) {
            pkViewModel.getStateLive().setValue(session.pk_state);
        }
        pkContainer.updateResult(data.session_pk);
        // The punish view is refreshed 500 ms after the result update just above.
        pkContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                pkContainer.updatePunishView(data.session_pk);
            }
        }, 500);
        pkViewModel.setPolling(true);
    }

    /**
     * Null room info is ignored. A room bean replaces roomBean and supplies the cover and the
     * price, and the title is kept only when default_title is true. The preview form gets the room
     * info even when the bean is null.
     */
    private void onRoomInfo(@Nullable RoomInfo roomInfo) {
        if (roomInfo == null) return;
        RoomInfo.RoomBean localRoomBean = roomInfo.room;
        if (localRoomBean != null) {
            if (localRoomBean.default_title) {
                roomTitle = localRoomBean.title;
            }
            roomBean = localRoomBean;
            coverUrl = localRoomBean.cover;
            chargePrice = roomInfo.chargePrice;
            pkPanel.updateRoomPrice(chargePrice);
        }
        livePreview.setRoomInfo(roomInfo);
    }

    /**
     * Stores the info for startLive and opens the ban dialog in mode 1 when time is left. The
     * argument is dereferenced, so it must not be null. Example: start 100, 24 hours and
     * systemTime 50000 give 100 + 86400 − 50000 = 36500 seconds left.
     */
    private void showBanIfNeeded(BanLiveInfo banLiveInfo) {
        this.banInfo = banLiveInfo;
        long banTime;
        long now;
        now = banLiveInfo.systemTime > 0 ? banLiveInfo.systemTime : System.currentTimeMillis() / 1000;
        banTime = banLiveInfo.startBanTime + banLiveInfo.totalBanHours * 60 * 60 - now;
        if (banTime > 0) {
            LiveBanDialogActivity.Launcher.start(this, banLiveInfo.startBanTime, banLiveInfo.systemTime, banLiveInfo.totalBanHours, banLiveInfo.reason, 1);
        }
    }

    /**
     * A cover that comes through hintLive marks the room cover as no longer the default one.
     */
    private void setRoomCover(String cover) {
        coverUrl = cover;
        roomBean.cover = cover;
        roomBean.default_cover = false;
    }

    /**
     * A new session's id becomes roomId, which onPause, onResume, publishing and the end screen
     * then use.
     */
    private void onSessionBean(RoomSessionBean sessionBean) {
        roomId = sessionBean.id;
    }

    /**
     * true hides the loading view and false shows it.
     */
    private void setLoadingVisible(Boolean started) {
        loadingView.setVisibility(started ? View.GONE : View.VISIBLE);
    }

    private static void showToastIfNotEmpty(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showLong(msg);
        }
    }

    /**
     * A false flag ends the live through endLive(false), which skips closeRoom before opening the
     * end screen.
     */
    private void onFlagChanged(Boolean over) {
        if (!over) {
            endLive(false);
        }
    }

    /**
     * Shrinks the preview to PK size, runs the entry countdown, shows the PK container with
     * cleared progress, and plays the other side. The mix stream id puts the local sid first, and
     * the played sid is the other one. Example: from 7 and target 9 with local 7 gives "7_9" and
     * plays 9. With local 9 it gives "9_7" and plays 7.
     */
    private void startPkPlayback(PKSession session) {
        applyPreviewLayout(true);
        startEntryCountdown();
        pkContainer.setVisibility(View.VISIBLE);
        pkContainer.updateProgress((PkValueChangedAction) null);
        long sid;
        if (session.from_sid == pkViewModel.getLocalSid()) {
            pkController.setMixStreamId(session.from_sid + "_" + session.target_sid);
            sid = session.target_sid;
        } else {
            pkController.setMixStreamId(session.target_sid + "_" + session.from_sid);
            sid = session.target_sid;
        }
        if (pkViewModel.getLocalSid() != session.from_sid) {
            sid = session.from_sid;
        }
        pkController.startPlaying(String.valueOf(sid), pkContainer.getPlayerView());
    }

    /**
     * Resets the state to 0 first, stops the remote stream, hides and resets the container, and
     * then restores the full-screen preview.
     */
    private void stopPkPlayback() {
        pkViewModel.getStateLive().setValue(0);
        pkController.stopPlaying(String.valueOf(pkViewModel.getRemoteSid()));
        pkContainer.setVisibility(View.GONE);
        pkContainer.stopCountdown();
        pkContainer.resetView();
        applyPreviewLayout(false);
    }

    /**
     * PK mode sizes the preview to PkController.PK_WIDTH by PK_HEIGHT and moves it down by 110 dp
     * plus the status bar. The other mode fills the parent with no margin. PkPanel is told about
     * the mode in both cases when it exists.
     */
    private void applyPreviewLayout(boolean isPk) {
        if (isPk) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) previewTexture.getLayoutParams();
            params.width = PkController.PK_WIDTH;
            params.height = PkController.PK_HEIGHT;
            params.topMargin = ScreenUtil.dpToPx(110) + ScreenUtil.getStatusBarHeight(this);
            previewTexture.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) previewTexture.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.topMargin = 0;
            previewTexture.setLayoutParams(params);
        }
        if (pkPanel != null) {
            pkPanel.setLandscape(isPk);
            pkPanel.setBulletsHeight(isPk);
        }
    }

    /**
     * Three-count countdown that passes false where startCountdown passes true. When it finishes,
     * the PK entry animation plays.
     */
    private void startEntryCountdown() {
        if (countDownView == null) return;
        countDownView.start(3, false,
                true, () -> showPkEnterAnimation());
    }

    /**
     * Plays the bundled animated WebP asset and reuses the view's old controller. The view is
     * hidden after 1440 ms, and only then is a PK heartbeat sent.
     */
    private void showPkEnterAnimation() {
        AbstractDraweeController controller1 = Fresco
                .newDraweeControllerBuilder()
                .setOldController(pkEnterView.getController())
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("asset:///pk_enter.webp"))
                .build();
        pkEnterView.setController(controller1);
        pkEnterView.setVisibility(View.VISIBLE);
        countDownView.postDelayed(
                () -> hidePkEnter(),
                1440);
    }

    private void hidePkEnter() {
        pkEnterView.setVisibility(View.GONE);
        pkViewModel.sendHeartbeat();
    }

    /**
     * Builds a local room info from roomId and the host's own profile, binds PkPanel to it with
     * false, and swaps the preview form for the room UI.
     */
    private void prepareRoom() {
        final LiveUserSimpleInfo userInfo = Account.INSTANCE.getMineSimpleInfo();
        final LiveRoomInfo roomInfo = new LiveRoomInfo(roomId, userInfo.mid);
        roomInfo.member = userInfo;
        roomInfo.liveType = livePreview.getRoomType();
        pkPanel.bindController(roomInfo, false);
        livePreview.setVisibility(View.GONE);
        liveRoomContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The room UI is shown at once, and the countdown begins 500 ms later.
     */
    private void joinRoomAfterDelay(boolean openRoom) {
        prepareRoom();
        countDownView.postDelayed(
                () -> startCountdown(openRoom),
                500);
    }

    /** Cleared before joining, so one share joins only once, by its answer or by the return from it. */
    private void joinRoomAfterShare() {
        if (pendingShare) {
            pendingShare = false;
            // The share is over: the loading view shown for it comes down.
            liveViewModel.streamStartedLive.setValue(true);
            joinRoomAfterDelay(false);
        }
    }

    private void startCountdown(final boolean openRoom) {
        if (countDownView == null) return;
        // openRoom true comes from a rejoin through sid. false comes from a newly started session
        // or a finished share.
        countDownView.start(3, true, true, () -> onCountdownFinished(openRoom));
    }

    /**
     * Rejoin asks the view model to open the room. A new session instead marks pushing, resumes
     * heartbeats and publishes. Both paths set up the panel's network text.
     */
    private void onCountdownFinished(boolean openRoom) {
        if (liveViewModel == null) return;
        if (openRoom) {
            liveViewModel.openRoom(roomId, Account.INSTANCE.getUserId());
        } else {
            isPushing = true;
            liveViewModel.resumeHeartbeat();
            loginAndPublish();
        }
        pkPanel.initNetworkText();
    }

    /**
     * 登陆房间后，开始推流
     */
    public void loginAndPublish() {
        // Logs into the room named by the view model's room id. Error code 0 applies the view
        // model's video parameters, publishes under this screen's roomId and tells the view model
        // the live started. Any other code goes to publishFailed.
        publishControl.loginRoom3(String.valueOf(liveViewModel.getRoomId()), "", new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamInfos) {
                if (errorCode != 0) {
                    publishFailed();
                    return;
                }
                publishControl.setVideoParameter(liveViewModel.getVideoParams());
                publishControl.startPublishing2(String.valueOf(roomId), "", 0);
                liveViewModel.notifyLiveStarted();
            }
        });
    }

    /**
     * Checks run in order. A ban with time left opens the ban dialog. A load in progress, room
     * type 0 or an empty title each stop the start. Type 2 asks for a price first, type 4 asks for
     * a game, and every other type starts at once. All of them pass 1 as the fourth argument.
     */
    final void startLive() {
        if (banInfo != null) {
            long banTime;
            long now;
            now = banInfo.systemTime > 0 ? banInfo.systemTime : System.currentTimeMillis() / 1000;
            banTime = banInfo.startBanTime + banInfo.totalBanHours * 60 * 60 - now;
            if (banTime > 0) {
                LiveBanDialogActivity.Launcher.start(this, banInfo.startBanTime, banInfo.systemTime, banInfo.totalBanHours, banInfo.reason, 1);
                return;
            }
        }
        if (liveViewModel.isLoading()) return;
        int type = livePreview.getRoomType();
        if (type == 0) {
            ToastUtil.showShort(getString(R.string.hi_live_start_live_type_hint));
            return;
        }

        String roomName = livePreview.getRoomTitle();
        if (TextUtils.isEmpty(roomName)) {
            ToastUtil.showShort(getString(R.string.hi_live_start_live_title_hint));
            return;
        }

        if (type == 2) {
            // The chosen price is stored and shown on the panel before the session starts with it.
            // The lambda returns null as its result type requires.
            ChargeRoomPriceDialog.show(this, chargePrice, price -> {
                chargePrice = price;
                pkPanel.updateRoomPrice(chargePrice);
                liveViewModel.startLiveSession(type, roomName, coverUrl, 1, price, 0);
                return null;
            });
        } else if (type == 4) {
            // The game list offered is the view model's current value. The picked game's id is
            // passed as the last argument.
            StartLiveGameDialog.show(this, info -> {
                liveViewModel.startLiveSession(type, roomName, coverUrl, 1, 0, info.id);
            }, liveViewModel.gameListLive.getValue());
        } else {
            liveViewModel.startLiveSession(type, roomName, coverUrl, 1, 0, 0);
        }
    }

    private void syncRoomSession(@NonNull RoomSessionInfo sessionInfo) {
        squareViewModel.setRoomSession(sessionInfo);
    }

    /**
     * Only RESULT_OK results are handled. Request 100 goes through onGalleryResult, 101 crops
     * outputFile directly, and 69 and 70 read the crop output. Other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // outputFile is reset to the cache path before the switch, so every branch sees the same
        // file.
        outputFile = new File(AppPrefs.getCacheHelper().getCachePath());
        switch (requestCode) {
            case 100:
                onGalleryResult(data);
                break;
            case 101:
                startCrop(outputFile);
                break;
            case 69:
            case 70:
                //图片裁切返回结果
                if (cropFile != null && cropFile.exists()) {
                    String path = cropFile.getAbsolutePath();
                    String base64 = Base64Utils.encodeFileToBase64(path);
                    if (Base64Utils.isOversized(base64)) {
                        ToastUtil.showLong(getString(R.string.hi_live_image_too_big));
                    } else {
                        ProgressHub2.show(this);
                        AccountApi.uploadCover(base64)
                                .subscribeOn(rx.schedulers.Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        this::onCoverUploaded,
                                        this::onCoverUploadError);
                    }
                }
                break;
        }
    }

    /**
     * On success the preview shows the new cover, and hintLive is posted, which setRoomCover
     * observes and stores.
     */
    private void onCoverUploaded(String url) {
        ProgressHub2.dismiss(this);
        livePreview.setCoverImage(url);
        liveViewModel.getHintLive().postValue(url);
    }

    /**
     * A failed upload only hides the progress indicator.
     */
    private void onCoverUploadError(Throwable t) {
        ProgressHub2.dismiss(this);
    }

    /**
     * Pauses the publisher. Once a room exists it also sends mic-up on the socket and pauses the
     * view model, and while pushing it shows the stop-pushing warning.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (publishControl != null) {
            publishControl.onPause();
        }
        if (roomId != 0) {
            RoomSocketController.getInstance().sendMicUp(roomId);
            liveViewModel.pause();
        }
        if (isPushing && roomId != 0) {
            showStopPushingDialog();
        }
    }

    private static void onStopPushingConfirm(View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors onPause with mic-down and resume, once a room exists.
        if (roomId != 0) {
            RoomSocketController.getInstance().sendMicDown(roomId);
            liveViewModel.resume();
        }
        if (publishControl != null) {
            publishControl.onResume();
        }
        // Lets a share that is still pending join the room when the screen comes back to the
        // front.
        joinRoomAfterShare();
        // A new sensor manager is built on each resume and bound to the lifecycle. A tilt above 3
        // on x or y sets the stream orientation: when x dominates it is 0 or 180, and when y
        // dominates it is 90 or 270. Example: x 1 and y −8 gives 270.
        LifeCycleSensorManager sensorManager = new LifeCycleSensorManager(this, getLifecycle());
        sensorManager.setOnAccelerometerChangedListener(new LifeCycleSensorManager.OnAccelerometerChangedListener() {
            @Override
            public void onAccelerometerChanged(float x, float y, float z) {
                if (Math.abs(x) > 3 || Math.abs(y) > 3) {
                    if (Math.abs(x) > Math.abs(y)) {
                        ZGManager.sharedInstance().onDeviceOrientationChanged(x > 0 ? 0 : 180);
                    } else {
                        ZGManager.sharedInstance().onDeviceOrientationChanged(y > 0 ? 90 : 270);
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Teardown order: countdown, view model, panel, publisher, then EventBus, the start guard,
        // and the socket's room exit and reset.
        if (instance == this) {
            instance = null;
        }
        if (countDownView != null) {
            countDownView.stop();
        }
        if (liveViewModel != null) {
            liveViewModel.release();
        }

        if (pkPanel != null) {
            pkPanel.onDestroy();
        }

        if (publishControl != null) {
            publishControl.stop();
        }
        EventBus.getDefault().unregister(this);
        isStarting = false;
        RoomSocketController.getInstance().exitRoom();
        RoomSocketController.getInstance().reset();
        super.onDestroy();
    }

    /**
     * Fragments are popped first. While pushing, back starts the validity check, and its result
     * picks a dialog instead of leaving.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else if (isPushing) {
            liveViewModel.loadValidCheck();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Confirming ends the live and closes the room. The negative button only dismisses the dialog.
     */
    private void showEndConfirmDialog() {
        new LiveCommonDialog
                .Builder().message(getString(R.string.live_end_tip))
                .setBackgroundTransparent(false)
                .positiveText(getString(R.string.live_sure))
                .positiveClickListener(this::onEndConfirm)
                .negativeText(getString(R.string.live_not_now))
                .create().show(getSupportFragmentManager(), "");
    }

    private void onEndConfirm(View view) {
        endLive(true);
    }

    private void showMessageDialog(String msg) {
        new LiveCommonDialog
                .Builder().message(msg)
                .setBackgroundTransparent(false)
                .positiveText(getString(R.string.live_sure))
                .positiveClickListener(this::onMessageConfirm)
                .negativeText(getString(R.string.live_not_now))
                .create().show(getSupportFragmentManager(), "");
    }

    private void onMessageConfirm(View view) {
        endLive(true);
    }

    /**
     * true closes the room through the view model first. In both cases the end screen opens with
     * the cover and roomId, and this screen finishes.
     */
    public void endLive(boolean isNormalOver) {
        if (isNormalOver) {
            liveViewModel.closeRoom();
        }
        ActivityLivingEnd.start(this, coverUrl, roomId);
        finish();
    }

    /**
     * A non-cancelable dialog, so the only way out is the confirm button, which closes the room
     * and the screen.
     */
    private void showNetworkErrorDialog() {
        LiveCommonDialog dialog = new LiveCommonDialog
                .Builder().message(getString(R.string.live_play_end_for_network_error))
                .positiveText(getString(R.string.live_sure))
                .setBackgroundTransparent(false)
                .positiveClickListener(this::onNetworkErrorConfirm)
                .create();
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "");
    }

    private void onNetworkErrorConfirm(View view) {
        liveViewModel.closeRoom();
        showMessage(getString(R.string.live_play_end_for_network_error));
        finish();
    }

    /**
     * A non-cancelable warning shown from onPause while pushing.
     */
    private void showStopPushingDialog() {
        LiveCommonDialog dialog = new LiveCommonDialog
                .Builder().message(getString(R.string.live_warn_stop_pushing))
                .positiveText(getString(R.string.live_sure))
                .setBackgroundTransparent(false)
                .positiveClickListener(ActivityLivePublish::onStopPushingConfirm)
                .create();
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Null data is ignored. The returned image is saved into outputFile, passing 800, and cropping
     * starts only if saving succeeded.
     */
    private void onGalleryResult(Intent data) {
        if (data == null) {
            return;
        }
        if (ImageUtil.saveIntentImage(data, getContentResolver(), 800, outputFile)) {
            startCrop(outputFile);
        }
    }

    /**
     * Deletes the previous crop target, then names a new one after outputFile plus a millisecond
     * timestamp. The cropper is first called with a title string. If that throws, it is called
     * again with 70. If that also throws, cropFile falls back to outputFile itself.
     */
    private void startCrop(File outputFile) {

        if (cropFile != null) {
            cropFile.delete();
        }
        cropFile = new File(outputFile.getPath() + "." + System.currentTimeMillis());
        Uri uritempFile = Uri.fromFile(cropFile);
        Uri uri = Uri.fromFile(outputFile);

        if (uri != null) {
            try {
                if (uri.isAbsolute()) {
                    ImageCropper.crop(
                            this,
                            uri,
                            uritempFile,
                            getString(R.string.editinfoactivity_1009));
                }
            } catch (final Exception ex) {
                try {
                    ImageCropper.crop(
                            this,
                            uri,
                            uritempFile,
                            70);
                } catch (final Exception ex1) {
                    cropFile = outputFile;
                }
            }
        }
    }
    private void showMessage(String message) {

    }
}
