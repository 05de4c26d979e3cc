/*
 * Shows a bottom-anchored profile card for user mid in room sid, with a follow button, a report
 * entry and, for managing roles, room-management controls. willShow requests the profile on the io
 * scheduler and handles the reply on the main thread, storing it in userDetailInfo with boolean
 * flags derived from the server's integer fields. updateViewByUserInfo then sets each view's
 * visibility from the requester's role, whether the card is the viewer's own, whether it is the
 * broadcaster's, and whether it was opened from a PK. Clicks pass through a debounced onClick to
 * mute, admin, follow, report, message and go-room actions. The mute, admin and follow actions
 * write the server-confirmed state back into userDetailInfo, so the next toggle inverts the new
 * value.
 */
package cn.cc.hi.live.ui.views.panel;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import cn.cc.base.util.NumberFormatter;
import cn.cc.base.util.ScreenUtil;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.flutter.FlutterSplashActivity;
import cn.cc.hi.helper.ErrorHandler;
import cn.cc.hi.json.member.FollowStatusJson;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.controller.gift2.RoomSocketController;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.data.AccountProfileModel;
import cn.cc.hi.live.net.data.EmptyResponse;
import cn.cc.hi.live.net.data.LiveUserModel;
import cn.cc.hi.live.net.data.LiveUserSimpleInfo;
import cn.cc.hi.live.net.data.Medal;
import cn.cc.hi.live.net.data.PKUser;
import cn.cc.hi.live.report.LiveReporter;
import cn.cc.hi.live.ui.activity.ActivityLivePlay;
import cn.cc.hi.live.ui.event.LuckyInfo;
import cn.cc.hi.live.ui.viewmodel.PkViewModel;
import cn.cc.hi.live.ui.viewmodel.ReportViewModel;
import cn.cc.hi.live.ui.widgets.MediumBoldTextView;
import cn.cc.hi.live.ui.widgets.BaseDialogFragment;
import cn.cc.hi.live.util.Debouncer;
import cn.cc.hi.ui.user.FollowHelper;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 展示用户详情的弹窗.
 *
 */
