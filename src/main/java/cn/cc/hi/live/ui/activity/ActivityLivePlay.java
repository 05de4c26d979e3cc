/*
 * Runs the screen where a viewer watches a live room, from launch checks through playback to
 * teardown. The static launch methods route the viewer's own room to a publish prompt, gate paid
 * rooms behind a check-and-charge flow, and hand a filtered square list to the new screen through
 * the static `squareCache`. `onCreate` reads the room and member ids, then `initPage` builds the
 * player, the view model, and the room container with its presenter. Status codes observed from
 * the view model drive playback, dialogs and analytics. EventBus events can end the page, and
 * `exitPage` or `onDestroy` release the player, the presenter and the room socket.
 */
package cn.cc.hi.live.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import cn.cc.aop.permission.PermissionCallback;
import cn.cc.aop.permission.PermissionItem;
import cn.cc.aop.permission.PermissionRequester;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.analytics.AnalyticsManager;
import cn.cc.hi.analytics.event.EventTracker;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.event.Badge;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.firstrecharge.FirstRechargeManager;
import cn.cc.hi.helper.ErrorHandler;
import cn.cc.hi.json.member.FollowStatusJson;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.config.LiveStateEvent;
import cn.cc.hi.live.controller.LiveRoomInfo;
import cn.cc.hi.live.controller.SquareList;
import cn.cc.hi.live.controller.gift2.RoomSocketController;
import cn.cc.hi.live.controller.action.LiveMessage;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.ErrorInfo;
import cn.cc.hi.live.net.data.LiveRoomModel;
import cn.cc.hi.live.net.data.LiveSquareItem;
import cn.cc.hi.live.player.ZegoStreamPlayer;
import cn.cc.hi.live.ui.event.CountInfo;
import cn.cc.hi.live.ui.event.GiftFlags;
import cn.cc.hi.live.ui.event.GiftHost;
import cn.cc.hi.live.ui.event.RoomMessage;
import cn.cc.hi.live.ui.event.TalkEvent;
import cn.cc.hi.live.ui.event.TextHolder;
import cn.cc.hi.live.ui.gift.ViewerPkController;
import cn.cc.hi.live.ui.viewmodel.LiveSquareViewModel;
import cn.cc.hi.live.ui.viewmodel.PkViewModel;
import cn.cc.hi.live.ui.viewmodel.WalletViewModel;
import cn.cc.hi.live.ui.views.CountDownView;
import cn.cc.hi.live.ui.views.LiveRoomContainer;
import cn.cc.hi.live.ui.views.panel.ChargeRoomCountDownDialog;
import cn.cc.hi.live.ui.views.panel.LiveCommonDialog;
import cn.cc.hi.live.ui.views.panel.LiveH5Dialog;
import cn.cc.hi.live.ui.views.panel.LivePlayFollowDialog;
import cn.cc.hi.live.ui.views.panel.LiveRechargeDialog;
import cn.cc.hi.live.ui.views.panel.LiveUpgradeDialog;
import cn.cc.hi.live.ui.widgets.ChargeDialog;
import cn.cc.hi.live.ui.widgets.InsufficientBalanceDialog;
import cn.cc.hi.live.ui.widgets.NestedScrollFrameLayout;
import cn.cc.hi.live.util.TimeUrlUtils;
import cn.cc.hi.live.util.TimeUtil;
import cn.cc.hi.live.screenshot.ScreenshotDetector;
import cn.cc.hi.live.screenshot.ScreenshotMonitor;
import cn.cc.hi.ui.message.MessageFragment;
import cn.cc.hi.ui.user.FollowHelper;

import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.zy.network.ClientErrorException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * @description: 直播播放页
 */
public class ActivityLivePlay extends AppCompatActivity {

    /**
     * Holds the screen created most recently. `onCreate` exits any earlier instance it finds here,
     * so only one viewer page stays active; `onDestroy` clears it only when it still points at the
     * page being destroyed.
     */
    private static ActivityLivePlay currentInstance = null;
    /**
     * Set by nothing in this class; left as declared.
     */
    private boolean cancelled = false;
    /**
     * Set by `releaseResources`, so that `onDestroy` does not run the teardown a second time after
     * `exitPage` has already done it.
     */
    private boolean released = false;
    /**
     * When set, `initPage` detaches this view from its parent and drops it before building the
     * page.
     */
    private View overlayView;
    /**
     * Pending once-per-day stay report, posted on the room container with a one-minute delay;
     * `cancelStayReport` removes it whenever the room changes or resources are released.
     */
    private Runnable stayReportTask;

    /**
     * Launch live room page.
     *
     * @param context   android context.
     * @param mid       user id.
     * @param id        room id.
     * @param squareList square list data.
     * @param from      reference page name.
     * @param pushExt    extra data of push.
     */
    public static void launch(Context context, long mid, long id, SquareList squareList, String from, String pushExt, int location) {
        // Same as `launchWithUrl` with no game page, so the room opens without an H5 game dialog
        // unless the room itself carries a game url.
        launchWithUrl(context, mid, id, squareList, from, pushExt, location, null);
    }

