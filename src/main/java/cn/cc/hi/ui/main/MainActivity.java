/*
 * Main screen activity: a five-page ViewPager2 whose page is chosen only through a TabIndicator,
 * plus the app-wide startup and refresh work started from onCreate and onResume. Two intent extras
 * drive one-off flows: "key_auth_kick" shows a kick-out dialog, and "key_url_string" is read
 * twice, by handleIntent for an invite code and by handleLiveRoomUrl (posted from onResume) for a
 * "/liveroom" link. A live-room link runs a chain of nested subscribers: RoomCheckSubscriber
 * checks the room, may show a ChargeDialog, and hands off to RoomChargeSubscriber, which may end
 * in an InsufficientBalanceDialog and a recharge dialog. The @Subscribe methods run on the main
 * thread and turn app events into tab switches, badge refreshes and dialogs.
 */
package cn.cc.hi.ui.main;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.cc.aop.permission.PermissionCallback;
import cn.cc.aop.permission.PermissionItem;
import cn.cc.aop.permission.PermissionRequester;
import cn.cc.base.NativeToast;
import cn.cc.base.util.ToastState;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.share.ShareRefluxAnalytic;
import cn.cc.hi.analytics.event.EventTracker;
import cn.cc.hi.api.member.MemberApi;
import cn.cc.hi.app.AppController;
import cn.cc.hi.common.LocalLocationManager;
import cn.cc.hi.common.MessageDispatcher;
import cn.cc.hi.common.PushMonitor;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.common.instance.AppUpdateManager;
import cn.cc.hi.common.instance.CacheCleaner;
import cn.cc.hi.common.instance.NotifyCountManager;
import cn.cc.hi.common.instance.RatingGuideDialogManager;
import cn.cc.hi.event.AppConfig;
import cn.cc.hi.event.Badge;
import cn.cc.hi.event.Counter;
import cn.cc.hi.event.Flag;
import cn.cc.hi.event.Marker;
import cn.cc.hi.event.Metadata;
import cn.cc.hi.event.RetryCount;
import cn.cc.hi.event.Token;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.firstrecharge.FirstRechargeManager;
import cn.cc.hi.flutter.FlutterManager;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.ErrorInfo;
import cn.cc.hi.live.ui.activity.ActivityLivePlay;
import cn.cc.hi.live.ui.activity.ActivityLivePublish;
import cn.cc.hi.live.ui.viewmodel.WalletViewModel;
import cn.cc.hi.live.ui.views.panel.LiveCommonDialog;
import cn.cc.hi.live.ui.views.panel.LiveH5Dialog;
import cn.cc.hi.live.ui.views.panel.LiveRechargeDialog;
import cn.cc.hi.live.ui.views.panel.MessageDialog;
import cn.cc.hi.live.ui.widgets.ChargeDialog;
import cn.cc.hi.live.ui.widgets.InsufficientBalanceDialog;
import cn.cc.hi.live.util.CountDownHandler;
import cn.cc.hi.live.util.TimeUtil;
import cn.cc.hi.push.notify.NotifyDao;
import cn.cc.hi.push.permission.PushNotifyPermissionManager;
import cn.cc.hi.push.service.PushDispatcher;
import cn.cc.hi.receiver.NetworkChangeReceiver;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.ui.home.IntPair;
import cn.cc.hi.ui.home.ListState;
import cn.cc.hi.ui.home.LoadState;
import cn.cc.hi.ui.home.PageInfo;
import cn.cc.hi.ui.main.event.SwitchMsgTabEvent;
import cn.cc.hi.ui.main.permission.PermissionHelper;
import cn.cc.hi.ui.message.MessageFragment;
import cn.cc.hi.ui.message.notification.MessageSessionHandler;
import cn.cc.hi.util.CodecSupport;
import cn.cc.hi.util.MIUIUtil;
import cn.cc.hi.widget.TabIndicator;
import cn.cc.hi.widget.dialog.AuthKickDialog;
import cn.cc.hi.widget.selection.SelectionUtil;
import cn.cc.push.PushThreadHolder;