public class LiveUserInfoDetailView extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = "LiveUserInfoDetailView";

    /**
     * Id of the user whose card is shown; it is sent to getUserDetail and carried in the LuckyInfo
     * event after a follow change.
     */
    private long mid;
    /**
     * Compared with the shown user's id to force the report entry for the broadcaster and to set
     * the broadcaster flag in follow tracking.
     */
    private long broadcasterId;

    /**
     * Stays null until the profile request delivers, and release sets it back to null. The network
     * callbacks check for null, but the onClick branches dereference it directly.
     */
    private LiveUserModel userDetailInfo;

    private TextView labelUserFansCount;
    private TextView labelUserAttentionCount;
    private TextView labelUserIncomeCount;
    private TextView labelUserExpenseCount;
    private TextView labelTitleIncomeCount;
    private TextView labelTitleAttentionCount;
    private TextView labelTitleExpenseCount;
    private LinearLayout interactContainer;

    private SimpleDraweeView imageUserAvatar;
    private ImageView manageBadge;
    private TextView labelUserName;
    private TextView labelUserSignature;
    private TextView bnManagerSetting;
    private TextView bnSpeakSetting;
    private View anchorView;

    private View bnFollow;
    private LiveUserSimpleInfo currentUser;
    private ImageView gender;
    private SimpleDraweeView sdvLevel;
    private TextView tvHiliveId;
    /**
     * Sent with the profile request; the value "click_pk" switches updateViewByUserInfo into the
     * PK layout.
     */
    private String from;
    /**
     * A value of 2 keeps the PK layout from being applied even when from is "click_pk".
     */
    private int liveRoomType;
    private LinearLayout llMedalContainer;
    /**
     * Filled from the profile's is_white and vip_img_url, and passed to LiveRoomReportDialog.
     */
    private boolean isVip;
    private String vipImgUrl;

    private ReportViewModel userRoomActionViewModel;
    private PkViewModel pkViewModel;

    private int bnTextSize;
    private boolean hasOpPermission = true;
    /**
     * Role of the requesting viewer, taken from the profile response. Values 1 and 2 get the
     * manage entry instead of report, and 1 also hides the manager switch.
     */
    private int userRole;
    /**
     * Attached context sent along with a report through reportUser.
     */
    private String attachContentText = null;
    private String attachContentId = null;
    private TextView tvFollow;
    private TextView tvReport;
    private TextView tvManage;
    private TextView tvMessage;
    private TextView tvMsg;
    private TextView tvGoRoom;
    private boolean bigFollowBn = false;

    /**
     * Callbacks from LiveRoomManageDialog. Each toggle sends the inverse of the current flag, and
     * that flag changes only after the server confirms. A repeat tap before the reply therefore
     * sends the same value again.
     */
    private LiveRoomManageDialog.OnManageItemClickedListener manageItemClickedListener = new LiveRoomManageDialog.OnManageItemClickedListener() {
        @Override
        public void onMuteClicked() {
            setSpeakStatus(!userDetailInfo.isEnableSpeak);
        }

        @Override
        public void onKickOutClicked() {
            // Kicks out over the room socket rather than the REST view model, using the dialog's
            // sid and the shown user's id.
            RoomSocketController.getInstance().kickOut(sid, userDetailInfo.id);
        }

        @Override
        public void onSetAsAdminClicked() {
            setRoomManagerStatus(!userDetailInfo.isRoomManager);
        }

        @Override
        public void onReport() {
            LiveRoomReportDialog.show(activity, isVip, vipImgUrl, reportType -> report(reportType));
        }
    };

    /**
     * Leaves pkViewModel unset; the overload below supplies it, and the go-room button reads it.
     */
    public static void show(FragmentActivity activity, boolean hasOpPermission, long sid, long mid, long broadcasterId,
                            LiveUserSimpleInfo currentUser, String attachContentText,
                            String attachContentId, ReportViewModel userRoomActionViewModel, String from, int liveRoomType) {
        LiveUserInfoDetailView detailView = new LiveUserInfoDetailView();
        detailView.mid = mid;
        detailView.hasOpPermission = hasOpPermission;
        detailView.activity = activity;
        detailView.sid = sid;
        detailView.broadcasterId = broadcasterId;
        detailView.attachContentText = attachContentText;
        detailView.attachContentId = attachContentId;
        detailView.userRoomActionViewModel = userRoomActionViewModel;
        detailView.from = from;
        detailView.currentUser = currentUser;
        detailView.liveRoomType = liveRoomType;
        showImp(detailView, Gravity.BOTTOM, true, false);
    }

    public static void show(FragmentActivity activity, boolean hasOpPermission, long sid, long mid, long broadcasterId,
                            LiveUserSimpleInfo currentUser, String attachContentText,
                            String attachContentId, ReportViewModel userRoomActionViewModel,
                            PkViewModel pkViewModel, String from, int liveRoomType) {
        LiveUserInfoDetailView detailView = new LiveUserInfoDetailView();
        detailView.mid = mid;
        detailView.hasOpPermission = hasOpPermission;
        detailView.activity = activity;
        detailView.sid = sid;
        detailView.broadcasterId = broadcasterId;
        detailView.attachContentText = attachContentText;
        detailView.attachContentId = attachContentId;
        detailView.userRoomActionViewModel = userRoomActionViewModel;
        detailView.from = from;
        detailView.currentUser = currentUser;
        detailView.pkViewModel = pkViewModel;
        detailView.liveRoomType = liveRoomType;
        showImp(detailView, Gravity.BOTTOM, true, false);
    }

    @Override
    protected void willShow() {
        // Each showing fetches a fresh profile; the views keep their layout defaults until the
        // reply arrives.
        getUserProfile();
    }

    private void getUserProfile() {
        LiveConfigManager.createRoomApi().getUserDetail(sid, mid, from)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<AccountProfileModel>() {

            @Override
            protected void onResult(AccountProfileModel profileModel) {
                // The reply can arrive after the dialog was dismissed. Calling getString or
                // touching views on a fragment that is no longer added would throw, so the result
                // is dropped.
                if (!isAdded()) {
                    return;
                }
                if (profileModel == null || profileModel.member == null) {
                    return;
                }
                userDetailInfo = profileModel.member;
                // Integer flags become booleans: is_room_manager 1 means manager, is_speak_disable
                // 0 means allowed to speak, and any non-zero follow_status means followed. For
                // example, is_speak_disable 1 gives isEnableSpeak false, so the mute toggle then
                // sends true to restore speech.
                userDetailInfo.isRoomManager = profileModel.member.is_room_manager == 1;
                userDetailInfo.isEnableSpeak = profileModel.member.is_speak_disable == 0;
                userDetailInfo.isAttention = profileModel.member.follow_status != 0;
                userDetailInfo.requestUserRole = profileModel.role;
                userRole = profileModel.role;
                // Any positive is_white marks the viewer as VIP for the report dialog.
                isVip = profileModel.is_white > 0;
                vipImgUrl = profileModel.vip_img_url;
                updateViewByUserInfo();
            }
        });
    }

    private void updateViewByUserInfo() {
        labelUserFansCount.setText(NumberFormatter.formatCountStrict(userDetailInfo.fans));
        labelUserAttentionCount.setText(NumberFormatter.formatCountStrict(userDetailInfo.atts));
        labelUserIncomeCount.setText(NumberFormatter.formatCountStrict(userDetailInfo.total_crystal_recv));
        labelUserExpenseCount.setText(NumberFormatter.formatCountStrict(userDetailInfo.total_diamond_sent));

        imageUserAvatar.setImageURI(userDetailInfo.avatar);
        // A shown user with role 2 displays income (crystal received); any other role displays
        // expense (diamonds sent) instead.
        if (userDetailInfo.role == 2) {
            labelUserIncomeCount.setVisibility(View.VISIBLE);
            labelTitleIncomeCount.setVisibility(View.VISIBLE);
            labelUserExpenseCount.setVisibility(View.GONE);
            labelTitleExpenseCount.setVisibility(View.GONE);
        } else {
            labelUserIncomeCount.setVisibility(View.GONE);
            labelTitleIncomeCount.setVisibility(View.GONE);
            labelUserExpenseCount.setVisibility(View.VISIBLE);
            labelTitleExpenseCount.setVisibility(View.VISIBLE);
        }
        labelUserName.setText(userDetailInfo.name);
        // Gender 0 and 1 both use the boy icon; every other value uses the girl icon.
        if (userDetailInfo.gender == 0 || userDetailInfo.gender == 1) {
            gender.setImageResource(R.drawable.ic_profile_boy);
        } else {
            gender.setImageResource(R.drawable.ic_profile_girl);
        }
        // Level 0 hides the badge. Otherwise the image map is keyed by the level as a string:
        // level 15 looks up "15", and only if hasEnoughUserLevelImages(15) passes.
        if (userDetailInfo.user_level == 0) {
            sdvLevel.setVisibility(View.GONE);
        } else {
            int userLevel = userDetailInfo.user_level;
            if (LiveConfigManager.hasEnoughUserLevelImages(userLevel)) {
                sdvLevel.setVisibility(View.VISIBLE);
                sdvLevel.setImageURI(LiveConfigManager.getUserLevelImages().get(userLevel + ""));
            } else {
                sdvLevel.setVisibility(View.GONE);
            }
        }
        if (TextUtils.isEmpty(userDetailInfo.hiliveId)) {
            tvHiliveId.setVisibility(View.GONE);
        } else {
            tvHiliveId.setVisibility(View.VISIBLE);
            // The id is inserted into the hi_live_me_user_id format string.
            tvHiliveId.setText(String.format(getString(R.string.hi_live_me_user_id), userDetailInfo.hiliveId));
        }
        labelUserSignature.setText(userDetailInfo.sign);


        getResources();
        // Reads the raw integer rather than isRoomManager, so the badge reflects the server reply
        // and not later local toggles.
        if (userDetailInfo.is_room_manager == 1) {
            manageBadge.setVisibility(View.VISIBLE);
        } else {
            manageBadge.setVisibility(View.GONE);
        }

        updateMedals();

        // The viewer's own card hides report, manage and the interact row and returns early. The
        // switches, the go-room button and the follow button are not updated for it.
        if (userDetailInfo.id == Account.INSTANCE.getUserId()) {
            tvReport.setVisibility(View.GONE);
            tvManage.setVisibility(View.GONE);
            interactContainer.setVisibility(View.GONE);
            return;
        } else {
            interactContainer.setVisibility(View.VISIBLE);
        }

        // Requester roles 1 and 2 get the manage entry; any other role gets report.
        if (userRole == 2 || userRole == 1) {
            tvReport.setVisibility(View.GONE);
            tvManage.setVisibility(View.VISIBLE);
        } else {
            tvReport.setVisibility(View.VISIBLE);
            tvManage.setVisibility(View.GONE);
        }

        // 点击主播时显示举报
        if (userDetailInfo.id == this.broadcasterId) {
            tvReport.setVisibility(View.VISIBLE);
            tvManage.setVisibility(View.GONE);
        }
        // The cast needs interactContainer's parent to be a ConstraintLayout; any other parent
        // type throws ClassCastException.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)interactContainer.getLayoutParams();
        // The PK card always shows report, never manage. A role-2 requester gets no go-room
        // button; anyone else can jump to the PK opponent's room.
        if ("click_pk".equals(from) && liveRoomType != 2) {
            tvReport.setVisibility(View.VISIBLE);
            tvManage.setVisibility(View.GONE);
            if (userRole == 2) {
                tvGoRoom.setVisibility(View.GONE);
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                tvGoRoom.setVisibility(View.VISIBLE);
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            interactContainer.setLayoutParams(lp);
        } else {
            tvGoRoom.setVisibility(View.GONE);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // The speak and manager switches show with the manage entry; like the manage dialog, the
        // manager switch is not offered to a requester with role 1.
        bnSpeakSetting.setVisibility(tvManage.getVisibility());
        bnManagerSetting.setVisibility(userRole == 1 ? View.GONE : tvManage.getVisibility());

        // Runs last so the follow button matches isAttention from the latest profile.
        updateFollowBtn();
    }

    /**
     * Creates a centered bold text button routed to this onClick; bnTextSize is applied in raw
     * pixels.
     */
    private TextView buildTextBn() {
        TextView textView = new MediumBoldTextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bnTextSize);
        textView.setTextColor(0xff666666);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(this);
        return textView;
    }

    private View buildSplitLine() {
        return new View(getContext());
    }

    @Override
    protected void initContentView() {
        // Binds every view later read by updateViewByUserInfo and registers this class as the
        // click listener for report, manage, both switches, follow, message and go-room. Those
        // clicks are told apart by view id in onClick.
        labelTitleIncomeCount = contentView.findViewById(R.id.label_title_income_count);
        labelTitleAttentionCount = contentView.findViewById(R.id.label_title_attention_count);
        labelTitleExpenseCount = contentView.findViewById(R.id.label_title_expense_count);

        labelUserFansCount = contentView.findViewById(R.id.label_live_fans_count);
        labelUserAttentionCount = contentView.findViewById(R.id.label_live_attention_count);
        labelUserIncomeCount = contentView.findViewById(R.id.label_live_income_count);
        labelUserExpenseCount = contentView.findViewById(R.id.label_live_expense_count);

        manageBadge = contentView.findViewById(R.id.iv_manager_badge);
        labelUserName = contentView.findViewById(R.id.label_username);
        gender = contentView.findViewById(R.id.iv_gender);
        sdvLevel = contentView.findViewById(R.id.sdv_user_level);
        tvHiliveId = contentView.findViewById(R.id.tv_hiliveid);

        imageUserAvatar = contentView.findViewById(R.id.image_avatar);

        labelUserSignature = contentView.findViewById(R.id.label_user_signature);

        anchorView = contentView.findViewById(R.id.view_bg);

        tvReport = contentView.findViewById(R.id.bn_live_to_report);
        tvReport.setOnClickListener(this);
        tvManage = contentView.findViewById(R.id.bn_live_to_manage);
        tvManage.setOnClickListener(this);
        bnSpeakSetting = contentView.findViewById(R.id.bn_live_manage_op_speak_status_switch);
        bnSpeakSetting.setOnClickListener(this);
        bnManagerSetting = contentView.findViewById(R.id.bn_live_manage_op_manager_switch);
        bnManagerSetting.setOnClickListener(this);

        interactContainer = contentView.findViewById(R.id.ll_interact_container);

        tvFollow = contentView.findViewById(R.id.tv_follow);
        tvFollow.setOnClickListener(this);
        tvMessage = contentView.findViewById(R.id.tv_message);
        tvMessage.setOnClickListener(this);
        tvGoRoom = contentView.findViewById(R.id.tv_go_room);
        tvGoRoom.setOnClickListener(this);
        llMedalContainer = contentView.findViewById(R.id.ll_medal_container);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_live_user_info_detail;
    }

    @Override
    protected void release() {
        // Drops the activity and profile references. Pending callbacks then stop at their isAdded
        // or null checks.
        activity = null;
        userDetailInfo = null;
    }

    /**
     * Sends the wanted speak state for this user in room sid, where true allows speaking. On
     * success it shows the toast matching the direction and stores the confirmed state locally; on
     * failure the local flag is left unchanged.
     */
    private void setSpeakStatus(boolean enableSpeak) {
        userRoomActionViewModel.blockUser(sid, userDetailInfo.id, enableSpeak)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<EmptyResponse>() {

            @Override
            protected void onResult(EmptyResponse response) {
                if (!isAdded()) {
                    return;
                }
                if (enableSpeak) {
                    ToastUtil.showShort(getString(R.string.live_manage_cancel_mute_succeed));
                } else {
                    ToastUtil.showShort(getString(R.string.live_manage_mute_succeed));
                }
                if (userDetailInfo != null) {
                    userDetailInfo.isEnableSpeak = enableSpeak;
                }
            }
        });
    }

    /**
     * Sends the wanted manager state for this user in room sid. On success it shows the matching
     * toast and stores the confirmed isRoomManager, which the next toggle inverts.
     */
    private void setRoomManagerStatus(boolean enableManager) {
        userRoomActionViewModel.unblockUser(sid, userDetailInfo.id, enableManager)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<EmptyResponse>() {
            @Override
            protected void onResult(EmptyResponse response) {
                if (!isAdded()) {
                    return;
                }
                if (enableManager) {
                    ToastUtil.showShort(getString(R.string.live_manage_as_admin_succeed));
                } else {
                    ToastUtil.showShort(getString(R.string.live_manage_cancel_as_admin_succeed));
                }
                if (userDetailInfo != null) {
                    userDetailInfo.isRoomManager = enableManager;
                }
            }
        });
    }

    /**
     * A guest goes to login and returns before any request or tracking is sent.
     */
    private void setFollowStatus(boolean enableAttention) {
        if (Account.INSTANCE.isGuest()) {
            LoginActivity.startLogin(activity, "other", 0);
            return;
        }
        FollowHelper.followUser(activity, userDetailInfo.id, enableAttention, new FollowHelper.FollowCallback() {
            @Override
            public void onSuccess(FollowStatusJson followStatusJson) {
                // Posted before the null check, so listeners learn of the new follow state for mid
                // even if the dialog was already released.
                EventBus.getDefault().post(new LuckyInfo(mid, followStatusJson.isFollowed()));
                if (userDetailInfo == null) {
                    return;
                }
                userDetailInfo.isAttention = followStatusJson.isFollowed();
                updateFollowBtn();
            }

            @Override
            public void onFailure(Throwable e) {
                ErrorHandler.handleError(e);
            }
        });
        // Tracking fires right after the request is issued, not after success, and only for
        // follows. The flag is true when the target is the broadcaster.
        if (enableAttention) {
            if (broadcasterId == userDetailInfo.id) {
                // 被关注的是主播
                LiveReporter.reportFollowClick("click_cardfollow", true);
            } else {
                LiveReporter.reportFollowClick("click_cardfollow", false);
            }

        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps are debounced per view id, so a quick second tap on the same button is dropped
        // before any request is sent.
        if (!Debouncer.accept(id)) {
            return;
        }
        if (id == R.id.bn_live_to_report) {
            // Guests must log in before reporting.
            if (Account.INSTANCE.isGuest()) {
                LoginActivity.startLogin(activity, "other", 0);
                return;
            }
            LiveRoomReportDialog.show(activity, isVip, vipImgUrl, reportType -> report(reportType));

        } else if (id == R.id.bn_live_to_manage) {
            // The manage dialog receives the current profile and calls back into
            // manageItemClickedListener.
            LiveRoomManageDialog.show(activity, manageItemClickedListener, userDetailInfo);
        } else if (id == R.id.bn_live_manage_op_speak_status_switch) {
            setSpeakStatus(!userDetailInfo.isEnableSpeak);
        } else if (id == R.id.bn_live_manage_op_manager_switch) {
            setRoomManagerStatus(!userDetailInfo.isRoomManager);
        } else if (id == R.id.bn_live_user_op_follow_switch) {
            setFollowStatus(!userDetailInfo.isAttention);
        } else if (id == R.id.image_avatar) {

        } else if (id == R.id.tv_follow) {
            setFollowStatus(!userDetailInfo.isAttention);
        } else if (id == R.id.tv_message) {
            // Opens the Flutter route "message/detail" with a JSON string of the user's id, name
            // and avatar.
            JSONObject arguments = new JSONObject();
            arguments.put("userID", userDetailInfo.id);
            arguments.put("userName", userDetailInfo.name);
            arguments.put("userAvatar", userDetailInfo.avatar);
            FlutterSplashActivity.Launcher.start(activity, "message/detail", arguments.toJSONString());
        } else if (id == R.id.tv_go_room) {
            // The target comes from the PK view model. When it is present, the app opens that room
            // by its sid and closes this card; a null target leaves the tap with no effect.
            PKUser pktargetUser = pkViewModel.getTargetUser();
            if (pktargetUser != null) {
                Log.d("htdebug", "sid=" + pktargetUser.sid);
                ActivityLivePlay.launch(activity, -1L, pktargetUser.sid, null, "", "", -1);
                dismiss();
            }
        }
    }

    /**
     * reportType comes from LiveRoomReportDialog and is sent with the fixed value 2 and the
     * attached content. The success toast appears only while the dialog is still added.
     */
    private void report(int reportType) {
        if (userDetailInfo == null) {
            return;
        }
        userRoomActionViewModel.reportUser(
                sid,
                userDetailInfo.id,
                reportType,
                2,
                attachContentText,
                attachContentId).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ApiSubscriber<Void>() {
                    @Override
                    protected void onResult(Void result) {
                        if (!isAdded()) {
                            return;
                        }
                        ToastUtil.showCustomToast(getString(R.string.live_report_succeed));
                    }
                });
    }

    /**
     * Following shows the grey text and the following background; not following shows white text
     * on the follow background.
     */
    private void updateFollowBtn() {
        if (userDetailInfo.isAttention) {
            tvFollow.setText(getString(R.string.live_user_info_following));
            tvFollow.setTextColor(Color.parseColor("#979797"));
            tvFollow.setBackgroundResource(R.drawable.live_user_info_following_bg);
        } else {
            tvFollow.setText(getString(R.string.live_user_info_follow));
            tvFollow.setTextColor(Color.parseColor("#ffffff"));
            tvFollow.setBackgroundResource(R.drawable.live_user_info_follow_bg);
        }
    }

    /**
     * A null or empty list returns before clearing, so the container keeps whatever it already
     * holds. Otherwise it is rebuilt with one image per medal, each 39dp wide, full height, with a
     * 4dp left margin.
     */
    private void updateMedals() {
        // 是否有勋章
        if (userDetailInfo.live_epaulet_list == null || userDetailInfo.live_epaulet_list.isEmpty()) {
            return;
        }
        llMedalContainer.removeAllViews();
        for (Medal medal : userDetailInfo.live_epaulet_list) {
            SimpleDraweeView medalView = new SimpleDraweeView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil
                    .dpToPx(39.0F), ViewGroup.LayoutParams.MATCH_PARENT);
            params.leftMargin = ScreenUtil.dpToPx(4.0F);
            medalView.setImageURI(medal.url);
            llMedalContainer.addView(medalView, params);
        }

    }
}
