/*
 * Shows the live anchor's avatar, shortened name and formatted heat count, with a follow button
 * that hides once the anchor is followed. setUserInfo must run before a follow tap does anything,
 * because the click handler needs the stored user. A tap is debounced by view id and sends guests
 * to login; otherwise it asks FollowHelper to follow, and success updates the button and posts a
 * LuckyInfo event while failure goes to ErrorHandler.
 */
package cn.cc.hi.live.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cc.base.util.NumberFormatter;
import cn.cc.hi.R;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.helper.ErrorHandler;
import cn.cc.hi.json.member.FollowStatusJson;
import cn.cc.hi.live.report.LiveReporter;
import cn.cc.hi.live.net.data.LiveUserSimpleInfo;
import cn.cc.hi.live.ui.event.LuckyInfo;
import cn.cc.hi.live.util.Debouncer;
import cn.cc.hi.live.util.UiUtils;
import cn.cc.hi.ui.user.FollowHelper;

import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

public class ViewBroadcaster extends FrameLayout implements View.OnClickListener {
    private TextView labelUserName;
    private TextView labelHeat;
    private SimpleDraweeView imageAvatar;
    private View bnAttention;

    private LiveUserSimpleInfo userSimpleInfo;
    private View.OnClickListener onClickFansCountListener;
    private View ivFansGroupEntry;

    public ViewBroadcaster(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public ViewBroadcaster(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ViewBroadcaster(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public ViewBroadcaster(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflated with attach set to true, so the layout becomes this frame's child and the
        // lookups below run on it.
        View content = LayoutInflater.from(context).inflate(R.layout.view_live_broadcaster, this, true);
        bnAttention = content.findViewById(R.id.bn_to_follow);
        bnAttention.setOnClickListener(this);
        labelUserName = content.findViewById(R.id.label_username);
        labelHeat = content.findViewById(R.id.label_live_heat);
        imageAvatar = content.findViewById(R.id.image_avatar);
    }

    public void setUserInfo(LiveUserSimpleInfo info, long heat) {
        userSimpleInfo = info;
        // info must be non-null; its avatar and name are shown together with the heat in one call.
        imageAvatar.setImageURI(info.avatar);
        setAnchorName(info.name);
        labelHeat.setText(NumberFormatter.formatCount(heat));
    }

    private void setAnchorName(String name) {
        // The name is shortened through UiUtils with a limit of 15.
        UiUtils.setEllipsizedText(labelUserName, name, 15);
    }

    public void setHeat(long heat) {
        labelHeat.setText(NumberFormatter.formatCount(heat));
    }

    public void setFollowStatus(boolean followed) {
        // GONE frees the button's space, and requestLayout lets the row reflow around the change.
        bnAttention.setVisibility(followed ? GONE : VISIBLE);
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        // A tap that Debouncer rejects for this view id is dropped.
        if (!Debouncer.accept(v.getId())) return;
        switch (v.getId()) {
            case R.id.bn_to_follow:
                if (userSimpleInfo == null) return;

                if (Account.INSTANCE.isGuest()) {
                    LoginActivity.startLogin(this.getContext(), "other", 0);
                    return;
                }
                FollowHelper.followUser(getContext(), userSimpleInfo.mid, true, new FollowHelper.FollowCallback() {
                    @Override
                    public void onSuccess(FollowStatusJson json) {
                        // The button follows the follow state the server reports, and the event
                        // carries the anchor id with that state.
                        setFollowStatus(json.isFollowed());
                        EventBus.getDefault().post(new LuckyInfo(userSimpleInfo.mid, json.isFollowed()));
                    }

                    @Override
                    public void onFailure(Throwable th) {
                        ErrorHandler.handleError(th);
                    }
                });
                // Reported as soon as the request is sent, whatever its result.
                LiveReporter.reportFollowClick("click_plusfollow", true);
                break;
        }
    }

    public void setup(OnClickListener listener) {
        onClickFansCountListener = listener;
    }
}
