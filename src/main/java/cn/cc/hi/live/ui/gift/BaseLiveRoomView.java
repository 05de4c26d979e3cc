/*
 * Drives the overlay layer of a live room screen. The constructor gets shared view models from the
 * host activity, looks up the child views, wires clicks, builds the gift, bullet and broadcast
 * channels, and registers with EventBus. Room data arrives through bindController, which clears
 * running animations, stores the LiveRoomInfo and then loads members, banners and the activity,
 * box and board views, and starts the 7-minute refresh timer and the 10-second bubble timer.
 * EventBus subscribers on the main thread react to room messages, and most return early once
 * isReleased is set. onDestroy stops timers and animators, drops observers and view references,
 * and unregisters from EventBus.
 */
package cn.cc.hi.live.ui.gift;

import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.ScreenUtil;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.api.ApiHelper;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.event.Badge;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.firstrecharge.FirstRechargeManager;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.controller.LiveRoomInfo;
import cn.cc.hi.live.controller.gift2.RoomSocketController;
import cn.cc.hi.live.controller.action.EnterEffectEvent;
import cn.cc.hi.live.controller.action.LiveMessage;
import cn.cc.hi.live.controller.action.LuckGiftAction;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.data.FirstRechargeInfo;
import cn.cc.hi.live.net.data.LiveActivityModel;
import cn.cc.hi.live.net.data.LiveBoxModel;
import cn.cc.hi.live.net.data.LiveCommonBroadcastAction;
import cn.cc.hi.live.net.data.LiveRoomMembers;
import cn.cc.hi.live.net.data.LiveUserSimpleInfo;
import cn.cc.hi.live.net.data.OpBannerInfo;
import cn.cc.hi.live.net.data.PKUser;
import cn.cc.hi.live.pk.PkController;
import cn.cc.hi.live.pk.view.PkContentContainer;
import cn.cc.hi.live.report.LiveReporter;
import cn.cc.hi.live.ui.activity.ActivityLivePlay;
import cn.cc.hi.live.ui.activity.ActivityLivePlayEnd;
import cn.cc.hi.live.ui.activity.ActivityLivePublish;
import cn.cc.hi.live.ui.activity.ActivityLivingEnd;
import cn.cc.hi.live.ui.adapter.HotWordAdapter;
import cn.cc.hi.live.ui.event.BulletInfo;
import cn.cc.hi.live.ui.event.LuckyInfo;
import cn.cc.hi.live.ui.event.ReportItem;
import cn.cc.hi.live.ui.event.RoomMessage;
import cn.cc.hi.live.ui.event.SeatItem;
import cn.cc.hi.live.ui.event.TextWithCode;
import cn.cc.hi.live.ui.event.ToastItem;
import cn.cc.hi.live.ui.event.UserTag;
import cn.cc.hi.live.ui.viewmodel.GiftQueueViewModel;
import cn.cc.hi.live.ui.viewmodel.MenuViewModel;
import cn.cc.hi.live.ui.viewmodel.PkViewModel;
import cn.cc.hi.live.ui.viewmodel.ReportViewModel;
import cn.cc.hi.live.ui.viewmodel.ResultViewModel;
import cn.cc.hi.live.ui.viewmodel.WalletViewModel;
import cn.cc.hi.live.ui.views.LiveBroadcastView;
import cn.cc.hi.live.ui.views.LiveRoomSupremeRocketAnimatorView;
import cn.cc.hi.live.ui.views.OnUserClickedListener;
import cn.cc.hi.live.ui.views.ViewLiveFeeBullet2;
import cn.cc.hi.live.ui.views.ViewActivity;
import cn.cc.hi.live.ui.views.ViewBroadcaster;
import cn.cc.hi.live.ui.views.ViewLiveBigGiftBullet;
import cn.cc.hi.live.ui.views.ViewLiveBubbles;
import cn.cc.hi.live.ui.views.ViewLiveBullets;
import cn.cc.hi.live.ui.views.ViewLiveLuckyBigGiftBullet;
import cn.cc.hi.live.ui.views.ViewLiveLuckySmallGift;
import cn.cc.hi.live.ui.views.ViewLiveRoomViewers;
import cn.cc.hi.live.ui.views.ViewLiveSmallGift;
import cn.cc.hi.live.ui.views.ViewOpBanner;
import cn.cc.hi.live.ui.views.panel.LiveAudiencesDialog;
import cn.cc.hi.live.ui.views.panel.LiveBoxH5Dialog;
import cn.cc.hi.live.ui.views.panel.LiveH5Dialog;
import cn.cc.hi.live.ui.views.panel.LiveSupremacyView;
import cn.cc.hi.live.ui.views.panel.LiveUserInfoDetailView;
import cn.cc.hi.live.ui.views.panel.PKStartDialog;
import cn.cc.hi.live.ui.views.panel.ViewLiveGiftPanel;
import cn.cc.hi.live.ui.views.user_enter.UserEnterEffectView;
import cn.cc.hi.live.ui.views.user_enter.UserEnterViewBase;
import cn.cc.hi.live.util.Debouncer;
import cn.cc.hi.live.util.TimeUrlUtils;
import cn.cc.hi.ui.webview.WebActivity;
import cn.cc.hi.analytics.AnalyticsManager;
import cn.cc.jsbridge.WebRequest;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.opensource.svgaplayer.SVGAImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Root view controller for the live room screen.
 * Manages the overlay views: gift channels, bullet channels, broadcaster header
 * and banners, and takes its state from the room view models.
 */
