/*
 * Draws the header of a member's profile: avatar, nickname, signature, ID, gender, follow and fan
 * counts, and the follow and message buttons. setMemberDetail stores the member and its detail
 * JSON, then binds the fields. Until it runs, taps on the counts and on the option menu do
 * nothing. The follow button keeps its own state: each tap sends a follow or unfollow request, and
 * on success the button is redrawn from the status the server returns. The message button opens a
 * Flutter chat route, and tapping the ID copies it to the clipboard.
 */
package cn.cc.hi.ui.user.member;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.cc.base.util.NumberFormatter;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.app.AppController;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.flutter.FlutterSplashActivity;
import cn.cc.hi.json.member.FollowStatusJson;
import cn.cc.hi.json.member.MemberDetailJson;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.user.FollowHelper;
import cn.cc.hi.ui.user.follower.UserFansActivity;
import cn.cc.hi.ui.user.follower.UserFollowsActivity;
import cn.cc.hi.widget.NickView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;

public class MemberHeaderView extends LinearLayout implements View.OnClickListener {

    private SimpleDraweeView avatarView;
    private NickView nameView;

    private ImageView genderIcon;
    private TextView infoView, messageView, followView;
    private TextView hiLiveIdView;

    private OnHeaderClickListener headerClickListener;
    private OnSendMsgListener sendMsgListener;

    private AppCompatTextView followCountView;
    private AppCompatTextView fansCountView;

    private MemberInfoBean memberInfo;
    private MemberDetailJson detailJson;

    public MemberHeaderView(Context context) {
        this(context, null);
    }