    /**
     * Launch live room page.
     *
     * @param context   android context.
     * @param mid       user id.
     * @param id        room id.
     * @param squareList square list data.
     * @param from      reference page name.
     * @param pushExt    extra data of push.
     * @param gameUrl    game page url.
     */
    public static void launchWithUrl(Context context, long mid, long id, SquareList squareList, String from, String pushExt, int location, String gameUrl) {
        // When the target member is the signed-in user, the viewer page is not opened. A dialog
        // instead offers to go to the publish screen, which first needs camera and microphone
        // permission. The cast to `AppCompatActivity` means callers must pass an activity context
        // on this branch.
        if (mid == Account.INSTANCE.getUserId()) {
            new LiveCommonDialog.Builder()
                    .message(context.getString(R.string.hi_live_recontect))
                    .setBackgroundTransparent(false)
                    .negativeText(context.getString(R.string.hi_live_recontect_no))
                    .positiveText(context.getString(R.string.hi_live_recontect_yes))
                    .positiveClickListener(view -> requestCameraPermission(context, view))
                    .create()
                    .show(((AppCompatActivity) context).getSupportFragmentManager(), "");
        } else {
            // Starts a timed analytics event before opening the room; the room container's switch
            // listener starts the same event again on each swipe.
            AnalyticsManager.markEventStart("130102");
            // The launch data travels to the new screen through the static `squareCache`, which
            // `initViewModel` reads and then clears.
            if (squareList != null) {
                // Filtering works on `squareCache`, the result of `copy()`, and never on the
                // caller's `squareList` directly.
                squareCache = squareList.copy();
                // Each of the three lists drops every item whose `roomType` is 2, except the room
                // being opened. Example: items with ids 7 (type 2), 9 (type 2) and 11 (type 1),
                // opening id 9, keep 9 and 11. The iterator's `remove` is used so the list can be
                // changed while it is walked.
                Iterator<LiveSquareItem> it = squareCache.followedItems.iterator();
                while (it.hasNext()) {
                    LiveSquareItem item = it.next();
                    if (item.roomType == 2 && item.id != id) {
                        it.remove();
                    }
                }
                // Same `roomType` 2 filter, applied to the recommended items.
                it = squareCache.recommendItems.iterator();
                while (it.hasNext()) {
                    LiveSquareItem item = it.next();
                    if (item.roomType == 2 && item.id != id) {
                        it.remove();
                    }
                }
                // Same `roomType` 2 filter, applied to the main item list.
                it = squareCache.items.iterator();
                while (it.hasNext()) {
                    LiveSquareItem item = it.next();
                    if (item.roomType == 2 && item.id != id) {
                        it.remove();
                    }
                }
            } else {
                // Clearing the cache here keeps a stale list from an earlier launch from reaching
                // the new page.
                squareCache = null;
            }
            // Extras read back by `onCreate` or `onNewIntent`: `id` becomes the room id and `mid`
            // the member id. `game_url` is read only by the status-2 branch of `observeLiveData`.
            Intent intent = new Intent(context, ActivityLivePlay.class);
            intent.putExtra("id", id);
            intent.putExtra("mid", mid);
            intent.putExtra("from", from);
            intent.putExtra("pushExt", pushExt);
            intent.putExtra("location", location);
            intent.putExtra("game_url", gameUrl);
            context.startActivity(intent);
        }
    }