public abstract class BaseLiveRoomView
        implements View.OnClickListener, OnUserClickedListener {

    /**
     * Volatile because the bubble TimerTask reads it on the Timer thread while the main thread
     * sets it. Once showLiveEnd or onDestroy sets it to true, most subscribers, callbacks and
     * public setters become no-ops.
     */
    protected volatile boolean isReleased = false;
    /**
     * Created in initSmallGiftChannels and bound to the three small-gift channels. clearBullets
     * stops its timers, and onDestroy releases it and sets it to null.
     */
    private GiftShowManager smallGiftController;
    /** Whether the landscape layout is active */
    protected boolean isLandscape;
    /** The activity hosting this room */
    protected FragmentActivity hostActivity;
    /** Root view that contains this room's UI layer */
    protected View rootView;
    /** Video player view, may be null */
    protected View playerView;
    /** Whether the current user is the anchor (broadcaster) */
    protected final boolean isAnchor;
    /** Cached reference to the current room session */
    protected LiveRoomInfo liveController;
    /** Forwards messages to handleRoomMessage */
    protected Handler handler;
    /**
     * Written only by setStartTime, which ignores calls made after release.
     */
    protected long sessionStartTime;
    /** ViewModels */
    protected WalletViewModel roomViewModel;
    protected ReportViewModel giftViewModel;
    protected ResultViewModel roomPanelViewModel;
    protected MenuViewModel playerViewModel;
    protected PkViewModel pkViewModel;
    /**
     * Holds the queue of user-enter effects. Its queue-changed LiveData drives
     * userEnterExitListener. onDestroy removes its observers and sets it to null, which the
     * listener checks before polling.
     */
    protected GiftQueueViewModel enterExitViewModel;

    protected ViewLiveRoomViewers roomViewersView;
    protected PkContentContainer pkContainer;
    private ViewActivity activityListView;
    private ViewOpBanner opBannerView;
    
    protected UserEnterEffectView userEnterEffect;

    protected ConstraintLayout supremacyLayout;

    protected SimpleDraweeView supremacyAvatar;

    protected AppCompatImageView supremacyEmptyIcon;

    protected TextView boardText;

    protected TextView networkText;

    protected SimpleDraweeView activityIcon;

    protected SimpleDraweeView boxImage;

    private LiveRoomSupremeRocketAnimatorView supremeRocketView;
    /**
     * Periodic member refresh and bubble timer
     */
    protected Timer bubbleTimer;
    /**
     * Created at most once, in onRoomDataLoaded. The null check there keeps later binds from
     * scheduling a second task on a new Timer.
     */
    protected TimerTask bubbleTask;

    protected ViewLiveBubbles bubblesView;

    protected ViewBroadcaster broadcasterView;

    /**
     * The anchor currently shown in the header, set by setBroadcasterInfo. A click on the header
     * opens this user's detail panel, and nothing opens while it is null.
     */
    protected LiveUserSimpleInfo currentUserInfo;

    protected ViewLiveBullets bulletsView;

    protected ImageView chargePriceIcon;

    protected LinearLayout bulletsContainer;

    /**
     * Manages the two fee-bullet channels registered in initFeeBulletChannels.
     */
    private BulletManager feeBulletController;

    protected ViewLiveFeeBullet2 feeBulletChannel0;

    protected ViewLiveFeeBullet2 feeBulletChannel1;

    protected View contentView;

    protected ViewGroup rootContainer;

    /**
     * Comment-input controller. Its offset callback moves both fee-bullet channels, and ToggleInfo
     * and ToastItem events mute it or open its input.
     */
    protected LiveCommentController giftPanelSlider;

    protected long lastUpdateMillis;

    /**
     * Time of the last member reload caused by an EmptyMessage. Zero means no reload has happened
     * yet, and a reload requested within 3000 ms of this time is dropped.
     */
    protected long lastRecallTime;

    protected HotWordAdapter hotWordAdapter;

    protected RecyclerView hotWordList;

    /**
     * FIFO of lucky big-gift actions that arrived while luckyBigGiftBullet was still animating.
     * Each BulletInfo event shows at most one action from its head.
     */
    private LinkedList<LuckGiftAction> pendingBigGifts = new LinkedList<>();

    /**
     * Kept so that onDestroy can remove this exact observer from the queue-changed LiveData.
     */
    private Observer queueObserver;

    /**
     * Order matters here. The handler exists first. View models come before initRoomState, which
     * uses roomViewModel. initViews finds bigGiftBullet before initGiftAnimators passes it on, and
     * finds the views that bindClickListeners wires. EventBus registration comes last, so no event
     * arrives before the views exist. liveController stays null until bindController, so
     * subscribers that dereference it without a check assume a bind has already happened.
     */
    public BaseLiveRoomView(
            FragmentActivity hostActivity,
            ViewGroup rootView,
            View contentView,
            View roomLayerView,
            View playerView,
            FrameLayout fgContainer,
            boolean isAnchor
    ) {
        this.rootContainer = rootView;
        this.hostActivity = hostActivity;
        this.rootView = roomLayerView;
        this.playerView = playerView;
        this.isAnchor = isAnchor;
        this.contentView = contentView;
        // RoomHandler holds this object only weakly, so posted messages do not keep a finished
        // room alive.
        handler = new RoomHandler(this);
        initViewModels();
        initRoomState();
        initViews();
        bindClickListeners();
        initGiftAnimators();
        EventBus.getDefault().register(this);
    }

    protected void initViewModels() {
        roomViewModel = ViewModelProviders.of(hostActivity).get(WalletViewModel.class);
        roomPanelViewModel = ViewModelProviders.of(hostActivity).get(ResultViewModel.class);
        giftViewModel = ViewModelProviders.of(hostActivity).get(ReportViewModel.class);
        playerViewModel = ViewModelProviders.of(hostActivity).get(MenuViewModel.class);
        enterExitViewModel = ViewModelProviders
                .of(hostActivity)
                .get(GiftQueueViewModel.class);
        // userEnterExitListener is a field initializer, so it is already assigned when the
        // constructor body reaches this call. Every change to the queue calls it, and it then
        // polls the next enter effect. The value itself is cast to Void and ignored.
        enterExitViewModel.getQueueChangedLive()
                .observe(hostActivity, queueObserver = new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        onQueueChanged((Void) o);
                    }

                    public void onQueueChanged(Void callGift) {
                        userEnterExitListener.onUserEnterViewExit();
                    }
                });
        pkViewModel = ViewModelProviders.of(hostActivity).get(PkViewModel.class);
    }

    /**
     * Order matters: broadcasterView (via onPkClear), the bullets views, and the supremacy and
     * viewer views must be found here before bindClickListeners runs. The fee-bullet channels are
     * found in initFeeBulletChannels, which runs after the slide controller is created; its offset
     * listener reads them only when an offset arrives.
     */
    protected void initViews() {
        roomViewersView = rootView.findViewById(R.id.view_live_room_viewers);
        supremacyLayout = rootView.findViewById(R.id.cl_supremacy);
        supremacyAvatar = rootView.findViewById(R.id.iv_supremacy);
        supremacyEmptyIcon = rootView.findViewById(R.id.iv_supremacy_empty);
        bubblesView = rootView.findViewById(R.id.view_live_bubble);
        userEnterEffect = rootView.findViewById(R.id.user_enter_effect);
        bulletsContainer = rootView.findViewById(R.id.vg_live_bullets);
        bulletsView = rootView.findViewById(R.id.view_live_bullets);
        bigGiftBullet = rootView.findViewById(R.id.big_gift_bullet_view);
        luckyBigGiftBullet = rootView.findViewById(R.id.luck_big_gift);
        hotWordAdapter = new HotWordAdapter(rootView.getContext());
        // Tapping a hot word sends its text through sendChatMessage, which applies the same rate
        // rule as any chat message. The listener returns that method's Unit to satisfy the Kotlin
        // Function1 type.
        hotWordAdapter.setOnItemClick(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String it) {
                return sendChatMessage(it);
            }
        });
        hotWordList = rootView.findViewById(R.id.rv_hot_word);
        hotWordList.setHasFixedSize(true);
        hotWordList.setAdapter(hotWordAdapter);
        hotWordList.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Every item except the first gets a 10 dp left offset, so the gap appears only between
        // items and not before the first one.
        hotWordList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.left = ScreenUtil.dpToPx(10.0F);
                }
            }
        });
        onPkClear();
        adjustGuideLines();
        initSlideAnimator();
        initFeeBulletChannels();
        initSmallGiftChannels();
        initSupremeRocketView();
        initBroadcastView();
        bulletsView.setup(hostActivity, roomPanelViewModel, isAnchor);
        initNetworkText();
    }

    /**
     * Trims the text and shows a toast for empty input. It then applies a 5000 ms window. A send
     * 5000 ms or more after lastChatTime starts a new window with a count of 1, and each send
     * inside the window adds one to the count. Once the count is 3, a further send inside the
     * window moves lastChatTime forward by a third of the gap and goes straight out through
     * RoomSocketController, skipping the guest check and publishComment. Example: lastChatTime
     * 1000, now 4000, diff 3000, so lastChatTime becomes 2000.
     */
    private Unit sendChatMessage(String text) {
        final String value = text.trim();
        if (TextUtils.isEmpty(value)) {
            ToastUtil.showShort(BaseApplication.getAppContext().getString(R.string.live_comment_can_not_empty));
            return Unit.INSTANCE;
        }
        long nowTime = System.currentTimeMillis();
        long diff = nowTime - lastChatTime;
        if (diff < 5000) {
            if (chatSpamCount >= 3) {
                lastChatTime += diff / 3;

                RoomSocketController.getInstance().sendTextMessage(false, (value));
                return Unit.INSTANCE;
            } else {
                chatSpamCount++;
            }
        } else {
            lastChatTime = nowTime;
            chatSpamCount = 1;
        }
        // Guests are sent to login, and the text is kept in LiveConfigManager.lastUrl. The window
        // count above has already been updated by then.
        if (Account.INSTANCE.isGuest()) {
            LoginActivity.startLogin(hostActivity, "other", 0);
            LiveConfigManager.lastUrl = value;
            return Unit.INSTANCE;
        }
        // Normal path: the comment is published for the current session, stamped with the current
        // time, and chatSendCallback is the listener.
        giftViewModel.publishComment(
                liveController.getSessionId(),
                false,
                (value),
                System.currentTimeMillis(),
                chatSendCallback);
        return Unit.INSTANCE;
    }

    protected LiveBroadcastView broadcastView;


    /**
     * findBroadcastView is the hook subclasses can override to supply a different view. A click on
     * the view passes the view's URL and room id to handleBroadcastClick.
     */
    protected void initBroadcastView() {
        broadcastView = findBroadcastView();
        broadcastView.setOnClickViewListener((url, roomId) -> {
            handleBroadcastClick(url, roomId);
        });
    }

    /**
     * A non-empty URL opens an H5 dialog with the origin, session, anchor and session type
     * appended as query parameters. An empty URL makes a viewer switch to the given room. The cast
     * to ActivityLivePlay sits in a try block, so a host of another type only prints the
     * exception. Anchors do nothing on an empty URL.
     */
    private void handleBroadcastClick(String url, long roomId) {
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> params = new HashMap<>();
            params.put("from", "android");
            params.put("session_id", String.valueOf(liveController.getSessionId()));
            params.put("anchor_id", String.valueOf(liveController.getMid()));
            params.put("session_type", String.valueOf(liveController.liveType));
            LiveH5Dialog.show(hostActivity, true, liveController.getSessionId(), TimeUrlUtils.appendParams(url, params), () -> resetWindowCutout());
        } else {
            if (!isAnchor) {
                try {
                    ((ActivityLivePlay) hostActivity).switchRoom(0, roomId, "live_broadcast", null, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Passed as the callback to LiveH5Dialog.show. On API 28 and above it sets the window to lay
     * out into the short-edge display cutout. On older versions it only writes the current
     * attributes back.
     */
    private Unit resetWindowCutout() {
        if (hostActivity != null) {
            Window window = hostActivity.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                window.setAttributes(lp);
            }
        }
        return null;
    }

    protected LiveBroadcastView findBroadcastView() {
        return rootView.findViewById(R.id.live_broadcast_view);

    }

    /**
     * Only looks up the broadcaster header. It must run before bindClickListeners and
     * setBroadcasterInfo, which both use broadcasterView.
     */
    private void onPkClear() {
        broadcasterView = rootView.findViewById(R.id.view_broadcaster);

    }

    private void initNetworkText() {
        networkText = rootView.findViewById(R.id.tv_network);


    }

    /**
     * Runs on each bind because it reads liveController. It shows the member's 7-day income, and
     * IdHolder events later replace that text through updateBoardText. A null member leaves the
     * existing text in place.
     */
    private void initBoard() {
        boardText = rootView.findViewById(R.id.tv_board);


        boardText.setOnClickListener(this);
        LiveUserSimpleInfo memberInfo = liveController.member;
        if (memberInfo != null) {
            boardText.setText("" + memberInfo.income7Day);
        }
    }

    /**
     * The icon is visible and clickable only when liveType is 2 and the user is the anchor. This
     * class's handleClickById has no branch for its id, so it returns false unless a subclass
     * handles it.
     */
    private void initChargePriceIcon() {
        chargePriceIcon = rootView.findViewById(R.id.iv_charge_room_price);

        if (liveController.liveType == 2 && isAnchor) {
            chargePriceIcon.setVisibility(View.VISIBLE);
            chargePriceIcon.setOnClickListener(this);
        } else {
            chargePriceIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Shown only when the session has an activity. Fresco loads its cover, and once the final
     * image is set the view is resized to the image's aspect ratio. A click opens the activity
     * link in an H5 dialog.
     */
    private void initActivityIcon() {
        activityIcon = rootView.findViewById(R.id.sdv_activity_icon);


        LiveActivityModel sessionActivity = liveController.sessionActivity;
        if (sessionActivity != null) {
            activityIcon.setVisibility(View.VISIBLE);
            BaseControllerListener listener = new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    applyAspectRatio(id, (ImageInfo) imageInfo, animatable);
                }

                // On a failed load the icon stays visible at its layout size.
                @Override
                public void onFailure(String s, Throwable throwable) {

                }

                // Keeps the current layout width for wide images and the current height otherwise.
                // Example: layout 60x60 with a 200x100 image gives ratio 2 and a size of 60x30. A
                // 100x200 image gives ratio 0.5 and a size of 30x60. The layout params are changed
                // in place, so a later call starts from the resized values.
                public void applyAspectRatio(String id,
                                             ImageInfo info,
                                             Animatable anim) {
                    if (info == null) {
                        return;
                    }
                    float width = info.getWidth();
                    float height = info.getHeight();
                    float aspectRatio = width / height;
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) activityIcon.getLayoutParams();
                    int dw = layoutParams.width;
                    int dh = layoutParams.height;
                    if (width > height) {
                        layoutParams.width = dw;
                        layoutParams.height = (int) (dw / aspectRatio);
                    } else {
                        layoutParams.height = dh;
                        layoutParams.width = (int) (dh * aspectRatio);
                    }
                    activityIcon.setLayoutParams(layoutParams);
                }
            };
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setUri(sessionActivity.getCover()).build();
            activityIcon.setController(controller);
            activityIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    LiveH5Dialog.show(hostActivity, true, liveController.getSessionId(), sessionActivity.link);
                }
            });

        } else {
            activityIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Hidden when the box list is null or empty. Otherwise only the first box's cover is shown,
     * resized to the image's aspect ratio in the same way as the activity icon. If the first
     * element is null the view stays visible with no image and no click listener.
     */
    private void initBoxView() {
        boxImage = rootView.findViewById(R.id.sdv_box);


        List<LiveBoxModel> boxes = liveController.boxes;
        if (boxes == null || boxes.isEmpty()) {
            boxImage.setVisibility(View.GONE);
        } else {
            boxImage.setVisibility(View.VISIBLE);
            BaseControllerListener listener = new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    applyAspectRatio(id, (ImageInfo) imageInfo, animatable);
                }

                @Override
                public void onFailure(String s, Throwable throwable) {

                }

                public void applyAspectRatio(String id,
                                             ImageInfo info,
                                             Animatable anim) {
                    if (info == null) {
                        return;
                    }
                    float width = info.getWidth();
                    float height = info.getHeight();
                    float aspectRatio = width / height;
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) boxImage.getLayoutParams();
                    int dw = layoutParams.width;
                    int dh = layoutParams.height;
                    if (width > height) {
                        layoutParams.width = dw;
                        layoutParams.height = (int) (dw / aspectRatio);
                    } else {
                        layoutParams.height = dh;
                        layoutParams.width = (int) (dh * aspectRatio);
                    }
                    boxImage.setLayoutParams(layoutParams);
                }
            };
            LiveBoxModel liveBoxModel = boxes.get(0);
            if (liveBoxModel != null) {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(listener)
                        .setUri(liveBoxModel.getCover()).build();
                boxImage.setController(controller);
                boxImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The box dialog opens only when the session has box tabs, so a click with
                        // no tabs does nothing.
                        if (liveController.boxTabs != null && !liveController.boxTabs.isEmpty()) {
                            LiveBoxH5Dialog.show(hostActivity, true, liveController.getSessionId(), liveController.boxTabs);
                        }
                    }
                });
            }

        }
    }

    /**
     * Creates the comment controller. Its offset callback moves both fee-bullet channels by 130 dp
     * times the offset. Example: at density 3, 130 dp is 390 px, so an offset of 0.5 moves them by
     * 195 px.
     */
    private void initSlideAnimator() {
        giftPanelSlider = new LiveCommentController(hostActivity,
                isAnchor,
                rootView,
                roomViewModel,
                giftViewModel,
                new LiveCommentController.OffsetListener() {
                    @Override
                    public void onOffsetChanged(float offset) {
                        View channel0 = (View) feeBulletChannel0;
                        View channel1 = (View) feeBulletChannel1;

                        float y = ScreenUtil.dpToPx(130.0F) * offset;
                        channel0.setTranslationY(y);
                        channel1.setTranslationY(y);
                    }
                });
    }

    /**
     * Places the top guidelines below the status bar plus the content top margin. Example: a 72 px
     * status bar and a 120 px margin put the guidelines at 192 px. The player guideline is set
     * only when a player view was given.
     */
    private void adjustGuideLines() {
        int statusBarHeight = cn.dreamtobe.kpswitch.util.StatusBarHeightUtil.getStatusBarHeight(hostActivity);
        int barHeight = hostActivity.getResources().getDimensionPixelSize(R.dimen.live_room_content_top_margin);
        int inset = statusBarHeight + barHeight;
        ConstraintLayout.LayoutParams pk_top_guide = (ConstraintLayout.LayoutParams) rootView.findViewById(R.id.live_room_top_guide_line).getLayoutParams();
        pk_top_guide.guideBegin = inset;
        pk_top_guide = (ConstraintLayout.LayoutParams) rootView.findViewById(R.id.live_room_top_guide_line2).getLayoutParams();
        pk_top_guide.guideBegin = inset;
        if (playerView != null) {
            pk_top_guide = (ConstraintLayout.LayoutParams) playerView.findViewById(R.id.player_top_guide_line).getLayoutParams();
            pk_top_guide.guideBegin = inset;
        }
    }

    /**
     * Runs before the views are set up, so the SVGA URL fetch starts as early as possible.
     */
    private void initRoomState() {
        roomViewModel.getGiftRepo().fetchSvgaUrls();
    }

    /**
     * The fullscreen players are passed before the big-gift players, and bigGiftBullet from
     * initViews is shared with the presenter.
     */
    private void initGiftAnimators() {
        SVGAImageView svga1 = rootView.findViewById(R.id.svga_player_big_gift);
        SVGAImageView svga2 = rootView.findViewById(R.id.svga_player_fullscreen);
        ImageView apng1 = rootView.findViewById(R.id.apng_player_big_gift);
        ImageView apng2 = rootView.findViewById(R.id.apng_player_fullscreen);
        giftAnimator = new BigGiftPresenter(hostActivity, svga2, svga1, apng2, apng1, bigGiftBullet);
    }

    /**
     * Runs on each bind, on every heartbeat, and after the first-recharge dialog callback. Each
     * run sets the click handler again and re-requests fission and first-recharge info.
     */
    private void initActivityView() {
        activityListView = rootView.findViewById(R.id.view_activity);
        activityListView.setOnItemClickListener((obj) -> handleActivityItemClick(obj));
        FirstRechargeManager.INSTANCE.requestFissionInfo();
        FirstRechargeManager.INSTANCE.requestFirstRecharge();
    }

    /**
     * Handles the two item types that onEvent(Badge) builds. A FirstRechargeInfo opens its URL in
     * an H5 dialog and reruns initActivityView from the dialog callback. A JSONObject (the fission
     * entry) opens the invite page, whose URL goes through ApiHelper.replaceActivityDomain and
     * then gets session parameters appended.
     */
    private void handleActivityItemClick(Object obj) {
        if (obj instanceof FirstRechargeInfo) {
            Map<String, String> map = new HashMap<>();
            map.put("ref_page_name", "1");
            LiveH5Dialog.show(hostActivity, true, liveController.getSessionId(), TimeUrlUtils.appendParams(((FirstRechargeInfo) obj).url, map), () -> reinitActivityView());
        } else if (obj instanceof JSONObject) {
            Map<String, String> params3 = new HashMap<>();
            params3.put("ref_page_name", "4");
            params3.put("session_id", String.valueOf(liveController.getSessionId()));
            params3.put("anchor_id", String.valueOf(liveController.getMid()));
            params3.put("session_type", String.valueOf(liveController.liveType));
            WebActivity.startWebActivity(hostActivity, WebRequest.of("", TimeUrlUtils.appendParams(ApiHelper.replaceActivityDomain("https://$$/invite/home"), params3)));
        }
    }

    private Unit reinitActivityView() {
        initActivityView();
        return null;
    }

    /**
     * Fetches the banners for the current session, anchor and live type. An empty result hides the
     * role's "more" button and a non-empty one shows it. setData then receives the list even when
     * it is null or empty.
     */
    private void initOpBanner() {
        opBannerView = rootView.findViewById(R.id.view_op_banner);
        opBannerView.setOnItemClickListener((url)->openH5Page(url));
        playerViewModel.getBanners(liveController.getSessionId(), liveController.getMid(), liveController.liveType)
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onResult(Object response) {
                        List<OpBannerInfo.OpBannerItem> opBanners = (List<OpBannerInfo.OpBannerItem>) response;
                        handleBanners(opBanners);
                    }

                    protected void handleBanners(List<OpBannerInfo.OpBannerItem> opBanners) {
                        // The response can arrive after the room is released, so nothing is
                        // touched then.
                        if (isReleased) {
                            return;
                        }
                        if (opBanners == null || opBanners.isEmpty()) {
                            if (isAnchor) {
                                rootView.findViewById(R.id.bn_to_more).setVisibility(View.GONE);
                            } else {
                                rootView.findViewById(R.id.bn_to_more_viewer).setVisibility(View.GONE);
                            }
                        } else {
                            if (isAnchor) {
                                rootView.findViewById(R.id.bn_to_more).setVisibility(View.VISIBLE);
                            } else {
                                rootView.findViewById(R.id.bn_to_more_viewer).setVisibility(View.VISIBLE);
                            }
                            // The game guide is shown only while isGameGuideShowing is still true,
                            // the member has dTag set, and the "game_guide" preference has not
                            // been cleared. The flag is then set to false, so each instance shows
                            // the guide at most once.
                            if (isGameGuideShowing && Account.INSTANCE.getMemberInfo().dTag
                                    && AppPrefs.getCommonPrefs().getBoolean("game_guide", true)) {
                                rootView.findViewById(R.id.tv_game_guide).setVisibility(View.VISIBLE);
                                rootView.findViewById(R.id.iv_game_guide).setVisibility(View.VISIBLE);
                                // Starts a ping-pong animation with guideShiftNegative. It ends
                                // when rootView becomes null or when handleClickById cancels it,
                                // because end actions do not run on cancel.
                                guideShiftPositive.run();
                                isGameGuideShowing = false;
                                Map<String, String> commonProperties = AnalyticsManager.getCommonProperties();
                                commonProperties.put("module", "170000");
                                commonProperties.put("page_name", "170100");
                                AnalyticsManager.trackEvent("_view", commonProperties);
                            }
                        }
                        opBannerView.setData(opBanners);
                    }
                });
    }

    /**
     * Opens a banner URL in an H5 dialog and resets the window cutout mode through the dialog
     * callback.
     */
    private void openH5Page(String url){
        LiveH5Dialog.show(hostActivity,true,liveController.getSessionId(),url,()->resetWindowCutoutAfterDialog());
    }
    private Unit resetWindowCutoutAfterDialog() {
        if (hostActivity != null) {
            Window window = hostActivity.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                window.setAttributes(lp);
            }
        }
        return null;
    }
    public void addRoomBubble() {
        bubblesView.addBubble();
    }

    /**
     * The rocket view is prepared once here, and onDestroy sets the reference to null.
     */
    private void initSupremeRocketView() {
        supremeRocketView = rootView.findViewById(R.id.svga_supreme_view);


        supremeRocketView.prepare();

    }

    /**
     * Rebuilds the activity list. A fission JSONObject comes first when tabConfig.fissionShow is
     * set; it carries "counter" only when the counter is positive. The first-recharge info follows
     * when its status is 1, isJoin is 1 or 2, and its URL is not empty. When neither applies the
     * list is not updated, so the previous items stay on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Badge obj) {
        if (isReleased) {
            return;
        }
        List<Object> items = new ArrayList<>();
        if (AppPrefs.getDataRepository().tabConfig != null &&
                AppPrefs.getDataRepository().tabConfig.fissionShow) {
            JSONObject obj2 = new JSONObject();
            if (FirstRechargeManager.INSTANCE.getCounter() > 0) {
                obj2.put("counter", FirstRechargeManager.INSTANCE.getCounter());
            }
            items.add(obj2);
        }
        if (FirstRechargeManager.INSTANCE.getFirstRechargeInfo() != null &&
                FirstRechargeManager.INSTANCE.getFirstRechargeInfo().status == 1 &&
                (FirstRechargeManager.INSTANCE.getFirstRechargeInfo().isJoin == 1 ||
                        FirstRechargeManager.INSTANCE.getFirstRechargeInfo().isJoin == 2) &&
                !TextUtils.isEmpty(FirstRechargeManager.INSTANCE.getFirstRechargeInfo().url)) {
            items.add(FirstRechargeManager.INSTANCE.getFirstRechargeInfo());
        }
        if (items instanceof List && !items.isEmpty()) {
            activityListView.setData(items);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveMessage.EmptyMessage msg) {
        if (isReleased) {
            return;
        }
        // Only the anchor's own room reloads its members on these messages. Example: with the last
        // reload at 10000 ms and now at 12000 ms, the 2000 ms gap is below 3000 and the call is
        // dropped. A zero lastRecallTime always passes.
        if (liveController != null && liveController.getMid() == Account.INSTANCE.getUserId()) {
            if (lastRecallTime != 0) {
                long nowTime = System.currentTimeMillis();
                long diff = nowTime - lastRecallTime;
                if (diff < 3000) {
                    return;
                }
            }
            loadRoomMembers();
            lastRecallTime = System.currentTimeMillis();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveMessage.TimedMessage msg) {
        if (isReleased) {
            return;
        }
        showLiveEnd(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveMessage.IdHolder holder) {
        if (isReleased) {
            return;
        }
        updateBoardText(holder.value);
    }

    /**
     * Applies only when msg.time matches the session id. msg.count becomes the room income, and a
     * level above 100 adds a batch of bubbles.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveMessage.RecordHolder msg) {
        if (isReleased) {
            return;
        }
        if (msg.time == liveController.getSessionId()) {
            liveController.income = msg.count;
            if (msg.level > 100) {
                if (bubblesView != null) {
                    bubblesView.batchAdd();
                }
            }
        }
    }

    /**
     * Records whether the panel is showing and moves the bottom views. isLandscape is passed as
     * force, so in landscape the views keep their original margins.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ViewLiveGiftPanel.EventGiftPanelShowSwitch msg) {
        if (isReleased) {
            return;
        }
        isGiftPanelShowing = msg.isShow;
        applyBottomMargins(isLandscape, msg.isShow);
    }

    /**
     * The text "click_gift_web" opens the gift panel on the page given by code. Any other text
     * opens page 0 and uses the text as the source. This subscriber has no release check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextWithCode info) {
        String value = info.text;
        int tab = info.code;
        if (value.equals("click_gift_web")) {
            showGiftPanel(value, tab);
        } else {
            showGiftPanelDefault(value);
        }
    }

    /**
     * The nickname is passed as the "from" argument, and name and avatar are left empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserTag msg) {
        showUserInfo(msg.userId, "", "", msg.nickname);
    }

    /**
     * Opens the anchor's detail panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SeatItem info) {
        showUserInfo(liveController.getMid(), "", "", "");
    }

    /**
     * Opens the comment input through refreshGiftPanel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToastItem info) {
        refreshGiftPanel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedCommonBroadcast(LiveMessage.CommonBroadcastHolder holder) {
        LiveCommonBroadcastAction action = holder.broadcast;
        if (action == null) return;
        // Type 2 broadcasts are not shown in the broadcast view
        if (action.type != 2 && broadcastView != null) {
            broadcastView.show(action);
        }
    }

    /**
     * Records the view's current bottom margin so that applyBottomMargins can restore it. The
     * view's layout params must be ConstraintLayout params.
     */
    protected void addBottomMarginView(View v, int marginOffset) {
        MarginHolder mhd = new MarginHolder();
        mhd.view = v;
        mhd.marginOffset = marginOffset;
        mhd.originalMargin = ((ConstraintLayout.LayoutParams) v.getLayoutParams()).bottomMargin;
        bottomMarginViews.addLast(mhd);
    }

    /**
     * Always tells the gift animator whether the panel is raised. When force is false, each
     * recorded view moves up by LiveConfigManager.maxHeight while the panel shows and returns to
     * its original margin otherwise. Example: an original margin of 20 and maxHeight 300 gives
     * 320. When force is true, every view keeps its original margin whatever isShown is.
     */
    protected void applyBottomMargins(boolean force, boolean isShown) {
        giftAnimator.setRaised(isShown);
        if (!force) {
            for (MarginHolder mhd : bottomMarginViews) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mhd.view.getLayoutParams();
                if (isShown) {
                    params.bottomMargin = mhd.originalMargin + LiveConfigManager.maxHeight;
                } else {
                    params.bottomMargin = mhd.originalMargin;
                }
                mhd.view.setLayoutParams(params);
            }
        } else {
            for (MarginHolder mhd : bottomMarginViews) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mhd.view.getLayoutParams();
                params.bottomMargin = mhd.originalMargin;
                mhd.view.setLayoutParams(params);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveMessage.RangeHolder msg) {
        if (isReleased) {
            return;
        }
        // msg.start must match the session id, and msg.end becomes the header's heat value.
        if (msg.start == liveController.getSessionId()) {
            broadcasterView.setHeat(msg.end);
        }
    }

    /**
     * Shown even after release, because there is no isReleased check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveMessage.TextHolder info) {
        ToastUtil.showLong(info.text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveMessage.ToggleInfo info) {
        if (isReleased) {
            return;
        }
        // Applies only when roomId equals the user's own member mid. selfMember must be non-null
        // by then.
        if (giftPanelSlider != null && info.roomId == liveController.selfMember.mid) {
            giftPanelSlider.setCommentMuted(info.enabled);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReportItem obj) {
        if (isReleased) {
            return;
        }
        PKStartDialog.show(hostActivity, liveController.getSessionId(), pkViewModel);
    }

    /**
     * A viewer gets the play-end page, and the host exits if it is an ActivityLivePlay. The anchor
     * gets the living-end page, and an ActivityLivePublish host finishes. isReleased is set
     * afterwards so later events are ignored, but onDestroy is still what stops the timers and
     * unregisters.
     */
    public void showLiveEnd(LiveMessage.TimedMessage msg) {
        if (isReleased) {
            return;
        }
        if (!isAnchor) {
            ActivityLivePlayEnd.start(hostActivity, liveController.cover, liveController.getSessionId());
            if (hostActivity instanceof ActivityLivePlay) {
                ((ActivityLivePlay) hostActivity).exitPage();
            }
        } else {
            ActivityLivingEnd.start(hostActivity, liveController.cover, liveController.getSessionId());
            if (hostActivity instanceof ActivityLivePublish) {
                hostActivity.finish();
            }
        }
        isReleased = true;
    }

    private static void handleStubBroadcast(String code, int emojiId) {
    }

    /**
     * boardText is assigned only in initBoard during a bind, so updates that arrive earlier are
     * skipped.
     */
    public void updateBoardText(long msg) {
        if (isReleased) {
            return;
        }
        if (boardText != null) {
            boardText.setText("" + msg);
        }
    }

    /**
     * Loads the room members and updates the supremacy and viewer views.
     */
    private void loadRoomMembers() {
        // The request runs on the io scheduler and the result is delivered on the main thread.
        LiveConfigManager.createRoomApi().getAudienceList(liveController.getSessionId(), liveController.getMid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onResult(Object response) {
                        JSONObject results = (JSONObject) response;
                        handleMembers(results);
                    }

                    protected void handleMembers(JSONObject results) {
                        // The response can arrive after release, when the views may already be
                        // null.
                        if (isReleased) {
                            return;
                        }
                        LiveRoomMembers memberInfo = new LiveRoomMembers(results);
                        // A supremacy user makes the block visible and stores the user as the tag
                        // that onClick reads; an empty avatar uses the default drawable. Without
                        // one, the block turns INVISIBLE, keeping its space, and the empty icon
                        // shows instead.
                        if (memberInfo.supremacy != null) {
                            supremacyLayout.setVisibility(View.VISIBLE);
                            supremacyLayout.setTag(memberInfo.supremacy);
                            if (TextUtils.isEmpty(memberInfo.supremacy.avatar)) {
                                supremacyAvatar.setActualImageResource(R.drawable.hi_live_ic_avatar_default);
                            } else {
                                supremacyAvatar.setImageURI(memberInfo.supremacy.avatar);
                            }
                            supremacyEmptyIcon.setVisibility(View.GONE);
                        } else {
                            supremacyLayout.setVisibility(View.INVISIBLE);
                            supremacyEmptyIcon.setVisibility(View.VISIBLE);
                        }
                        roomViewersView.refresh(memberInfo);

                        // A liveOn value of 2 makes the server message go out as a RoomMessage on
                        // EventBus.
                        if (memberInfo.liveOn == 2) {
                            EventBus.getDefault().post(new RoomMessage(memberInfo.msg, 0, 0, 0));
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LuckyInfo holder) {
        if (isReleased) {
            return;
        }
        // holder.time is compared with the anchor's mid. On a match, admin change is sent, plus
        // manage user when isLucky is true, and the header and liveController.isFollowing are
        // updated. The bullets list is updated for any user.
        if (liveController != null && holder.time == liveController.getMid()) {
            RoomSocketController.getInstance().sendAdminChange(holder.time, holder.isLucky);
            if (holder.isLucky) {
                RoomSocketController.getInstance().sendManageUser(holder.time);
            }
            broadcasterView.setFollowStatus(holder.isLucky);
            liveController.isFollowing = holder.isLucky;
        }
        if (bulletsView != null) {
            bulletsView.updateFollowStatus(holder.time, holder.isLucky);
        }
        // When a PK container exists, only the current PK target's follow state is passed on, and
        // a null target stops here.
        if (pkContainer != null) {
            Log.d("htdebug", "follow = " + holder.isLucky);
            PKUser user = pkViewModel.getTargetUser();
            if (user == null) return;

            if (holder.time == user.id) {
                pkContainer.onFollowStatusChanged(holder.isLucky, user);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BulletInfo info) {
        if (isReleased) {
            return;
        }
        // Takes at most one queued action off the head and shows it for 4000 ms. An empty queue
        // does nothing.
        LuckGiftAction action = pendingBigGifts.pollFirst();
        if (action != null) {
            luckyBigGiftBullet.show(isAnchor, liveController.getSessionId(), action, 4000);
        }
    }

    /**
     * Holds the owner weakly. Once the owner has been collected, messages are dropped; onDestroy
     * also clears every queued message.
     */
    public static class RoomHandler extends android.os.Handler {

        private WeakReference<BaseLiveRoomView> owner;

        public RoomHandler(BaseLiveRoomView view) {
            owner = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (owner.get() != null) {
                BaseLiveRoomView ctx = owner.get();
                ctx.handleRoomMessage(msg);
            }
        }
    }

    /**
     * Subclasses handle the messages posted to handler here, on the handler's thread.
     */
    protected abstract void handleRoomMessage(Message msg);

    /**
     * One entry per view whose bottom margin follows the gift panel. originalMargin is the margin
     * at registration time.
     */
    private class MarginHolder {
        View view;
        int originalMargin;
        int marginOffset;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LuckGiftAction action) {
        if (isReleased) {
            return;
        }
        if (action == null) {
            return;
        }
        // While the bullet is animating the action is queued for a later BulletInfo event;
        // otherwise it shows at once for 4000 ms. Without a bullet view the action is dropped.
        if (luckyBigGiftBullet != null) {
            if (luckyBigGiftBullet.isAnimating()) {
                pendingBigGifts.addLast(action);
            } else {
                luckyBigGiftBullet.show(isAnchor, liveController.getSessionId(), action, 4000);
            }
        }
    }

    /**
     * Filled in initSmallGiftChannels with the three small-gift channels. As a field initializer
     * it already exists when the constructor calls initViews.
     */
    private LinkedList<MarginHolder> bottomMarginViews = new LinkedList<>();
    /**
     * Last live chat send time
     */
    private long lastChatTime = 0;
    /**
     * Live chat flow counter
     */
    private int chatSpamCount = 0;
    /**
     * Set from EventGiftPanelShowSwitch events.
     */
    protected boolean isGiftPanelShowing = false;
    private BigGiftPresenter giftAnimator;

    /**
     * isReleased is set first so that in-flight requests, the bubble task and subscribers stop
     * touching views. Observers are removed while hostActivity is still set, since removeObservers
     * needs it as the owner. EventBus is unregistered before hostActivity is cleared, and the
     * handler queue is emptied last.
     */
    public void onDestroy() {
        isReleased = true;
        if (bubbleTimer != null) {
            bubbleTimer.cancel();
            bubbleTimer = null;
        }
        if (bubbleTask != null) {
            bubbleTask.cancel();
            bubbleTask = null;
        }
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (smallGiftController != null) {
            smallGiftController.release();
            smallGiftController = null;
        }
        if (broadcastView != null) {
            broadcastView.release();
        }
        if (giftPanelSlider != null) {
            giftPanelSlider.release();
            giftPanelSlider = null;
        }
        if (bigGiftBullet != null) {
            bigGiftBullet.release();
            bigGiftBullet = null;
        }
        bubblesView.stop();
        if (this.giftAnimator != null) {
            giftAnimator.release();
            giftAnimator = null;
        }
        if (enterExitViewModel != null) {
            enterExitViewModel.getCurrentGiftLive().removeObservers(hostActivity);
            enterExitViewModel.getQueueChangedLive().removeObserver(queueObserver);
            enterExitViewModel = null;
        }
        if (roomViewModel != null && roomViewModel.getGiftRepo() != null) {
            roomViewModel.getGiftRepo().release();
        }
        rootView = null;
        currentUserInfo = null;
        broadcasterView = null;
        roomViewersView = null;
        bubblesView = null;
        bulletsView = null;
        playerView = null;
        rootContainer = null;
        supremeRocketView = null;
        EventBus.getDefault().unregister(this);
        hostActivity = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    protected ViewLiveBigGiftBullet bigGiftBullet;

    protected ViewLiveLuckyBigGiftBullet luckyBigGiftBullet;

    /**
     * Needs the views found in initViews. The viewer-list callback with params only runs its
     * guard. The last callback opens the audience dialog for the current session and anchor.
     */
    protected void bindClickListeners() {
        rootView.findViewById(R.id.bn_close).setOnClickListener(this);
        if (playerView != null) {
            playerView.findViewById(R.id.bn_close2).setOnClickListener(this);
        }
        rootView.findViewById(R.id.bn_to_more).setOnClickListener(this);
        rootView.findViewById(R.id.bn_to_more_viewer).setOnClickListener(this);
        rootView.findViewById(R.id.tv_game_guide).setOnClickListener(this);
        rootView.findViewById(R.id.iv_game_guide).setOnClickListener(this);
        broadcasterView.setOnClickListener(this);
        bulletsView.setOnUserClickedListener(this);
        roomViewersView.setOnUserClickedListener(this, (params) -> {
            if (isReleased || liveController == null) return;
        }, () -> LiveAudiencesDialog.show(hostActivity, liveController.getSessionId(), liveController.getMid()));
        supremacyLayout.setOnClickListener(this);
        supremacyEmptyIcon.setOnClickListener(this);
    }

    /**
     * Channel 0 is added before channel 1, and then the manager registers. Clicking a user in
     * either channel opens the detail panel through onUserClicked.
     */
    private void initFeeBulletChannels() {
        feeBulletController = new BulletManager(isAnchor);
        feeBulletChannel0 = rootView.findViewById(R.id.view_fee_bullet_channel_0);
        feeBulletChannel1 = rootView.findViewById(R.id.view_fee_bullet_channel_1);
        feeBulletController.addBullet(feeBulletChannel0);
        feeBulletController.addBullet(feeBulletChannel1);
        feeBulletController.register();
        feeBulletChannel0.setOnUserClickedListener(this);
        feeBulletChannel1.setOnUserClickedListener(this);
    }

    /**
     * Opens the user detail panel with isMid set to true.
     */
    private void showUserInfo(long userId,
                              String name,
                              String avatar,
                              String from) {
        showUserInfoDetail(userId, true, name, avatar, from);
    }

    /**
     * When from is "click_pk" the panel also gets pkViewModel; any other source uses the overload
     * without it. Each call then tracks a view event that names the target user in to_user.
     */
    private void showUserInfoDetail(long userId,
                                    boolean isMid,
                                    String name,
                                    String avatar,
                                    String from) {
        new JSONObject().put("from", from);
        if ("click_pk".equals(from)) {
            LiveUserInfoDetailView.show(hostActivity, isMid, liveController.getSessionId(), userId, liveController.getMid(), liveController.selfMember, name, avatar, giftViewModel, pkViewModel, from, liveController.liveType);
        } else {
            LiveUserInfoDetailView.show(hostActivity, isMid, liveController.getSessionId(), userId, liveController.getMid(), liveController.selfMember, name, avatar, giftViewModel, from, liveController.liveType);
        }
        Map<String, String> commonProperties = AnalyticsManager.getCommonProperties();
        commonProperties.put("module", "150000");
        commonProperties.put("page_name", "150100");
        commonProperties.put("to_user", String.valueOf(userId));
        AnalyticsManager.trackEvent("_view", commonProperties);
    }

    /**
     * Debouncer.accept, keyed by view id, can reject a click, and then nothing happens. The
     * supremacy block passes the user stored in its tag by loadRoomMembers, and the empty icon
     * passes null. !isAnchor goes to the panel, and all other ids go to handleClickById.
     */
    @Override
    public final void onClick(View v) {
        int vid = v.getId();
        if (!Debouncer.accept(vid)) {
            return;
        }
        if (vid == R.id.cl_supremacy) {
            LiveSupremacyView.Companion.show(hostActivity, (LiveUserSimpleInfo) v.getTag(), !isAnchor, this);
        } else if (vid == R.id.iv_supremacy_empty) {
            LiveSupremacyView.Companion.show(hostActivity, null, !isAnchor, this);
        } else {
            handleClickById(vid);
        }
    }

    /**
     * Returns true when the click was handled or the room is released, and false for unknown ids,
     * so a subclass override can call this first and handle the rest.
     */
    protected boolean handleClickById(int vid) {
        if (isReleased) {
            return true;
        }
        if (vid == R.id.bn_close || vid == R.id.bn_close2) {
            hostActivity.onBackPressed();
            LiveReporter.reportQuitClick();


            return true;
        }
        if (vid == R.id.view_broadcaster) {
            LiveUserSimpleInfo info = currentUserInfo;
            if (info != null) {
                showUserInfo(info.mid, null, null, "click_avatar");
            }
        } else if (vid == R.id.tv_board) {
            LiveUserSimpleInfo info = liveController.member;
            if (info != null) {
                // Parameters are appended with "&", so the base ranking URL must already carry a
                // query string.
                String url = LiveConfigManager.getFansRankingUrl();
                url += "&session_id=" + liveController.getSessionId() +
                        "&anchor_id=" + info.mid + "&session_type=" + liveController.liveType;
                LiveH5Dialog.show(hostActivity, true, liveController.getSessionId(), url);
                Map<String, String> params2 = AnalyticsManager.getCommonProperties();
                params2.put("module", "130000");
                params2.put("page_name", "130100");
                params2.put("sub_event", "130107");
                params2.put("session_id", String.valueOf(liveController.getSessionId()));
                params2.put("anchor_id", String.valueOf(liveController.getMid()));
                params2.put("session_type", String.valueOf(liveController.liveType));
                AnalyticsManager.trackEvent("_click", params2);
            }
        } else if (vid == R.id.bn_to_more || vid == R.id.bn_to_more_viewer) {
            // Passes "1" when the game guide is visible and "2" otherwise. The visibility is read
            // before the guide is hidden below.
            refreshOpBanner(rootView.findViewById(R.id.tv_game_guide).getVisibility() == View.VISIBLE ? "1" : "2");
            Map<String, String> params2 = AnalyticsManager.getCommonProperties();
            params2.put("module", "130000");
            params2.put("page_name", "130100");
            params2.put("sub_event", "130106");
            params2.put("session_id", String.valueOf(liveController.getSessionId()));
            params2.put("anchor_id", String.valueOf(liveController.getMid()));
            params2.put("session_type", String.valueOf(liveController.liveType));
            AnalyticsManager.trackEvent("_click", params2);
            // Hiding the guide also cancels its animation, which stops the ping-pong loop. Setting
            // "game_guide" to false keeps the guide from showing again in later rooms.
            if (rootView.findViewById(R.id.tv_game_guide).getVisibility() == View.VISIBLE) {
                rootView.findViewById(R.id.tv_game_guide).setVisibility(View.GONE);
                rootView.findViewById(R.id.iv_game_guide).setVisibility(View.GONE);
                rootView.findViewById(R.id.iv_game_guide).animate().cancel();
                AppPrefs.getCommonPrefs().edit().putBoolean("game_guide", false).apply();
                Map<String, String> params3 = AnalyticsManager.getCommonProperties();
                params3.put("module", "170000");
                params3.put("page_name", "170100");
                params3.put("sub_event", "170101");
                AnalyticsManager.trackEvent("_click", params3);
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onUserClicked(long userId, boolean isMid, String name, String avatar, String from) {
        showUserInfoDetail(userId, isMid, name, avatar, from);
    }

    /**
     * Preselects the clicked gift in the repo, then opens the panel on page 0.
     */
    @Override
    public void onUserClickGift(String giftInfo) {
        roomViewModel.getGiftRepo().setSelectedGiftId(giftInfo);
        showGiftPanelDefault("click_gift_inform");
    }

    /**
     * 打开礼物列表
     *
     * @param from 打开礼物界面的事件（eventParam）
     */
    protected void showGiftPanelDefault(String from) {
        showGiftPanel(from, 0);
    }

    /**
     * Opens the gift panel for the bound room, so liveController must be set.
     */
    protected void showGiftPanel(String from, int page) {
        ViewLiveGiftPanel.show(hostActivity,
                liveController,
                roomViewModel,
                giftViewModel,
                from,
                page,
                liveController.liveType);
    }

    /**
     * Each of the three channels is registered for bottom-margin shifts and user clicks. They go
     * to the manager in the order 1, 0, then the lucky channel 2, and its timers start at once.
     */
    private void initSmallGiftChannels() {
        smallGiftController = new GiftShowManager(isAnchor);
        ViewLiveSmallGift smallGiftChannel0 = rootView.findViewById(R.id.view_small_gift_channel_0);
        ViewLiveSmallGift smallGiftChannel1 = rootView.findViewById(R.id.view_small_gift_channel_1);
        ViewLiveLuckySmallGift smallGiftChannel2 = rootView.findViewById(R.id.view_small_gift_channel_2);
        addBottomMarginView(smallGiftChannel0, LiveConfigManager.maxHeight);
        addBottomMarginView(smallGiftChannel1, LiveConfigManager.maxHeight);
        addBottomMarginView(smallGiftChannel2, LiveConfigManager.maxHeight);
        smallGiftChannel0.setOnUserClickedListener(this);
        smallGiftChannel1.setOnUserClickedListener(this);
        smallGiftChannel2.setOnUserClickedListener(this);
        smallGiftController.bind(hostActivity, smallGiftChannel1, smallGiftChannel0, smallGiftChannel2);
        smallGiftController.startTimers();
    }

    public void showPlayerView() {
        playerView.setVisibility(View.VISIBLE);
    }

    public void hidePlayerView() {
        playerView.setVisibility(View.INVISIBLE);
    }

    protected long startTimestamp;

    /**
     * Runs at the start of every bind, so animations and queued bullets from the previous room do
     * not carry into the new one. Both fee channels are set together, so the check on channel 0
     * covers channel 1 too.
     */
    protected void clearBullets() {
        if (isReleased) {
            return;
        }
        if (bigGiftBullet != null) {
            bigGiftBullet.clear();
        }
        if (giftAnimator != null) {
            giftAnimator.stopAnimations();
        }
        if (smallGiftController != null) {
            smallGiftController.stopTimers();
        }
        if (feeBulletChannel0 != null) {
            feeBulletChannel0.clear();
            feeBulletChannel1.clear();
        }
        if (broadcastView != null) {
            broadcastView.clear();
        }
        if (opBannerView != null) {
            opBannerView.reset();
        }
    }

    /**
     * Polls the next enter effect and registers itself as the effect view's exit listener, so each
     * finished effect pulls the next one. The chain stops when the queue is empty, and the
     * queue-changed observer starts it again.
     */
    private UserEnterViewBase.OnExitListener userEnterExitListener = new UserEnterViewBase.OnExitListener() {
        @Override
        public void onUserEnterViewExit() {
            if (isReleased) {
                return;
            }
            if (enterExitViewModel == null) {
                return;
            }
            EnterEffectEvent effect = enterExitViewModel.pollGift();
            if (effect != null) {
                userEnterEffect.updateWithEffectData(effect.user, effect.effect);
                userEnterEffect.setOnExitListener(userEnterExitListener);
            }
        }
    };

    /**
     * With force set, the balance, announcements, anchor mid, header and members are loaded, and
     * the extra room info is hidden. Every call also reloads the activity list, banners, charge
     * icon, activity icon, board and box, and restarts the heartbeat timer.
     */
    protected void onRoomDataLoaded(boolean force) {
        if (isReleased) {
            return;
        }
        giftPanelSlider.setRoomInfo(liveController);
        if (force) {
            if (liveController.selfMember != null) {
                roomViewModel.getBalance().setValue(liveController.selfMember.coin);
            }
            bulletsView.setAnnouncements(liveController.announcements);
            bulletsView.setAnchorMid(liveController.getMid());
            broadcastView.setAnchorMid(liveController.getMid());
            applyInitialBottomMargin();
            loadRoomMembers();
            hideRoomInfo();
        }
        initActivityView();
        initOpBanner();
        heartbeatTimer.start();
        initChargePriceIcon();
        initActivityIcon();
        initBoard();
        initBoxView();
        if (this.bubbleTask == null) {
            this.bubbleTask = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer thread. hostActivity is copied to a local so
                    // onDestroy cannot set it to null between the check and runOnUiThread.
                    if (isReleased) {
                        return;
                    }
                    loadRoomMembers();
                    if (isAnchor) {
                        loadRoomMembers();
                    }
                    FragmentActivity activity = hostActivity;
                    if (bubblesView != null && activity != null) {
                        activity.runOnUiThread(() -> addBubble());
                    }
                }

                private void addBubble() {
                    if (bubblesView != null) {
                        bubblesView.addBubble();
                    }
                }
            };
            this.bubbleTimer = new Timer();
            // The first run comes after 10 s, then one every 10 s until onDestroy cancels the
            // timer.
            this.bubbleTimer.schedule(bubbleTask, 10 * 1000, 10 * 1000);
            this.bubblesView.bubbleContinuously();
        }
    }

    /**
     * Ignored after release. Old animations are cleared before the new controller is stored, and
     * the gift animator gets the new session id before the data loads.
     */
    public final void bindController(LiveRoomInfo controller, boolean force) {
        if (isReleased) {
            return;
        }
        clearBullets();
        this.liveController = controller;
        giftAnimator.setCurrentGiftId(controller.getSessionId());
        onRoomDataLoaded(force);
    }

    public final void setStartTime(long ts) {
        if (isReleased) {
            return;
        }
        this.sessionStartTime = ts;
    }

    private void hideRoomInfo() {
        ((TextView) rootView.findViewById(R.id.extra_room_info)).setVisibility(View.GONE);
    }

    /**
     * Fills the header from the room's member and heat.
     */
    private void applyInitialBottomMargin() {
        setBroadcasterInfo(liveController.getMember(), liveController.heat);
    }

    /**
     * Apply data to the broadcaster header view
     *
     * @param info
     * @param heat
     */
    public void setBroadcasterInfo(LiveUserSimpleInfo info,
                                   int heat) {
        currentUserInfo = info;
        broadcasterView.setUserInfo(info, heat);
        if (info.mid == Account.INSTANCE.getUserId()) {
            broadcasterView.setFollowStatus(true);
        } else {
            broadcasterView.setFollowStatus(liveController.isFollowing);
        }
    }

    private void refreshGiftPanel() {
        if (giftPanelSlider != null) {
            giftPanelSlider.openCommentInput();
        }
    }

    /**
     * Stores the layout mode and moves the activity icon to match it
     *
     * @param isLand
     */
    public void setLandscape(boolean isLand) {
        isLandscape = isLand;
        if (activityIcon == null) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) activityIcon.getLayoutParams();
        if (isLand) {
            layoutParams.topMargin
                    = ScreenUtil.dpToPx(167.0F) + ScreenUtil.getStatusBarHeight(hostActivity) + PkController.PK_HEIGHT;
        } else {
            layoutParams.topMargin = ScreenUtil.getStatusBarHeight(hostActivity) + ScreenUtil.dpToPx(90.0F);
        }
    }

    /**
     * In landscape the bullets area fills the long side minus 223 dp for the anchor or 269 dp for
     * a viewer, minus the status bar and PK_HEIGHT. Example: 2400 px, density 3, viewer, 72 px
     * status bar gives 1521 px minus PK_HEIGHT. Portrait uses a fixed 162 dp.
     */
    public void setBulletsHeight(boolean isLand) {
        if (bulletsView == null) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bulletsContainer.getLayoutParams();
        if (isLand) {
            layoutParams.height = ScreenUtil.getLongSide()
                    - ScreenUtil.dpToPx(isAnchor ? 223.0F : 269.0F)
                    - ScreenUtil.getStatusBarHeight(hostActivity)
                    - PkController.PK_HEIGHT;
            Log.d("bullets", "height: " + layoutParams.height);
        } else {
            layoutParams.height = ScreenUtil.dpToPx(162.0F);
        }
        bulletsContainer.setLayoutParams(layoutParams);
        bulletsContainer.invalidate();
        // Posts a panel-shown event that this class's own subscriber also receives, so the bottom
        // views are moved again as if the gift panel had opened.
        EventBus.getDefault().post(new ViewLiveGiftPanel.EventGiftPanelShowSwitch(true));
    }


    /**
     * A single 7-minute interval (420000 ms), with nothing done on ticks. On finish it reloads the
     * activity list and banners and starts itself again while rootView is set, and onDestroy
     * cancels it.
     */
    protected CountDownTimer heartbeatTimer = new CountDownTimer(7 * 60 * 1000, 7 * 60 * 1000) {

        @Override
        public void onFinish() {
            if (rootView != null) {
                initActivityView();
                initOpBanner();
                heartbeatTimer.start();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    };

    /**
     * True until the game guide has been shown once by this instance.
     */
    private boolean isGameGuideShowing = true;
    /**
     * Moves the guide icon to -10 px on both axes over 200 ms, then hands over to
     * guideShiftPositive, which moves it to +10 px and hands back. The loop runs until rootView is
     * null or the animation is cancelled.
     */
    private final Runnable guideShiftNegative = new Runnable() {

        @Override
        public void run() {
            if (rootView != null) {
                rootView.findViewById(R.id.iv_game_guide)
                        .animate()
                        .translationX(-10.0F)
                        .translationY(-10.0F)
                        .setDuration(200L)
                        .withEndAction(guideShiftPositive)
                        .start();
            }
        }
    };
    private final Runnable guideShiftPositive = new Runnable() {
        @Override
        public void run() {
            if (rootView != null) {
                rootView.findViewById(R.id.iv_game_guide)
                        .animate()
                        .translationX(10.0F)
                        .translationY(10.0F)
                        .setDuration(200L)
                        .withEndAction(guideShiftNegative)
                        .start();
            }
        }
    };

    /**
     * Subclasses can override this to use clickType. This default only reloads the banners.
     */
    protected void refreshOpBanner(String clickType) {
        initOpBanner();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveMessage.UserEntry evt) {

    }

    private ReportViewModel.CommentListener chatSendCallback = (value, emojiId) -> handleStubBroadcast(value, emojiId);

}