    public MemberHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so every way of creating the view inflates the layout
     * into itself and looks up the children once.
     */
    public MemberHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_member_header_view, this);
        findViews();
    }

    /**
     * The avatar, the two count rows and the option icon route through onClick; the ID, message
     * and follow views get their own listeners at bind time.
     */
    private void findViews() {
        nameView = (NickView) findViewById(R.id.member_header_name);
        infoView = (TextView) findViewById(R.id.member_header_info);
        avatarView = (SimpleDraweeView) findViewById(R.id.member_header_avatar_view);
        genderIcon = (ImageView) findViewById(R.id.member_header_gender_icon);
        followCountView = findViewById(R.id.user_follow_count);
        fansCountView = findViewById(R.id.user_fans_count);
        avatarView.setOnClickListener(this);
        hiLiveIdView = (TextView) findViewById(R.id.member_hi_live_id);
        findViewById(R.id.user_follow_click).setOnClickListener(this);
        findViewById(R.id.user_fans_click).setOnClickListener(this);
        findViewById(R.id.option).setOnClickListener(this);

        messageView = (TextView) findViewById(R.id.tv_message);
        followView = (TextView) findViewById(R.id.tv_follow);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_follow_click:
                // A missing member or an id of 0 opens no list.
                if (memberInfo != null && memberInfo.id != 0) {
                    UserFollowsActivity.start(getContext(), memberInfo.id);
                }
                break;
            case R.id.user_fans_click:
                if (memberInfo != null && memberInfo.id != 0) {
                    UserFansActivity.start(getContext(), memberInfo.id);
                }
                break;
            case R.id.option:
                // The option menu offers to report the member.
                if (memberInfo != null && getContext() instanceof Activity) {
                    FollowHelper.showReportMenu((Activity) getContext(), memberInfo.id);
                }
                break;
        }
    }

    /**
     * Replaces only the follow count text, in the same strict number format used at bind time.
     */
    public void setFollowCount(int count) {
        followCountView.setText(NumberFormatter.formatCountStrict(count));
    }

    public void setMemberDetail(MemberDetailJson jsonBean, long roomId, long liveId) {
        // A null detail, or a detail without a member, is ignored, and the previous member and
        // fields stay shown.
        if (jsonBean == null || jsonBean.memberInfoBean == null)
            return;

        MemberInfoBean memberInfoBean = jsonBean.memberInfoBean;
        // Stored before binding, since bindMemberInfo reads memberInfo to tell the user's own
        // profile from others'.
        this.memberInfo = memberInfoBean;
        this.detailJson = jsonBean;

        bindMemberInfo(memberInfoBean, roomId, liveId);
    }

    private void bindMemberInfo(MemberInfoBean bean, long roomId, long liveId) {
        Glide.with(this)
                .load(bean.avatarId)
                .circleCrop()
                .into(avatarView);

        nameView.setNick(bean);

        // On the user's own profile an empty signature falls back to the default_sign_me text; on
        // another member's profile it falls back to default_sign_other, and the line is then
        // hidden.
        String def = memberInfo != null && Account.INSTANCE.getUserId() == memberInfo.id ?
                getContext().getString(R.string.default_sign_me) : getContext().getString(R.string.default_sign_other);
        infoView.setText(!TextUtils.isEmpty(bean.userSign) ? bean.userSign : def);
        if (Account.INSTANCE.getUserId() != memberInfo.id && TextUtils.isEmpty(bean.userSign))
            infoView.setVisibility(GONE);

        String hiLiveId = bean.hiliveId;
        if (TextUtils.isEmpty(hiLiveId)) {
            hiLiveIdView.setVisibility(View.GONE);
        } else {
            hiLiveIdView.setVisibility(View.VISIBLE);
            hiLiveIdView.setText(StringResources.getFormattedString(R.string.hi_live_me_user_id, hiLiveId));
            // The lambda captures this member's ID, so a later bind with another ID replaces the
            // listener.
            hiLiveIdView.setOnClickListener(v -> copyHiLiveId(hiLiveId, v));
        }

        // gender: 1 = boy, 2 = girl
        switch (bean.gender) {
            case 1:
                genderIcon.setVisibility(View.VISIBLE);
                genderIcon.setImageResource(R.drawable.ic_profile_boy);
                break;
            case 2:
                genderIcon.setVisibility(View.VISIBLE);
                genderIcon.setImageResource(R.drawable.ic_profile_girl);
                break;
            default:
                genderIcon.setVisibility(View.GONE);
                break;
        }

        followCountView.setText(NumberFormatter.formatCountStrict(bean.followCount));
        fansCountView.setText(NumberFormatter.formatCountStrict(bean.fansCount));

        // The follow button starts from the status in the member bean; later taps redraw it from
        // server replies.
        updateFollowButton(bean, bean.followStatus);

        messageView.setOnClickListener(v -> sendMessage(bean, v));
        // A member reports others, not himself.
        findViewById(R.id.option).setVisibility(Account.INSTANCE.getUserId() == bean.id ? GONE : VISIBLE);
    }

    private static void copyHiLiveId(String hiLiveId, View view) {
        // With no clipboard service it returns before copying or showing the toast; the clip has
        // no label and holds only the ID text.
        Context context = AppController.getAppContext();
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb == null) return;
        cmb.setPrimaryClip(ClipData.newPlainText(null, String.valueOf(hiLiveId)));
        ToastUtil.showShort(StringResources.getString(R.string.copied));
    }

    private void sendMessage(MemberInfoBean bean, View view) {
        Context context = getContext();
        if (context == null) return;
        // Packs the member's id, nickname and avatar into one JSON string argument for the Flutter
        // message/detail route.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userID", bean.id);
        jsonObject.put("userName", bean.nickName);
        jsonObject.put("userAvatar", bean.avatarId);
        FlutterSplashActivity.Launcher.start(context, "message/detail", jsonObject.toJSONString());
    }

    private void updateFollowButton(MemberInfoBean bean, int followStatus) {
        // followStatus: 1-已经关注,  0-取消关注
        if (followStatus == 1) {
            followView.setBackground(getResources().getDrawable(R.drawable.hi_live_bg_member_profile_cancel_follow));
            followView.setTextColor(Color.parseColor("#999999"));
            followView.setText(StringResources.getString(R.string.member_following));
        } else if(followStatus == 2) {
            followView.setBackground(getResources().getDrawable(R.drawable.hi_live_bg_member_profile_cancel_follow));
            followView.setTextColor(Color.parseColor("#999999"));
            followView.setText(StringResources.getString(R.string.member_following_each));
        } else {
            followView.setBackground(getResources().getDrawable(R.drawable.hi_live_bg_member_profile_follow));
            followView.setTextColor(Color.WHITE);
            followView.setText(StringResources.getString(R.string.member_follow));
        }

        // The listener captures the status drawn here, so each redraw replaces it and the next tap
        // acts on the latest status.
        followView.setOnClickListener(v -> onFollowClick(bean, followStatus, v));
    }

    private void onFollowClick(MemberInfoBean bean, int followStatus, View view) {
        // Only status 0 asks to follow; 1 and 2 ask to unfollow. For example, a tap on a button
        // drawn with status 0 sends a follow request, and if the server returns 1 the button turns
        // grey and its next tap unfollows. On failure the button keeps its look and status.
        FollowHelper.followUser(getContext(), bean.id, followStatus == 0, new FollowHelper.FollowCallback() {
            @Override
            public void onSuccess(FollowStatusJson jsonBean) {
                updateFollowButton(bean, jsonBean.followStatus);
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    public void setOnHeaderViewClickListener(OnHeaderClickListener listener) {
        this.headerClickListener = listener;
    }

    public void setOnSendMsgListener(OnSendMsgListener listener) {
        this.sendMsgListener = listener;
    }

    public interface OnHeaderClickListener {
    }

    public interface OnSendMsgListener {
        void openChat();
    }

}