    /**
     * Asks for camera and record-audio permission together. Only when both are granted does it
     * open the publish screen, passing -1L; a denial does nothing further here.
     */
    private static void requestCameraPermission(Context context, View view) {
        PermissionItem permissionItem = new PermissionItem(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .rationalMessage(context.getString(R.string.permission_rational_download))
                .deniedMessage(context.getString(R.string.permission_auth_failed_download));
        // The callback runs after the permission flow finishes, so the publish screen opens only
        // once access has been granted.
        PermissionRequester.with(context).request(permissionItem, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                ActivityLivePublish.start(context, -1L);
            }

            @Override
            public void permissionDenied() {

            }
        });
    }

    /**
     * Entry point for rooms that may need payment. A `payType` of 2 sends the room through a
     * server check before it opens; any other value launches directly. The passed view, which may
     * be null, is shown while a request is in flight and hidden when it finishes.
     */
    public static void launchWithPayCheck(Context context, long mid, long id, SquareList squareList, String from, String pushExt, int location, int payType, View view, String gameUrl) {
        // The viewer's own room gets the same reconnect-to-publish dialog as in `launchWithUrl`.
        if (mid == Account.INSTANCE.getUserId()) {
            new LiveCommonDialog.Builder()
                    .message(context.getString(R.string.hi_live_recontect))
                    .setBackgroundTransparent(false)
                    .negativeText(context.getString(R.string.hi_live_recontect_no))
                    .positiveText(context.getString(R.string.hi_live_recontect_yes))
                    .positiveClickListener(view1 -> requestCameraForPublish(context, view1))
                    .create()
                    .show(((AppCompatActivity) context).getSupportFragmentManager(), "");
        } else {
            if (payType != 2) {
                ActivityLivePlay.launchWithUrl(context, mid, id, squareList, from, pushExt, location, gameUrl);
            } else {
                // Shown before the request and hidden in both `handleResult` and `onError`, so it
                // is visible only while the check runs.
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                // The room check runs on the IO scheduler and delivers on the main thread, because
                // the callbacks touch views and show dialogs.
                LiveConfigManager.createRoomApi()
                        .checkRoom(id)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new ApiSubscriber() {

                            @Override
                            protected void onResult(Object data) {
                                JSONObject object = (JSONObject) data;
                                handleResult(object);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // For a `ClientErrorException`, the server's code and message are
                                // copied into `ErrorInfo`; any other error leaves that object as
                                // newly constructed.
                                e.printStackTrace();
                                ErrorInfo errorInfo = new ErrorInfo();
                                if (e instanceof ClientErrorException) {
                                    ClientErrorException exception = (ClientErrorException) e;
                                    errorInfo.code = exception.errCode();
                                    errorInfo.message = exception.errMessage();
                                }
                                // Error code -2000003 opens the room anyway. Any other error only
                                // toasts its message, and only when the message is non-empty.
                                if (errorInfo.code == -2000003) {
                                    launchWithUrl(context, mid, id, squareList, from, pushExt, location, gameUrl);
                                } else if (!TextUtils.isEmpty(errorInfo.message)) {
                                    ToastUtil.showShort(errorInfo.message);
                                }
                                if (view != null) {
                                    view.setVisibility(View.GONE);
                                }
                            }

                            protected void handleResult(JSONObject jsonObject) {
                                if (view != null) {
                                    view.setVisibility(View.GONE);
                                }
                                // A `status` of 1 opens the room at once. A `status` of 2 shows a
                                // charge dialog priced from `money`, with the text from `msg`. Any
                                // other status, or a missing key, only hides the view, and the
                                // room does not open.
                                if (jsonObject.containsKey("status") && jsonObject.getIntValue("status") == 1) {
                                    launchWithUrl(context, mid, id, squareList, from, pushExt, location, gameUrl);
                                } else {
                                    if (jsonObject.containsKey("status") && jsonObject.getIntValue("status") == 2) {
                                        ChargeDialog chargeDialog = new ChargeDialog.ChargeDialogBuilder(context)
                                                .setPrice(jsonObject.getLongValue("money"))
                                                .setCharge(jsonObject.getString("msg"))
                                                .build();
                                        // The confirm listener receives everything `launchWithUrl`
                                        // needs, so the launch can resume after payment goes
                                        // through.
                                        chargeDialog.setChargeClickListener(new PayConfirmClickListener(this, context, view, mid, id, chargeDialog, squareList, from, pushExt, location, gameUrl, payType));
                                        chargeDialog.show();
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Charge-dialog confirm of launchWithPayCheck (via PayConfirmClickListener): pays for the room, then opens it.
     */
    static void onPayConfirmed(ApiSubscriber owner, Context context, View view, long mid, long id, ChargeDialog chargeDialog, SquareList squareList,
                               String from, String pushExt, int location, String gameUrl, int payType, View view1) {
                                            // Guests are sent to log in instead of being charged,
                                            // and the charge dialog stays open.
                                            if (Account.INSTANCE.isGuest()) {
                                                LoginActivity.startLogin(context, "other", 0);
                                            } else {
                                                if (view != null) {
                                                    view.setVisibility(View.VISIBLE);
                                                }
                                                // The room is charged with its id and the anchor's
                                                // member id. Only a successful response dismisses
                                                // the charge dialog and opens the room.
                                                LiveConfigManager.createRoomApi()
                                                        .chargeRoom(id, mid)
                                                        .subscribeOn(rx.schedulers.Schedulers.io())
                                                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                                        .subscribe(new ApiSubscriber() {
                                                            @Override
                                                            protected void onResult(Object data) {
                                                                JSONObject object = (JSONObject) data;
                                                                handleResult(object);
                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                ErrorInfo errorInfo = new ErrorInfo();
                                                                if (e instanceof ClientErrorException) {
                                                                    ClientErrorException exception = (ClientErrorException) e;
                                                                    errorInfo.code = exception.errCode();
                                                                    errorInfo.message = exception.errMessage();
                                                                }
                                                                // Error code -3000001 swaps in the
                                                                // insufficient-balance dialog. Every other error
                                                                // falls through to the default `ApiSubscriber`
                                                                // handling.
                                                                if (errorInfo.code == -3000001) {
                                                                    InsufficientBalanceDialog insufficientBalanceDialog = new InsufficientBalanceDialog.InsufficientBalanceDialogBuilder(context)
                                                                            .build();
                                                                    insufficientBalanceDialog.setRechargeClickListener(view12 -> {
                                                                        // The recharge panel needs a `FragmentActivity` to
                                                                        // host it and its wallet view model, and it opens
                                                                        // only when the wallet feature is on. Otherwise the
                                                                        // tap leaves the balance dialog showing.
                                                                        if (context instanceof FragmentActivity && LiveConfigManager.isWalletOn()) {
                                                                            // The room id, member id and pay type go into the
                                                                            // recharge panel's attributes as strings.
                                                                            Map<String, String> attributes = LiveRechargeDialog.createAttributes(String.valueOf(id), String.valueOf(mid), String.valueOf(payType));
                                                                            LiveRechargeDialog.show(((FragmentActivity) context), ViewModelProviders.of(((FragmentActivity) context)).get(WalletViewModel.class), "3", "giftboard_click_recharge", attributes, true);
                                                                            insufficientBalanceDialog.dismiss();
                                                                        }
                                                                    });
                                                                    insufficientBalanceDialog.show();
                                                                } else {
                                                                    super.onError(e);
                                                                }
                                                                if (view != null) {
                                                                    view.setVisibility(View.GONE);
                                                                }
                                                            }

                                                            // The charge dialog is dismissed before the room
                                                            // launches, so it does not stay behind the new
                                                            // screen.
                                                            protected void handleResult(JSONObject jsonObject) {
                                                                chargeDialog.dismiss();
                                                                if (view != null) {
                                                                    view.setVisibility(View.GONE);
                                                                }
                                                                ActivityLivePlay.launchWithUrl(context, mid, id, squareList, from, pushExt, location, gameUrl);
                                                            }
                                                        });
                                            }
    }

    /**
     * Identical to `requestCameraPermission`: it asks for camera and audio permission and opens
     * the publish screen with -1L only when both are granted.
     */
    private static void requestCameraForPublish(Context context, View view) {
        PermissionItem permissionItem = new PermissionItem(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .rationalMessage(context.getString(R.string.permission_rational_download))
                .deniedMessage(context.getString(R.string.permission_auth_failed_download));
        PermissionRequester.with(context).request(permissionItem, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                ActivityLivePublish.start(context, -1L);
            }

            @Override
            public void permissionDenied() {

            }
        });
    }

    /**
     * Reuses the running page for a new launch intent. It does nothing if the intent is null or
     * the page has already been released, because `releaseResources` nulls the view model.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null || viewModel == null) {
            return;
        }
        // The current stream stops before the switch so two rooms never play at once.
        zegoPlayer.stopPlaying();
        // A missing extra reads as -1; `switchRoom` ignores the call only when both ids are -1.
        long mid = intent.getLongExtra("mid", -1);
        switchRoom(intent.getLongExtra("id", -1), mid,
                intent.getStringExtra("from"),
                intent.getStringExtra("pushExt"), intent.getIntExtra("location", -1));
    }

    /**
     * Points the page at another room without recreating it. Example: roomId 42 with memberId -1
     * still switches, while both at -1 returns at once. The stored ids and source page replace the
     * old ones before the view model opens and enters the new room.
     */
    public void switchRoom(long roomId, long memberId, String from, String pushExt, int location) {
        if (memberId == -1 && roomId == -1) {
            return;
        }
        this.memberId = memberId;
        this.roomId = roomId;
        this.fromPage = from;
        // The reference page is reset to the incoming source, so the next view event reports where
        // this launch came from.
        this.refPageName = from;
        this.pushExt = pushExt;
        this.location = location;
        // A stay report still pending for the old room is cancelled so it does not fire against
        // the new one.
        cancelStayReport();
        viewModel.openSquareItem(roomId, memberId, from, pushExt);
        viewModel.enterRoom();
    }

    /**
     * `sessionId`, `sessionType`, `anchorId` and `startTime` describe the session being watched.
     * Each is recorded when a room starts playing and reported in the next view event, or in
     * `onDestroy`.
     */
    private long sessionId;
    private int sessionType;
    private long anchorId;
    /**
     * Package-private; set from the launch intent or the URI, and updated by `switchRoom`.
     */
    long memberId;
    /**
     * Starts as the launched room id, but the status-2 handler overwrites it with the current
     * room's session id. Event filters and `releaseStream` compare against that value.
     */
    private long roomId;
    private String pushExt;
    private int location;
    /**
     * Source of the current view: the launch source at first, then "slide_up" or "slide_down"
     * after a swipe or auto-switch.
     */
    private String fromPage;
    /**
     * Source reported in the next view event; it is set to the previous `fromPage` each time the
     * room changes.
     */
    private String refPageName;

    private LiveSquareViewModel viewModel;
    private ZegoStreamPlayer zegoPlayer;
    /**
     * Latest room state, refreshed from the view model on status 2, on pause and resume, and on
     * swipe. Several event handlers read it directly.
     */
    LiveRoomInfo currentRoom;
    LiveRoomContainer roomContainer;
    private ViewerPkController playPresenter;
    private CountDownView countDownView;
    /**
     * Latest square list from the view model; `showCountDown` uses it to pick the next room.
     */
    private List<LiveSquareItem> squareItems;
    private PkViewModel squareViewModel;
    /**
     * Compared with the view model's current index when the countdown ends, so a switch happens
     * only if the viewer has not moved to another room in the meantime.
     */
    private int currentPosition;
    private long startTime;
    private boolean playing;
    /**
     * When true, the next square-list update runs `showCountDown` and clears the flag.
     */
    private boolean countDownPending;
    private LiveSquareItem currentItem;
    private ScreenshotDetector roomObserver;
    private Subscription subscription;
    private DrawerLayout drawerLayout;
    /**
     * Time `initPage` ran; `onBackPressed` uses it to offer the follow prompt only after two
     * minutes in the room.
     */
    private long enterTime;
    /**
     * Request code matched in `onActivityResult` to answer `resultCallback`.
     */
    private final static int REQUEST_CODE_RECHARGE = 0x112;
    private CallBackFunction resultCallback;
    /**
     * One-shot handoff from the static launch methods to `initViewModel`, which reads it and then
     * sets it to null.
     */
    private static SquareList squareCache;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `FLAG_SECURE` keeps the window's content out of screenshots and screen recordings on
        // non-secure displays.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE
                , WindowManager.LayoutParams.FLAG_SECURE);
        // Exits any viewer page that is still alive before this one takes over, and ignores
        // failures from its teardown.
        if (currentInstance != null) {
            try {
                currentInstance.exitPage();
            } catch (Throwable ignored) {
            }
        }
        currentInstance = this;
        Intent intent = getIntent();
        // A deep-link URI can override the extras. Query parameters `id` and `mid` win when
        // present and parse as longs. Example: extra id 5 with `?id=abc` throws inside the try, is
        // caught, and leaves 5.
        Uri uri = intent.getData();
        roomId = intent.getLongExtra("id", -1);
        if (uri != null && !TextUtils.isEmpty(uri.getQueryParameter("id"))) {
            try {
                roomId = Long.parseLong(uri.getQueryParameter("id"));
            } catch (Throwable item) {
                item.printStackTrace();
            }
        }
        memberId = intent.getLongExtra("mid", -1);
        if (uri != null && !TextUtils.isEmpty(uri.getQueryParameter("mid"))) {
            try {
                memberId = Long.parseLong(uri.getQueryParameter("mid"));
            } catch (Throwable item) {
                item.printStackTrace();
            }
        }
        this.fromPage = intent.getStringExtra("from");
        this.refPageName = this.fromPage;
        this.pushExt = intent.getStringExtra("pushExt");
        this.location = intent.getIntExtra("location", -1);

        // Keeps the screen awake while the room plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        roomObserver = new ScreenshotDetector();
        roomObserver.startMonitoring(this);
        roomObserver.setListener(new ScreenshotMonitor.Listener() {
            @Override
            public void onScreenshot() {
                // After a screenshot, a mute is sent for the room's member over the room socket,
                // unless that member is the signed-in user.
                if (currentRoom != null && currentRoom.getMid() != Account.INSTANCE.getUserId()) {
                    RoomSocketController.getInstance().sendMuteMember(currentRoom.getMid());
                }
            }
        });

        // The layout must be set before `initPage`, because the drawer and the room container are
        // looked up by id from it.
        setContentView(R.layout.activity_live_play);
        drawerLayout = findViewById(R.id.drawer);
        // A transparent scrim leaves the video visible while the drawer is open.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        initPage();
        // EventBus registration comes after `initPage`, so event handlers never see an unbuilt
        // player or presenter. `onDestroy` unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Order matters here. The player must exist before `setupGestures`, which hands it to the
     * presenter, and before `setRoomCallback`. The view model must exist before the container is
     * set up with it and before the observers are attached. The room is entered last.
     */
    private void initPage() {
        if (this.overlayView != null) {
            ((ViewGroup) this.overlayView.getParent()).removeView(this.overlayView);
            this.overlayView = null;
        }
        initZegoPlayer();
        initViewModel();
        setupGestures();
        observeLiveData();
        viewModel.registerEvents();
        viewModel.setRoomCallback(zegoPlayer);
        viewModel.enterRoom();
        enterTime = System.currentTimeMillis();
        MessageFragment.Companion.setVisibleFlag(true);
    }

    /**
     * Wires view-model output to the page. The room state rebinds the presenter without starting
     * playback, the live status drives the room lifecycle, and square-list changes can trigger the
     * auto-switch countdown.
     */
    private void observeLiveData() {
        viewModel.getRoomState().observe(this, (LiveRoomInfo room) -> {
            if (playPresenter != null) {
                playPresenter.bindController(room, false);
            }
        });
        // Reacts to the live status codes reported by the view model.
        viewModel.getLiveStatus().observe(this, status -> {
            if (zegoPlayer == null) {
                return;
            }
            // Status 1 stops the stream. Status -2 exits only when the room has no valid session.
            // Status 2 sets up the room that has just loaded. Status 3 marks the page as playing.
            // Status 6 shows the network-error dialog. Every other value is ignored.
            switch (status) {
                case 1: {
                    if (zegoPlayer != null) {
                        zegoPlayer.stopPlaying();
                    }
                    break;
                }
                case -2: {
                    LiveRoomInfo roomInfo = viewModel.getRoomState().getValue();
                    // The exit happens only when room info exists and its session id is zero or
                    // below; a null room or a positive session leaves the page open.
                    if (roomInfo != null && roomInfo.getSessionId() <= 0) {
                        ToastUtil.showCenteredToast(getString(R.string.live_not_start_yet));
                        exitPage();
                    }
                    break;
                }
                case 2: {
                    // The presenter's network text and board are reset before the room's fields
                    // are applied, so state from the previous room is cleared.
                    playPresenter.initNetworkText();
                    playPresenter.initBoard();
                    currentRoom = viewModel.getRoomState().getValue();
                    if (currentRoom == null) {
                        return;
                    }
                    // From here on, `roomId` holds the session id, which the event handlers and
                    // `releaseStream` compare against.
                    roomId = currentRoom.getSessionId();
                    // A room whose `liveOn` is 2 shows the end panel with the room's message after
                    // a 200 ms delay and skips all playback setup. Any value other than 1 or 2
                    // toasts and exits.
                    if (currentRoom.liveOn == 2) {
                        new Handler().postDelayed(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          if (playPresenter != null) {
                                                              LiveMessage.TimedMessage timedMessage = new LiveMessage.TimedMessage();
                                                              timedMessage.text = currentRoom.message;
                                                              playPresenter.showLiveEnd(timedMessage);
                                                          }
                                                      }
                                                  }, 200
                        );
                        return;
                    } else if (currentRoom.liveOn != 1) {
                        ToastUtil.showCustomToast(getString(R.string.live_not_start_yet));
                        exitPage();
                        return;
                    }
                    // A game url passed at launch takes precedence over the room's own `gameUrl`;
                    // at most one H5 dialog opens.
                    if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("game_url"))) {
                        LiveH5Dialog.show(this, true, roomId, getIntent().getStringExtra("game_url"), () -> {
                            Window window = this.getWindow();
                            if (window != null) {
                                WindowManager.LayoutParams attributes = window.getAttributes();
                                // On API 28 and above, the callback lets the window extend into
                                // the short-edge display cutout once the H5 dialog signals back.
                                if (Build.VERSION.SDK_INT >= 28) {
                                    attributes.layoutInDisplayCutoutMode =
                                            WindowManager.LayoutParams
                                                    .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                                }
                                window.setAttributes(attributes);
                            }
                            return null;
                        });
                    } else if (!TextUtils.isEmpty(currentRoom.gameUrl)) {
                        LiveH5Dialog.show(this, true, roomId, currentRoom.gameUrl, () -> {
                            Window window = this.getWindow();
                            if (window != null) {
                                WindowManager.LayoutParams attributes = window.getAttributes();
                                if (Build.VERSION.SDK_INT >= 28) {
                                    attributes.layoutInDisplayCutoutMode =
                                            WindowManager.LayoutParams
                                                    .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                                }
                                window.setAttributes(attributes);
                            }
                            return null;
                        });
                    }
                    // Anchor categories 2 and 3 each keep their own last-report time in user
                    // prefs. A report is scheduled only when that stored time falls on a different
                    // day from now.
                    if (currentRoom.anchorCategory == 2 || currentRoom.anchorCategory == 3) {
                        long startStayTime = 0;
                        if (currentRoom.anchorCategory == 2) {
                            startStayTime = AppPrefs.getUserPrefs().getLong("last_h_anchor_room_stay_time", 0);
                        }
                        if (currentRoom.anchorCategory == 3) {
                            startStayTime = AppPrefs.getUserPrefs().getLong("last_d_anchor_room_stay_time", 0);
                        }
                        long currentTime = System.currentTimeMillis();
                        if (!TimeUtil.isSameDay(currentTime, startStayTime)) {
                            cancelStayReport();
                            // The task writes `currentTime`, captured when the task was scheduled,
                            // and not the time it fires. Leaving the room within the one-minute
                            // delay cancels it, and no report is sent.
                            stayReportTask = () -> {
                                if (currentRoom.anchorCategory == 2) {
                                    EventTracker.INSTANCE.reportHAnchorStay();
                                    AppPrefs.getUserPrefs().edit().putLong("last_h_anchor_room_stay_time", currentTime).apply();
                                } else if (currentRoom.anchorCategory == 3) {
                                    EventTracker.INSTANCE.reportDAnchorStay();
                                    AppPrefs.getUserPrefs().edit().putLong("last_d_anchor_room_stay_time", currentTime).apply();
                                }
                            };
                            roomContainer.postDelayed(stayReportTask, 60 * 1000);
                        }
                    }
                    playPresenter.initSlideAnimator();
                    // Joins the room socket with the session id and the source page, after
                    // playback checks pass.
                    RoomSocketController.getInstance().enterRoom(currentRoom.getSessionId(), 0, fromPage, currentRoom.selfMember);
                    playPresenter.bindController(currentRoom, true);
                    long endTime = System.currentTimeMillis();
                    // A positive `sessionId` means an earlier room was watched on this page. The
                    // event reports that earlier session, ending now, before the fields below are
                    // overwritten with the current room. The first room of a page is reported
                    // later, by the next switch or by `onDestroy`.
                    if (sessionId > 0) {
                        Map<String, String> attr = AnalyticsManager.getCommonProperties();
                        attr.put("module", "130000");
                        attr.put("page_name", "130100");
                        attr.put("ref_page_name", refPageName);
                        attr.put("anchor_id", String.valueOf(anchorId));
                        attr.put("session_type", String.valueOf(sessionType));
                        attr.put("session_id", String.valueOf(sessionId));
                        attr.put("start_time", String.valueOf(startTime));
                        attr.put("zego_time", String.valueOf(zegoPlayer.getFirstFrameTime()));
                        attr.put("end_time", String.valueOf(endTime));
                        AnalyticsManager.trackEvent("_view", attr);
                    }
                    // `watchTime` is multiplied by 60 before it is compared with `duration`.
                    // Example: `watchTime` 5 gives 300; a duration of 290 leaves 10, which is
                    // under 15, so the countdown dialog and its view event appear.
                    if (currentRoom.liveType == 2 && (currentRoom.watchTime * 60 - currentRoom.duration) < 15) {
                        ChargeRoomCountDownDialog.show(this, 0, 0, currentRoom.watchTime, null);
                        Map<String, String> attr = AnalyticsManager.getCommonProperties();
                        attr.put("module", "240000");
                        attr.put("page_name", "240100");
                        attr.put("anchor_id", String.valueOf(currentRoom.getMid()));
                        attr.put("session_type", String.valueOf(currentRoom.liveType));
                        attr.put("session_id", String.valueOf(currentRoom.getSessionId()));
                        AnalyticsManager.trackEvent("_view", attr);
                    }
                    // The current room's start time, anchor, session and type replace the reported
                    // ones. The first-frame time is cleared so the next report measures only this
                    // room.
                    startTime = endTime;
                    zegoPlayer.clearFirstFrameTime();
                    anchorId = currentRoom.getMid();
                    sessionId = currentRoom.getSessionId();
                    sessionType = currentRoom.liveType;
                    refPageName = fromPage;
                    playing = true;
                    break;
                }
                case 3: {
                    playing = true;
                    break;
                }
                case 6: {
                    showNetworkErrorDialog();
                    break;
                }
                default:
                    break;

            }
        });
        // The live-rooms observer does nothing. The square-items observer also serves as the
        // trigger for a pending countdown.
        viewModel.getSquareItems().observe(this, this::onSquareItemsChanged);
        viewModel.getLiveRooms().observe(this, this::onRoomsChanged);
        squareViewModel = ViewModelProviders.of(this).get(PkViewModel.class);

    }

    private void onRoomsChanged(List<LiveRoomModel> rooms) {

    }

    /**
     * Saves the list and, when a countdown was requested before the list arrived, starts the
     * countdown now that there is data.
     */
    private void onSquareItemsChanged(List<LiveSquareItem> items) {
        squareItems = items;
        if (countDownPending) {
            showCountDown();
        }
    }


    /**
     * Opens the square with the cached launch list and ids, then drops the static cache so a later
     * launch cannot reuse it.
     */
    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(LiveSquareViewModel.class);
        viewModel.openSquare(this, squareCache, roomId, memberId, fromPage, pushExt, location);
        squareCache = null;
    }

    /**
     * Counts down five seconds, then switches to the first room in the square that is not the
     * current one. Example: with items [A, B, C] and the current item A, the target is index 1;
     * with only [A], nothing happens. A null current item or an empty list also returns.
     */
    private void showCountDown() {
        countDownPending = false;
        if (currentItem == null || squareItems == null || squareItems.isEmpty()) {
            return;
        }
        int startIndex = 0;
        if (currentItem.mid == squareItems.get(0).mid) {
            startIndex = 1;
            if (squareItems.size() == 1) {
                return;
            }
        }
        final int position = startIndex;
        countDownView = new CountDownView(this);
        roomContainer.addView(countDownView);
        countDownView.start(5, false, true, new CountDownView.OnCompletedListener() {
            @Override
            public void onCompleted() {
                countDownView = null;
                if (roomContainer == null) {
                    return;
                }
                if (viewModel == null) {
                    return;
                }
                roomContainer.removeView(countDownView);
                // The switch is skipped when the view model's index has moved away from
                // `currentPosition` during the countdown, so a manual swipe wins over the timer.
                if (viewModel.getCurrentIndex().getValue() != currentPosition) {
                    return;
                }
                cancelStayReport();
                viewModel.switchRoom(position, currentPosition);
                // Example: `currentPosition` 3 and target 1 make the new source "slide_down"; a
                // larger target makes it "slide_up". The old source becomes the reference page.
                if (currentPosition != -1) {
                    refPageName = fromPage;
                    fromPage = currentPosition > position ? "slide_down" : "slide_up";
                }
            }
        });
    }

    /**
     * Looks up the container, sets it up with the view model, and builds the presenter from its
     * content views, the player and the drawer. The presenter also becomes the socket's PK
     * listener, so PK messages reach it.
     */
    private void initRoomContainer() {
        roomContainer = findViewById(R.id.root_view);
        roomContainer.setup(this, viewModel);
        View pureModeContainerVg = roomContainer.getLivePlayContentView().findViewById(R.id.vg_pure_mode_content);
        playPresenter = new ViewerPkController(this, roomContainer, roomContainer.getLivePlayContentView(), roomContainer.getContentView(), pureModeContainerVg, roomContainer.getMiddleVg(), zegoPlayer, drawerLayout);
        RoomSocketController.getInstance().setPkListener(playPresenter);

        // A swipe stops the current stream and resets the presenter's box view before switching.
        // Example: moving from 2 to 3 sets the source to "slide_down", and to "slide_up"
        // otherwise. A target of -1 leaves the source names unchanged.
        roomContainer.setRoomSwitchListener(new LiveRoomContainer.RoomSwitchListener() {
            @Override
            public void switchToRoom(int fromPosition, int toPosition) {
                if (viewModel != null) {
                    // The room state is re-read here, so a swipe before any room has loaded skips
                    // stopping the stream but still switches.
                    currentRoom = viewModel.getRoomState().getValue();
                    if (currentRoom != null) {
                        zegoPlayer.stopPlaying();
                        playPresenter.initBoxView();
                    }
                    cancelStayReport();
                    viewModel.switchRoom(fromPosition, toPosition);
                    if (toPosition != -1) {
                        refPageName = fromPage;
                        fromPage = toPosition > fromPosition ? "slide_down" : "slide_up";
                    }
                    AnalyticsManager.markEventStart("130102");
                }
            }
        });
        roomContainer.setScrollOverCallback(new NestedScrollFrameLayout.ScrollOverCallback() {
            @Override
            public void onScrollOverTop() {
            }

            @Override
            public void onScrollOverBottom() {
            }
        });
    }


    /**
     * The stream stops while the page is in the background, but only once a room state exists.
     * `onResume` restarts it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (zegoPlayer != null) {
            currentRoom = viewModel.getRoomState().getValue();
            if (currentRoom != null) {
                zegoPlayer.stopPlaying();
            }
        }
    }

    @Override
    protected void onResume() {
        Log.d("zego", "onresume");
        super.onResume();
        if (zegoPlayer != null) {
            // Playback resumes on the texture view returned by the presenter's `adjustGuideLines`,
            // and only when both that view and the room state exist. The PK and non-PK branches
            // both call `resumePlaying` with that same view.
            currentRoom = viewModel.getRoomState().getValue();
            final TextureView pureView = playPresenter.adjustGuideLines();
            if (currentRoom != null && pureView != null) {
                if (currentRoom.isInPk()) {
                    Log.d("zego", "resume ispk");
                    zegoPlayer.resumePlaying(pureView);
                } else {
                    zegoPlayer.resumePlaying(pureView);
                }
            }
        }
    }

    /**
     * `initRoomContainer` must run first, since the gesture listener is set on the container it
     * creates. Each callback forwards to the presenter only while the presenter exists.
     */
    private void setupGestures() {
        initRoomContainer();
        roomContainer.setOnGestureListener(new LiveRoomContainer.OnGestureListener() {
            @Override
            public void onTap() {
                if (playPresenter != null) {
                    playPresenter.addRoomBubble();
                }
            }

            // When the content view is dismissed the player view is shown, and when the content
            // view is shown the player view is hidden.
            @Override
            public void didDismissContentView() {
                if (playPresenter != null) {
                    playPresenter.showPlayerView();
                }
            }

            @Override
            public void didShowContentView() {
                if (playPresenter != null) {
                    playPresenter.hidePlayerView();
                }
            }
        });
    }

    /**
     * Every play-state change from the player is forwarded to `updateStatus`, which feeds the
     * live-status codes handled in `observeLiveData`. The observer is removed in
     * `releaseResources`.
     */
    private void initZegoPlayer() {
        zegoPlayer = new ZegoStreamPlayer();
        zegoPlayer.getPlayState().observe(this, (Integer status) -> {
            Log.d("htdebug", "status=" + status);
            viewModel.updateStatus(status);
        });
    }

    /**
     * Mutes the player when the event's `visible` flag is true and unmutes it otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GiftFlags gift) {
        if (zegoPlayer != null) {
            zegoPlayer.setMuted(gift.visible);
        }
    }

    /**
     * A `value` of 1 requests the first-recharge info, and only for a logged-in user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountInfo gift) {
        if (gift.value == 1) {
            if (AppPrefs.getDataRepository().isLogin()) {
                FirstRechargeManager.INSTANCE.requestFirstRecharge();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Badge gift) {
        // Opens the first-recharge H5 page only when its info exists with `status` 1 and `isJoin`
        // 2 and its url is non-empty. The url gets a `ref_page_name` of "1" appended.
        if (FirstRechargeManager.INSTANCE.getFirstRechargeInfo() != null
                && FirstRechargeManager.INSTANCE.getFirstRechargeInfo().status == 1
                && FirstRechargeManager.INSTANCE.getFirstRechargeInfo().isJoin == 2
        ) {
            if (!TextUtils.isEmpty(FirstRechargeManager.INSTANCE.getFirstRechargeInfo().url)) {
                Map<String, String> map = new HashMap<>();
                map.put("ref_page_name", "1");
                LiveH5Dialog.show(this, true, 0, TimeUrlUtils.appendParams(FirstRechargeManager.INSTANCE.getFirstRechargeInfo().url, map));
            }
        }
    }


    /**
     * Acts only when `seq` matches the signed-in user's id and `time` matches `roomId`, which by
     * then holds the session id. It toasts the text and leaves the room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveMessage.UserTextInfo user) {
        if (user.seq != Account.INSTANCE.getUserId()) {
            return;
        }
        if (user.time != roomId) {
            return;
        }
        ToastUtil.showShort(user.text);
        exitPage();
    }

    /**
     * Uses the same `seq` and `time` filter. It opens the kick-out screen with the member, the
     * room, the content and the expiry, then leaves this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveMessage.UserMessageInfo user) {
        if (user.seq != Account.INSTANCE.getUserId()) {
            return;
        }
        if (user.time != roomId) {
            return;
        }
        ChargeRoomKickOutDialogActivity.Companion.start(this, memberId, roomId, user.content, user.expire, squareCache);
        exitPage();
    }

    /**
     * Acts only when `count` is the signed-in user and `score` is this room. It shows the charge
     * countdown dialog and logs a view event at once. `lastTime` is reported as the diamonds
     * value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveMessage.UserRankInfo user) {
        if (user.count != Account.INSTANCE.getUserId()) {
            return;
        }
        if (user.score != roomId) {
            return;
        }
        // Tapping the dialog's confirm button charges the room for the current session, with the
        // loading view shown until the request finishes, and logs a click event with the same
        // attributes.
        ChargeRoomCountDownDialog.show(this, user.rank, user.lastTime, user.level, () -> {

            View view = findViewById(R.id.rl_loading);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            LiveConfigManager.createRoomApi()
                    .chargeRoom(currentRoom.getSessionId(), memberId)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber() {
                        @Override
                        protected void onResult(Object data) {
                            JSONObject object = (JSONObject) data;
                            handleResult(object);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ErrorInfo errorInfo = new ErrorInfo();
                            if (e instanceof ClientErrorException) {
                                ClientErrorException exception = (ClientErrorException) e;
                                errorInfo.code = exception.errCode();
                                errorInfo.message = exception.errMessage();
                            }
                            // Error code -3000001 offers a recharge panel, and only while the
                            // wallet feature is on. Every other error uses the default handling.
                            if (errorInfo.code == -3000001) {
                                InsufficientBalanceDialog insufficientBalanceDialog = new InsufficientBalanceDialog.InsufficientBalanceDialogBuilder(ActivityLivePlay.this)
                                        .build();
                                insufficientBalanceDialog.setRechargeClickListener(view1 -> {
                                    if (LiveConfigManager.isWalletOn()) {
                                        Map<String, String> attributes = LiveRechargeDialog.createAttributes(String.valueOf(currentRoom.getSessionId()), String.valueOf(memberId), String.valueOf(currentRoom.liveType));
                                        LiveRechargeDialog.show(ActivityLivePlay.this, ViewModelProviders.of(ActivityLivePlay.this).get(WalletViewModel.class), "3", "giftboard_click_recharge", attributes, true);
                                        insufficientBalanceDialog.dismiss();
                                    }
                                });
                                insufficientBalanceDialog.show();
                            } else {
                                super.onError(e);
                            }
                            if (view != null) {
                                view.setVisibility(View.GONE);
                            }
                        }

                        protected void handleResult(JSONObject jsonObject) {
                            if (view != null) {
                                view.setVisibility(View.GONE);
                            }
                            ToastUtil.showLong(getString(R.string.hi_live_charge_room_countdown_charge_success_hint));
                        }
                    });

            Map<String, String> attr;
            attr = AnalyticsManager.getCommonProperties();
            attr.put("module", "240000");
            attr.put("page_name", "240100");
            attr.put("sub_event", "240101");
            attr.put("anchor_id", String.valueOf(currentRoom.getMid()));
            attr.put("session_type", String.valueOf(currentRoom.liveType));
            attr.put("session_id", String.valueOf(currentRoom.getSessionId()));
            attr.put("diamonds", String.valueOf(user.lastTime));
            AnalyticsManager.trackEvent("_click", attr);
            return null;
        });
        Map<String, String> attr = AnalyticsManager.getCommonProperties();
        attr.put("module", "240000");
        attr.put("page_name", "240100");
        attr.put("anchor_id", String.valueOf(currentRoom.getMid()));
        attr.put("session_type", String.valueOf(currentRoom.liveType));
        attr.put("session_id", String.valueOf(currentRoom.getSessionId()));
        attr.put("diamonds", String.valueOf(user.lastTime));
        AnalyticsManager.trackEvent("_view", attr);
    }

    /**
     * Opens the end page with the room cover and leaves, but only when the event's `key` matches
     * `roomId`.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveMessage.IdNameHolder user) {
        if (user.key != roomId) {
            return;
        }
        ActivityLivePlayEnd.start(this, currentRoom.cover, roomId);
        exitPage();
    }

    /**
     * Ends the viewing for every `RoomMessage`, with no room filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RoomMessage user) {
        ActivityLivePlayEnd.start(this, currentRoom.cover, roomId);
        exitPage();
    }

    /**
     * Ends the viewing for every `GiftHost`, with no room filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GiftHost user) {
        ActivityLivePlayEnd.start(this, currentRoom.cover, roomId);
        exitPage();
    }

    /**
     * Shows the event's name text in a dialog that cannot be cancelled; its OK button does nothing
     * beyond closing it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveMessage.NameHolder user) {
        LiveCommonDialog liveCommonDialog = new LiveCommonDialog.Builder()
                .title(getString(R.string.hi_live_ban_live))
                .message(user.name)
                .positiveText(getString(R.string.live_sure))
                .setBackgroundTransparent(false)
                .positiveClickListener(view -> onNoOpClick(view))
                .create();
        liveCommonDialog.setCancelable(false);
        liveCommonDialog.show(getSupportFragmentManager(), "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TalkEvent user) {
        LiveUpgradeDialog.show(this, user.code, user.message);
    }

    /**
     * Forwards the text over the room socket.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextHolder user) {
        RoomSocketController.getInstance().sendForwardMessage(user.text);
    }

    /**
     * Re-enters the current room so its state is fetched again. The charge price icon is refreshed
     * only when `LiveConfigManager.lastUrl` is non-empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveStateEvent event) {
        if (viewModel == null) {
            return;
        }
        viewModel.enterRoom();
        if (!TextUtils.isEmpty(LiveConfigManager.lastUrl)) {
            playPresenter.initChargePriceIcon();
        }
    }


    @Override
    protected void onDestroy() {
        // Reports the session still being watched, since status 2 reports only the session before
        // it. `zego_time` falls back to "0" when the player has already been released.
        if (sessionId > 0) {
            Map<String, String> attr = AnalyticsManager.getCommonProperties();
            attr.put("module", "130000");
            attr.put("page_name", "130100");
            attr.put("ref_page_name", fromPage);
            attr.put("anchor_id", String.valueOf(anchorId));
            attr.put("session_type", String.valueOf(sessionType));
            attr.put("session_id", String.valueOf(sessionId));
            attr.put("start_time", String.valueOf(startTime));
            if (zegoPlayer != null) {
                attr.put("zego_time", String.valueOf(zegoPlayer.getFirstFrameTime()));
            } else {
                attr.put("zego_time", "0");
            }
            attr.put("end_time", String.valueOf(System.currentTimeMillis()));
            AnalyticsManager.trackEvent("_view", attr);
        }
        // Clears the static slot only if a newer page has not taken it over already.
        if (currentInstance == this) {
            currentInstance = null;
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
        // Skipped when `exitPage` has already released everything.
        if (!released) {
            releaseResources();
        }
        if (roomObserver != null) {
            roomObserver.stopMonitoring(this);
            roomObserver = null;
        }
        // EventBus unregisters after `super.onDestroy`, and only if registration happened.
        // `isRegistered` guards the case where `onCreate` ended before registering.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Marks the page as released, then tears down the container, player, view model, presenter and
     * countdown, and finally leaves the room socket and resets it. Player and view model are
     * nulled, so later lifecycle calls and `onNewIntent` skip their work.
     */
    private void releaseResources() {
        released = true;
        cancelStayReport();
        if (roomContainer != null) {
            roomContainer.release();
        }
        if (zegoPlayer != null) {
            // Play-state observers are removed before the stream is released, so no more status
            // changes reach the view model.
            if (zegoPlayer.getPlayState() != null) {
                zegoPlayer.getPlayState().removeObservers(this);
            }
            zegoPlayer.releaseStream(String.valueOf(roomId));
            zegoPlayer = null;
        }
        if (viewModel != null) {
            viewModel.resetTimestamp();
            viewModel = null;
        }
        if (playPresenter != null) {
            playPresenter.onDestroy();
            playPresenter = null;
        }
        if (countDownView != null) {
            countDownView.stop();
            countDownView = null;
        }
        RoomSocketController.getInstance().exitRoom();
        RoomSocketController.getInstance().reset();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    @Override
    public void onBackPressed() {
        // Open fragments on the back stack are popped first, and the page stays open.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return;
        }

        if (Account.INSTANCE.isGuest()) {
            exitPage();
        } else {
            // Example: a signed-in viewer who leaves after 90 seconds exits directly. After 150
            // seconds, if the follow guide has not appeared today and the anchor is not followed,
            // the guide appears and today's date is stored, so it shows at most once per day.
            if ((System.currentTimeMillis() - enterTime) >= 2 * 60 * 1000) {
                long lastTime = AppPrefs.getLivePrefs().getLong("LAST_PLAY_FOLLOW_GUIDE_TIME", 0);
                if (!TimeUtil.isSameDay(System.currentTimeMillis(), lastTime)) {
                    if (!currentRoom.isFollowing) {
                        LivePlayFollowDialog.show(this, currentRoom.member.avatar, new LivePlayFollowDialog.IPlayFollowGuideListener() {
                            @Override
                            public void onFollowAgree() {
                                // The follow guide can still see a guest, so a guest is sent to
                                // log in before any follow request; the page stays open in that
                                // case.
                                if (Account.INSTANCE.isGuest()) {
                                    LoginActivity.startLogin(ActivityLivePlay.this, "other", 0);
                                    return;
                                }
                                FollowHelper.followUser(ActivityLivePlay.this,
                                        currentRoom.getMid(), true, new FollowHelper.FollowCallback() {
                                            @Override
                                            public void onSuccess(FollowStatusJson json) {
                                            }

                                            @Override
                                            public void onFailure(Throwable e) {
                                                ErrorHandler.handleError(e);
                                            }
                                        });
                                // The page exits right after the follow request starts, without
                                // waiting for its result; failures go to `ErrorHandler`.
                                exitPage();
                            }

                            @Override
                            public void onFollowDisagree() {
                                exitPage();
                            }
                        });

                        AppPrefs.getLivePrefs().edit().putLong("LAST_PLAY_FOLLOW_GUIDE_TIME", System.currentTimeMillis()).apply();
                    } else {
                        exitPage();
                    }
                } else {
                    exitPage();
                }
            } else {
                exitPage();
            }

        }
    }

    /**
     * Releases resources before `finish()`, so the stream and the socket stop at once instead of
     * at `onDestroy`.
     */
    public void exitPage() {
        releaseResources();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful recharge answers the stored JS bridge callback with `{"ret":1}` and keeps
        // it. Any other result drops the callback without answering.
        if (requestCode == REQUEST_CODE_RECHARGE) {
            if (resultCode == RESULT_OK) {
                if (resultCallback != null) {
                    resultCallback.onCallBack("{\"ret\":1}");
                }
            } else {
                resultCallback = null;
            }
        }
    }

    /**
     * The dialog cannot be cancelled, and its only button leaves the room.
     */
    private void showNetworkErrorDialog() {
        LiveCommonDialog liveCommonDialog = new LiveCommonDialog.Builder()
                .message(getString(R.string.live_play_end_for_network_error))
                .positiveText(getString(R.string.live_sure))
                .setBackgroundTransparent(false)
                .positiveClickListener(view -> onExitClicked(view))
                .create();
        liveCommonDialog.setCancelable(false);
        liveCommonDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Removes the pending stay report from the container's queue. The field is cleared even when
     * the container is null, so a later cancel finds nothing to remove.
     */
    private void cancelStayReport() {
        if (roomContainer != null && stayReportTask != null) {
            roomContainer.removeCallbacks(stayReportTask);
        }
        stayReportTask = null;
    }

    private static void onNoOpClick(View view) {
    }

    private void onExitClicked(View view) {
        exitPage();
    }

    /**
     * Stores the JS bridge callback that `onActivityResult` answers after the recharge request
     * returns.
     */
    public void setResultCallback(final CallBackFunction callback) {
        resultCallback = callback;
    }

}