import com.alibaba.fastjson.JSONObject;
import androidx.viewpager2.widget.ViewPager2;
import com.gyf.immersionbar.ImmersionBar;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zy.network.ClientErrorException;
import com.zy.network.receiver.NetworkMonitor;

import java.util.Map;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance. It holds the tab position (0–4) from the tab
     * callback, not the pager page, so for tabs 2 and 3 it differs from mPager's current item.
     */
    public static int currentTabIndex = 0;
    /**
     * Time in milliseconds of the last back press that showed the quit toast. Its start value of 0
     * makes the first press always show the toast, because currentTime minus 0 is far above 3000.
     */
    private long lastBackPressTime = 0;
    /**
     * Set when the kick dialog is shown and cleared in onKickDialogDismissed, so a second kick
     * intent that arrives while the dialog is open does not stack another dialog.
     */
    private boolean authKickShowing = false;

    @BindView(R.id.pager)
    ViewPager2 mPager;
    @BindView(R.id.tab_indicator)
    TabIndicator mTabIndicator;

    /**
     * Kept as a field so onSwitchTab can call resetPage on it.
     */
    MainPagerAdapter adapter;


    /**
     * Registered in onCreate and unregistered in onDestroy, which checks it for null first.
     */
    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * messageDialog and countDownHandler are replaced together in onShowMessage;
     * dismissMessageDialog clears only messageDialog.
     */
    private MessageDialog messageDialog;
    private CountDownHandler countDownHandler;

    private boolean ready = false;
    private int pendingTab = 0;

    /**
     * Plain launch with no intent flags or extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen, and CLEAR_TOP removes
     * activities above an existing MainActivity. The url then reaches handleIntent through either
     * onCreate or onNewIntent, and handleLiveRoomUrl on the next resume.
     */
    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_url_string", url);
        context.startActivity(intent);
        NotifyCountManager.getInstance().setSource(5);

    }

    @Override
    protected boolean isImmersiveEnabled() {
        // Status bar handling is done directly with ImmersionBar in onCreate instead.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops the window content from appearing in screenshots and on non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_main);

        ImmersionBar.with(this).init();

        AppController.instance().initWhenEnterApp();

        setupViewPager();

        // The launch intent is handled only on a fresh start. A recreated activity, for example
        // after rotation, does not show the kick dialog again or bind the invite code a second
        // time.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
        subscribeEvents();
        PushNotifyPermissionManager.getInstance().checkNotificationPermission(this, 1);
        CacheCleaner.clearCacheAsync();

        checkForceUpdate();

        ShareRefluxAnalytic.getInstance().report();
        ToastState.enabled = false;
        PermissionHelper.checkPermissions();
        registerNetworkReceiver();
        NotifyCountManager.getInstance().refreshCountsAsync();
        PushMonitor.syncMonitorSetting();
        CodecSupport.detectCodecs();
        MIUIUtil.INSTANCE.checkMIUI();

        // Only signed-in, non-guest users get the two tasks delayed by 60 seconds. The Handler is
        // created on the main thread, so both run there.
        if (!Account.INSTANCE.isGuest()) {
            long lastTime = AppPrefs.getUserPrefs().getLong("last_active_time", 0);
            final long nowTime = System.currentTimeMillis();
            // nowTime is captured here, so the stored value is the launch time and not the time 60
            // seconds later. The write happens at most once per day, as judged by
            // TimeUtil.isSameDay.
            if (!TimeUtil.isSameDay(nowTime, lastTime)) {
                new Handler().postDelayed(() ->
                        saveLastActiveTime(nowTime), 60000);
            }
            // The visibility flag is checked again inside fetchLiveConfig, because it may change
            // during the 60-second delay.
            if (!MessageFragment.Companion.isVisibleFlag()) {
                new Handler().postDelayed(() ->
                        fetchLiveConfig(), 60000);
            }
        }

        // When the saved tab config says home is hidden, the app starts on tab 4 instead of the
        // default tab.
        if (AppPrefs.getDataRepository().tabConfig != null) {
            if (!AppPrefs.getDataRepository().tabConfig.homeShow) {
                mTabIndicator.selectTab(4);
            }
        }

    }

    /**
     * Static and takes only the timestamp, so the delayed lambda does not capture the activity.
     * apply() writes the preference asynchronously.
     */
    private static void saveLastActiveTime(long nowTime) {
        EventTracker.INSTANCE.flush();
        AppPrefs.getUserPrefs().edit().putLong("last_active_time", nowTime).apply();
    }

    private void fetchLiveConfig() {
        if (!MessageFragment.Companion.isVisibleFlag()) {
            // A successful response goes to RoomListSubscriber, which sets the visibility flag to
            // true, so later calls skip this request.
            LiveConfigManager.createRoomApi().notifyLiveMessagePush()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RoomListSubscriber(this));
        }
    }

    private void checkForceUpdate() {
        // Skipped on the first launch after install. onLoadUpdateConfig calls this again when a
        // Metadata event arrives.
        if (!AppController.instance().isFirstInstallStartApp()) {
            AppUpdateManager.getInstance().showForceUpdateIfNeeded(this);
        }
    }

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        // Registered dynamically for CONNECTIVITY_ACTION, so it only receives broadcasts while the
        // activity is alive.
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A location request is made on every onStart. The context that init stores is released in
        // onDestroy.
        LocalLocationManager.getInstance().init(this).requestLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetworkMonitor.refreshNetworkState();
        NotifyCountManager.getInstance().refreshCountsAsync();

        // The call is posted, so it runs after onResume returns, on a later pass of the main loop.
        // onNewIntent runs before onResume, so an intent set there is already visible to
        // getIntent() when this runs.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                handleLiveRoomUrl();
            }
        });
        // The same two requests are made again in onRefreshTab.
        FirstRechargeManager.INSTANCE.requestFissionInfo();
        FirstRechargeManager.INSTANCE.requestFirstRecharge();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before handleIntent because handleLiveRoomUrl reads the url through
        // getIntent(). Without it, a live-room link in a new intent would be lost.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // The order matters: an open selection popup is closed first, then the app goes back to
        // tab 0, and only then does the double-press exit apply.
        if (SelectionUtil.dismissIfShowing(this)) {
            return;
        }

        // A true result from selectTab(0) counts as the back press, so the activity stays open.
        if (mTabIndicator.selectTab(0)) {
            return;
        }

        // Quit only on a second back press within 3 seconds
        long currentTime = System.currentTimeMillis();
        // Example: presses at 10000 and 12500 are 2500 apart, which is under 3000, so the app
        // exits. A press at 14000 after one at 10000 is 4000 apart, so the toast shows again and
        // 14000 becomes the new reference.
        if (currentTime - lastBackPressTime < 3000) {
            super.onBackPressed();
        } else {
            NativeToast.makeText(this, getString(R.string.click_twice_quit), Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTime;
        }
    }

    private void setupViewPager() {
        adapter = new MainPagerAdapter(this);
        // Keeps up to five pages on each side of the current one, so the pages 0–4 used below stay
        // created when switching tabs.
        mPager.setOffscreenPageLimit(5);
        mPager.setAdapter(adapter);
        // Swiping is turned off, so the page changes only through the tab callback below.
        mPager.setUserInputEnabled(false);

        // ViewPager2 keeps its pages in an inner RecyclerView at child 0. The instanceof check
        // skips the cache tweak if that child is of another type.
        if (mPager.getChildAt(0) instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) mPager.getChildAt(0);
            recyclerView.setItemViewCacheSize(3);
        }
        mTabIndicator.setOnTabSelectedCallback(new TabIndicator.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int tabPosition) {
                // Tabs 2 and 3 show the pager pages 3 and 2
                switch (tabPosition) {
                    // A tabPosition outside 0–4 leaves both currentTabIndex and the pager
                    // unchanged.
                    case 0:
                        currentTabIndex = 0;
                        mPager.setCurrentItem(0, false);
                        break;
                    case 1:
                        currentTabIndex = 1;
                        mPager.setCurrentItem(1, false);
                        break;
                    case 2:
                        currentTabIndex = 2;
                        mPager.setCurrentItem(3, false);
                        break;
                    case 3:
                        currentTabIndex = 3;
                        mPager.setCurrentItem(2, false);
                        break;
                    case 4:
                        currentTabIndex = 4;
                        mPager.setCurrentItem(4, false);
                        break;
                }
            }

            @Override
            public void onTabReselected(int tabPosition) {
                // Reselecting tab 0 posts a ListState on "event_refresh". Reselecting any other
                // tab does nothing.
                if (tabPosition == 0) {
                    LiveEventBus.get("event_refresh").post(new ListState());
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The trimming runs on the push thread after destruction, using whatever user id Account
        // holds at that moment.
        PushThreadHolder.getInstance()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        NotifyDao.trimNotifies(Account.INSTANCE.getUserId());
                        PushDispatcher.trimSiftTables();
                    }
                });

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Any exception here is only printed, so the rest of the teardown does not
        // crash the activity.
        try {
            if (networkChangeReceiver != null) {
                unregisterReceiver(networkChangeReceiver);
            }
            LocalLocationManager.getInstance().clearContext();
            MessageDispatcher.getInstance().removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void subscribeEvents() {
        // Observed with the activity as lifecycle owner, so the callback is tied to this screen's
        // lifecycle.
        LiveEventBus
                .get("publish_new_post_pass", Flag.class)
                .observe(this, params -> onPostPublished(params));
    }

    private void onPostPublished(Flag params) {
        // After a post passes, the app returns to tab 0, sends RetryCount(1) on "home_pager_move",
        // and may show the rating guide.
        mTabIndicator.selectTab(0);
        LiveEventBus
                .get("home_pager_move")
                .post(new RetryCount(1));
        RatingGuideDialogManager.INSTANCE.mayShowRatingGuideDialogOnPostNew(this);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // The kick check comes first and returns early, so invite-code handling is skipped for
        // that intent. Tab 4 is selected before the dialog is shown.
        if (intent.getBooleanExtra("key_auth_kick", false) && !authKickShowing) {
            mTabIndicator.selectTab(4);
            new AuthKickDialog.Builder(this, StringResources.getString3(R.string.hi_live_account_kick_out_hint))
                    .setCancel(StringResources.getString3(R.string.hi_live_account_kick_out_confirm), null)
                    .setDismissListener(this::onKickDialogDismissed)
                    .show();
            authKickShowing = true;
            return;
        }

        String url = intent.getStringExtra("key_url_string");
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // Uri.getQueryParameter throws UnsupportedOperationException on an opaque URI such as
            // "mailto:x", so those are treated as having no invite code.
            String inviteCode = uri.isOpaque() ? null : uri.getQueryParameter("invite_code");
            if (!TextUtils.isEmpty(inviteCode)) {
                // The extra is removed before binding, so later handling does not bind the code
                // again. A url with both invite_code and the "/liveroom" path therefore never
                // opens the room, because handleLiveRoomUrl runs later and finds the extra gone.
                intent.removeExtra("key_url_string");
                // No schedulers are set here, so the callbacks run on whatever thread
                // bindFissionCode2 delivers on.
                MemberApi.bindFissionCode2(inviteCode)
                        .subscribe(new ApiSubscriber() {
                            @Override
                            protected void onResult(Object data) {
                                onDataReceived(((JSONObject) data));
                            }

                            protected void onDataReceived(JSONObject data) {

                            }

                            @Override
                            protected void onError(ErrorInfo errorInfo) {

                            }
                        });
            }
        }
    }

    private void onKickDialogDismissed(DialogInterface dialog) {
        authKickShowing = false;
    }

    private void handleLiveRoomUrl() {
        Intent intent = getIntent();
        String urlStr = intent.getStringExtra("key_url_string");
        if (!TextUtils.isEmpty(urlStr)) {
            Uri uri = Uri.parse(urlStr);
            String path = uri.getPath();
            // Only the URI path is compared, so any scheme or host with the path "/liveroom"
            // matches.
            if ("/liveroom".equals(path)) {
                // The extra is removed before parsing, so a bad link is not retried on every
                // onResume.
                intent.removeExtra("key_url_string");
                int roomId = 0;
                int memberId = 0;
                int roomType = 0;
                try {
                    roomId = Integer.parseInt(uri.getQueryParameter("id"));
                    memberId = Integer.parseInt(uri.getQueryParameter("mid"));
                    roomType = Integer.parseInt(uri.getQueryParameter("type"));
                    // A link to the user's own room offers a reconnect. The positive button asks
                    // for camera and microphone access before opening the publisher.
                    if (memberId == Account.INSTANCE.getUserId()) {
                        LiveCommonDialog liveCommonDialog = new LiveCommonDialog.Builder()
                                .message(getString(R.string.hi_live_recontect))
                                .setBackgroundTransparent(false)
                                .negativeText(getString(R.string.hi_live_recontect_no))
                                .positiveText(getString(R.string.hi_live_recontect_yes))
                                .positiveClickListener(view -> requestCameraPermission(view))
                                .create();
                        liveCommonDialog.show(getSupportFragmentManager(), "");
                    } else {
                        // The loading view stays visible until RoomCheckSubscriber handles the
                        // result or the error.
                        View loadingView = findViewById(R.id.rl_loading);
                        if (loadingView != null) {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                        // RoomCheckSubscriber decides from the room status whether to enter,
                        // charge or do nothing.
                        LiveConfigManager.createRoomApi().checkRoom(roomId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new RoomCheckSubscriber(this, loadingView, memberId, roomId, roomType));
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    private void requestCameraPermission(View view) {
        // Both permissions are requested together; LivePublishPermissionCallback handles the
        // outcome.
        PermissionItem permissionItem = new PermissionItem(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .rationalMessage(getString(R.string.permission_rational_download))
                .deniedMessage(getString(R.string.permission_auth_failed_download));
        // The callback holds the activity; a grant opens the publish screen.
        PermissionRequester.with(this).request(permissionItem, new LivePublishPermissionCallback(this));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDoNotifySwitchMsgTabEvent(SwitchMsgTabEvent pageEvent) {
        // The isFinishing and null checks let events that arrive while the activity is finishing
        // do nothing.
        if (!isFinishing() && mTabIndicator != null) {
            mTabIndicator.selectTab(2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 21 with RESULT_OK opens the official chat. Every other result is
            // ignored.
            case 21:
                if (resultCode == RESULT_OK) {
                    MessageSessionHandler.getInstance().openOfficialChat(this);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadUpdateConfig(Metadata pageEvent) {
        // Runs the same first-install check as onCreate before any force-update prompt.
        checkForceUpdate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEdit(Marker params) {
        if (mTabIndicator != null) {
            // The null guard covers events that arrive before the view is bound.
            mTabIndicator.refreshUnreadCounts();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshOperation(Badge operationRefresh) {
        if (mTabIndicator != null) {
            mTabIndicator.updateBadges();
        }
        // The red-packet page is shown only once, and only when FirstRechargeManager has loaded
        // data with a non-empty redpackUrl. The shown flag is set right after show(), so later
        // Badge events skip it.
        if (!FirstRechargeManager.INSTANCE.getFirstRechargeShown() && FirstRechargeManager.INSTANCE.getDataModel() != null && !TextUtils.isEmpty(FirstRechargeManager.INSTANCE.getDataModel().redpackUrl)) {
            LiveH5Dialog.show(this, true, 0L, FirstRechargeManager.INSTANCE.getDataModel().redpackUrl, this::onH5DialogClosed);
            FirstRechargeManager.INSTANCE.setFirstRechargeShown(true);
        }
    }

    /**
     * On close, fission info is refreshed and tab 3 is selected. The close comes while the
     * FragmentManager runs the dialog's removal, so the tab switch is posted.
     */
    private Unit onH5DialogClosed() {
        FirstRechargeManager.INSTANCE.requestFissionInfo();
        new Handler().post(() -> {
            if (mTabIndicator != null) {
                mTabIndicator.selectTab(3);
            }
        });
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTabCrumb(PageInfo pageInfo) {
        if (mTabIndicator != null) {
            mTabIndicator.updateBadges();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTab(Token refresh) {
        if (mTabIndicator != null) {
            mTabIndicator.updateTabVisibility();
            mTabIndicator.updateBadges();
        }
        FirstRechargeManager.INSTANCE.requestFissionInfo();
        FirstRechargeManager.INSTANCE.requestFirstRecharge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchTab(IntPair params) {
        if (mTabIndicator != null) {
            // The event's index is not a tab index: 0 goes to tab 0 and also resets page 0, 1 goes
            // to tab 1, and 2 goes to tab 4. Any other value does nothing.
            switch (params.first) {
                case 0:
                    mTabIndicator.selectTab(0);
                    adapter.resetPage(0);
                    break;
                case 1:
                    mTabIndicator.selectTab(1);
                    break;
                case 2:
                    mTabIndicator.selectTab(4);
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowOrHideTab(FlutterManager.ShowOrHideTab showOrHideTab) {
        // GONE, rather than INVISIBLE, removes the indicator from layout while it is hidden.
        if (showOrHideTab.isHidden()) {
            mTabIndicator.setVisibility(View.GONE);
        } else {
            mTabIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessage(FlutterManager.Message message) {
        // No popup is shown while tab 2 is current. Otherwise an earlier popup and its countdown
        // are cancelled first, so at most one popup is tracked, and the message count is
        // incremented.
        if (mTabIndicator.getCurrentTab() != 2) {
            if (messageDialog != null) {
                countDownHandler.cancel();
                messageDialog.dismiss();
            }
            messageDialog = MessageDialog.show(this, message);
            // The countdown's callback dismisses the popup. countDownHandler is replaced only
            // together with messageDialog, so it is non-null whenever an earlier popup is
            // dismissed above.
            countDownHandler = new CountDownHandler(0, 1, 5000, this::dismissMessageDialog);
            NotifyCountManager.getInstance().incrementMessageCount();
        }
    }

    /**
     * timeLeft is not used. Clearing the field keeps a later onShowMessage from dismissing this
     * popup a second time.
     */
    private void dismissMessageDialog(int timeLeft) {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jumpToDiscovery(Counter pageChangeEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchHomeIcon(LoadState config) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeSlidingMenu(AppConfig msg) {


    }

    /**
     * Static nested class, so it reaches the activity only through its field. On success it sets
     * MessageFragment's visibility flag, which stops later fetchLiveConfig calls from sending the
     * request.
     */
    static class RoomListSubscriber extends ApiSubscriber {
        final MainActivity activity;

        RoomListSubscriber(MainActivity mainActivity) {
            this.activity = mainActivity;
        }

        @Override
        protected void onResult(Object data) {
            onDataReceived(((JSONObject) data));
        }

        protected void onDataReceived(JSONObject data) {
            // Whatever the response content, any successful result sets the flag.
            MessageFragment.Companion.setVisibleFlag(true);
        }

        @Override
        protected void onError(ErrorInfo errorInfo) {
            System.out.print(errorInfo);
        }
    }

    /**
     * A grant opens the live publisher with -1L as its argument. A denial does nothing beyond what
     * PermissionRequester itself shows.
     */
    static class LivePublishPermissionCallback implements PermissionCallback {
        final MainActivity activity;

        LivePublishPermissionCallback(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void permissionGranted() {
            ActivityLivePublish.start(this.activity, -1L);
        }

        @Override
        public void permissionDenied() {
        }
    }

    /**
     * Handles checkRoom for a live-room link. Status 1 enters the room; status 2 shows a charge
     * dialog with the price and message. Any other or missing status only hides the loading view.
     */
    static class RoomCheckSubscriber extends ApiSubscriber {
        /**
         * Holds the room ids for every later step, so the charge and recharge steps do not need to
         * parse the link again.
         */
        final MainActivity activity;
        final View loadingView;
        final int memberId;
        final int roomId;
        final int roomType;

        RoomCheckSubscriber(MainActivity activity, View loadingView, int memberId, int roomId, int roomType) {
            this.activity = activity;
            this.loadingView = loadingView;
            this.memberId = memberId;
            this.roomId = roomId;
            this.roomType = roomType;
        }

        @Override
        protected void onResult(Object data) {
            onDataReceived(((JSONObject) data));
        }

        protected void onDataReceived(JSONObject data) {
            if (this.loadingView != null) {
                // The loading view is hidden before any branch, so it is cleared whatever the
                // status is.
                this.loadingView.setVisibility(View.GONE);
            }
            // containsKey is checked because fastjson's getIntValue returns 0 for a missing key.
            // Example: {"status":2,"money":100,"msg":"…"} shows a charge dialog with price 100,
            // while {"status":1} enters the room at once.
            if (data.containsKey("status") && data.getIntValue("status") == 1) {
                ActivityLivePlay.launch(this.activity, memberId, roomId,  null, "share", "", -1);
            } else if (data.containsKey("status") && data.getIntValue("status") == 2) {
                ChargeDialog chargeDialog = new ChargeDialog.ChargeDialogBuilder(this.activity)
                        .setPrice(data.getLongValue("money"))
                        .setCharge(data.getString("msg"))
                        .build();
                chargeDialog.setChargeClickListener(view ->
                        checkBalanceAndEnter(this.loadingView, roomId, memberId, chargeDialog, this.roomType, view));
                chargeDialog.show();
            }
        }

        /**
         * A guest is sent to login and the charge dialog stays open. Otherwise the loading view is
         * shown again and chargeRoom is sent.
         */
        private void checkBalanceAndEnter(View loadingView, int finalRoomId, int finalMemberId, ChargeDialog chargeDialog, int finalRoomType, View view) {
            if (Account.INSTANCE.isGuest()) {
                LoginActivity.startLogin(this.activity, "other", 0);
                return;
            }
            if (loadingView != null) {
                // Shown again until RoomChargeSubscriber receives the enter result.
                loadingView.setVisibility(View.VISIBLE);
            }
            LiveConfigManager.createRoomApi().chargeRoom(finalRoomId, finalMemberId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RoomChargeSubscriber(this, chargeDialog, loadingView, finalMemberId, finalRoomId, finalRoomType));
        }

        @Override
        public void onError(Throwable throwable) {
            throwable.printStackTrace();
            ErrorInfo errorInfo = new ErrorInfo();
            // Only a ClientErrorException carries a server code and message. Any other throwable
            // leaves errorInfo as newly built.
            if (throwable instanceof ClientErrorException) {
                ClientErrorException e = (ClientErrorException) throwable;
                errorInfo.code = e.errCode();
                errorInfo.message = e.errMessage();
            }
            // Error code -2000003 still enters the room. Any other error shows its message as a
            // toast when there is one, and the loading view is hidden in every case.
            if (errorInfo.code == -2000003) {
                ActivityLivePlay.launch(this.activity, memberId, roomId,  null ,"share", "",-1);
            } else if (!TextUtils.isEmpty(errorInfo.message)) {
                ToastUtil.showShort(errorInfo.message);
            }
            if (this.loadingView != null) {
                this.loadingView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Handles chargeRoom after the charge dialog's button is tapped. On success it closes the
     * charge dialog, hides the loading view and enters the room.
     */
    static class RoomChargeSubscriber extends ApiSubscriber {
        /**
         * Kept only to reach the activity for launching and for showing dialogs.
         */
        final RoomCheckSubscriber roomCheck;
        final ChargeDialog chargeDialog;
        final View loadingView;
        final int memberId;
        final int roomId;
        final int roomType;

        RoomChargeSubscriber(RoomCheckSubscriber roomCheck, ChargeDialog chargeDialog, View loadingView, int memberId, int roomId, int roomType) {
            this.roomCheck = roomCheck;
            this.chargeDialog = chargeDialog;
            this.loadingView = loadingView;
            this.memberId = memberId;
            this.roomId = roomId;
            this.roomType = roomType;
        }

        @Override
        protected void onResult(Object data) {
            onDataReceived(((JSONObject) data));
        }

        protected void onDataReceived(JSONObject data) {
            // The charge dialog is closed and the loading view hidden before the room opens, so
            // neither stays behind the live screen.
            this.chargeDialog.dismiss();
            if (this.loadingView != null) {
                this.loadingView.setVisibility(View.GONE);
            }
            ActivityLivePlay.launch(this.roomCheck.activity, this.memberId, this.roomId, null, "share", "", -1);
        }

        @Override
        public void onError(Throwable throwable) {
            ErrorInfo errorInfo = new ErrorInfo();
            if (throwable instanceof ClientErrorException) {
                ClientErrorException e = (ClientErrorException) throwable;
                errorInfo.code = e.errCode();
                errorInfo.message = e.errMessage();
            }
            // Error code -3000001 opens the insufficient-balance dialog. Any other error goes to
            // ApiSubscriber's default handling, and the loading view is hidden either way.
            if (errorInfo.code == -3000001) {
                InsufficientBalanceDialog insufficientBalanceDialog = new InsufficientBalanceDialog.InsufficientBalanceDialogBuilder(this.roomCheck.activity).build();
                insufficientBalanceDialog.setRechargeClickListener(view ->
                        onRechargeClicked(this.roomId, this.memberId, this.roomType, insufficientBalanceDialog, view));
                insufficientBalanceDialog.show();
            } else {
                super.onError(throwable);
            }
            if (this.loadingView != null) {
                this.loadingView.setVisibility(View.GONE);
            }
        }

        private void onRechargeClicked(int finalRoomId, int finalMemberId, int finalRoomType, InsufficientBalanceDialog insufficientDialog, View view) {
            // When the wallet is off, tapping recharge does nothing and the insufficient-balance
            // dialog stays open.
            if (LiveConfigManager.isWalletOn()) {
                Map<String, String> params = LiveRechargeDialog.createAttributes(
                        String.valueOf(finalRoomId),
                        String.valueOf(finalMemberId),
                        String.valueOf(finalRoomType)
                );
                // ViewModelProviders.of(activity) scopes WalletViewModel to the activity, so every
                // recharge dialog shown here gets the same instance. The ids are passed as strings
                // built with String.valueOf.
                LiveRechargeDialog.show(this.roomCheck.activity, ViewModelProviders.of(this.roomCheck.activity).get(WalletViewModel.class), "3", "giftboard_click_recharge", params, true);
                // The insufficient-balance dialog is dismissed only after the recharge dialog has
                // been shown.
                insufficientDialog.dismiss();
            }
        }
    }
}
