/*
 * Runs the on-screen panel for a live PK match. It sizes the video surface and loading overlay
 * from PkController dimensions, watches a PkViewModel for session, state and stream-status
 * changes, and turns them into countdown text, result and punishment animations, a score bar,
 * top-gifter avatars and a follow button for the opponent. The mutable pkState field is shared by
 * the session observer, the state observer, the once-per-second CountDownTask and resetView, and
 * it decides which branch each of them takes. bindViewModel must run before anything that reads
 * viewModel, including the click handlers and the countdown's final poll.
 */
package cn.cc.hi.live.pk.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.helper.ErrorHandler;
import cn.cc.hi.json.member.FollowStatusJson;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.controller.gift2.RoomSocketController;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.data.FollowStatusModel;
import cn.cc.hi.live.net.data.PKSession;
import cn.cc.hi.live.net.data.PKUser;
import cn.cc.hi.live.net.data.PkValueChangedAction;
import cn.cc.hi.live.net.data.TopGifter;
import cn.cc.hi.live.pk.PkController;
import cn.cc.hi.live.report.LiveReporter;
import cn.cc.hi.live.ui.event.GiftType;
import cn.cc.hi.live.ui.event.LuckyInfo;
import cn.cc.hi.live.ui.event.UserTag;
import cn.cc.hi.live.ui.viewmodel.PkViewModel;
import cn.cc.hi.live.ui.views.CountDownView;
import cn.cc.hi.live.util.ImageLoader;
import cn.cc.hi.live.util.MainThreadUtils;
import cn.cc.hi.live.util.TimeUrlUtils;
import cn.cc.hi.ui.user.FollowHelper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PkContentContainer extends ConstraintLayout {

    private static final String TAG = "livepk";

    /**
     * Numeric ten-second countdown shown with the fire animation near the end of state 2;
     * hideFireCountdown stops it.
     */
    private CountDownView tenCountDown;
    private SimpleDraweeView fireCountdownView;
    /**
     * Assigned only in bindViewModel and null before that, so every path that reads it, clicks and
     * countdown ticks included, needs the binding done first.
     */
    private PkViewModel viewModel;
    /**
     * Avatar slots for the side passed first to updateTopGifters (pink placeholders); each slot's
     * tag holds the TopGifter it shows, or null when the slot is empty.
     */
    private SimpleDraweeView thirdHostView;
    private SimpleDraweeView secondHostView;
    private SimpleDraweeView firstHostView;

    private AppCompatImageView thirdHostCover;
    private AppCompatImageView secondHostCover;
    private AppCompatImageView firstHostCover;
    /**
     * Avatar slots for the side passed second to updateTopGifters (blue placeholders), with the
     * same tag rule.
     */
    private SimpleDraweeView thirdPlayerView;
    private SimpleDraweeView secondPlayerView;
    private SimpleDraweeView firstPlayerView;

    private AppCompatImageView thirdPlayerCover;
    private AppCompatImageView secondPlayerCover;
    private AppCompatImageView firstPlayerCover;
    private TextView countDownText;
    // pk 结果
    private SimpleDraweeView resultHostView;
    private SimpleDraweeView resultPlayerView;
    private SimpleDraweeView punishView;
    private ConstraintLayout playerLayout;
    private TextView playerNameView;
    private ImageView followView;
    private PkProgressBar progressBar;
    /**
     * Last PK state applied: -2 and 3 show results, and 2 is the phase in which CountDownTask
     * fires gift events. The session observer, the state observer and resetView write it, and
     * CountDownTask reads it.
     */
    private int pkState;
    /**
     * True from startCountdown until stopCountdown; it stops repeated state-2 sessions from
     * restarting a running timer.
     */
    private boolean countingDown;
    private TextureView playerView;
    private FrameLayout loadingLayout;
    private SimpleDraweeView loadingBgView;

    // 开始和结束时间
    private long startTime;
    /**
     * Both are seconds on the server-adjusted clock that CountDownTask computes as now; endTime is
     * where the displayed countdown reaches zero.
     */
    private long endTime;

    /**
     * A single task that is reused: startCountdown resets and posts it, and each tick reposts it
     * while time remains.
     */
    private CountDownTask countDownTask = new CountDownTask();

    private Observer<PKSession> sessionObserver = new Observer<PKSession>() {
        @Override
        public void onChanged(PKSession pkSession) {
            Log.d(TAG, "onchanged");
            // A session is applied only when its pk_state differs from pkState, so further
            // sessions in the same state change nothing here.
            if (pkSession == null) return;
            if (pkSession.pk_state == pkState) return;
            Log.d(TAG, "PKContentContainer onChanged: state=" + pkSession.pk_state + " curState=" + pkState);
            // pkState is updated before the switch, so a countdown tick that runs afterwards
            // already sees the new state.
            pkState = pkSession.pk_state;
            switch (pkState) {
                // State -2 only shows result images; it starts no punishment animation and no
                // countdown.
                case -2:
                    updateResult(pkSession);
                    break;
                case 2:
                    // The opponent name and follow status refresh on every state-2 entry, but the
                    // timer starts only when none is running. For example, start_time 1000 and
                    // pk_duration 300 give an endTime of 1300.
                    refreshPkUser();
                    if (countingDown) return;
                    long endTime = pkSession.start_time + pkSession.pk_duration;
                    startCountdown(pkSession.start_time, endTime);
                    break;
                // State 3 counts down through the punishment period and replaces any running
                // timer. For example, start 1000, pk_duration 300 and pk_punishment_duration 120
                // give a punishEnd of 1420.
                case 3:
                    updateResult(pkSession);
                    showPunishAnimation();
                    long duration = pkSession.pk_duration + pkSession.pk_punishment_duration;
                    long punishEnd = pkSession.start_time + duration;
                    startCountdown(pkSession.start_time, punishEnd);
                    break;
                default:
                    break;
            }
        }
    };

    public PkContentContainer(Context context) {
        super(context);
        initView(context);
    }

    public PkContentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the layout's views become children of this container and are
        // found through root.
        View root = LayoutInflater.from(context).inflate(R.layout.view_pk_container, this, true);
        View v = root.findViewById(R.id.v_root);
        ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) v.getLayoutParams();
        // The root's height is 37dp above plus PK_HEIGHT plus 75dp below, with both dp values
        // converted to pixels.
        lp2.height = ScreenUtil.dpToPx(37.0F)
                + PkController.PK_HEIGHT
                + ScreenUtil.dpToPx(75.0F);
        v.setLayoutParams(lp2);

        playerView = root.findViewById(R.id.pk_player_view);
        ConstraintLayout.LayoutParams playerLp = (ConstraintLayout.LayoutParams) playerView.getLayoutParams();
        // The video surface and the loading overlay get the same PK_WIDTH by PK_HEIGHT size, so
        // the overlay matches the area it hides.
        playerLp.width = PkController.PK_WIDTH;
        playerLp.height = PkController.PK_HEIGHT;
        playerView.setLayoutParams(playerLp);


        loadingLayout = root.findViewById(R.id.fl_loading);
        ConstraintLayout.LayoutParams loadingLp = (ConstraintLayout.LayoutParams) loadingLayout.getLayoutParams();
        loadingLp.width = PkController.PK_WIDTH;
        loadingLp.height = PkController.PK_HEIGHT;
        loadingLayout.setLayoutParams(loadingLp);

        loadingBgView = root.findViewById(R.id.sdv_loading_bg);
        thirdHostView = root.findViewById(R.id.sdv_third_host);
        // All six gifter avatars share onGifterClick, which acts only when updateTopGifters has
        // put a TopGifter in that view's tag.
        thirdHostView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onGifterClick(v);
            }
        });
        secondHostView = root.findViewById(R.id.sdv_second_host);
        secondHostView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onGifterClick(v);
            }
        });
        firstHostView = root.findViewById(R.id.sdv_first_host);
        firstHostView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onGifterClick(v);
            }
        });

        thirdHostCover = root.findViewById(R.id.sdv_third_host_cover);
        secondHostCover = root.findViewById(R.id.sdv_second_host_cover);
        firstHostCover = root.findViewById(R.id.sdv_first_host_cover);

        thirdPlayerView = root.findViewById(R.id.sdv_third_player);
        thirdPlayerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onGifterClick(v);
            }
        });
        secondPlayerView = root.findViewById(R.id.sdv_second_player);
        secondPlayerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onGifterClick(v);
            }
        });
        firstPlayerView = root.findViewById(R.id.sdv_first_player);
        firstPlayerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onGifterClick(v);
            }
        });

        thirdPlayerCover = root.findViewById(R.id.sdv_third_player_cover);
        secondPlayerCover = root.findViewById(R.id.sdv_second_player_cover);
        firstPlayerCover = root.findViewById(R.id.sdv_first_player_cover);

        countDownText = root.findViewById(R.id.tv_countDown);
        resultHostView = root.findViewById(R.id.sdv_result_host);
        resultPlayerView = root.findViewById(R.id.sdv_result_player);
        punishView = root.findViewById(R.id.sdv_punish);
        playerLayout = root.findViewById(R.id.cl_player);
        playerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the opponent area posts a UserTag with the source "click_pk" for the
                // current target user. It does nothing while there is no target and needs
                // viewModel to be bound.
                PKUser pkUser = viewModel.getTargetUser();
                Log.d(TAG, "pkUser=" + pkUser);
                if (pkUser != null) {
                    UserTag userTag = new UserTag(pkUser.id,"click_pk");
                    EventBus.getDefault().post(userTag);
                }
            }
        });
        playerNameView = root.findViewById(R.id.tv_player_name);
        followView = root.findViewById(R.id.iv_follow);
        followView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               onFollowClick();
            }
        });

        progressBar = root.findViewById(R.id.pk_progressbar);

        fireCountdownView = root.findViewById(R.id.sdv_fire_countdown);
        ConstraintLayout.LayoutParams lp = (LayoutParams) fireCountdownView.getLayoutParams();
        // The fire animation gets the same height as the video area.
        lp.height = PkController.PK_HEIGHT;
        fireCountdownView.setLayoutParams(lp);

        tenCountDown = root.findViewById(R.id.ten_countdown);
    }

    public TextureView getPlayerView() {
        return playerView;
    }

    /**
     * The observers are bound to the activity's lifecycle. The session observer drives the UI, the
     * state observer only records pkState, and the third observer toggles the loading overlay.
     */
    public void bindViewModel(FragmentActivity activity, PkViewModel viewModel) {
        this.viewModel = viewModel;
        viewModel.getSessionLive().observe(activity, sessionObserver);
        viewModel.getStateLive().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                // The null check comes first because comparing with pkState unboxes the Integer. A
                // state written here makes sessionObserver skip a later session that carries the
                // same state.
                if (state == null || state == pkState) return;
                pkState = state;
            }
        });
        viewModel.getScoreLive().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                Log.d(TAG, "stream status: " + status);
                if (status == null) return;
                // Only 1 (hide the overlay) and 2 (show it over the video) are handled; any other
                // value leaves the overlay as it is.
                switch (status) {
                    case 1:
                        loadingLayout.setVisibility(GONE);
                        break;
                    case 2:
                        PKUser pkUser = viewModel.getTargetUser();
                        // Without a target avatar, the overlay is shown with whatever background
                        // loadingBgView already holds.
                        if (pkUser != null && pkUser.avatar != null) {
                            ImageLoader.loadImage(pkUser.avatar, loadingBgView);
                        }
                        loadingLayout.setVisibility(VISIBLE);
                        break;
                }
            }
        });
    }

    public void updateResult(PKSession pkSession) {
        // Any state other than -2 or 3 hides both result images and shows nothing else.
        if (pkSession.pk_state != -2
                && pkSession.pk_state != 3) {
            resultHostView.setVisibility(GONE);
            resultPlayerView.setVisibility(GONE);
            return;
        }

        int result = pkSession.result;
        // result is read from the from_sid side. With result 1 and from_sid equal to the local
        // sid, the host view gets pk_win and the player view pk_lose; if from_sid belongs to the
        // other side, the images swap. Result values outside -1, 0 and 1 leave the images as they
        // were.
        boolean isHost = pkSession.from_sid == viewModel.getLocalSid();
        switch (result) {
            case -1:
                showLoseResult(isHost);
                break;
            case 0:
                showDrawResult();
                break;
            case 1:
                showResult(isHost);
                break;
        }
    }

    /**
     * This only toggles visibility; the animation itself is loaded by showPunishAnimation.
     */
    public void updatePunishView(PKSession pkSession) {
        if (pkSession.pk_state != -2
                && pkSession.pk_state != 3) {
            punishView.setVisibility(GONE);
            return;
        }

        punishView.setVisibility(VISIBLE);
    }


    public void startCountdown(long startTime, long endTime) {
        Log.d(TAG, "startCountdown, endTime=" + endTime);
        countingDown = true;
        this.startTime = startTime;
        this.endTime = endTime;
        countDownTask.reset();
        // The first tick runs after one second, so countDownText keeps its previous text until
        // then.
        MainThreadUtils.postDelayed(1000L, countDownTask);
    }

    public void stopCountdown() {
        Log.d(TAG, "stopCountdown");
        // Clearing the flag lets the next state-2 session start a new timer.
        countingDown = false;
        if (countDownTask != null) {
            countDownTask.release();
        }
    }

    /**
     * 10秒倒计时
     */
    private void startFireCountdown() {
        showFireAnimation();
        // The animation starts first, and the numeric count hides both when its ten seconds
        // finish.
        tenCountDown.start(10, false, false, () -> hideFireCountdown());
    }

    private void hideFireCountdown() {
        fireCountdownView.setVisibility(GONE);
        tenCountDown.stop();
    }

    private void showFireAnimation() {
        // setOldController lets Fresco reuse the view's existing controller, and auto-play starts
        // the animated webp as soon as it has loaded.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(fireCountdownView.getController())
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("asset:///pk_fire.webp"))
                .build();
        fireCountdownView.setController(controller);
        fireCountdownView.setVisibility(VISIBLE);
    }

    private void showDrawResult() {
        setResultImages("asset:///pk_draw.webp", "asset:///pk_draw.webp");
    }


    /**
     * showResult(true) puts pk_win on the host view and pk_lose on the player view;
     * showResult(false) swaps them.
     */
    private void showResult(boolean isHost) {
        String emceeImage = "asset:///pk_lose.webp";
        String audienceImage = "asset:///pk_win.webp";
        if (isHost) {
            audienceImage = "asset:///pk_lose.webp";
            emceeImage = "asset:///pk_win.webp";
        }
        setResultImages(emceeImage, audienceImage);
    }

    /**
     * This mirrors showResult: showLoseResult(true) puts pk_lose on the host view and pk_win on
     * the player view.
     */
    private void showLoseResult(boolean isHost) {
        String emceeImage = "asset:///pk_win.webp";
        String audienceImage = "asset:///pk_lose.webp";
        if (isHost) {
            audienceImage = "asset:///pk_win.webp";
            emceeImage = "asset:///pk_lose.webp";
        }
        setResultImages(emceeImage, audienceImage);
    }

    /**
     * The host image goes to resultHostView and the audience image to resultPlayerView, and both
     * views are made visible.
     */
    private void setResultImages(String host, String audience) {
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(resultHostView.getController())
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse(host))
                .build();
        resultHostView.setController(controller);
        resultHostView.setVisibility(VISIBLE);

        AbstractDraweeController controller2 = Fresco.newDraweeControllerBuilder()
                .setOldController(resultPlayerView.getController())
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse(audience))
                .build();
        resultPlayerView.setController(controller2);
        resultPlayerView.setVisibility(VISIBLE);
    }

    private void showPunishAnimation() {
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(punishView.getController())
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("asset:///pk_punish.webp"))
                .build();
        punishView.setController(controller);
        punishView.setVisibility(VISIBLE);
    }

    private void refreshPkUser() {
        PKUser pkUser = viewModel.getTargetUser();
        if (pkUser != null) {
            playerNameView.setText(pkUser.name);
        }
        // Follow status is fetched here only when viewModel.isFromLocal(); setPkUser fetches it
        // without that check.
        if (viewModel.isFromLocal()) {
            getFollowStatus();
        }
    }
    private void onFollowClick() {
        Log.d("pkcontainer","dofollow");
        PKUser pkUser = viewModel.getTargetUser();
        if (pkUser == null) return;
        // A guest is sent to login and no follow request is made.
        if (Account.INSTANCE.isGuest()) {
            LoginActivity.startLogin(getContext(), "other",
                    0);
            return;
        }
        // On success, the button follows the server's status and a LuckyInfo carries the user id
        // and the new follow flag. Failures go to ErrorHandler and leave the button unchanged.
        FollowHelper.followUser(getContext(), pkUser.id, true, new FollowHelper.FollowCallback() {
            @Override
            public void onSuccess(FollowStatusJson status) {
                updateFollowButton(status.isFollowed(), pkUser);

                LuckyInfo luckyInfo = new LuckyInfo(pkUser.id, status.isFollowed());
                EventBus.getDefault().post(luckyInfo);
            }

            @Override
            public void onFailure(Throwable throwable) {
                ErrorHandler.handleError(throwable);
            }
        });
        // This report is sent as soon as the request has been issued, before its outcome is known.
        LiveReporter.reportFollowClick("click_plusfollow", true);
    }

    private void getFollowStatus() {
        PKUser pkUser = viewModel.getTargetUser();
        // The request is made only with a target user, and the captured pkUser is the one the
        // response is applied to.
        if (pkUser == null) return;
        // The request runs on the io scheduler and its result arrives on the main thread, where
        // updateFollowButton can change views.
        LiveConfigManager.createRoomApi().getFollowState(pkUser.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onResult(Object data) {
                        handleFollowStatus((FollowStatusModel)data);
                    }

                    protected void handleFollowStatus(FollowStatusModel statusModel) {
                        // Any non-zero follow_status counts as followed.
                        updateFollowButton(statusModel.follow_status != 0, pkUser);

                    }
                });
    }

    private void updateFollowButton(boolean followed, PKUser pkUser) {
        // The button shows only when the user is not followed and is not the signed-in account;
        // requestLayout makes the player row lay out again around the change.
        followView.setVisibility(!followed && Account.INSTANCE.getUserId() != pkUser.id ? VISIBLE : GONE);
        playerLayout.requestLayout();
    }

    public void updateProgress(PkValueChangedAction action) {
        // A null action shows an empty 0:0 bar instead of leaving the old values.
        if (action == null) {
            progressBar.enter(0, 0);
            progressBar.setVisibility(VISIBLE);
            return;
        }

        PkValueChangedAction.PkValueInfo sender = action.from_info;
        PkValueChangedAction.PkValueInfo receiver = action.target_info;
        long fromSid = sender != null ? sender.sid : 0;
        // The local side's value always goes first. Example: with local sid 7, from_info sid 7 and
        // value 500, and target value 300, the call is enter(500, 300); if from_info's sid were 9,
        // it would be enter(300, 500). A missing from_info counts as sid 0.
        if (fromSid == viewModel.getLocalSid()) {
            progressBar.enter(sender != null ? sender.value : 0,
                    receiver != null ? receiver.value : 0);
        } else {
            progressBar.enter(receiver != null ? receiver.value : 0,
                    sender != null ? sender.value : 0);
        }
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * Unlike updateProgress, a null action changes nothing. Values and top gifters are put local
     * side first, using the same sid check, and the pk id goes with the coins.
     */
    public void updateProgressAndGifters(PkValueChangedAction action) {
        if (action == null) return;

        PkValueChangedAction.PkValueInfo sender = action.from_info;
        PkValueChangedAction.PkValueInfo receiver = action.target_info;
        long fromSid = sender != null ? sender.sid : 0;
        if (fromSid == viewModel.getLocalSid()) {
            progressBar.setCoins(sender != null ? sender.value : 0,
                    receiver != null ? receiver.value : 0, true,
                    viewModel.getPkId());
            updateTopGifters(sender != null ? sender.top_gifters : null,
                    receiver != null ? receiver.top_gifters : null);
        } else {
            progressBar.setCoins(
                    receiver != null ? receiver.value : 0,
                    sender != null ? sender.value : 0, true,
                    viewModel.getPkId());
            updateTopGifters(
                    receiver != null ? receiver.top_gifters : null,
                    sender != null ? sender.top_gifters : null);
        }
    }

    /**
     * The first list fills the host slots and the second the player slots. A null list leaves that
     * side as it is, and an empty list resets all three slots to placeholders. One or two entries
     * fill the top slots and reset the rest, and three or more show only the first three. An empty
     * avatar string shows the generic default avatar instead of the side's placeholder colour.
     */
    private void updateTopGifters(List<TopGifter> senderGifters, List<TopGifter> receiverGifters) {
        // 主播排行数据
        if (senderGifters != null) {
            int size = senderGifters.size();
            switch (size) {
                case 0:
                    firstHostView.setActualImageResource(R.drawable.pic_live_pk_avatar_pink_default);
                    firstHostView.setTag(null);
                    secondHostView.setActualImageResource(R.drawable.pic_live_pk_avatar_pink_default);
                    secondHostView.setTag(null);
                    thirdHostView.setActualImageResource(R.drawable.pic_live_pk_avatar_pink_default);
                    thirdHostView.setTag(null);
                    break;
                case 1:
                    if (senderGifters.get(0).avatar.isEmpty()) {
                        firstHostView.setActualImageResource(R.drawable.hi_live_ic_avatar_default);
                    } else {
                        firstHostView.setImageURI(senderGifters.get(0).avatar);
                    }
                    firstHostView.setTag(senderGifters.get(0));

                    secondHostView.setActualImageResource(R.drawable.pic_live_pk_avatar_pink_default);
                    secondHostView.setTag(null);
                    thirdHostView.setActualImageResource(R.drawable.pic_live_pk_avatar_pink_default);
                    thirdHostView.setTag(null);
                    break;
                case 2:
                    if (senderGifters.get(0).avatar.isEmpty()) {
                        firstHostView.setActualImageResource(R.drawable.hi_live_ic_avatar_default);
                    } else {
                        firstHostView.setImageURI(senderGifters.get(0).avatar);
                    }
                    firstHostView.setTag(senderGifters.get(0));
                    if (senderGifters.get(1).avatar.isEmpty()) {
                        secondHostView.setActualImageResource(R.drawable.hi_live_ic_avatar_default);
                    } else {
                        secondHostView.setImageURI(senderGifters.get(1).avatar);
                    }
                    secondHostView.setTag(senderGifters.get(1));
                    thirdHostView.setActualImageResource(R.drawable.pic_live_pk_avatar_pink_default);
                    thirdHostView.setTag(null);
                    break;
                default:
                    if (senderGifters.get(0).avatar.isEmpty()) {
                        firstHostView.setActualImageResource(R.drawable.hi_live_ic_avatar_default);
                    } else {
                        firstHostView.setImageURI(senderGifters.get(0).avatar);
                    }
                    firstHostView.setTag(senderGifters.get(0));
                    if (senderGifters.get(1).avatar.isEmpty()) {
                        secondHostView.setActualImageResource(R.drawable.hi_live_ic_avatar_default);
                    } else {
                        secondHostView.setImageURI(senderGifters.get(1).avatar);
                    }
                    secondHostView.setTag(senderGifters.get(1));
                    if (senderGifters.get(2).avatar.isEmpty()) {
                        thirdHostView.setActualImageResource(R.drawable.hi_live_ic_avatar_default);
                    } else {
                        thirdHostView.setImageURI(senderGifters.get(2).avatar);
                    }
                    thirdHostView.setTag(senderGifters.get(2));
                    break;
            }
        }

        // PK观众排行数据
        if (receiverGifters != null) {
            // The opponent's list follows the same slot rules, with blue placeholders.
            int size = receiverGifters.size();
            switch (size) {
                case 0:
                    firstPlayerView.setActualImageResource(R.drawable.pic_live_pk_avatar_blue_default);
                    firstPlayerView.setTag(null);
                    secondPlayerView.setActualImageResource(R.drawable.pic_live_pk_avatar_blue_default);
                    secondPlayerView.setTag(null);
                    thirdPlayerView.setActualImageResource(R.drawable.pic_live_pk_avatar_blue_default);
                    thirdPlayerView.setTag(null);
                    break;
                case 1:
                    if (receiverGifters.get(0).avatar.isEmpty()) {
                        firstPlayerView.setActualImageResource(R.drawable.hi_live_ic_avatar_default);
                    } else {
                        firstPlayerView.setImageURI(receiverGifters.get(0).avatar);
                    }
                    firstPlayerView.setTag(receiverGifters.get(0));

                    secondPlayerView.setActualImageResource(R.drawable.pic_live_pk_avatar_blue_default);
                    secondPlayerView.setTag(null);
                    thirdPlayerView.setActualImageResource(R.drawable.pic_live_pk_avatar_blue_default);
                    thirdPlayerView.setTag(null);
                    break;
                case 2:
                    if (receiverGifters.get(0).avatar.isEmpty()) {
                        firstPlayerView.setActualImageResource(R.drawable.hi_live_ic_avatar_default);
                    } else {
                        firstPlayerView.setImageURI(receiverGifters.get(0).avatar);
                    }
                    firstPlayerView.setTag(receiverGifters.get(0));
                    if (receiverGifters.get(1).avatar.isEmpty()) {
                        secondPlayerView.setActualImageResource(R.drawable.hi_live_ic_avatar_default);
                    } else {
                        secondPlayerView.setImageURI(receiverGifters.get(1).avatar);
                    }
                    secondPlayerView.setTag(receiverGifters.get(1));
                    thirdPlayerView.setActualImageResource(R.drawable.pic_live_pk_avatar_blue_default);
                    thirdPlayerView.setTag(null);
                    break;
                default:
                    if (receiverGifters.get(0).avatar.isEmpty()) {
                        firstPlayerView.setActualImageResource(R.drawable.hi_live_ic_avatar_default);
                    } else {
                        firstPlayerView.setImageURI(receiverGifters.get(0).avatar);
                    }
                    firstPlayerView.setTag(receiverGifters.get(0));
                    if (receiverGifters.get(1).avatar.isEmpty()) {
                        secondPlayerView.setActualImageResource(R.drawable.hi_live_ic_avatar_default);
                    } else {
                        secondPlayerView.setImageURI(receiverGifters.get(1).avatar);
                    }
                    secondPlayerView.setTag(receiverGifters.get(1));
                    if (receiverGifters.get(2).avatar.isEmpty()) {
                        thirdPlayerView.setActualImageResource(R.drawable.hi_live_ic_avatar_default);
                    } else {
                        thirdPlayerView.setImageURI(receiverGifters.get(2).avatar);
                    }
                    thirdPlayerView.setTag(receiverGifters.get(2));
                    break;
            }
        }
    }

    /**
     * A null user keeps the old name. The follow status is fetched with no isFromLocal check, and
     * getFollowStatus itself returns while there is no target user.
     */
    public void setPkUser(PKUser pkUser) {
        if (pkUser != null) {
            playerNameView.setText(pkUser.name);
        }
        getFollowStatus();  // 更新关注状态
    }

    public void resetView() {
        // Setting pkState to 0 means the next session with a non-zero state is applied. This
        // method leaves countingDown, the countdown task, the fire countdown and the loading
        // overlay as they are, and it reads viewModel for the pk id.
        pkState = 0;
        progressBar.setCoins(0, 0, true, viewModel.getPkId());
        progressBar.reset();
        firstHostView.setActualImageResource(R.drawable.pic_live_pk_avatar_pink_default);
        firstHostView.setTag(null);
        secondHostView.setActualImageResource(R.drawable.pic_live_pk_avatar_pink_default);
        secondHostView.setTag(null);
        thirdHostView.setActualImageResource(R.drawable.pic_live_pk_avatar_pink_default);
        thirdHostView.setTag(null);
        firstPlayerView.setActualImageResource(R.drawable.pic_live_pk_avatar_blue_default);
        firstPlayerView.setTag(null);
        secondPlayerView.setActualImageResource(R.drawable.pic_live_pk_avatar_blue_default);
        secondPlayerView.setTag(null);
        thirdPlayerView.setActualImageResource(R.drawable.pic_live_pk_avatar_blue_default);
        thirdPlayerView.setTag(null);
        resultHostView.setVisibility(GONE);
        resultPlayerView.setVisibility(GONE);
        punishView.setVisibility(GONE);
        countDownText.setText("00:00");
    }

    /**
     * Lets other code apply a follow change, using the same visibility rule as updateFollowButton.
     */
    public void onFollowStatusChanged(boolean followed,PKUser pkUser) {
        Log.d("pkcon","followed: " + followed);
        updateFollowButton(followed,pkUser);
    }

    private void onGifterClick(View v) {
        // Tags in this class are only a TopGifter or null, so the cast holds. The posted UserTag
        // has an empty source, unlike the opponent-area click.
        if (v.getTag() == null) return;
        TopGifter topGifter = (TopGifter) v.getTag();
        if (topGifter != null) {
            EventBus.getDefault().post(new UserTag(topGifter.id, ""));
        }
    }

    public void hidePlayerView() {
        // Nothing in this class makes the surface visible again.
        playerView.setVisibility(GONE);
    }

    private class CountDownTask extends MainThreadUtils.ResettableTask {
        @Override
        protected void runImp() {
            // Device seconds plus the server offset give now. Example: endTime 1300 and now 1250
            // give 50 seconds left, and the task reposts itself.
            long now = System.currentTimeMillis() / 1000 + RoomSocketController.getInstance().getServerTimeOffset();
            long leftTime = endTime - now;
            Log.d(TAG, "endTime=" + endTime + " now=" + now + " leftTime" + leftTime);
            if (leftTime > 0) {
                Log.d(TAG, "leftime format=" +  TimeUrlUtils.formatSeconds(leftTime));
                countDownText.setText(TimeUrlUtils.formatSeconds(leftTime));
                MainThreadUtils.postDelayed(1000L, countDownTask);
                // Gift and fire events fire only in state 2, and only when a tick lands exactly on
                // that second. With start 1000 and end 1300: now 1290 (10 left) starts the fire
                // countdown, now 1240 (60 left) posts GiftType(2), and now 1060 (60 elapsed) posts
                // GiftType(1). An elapsed time of 300 can post GiftType(1) only if the end comes
                // later than that.
                if (pkState == 2) {
                    if (leftTime == 10) {
                        startFireCountdown();
                    }
                    if (leftTime == 60) {
                        EventBus.getDefault().post(new GiftType(2));
                    }
                    long pastTime = now - startTime;
                    if (pastTime == 60 || pastTime == 300) {
                        EventBus.getDefault().post(new GiftType(1));
                    }
                }
            } else {
                Log.d(TAG, "leftime format=" +  TimeUrlUtils.formatSeconds(leftTime));
                // An overdue end is shown as zero. The task is not reposted, and the view model is
                // asked to poll for the next state.
                if (leftTime < 0) {
                    leftTime = 0;
                }
                countDownText.setText(TimeUrlUtils.formatSeconds(leftTime));
                stopCountdown();
                viewModel.pollPkState();
            }
        }
    }

}
