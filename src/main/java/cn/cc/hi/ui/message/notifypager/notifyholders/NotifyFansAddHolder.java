/*
 * Shows a "started following you" notification with the follower's avatar, nick, description,
 * relative time and a follow button. bind applies the item's state, then uses the Notify from
 * markRead to set up the follow button, the description and a row click that opens the first
 * member's profile. The follow state lives in notify.newInfo as member JSON; after a successful
 * toggle it is written back there and the button is bound again, so the Notify stays the source of
 * truth when the row is reused.
 */
package cn.cc.hi.ui.message.notifypager.notifyholders;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import cn.cc.hi.R;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.json.member.FollowStatusJson;
import cn.cc.hi.push.data.Notify;
import cn.cc.hi.push.handler.PushDispatcher;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.message.notifypager.NotifyItem;
import cn.cc.hi.ui.message.notifypager.widget.LikeHolderAvaterView;
import cn.cc.hi.ui.user.FollowHelper;
import cn.cc.hi.ui.user.member.MemberProfileActivity;
import cn.cc.hi.util.SpanUtils;
import cn.cc.hi.util.TimeUtils;
import cn.cc.hi.widget.FollowButton;
import cn.cc.hi.widget.NickView;

import com.zy.util.JsonUtil;

import java.util.List;

public class NotifyFansAddHolder extends NotifyHolder {
    @BindView(R.id.avatars_view)
    LikeHolderAvaterView mAvaterViews;
    @BindView(R.id.like_des)
    AppCompatTextView mTextDesc;
    @BindView(R.id.nick)
    NickView mNick;
    @BindView(R.id.time)
    AppCompatTextView mTextTime;
    @BindView(R.id.follow)
    FollowButton mFolow;


    public NotifyFansAddHolder(View itemView, Activity activity) {
        super(itemView);
    }

    @Override
    public void bind(NotifyItem item) {
        applyState(item);


        // Nothing but the state is bound when markRead gives no Notify.
        final Notify notify = item.markRead();

        if(null != notify) {
            mAvaterViews.setJsonOneData(notify.members);

            bindFollow(notify);

            bindDescription(notify);

            bindClickListener(itemView, notify);

            setupLongPress(itemView, mTextDesc, item);
        }
    }

    private void bindDescription(Notify notify) {
        if(null == notify) {
            return;
        }
        // Only the first member's nick is shown; if members is empty or fails to parse, the
        // description keeps its old text.
        if (null != notify.members && notify.members.length() > 0) {

            final List<MemberInfoBean> members =
                    JsonUtil.getList(notify.members.toString(), MemberInfoBean.class);

            if(null != members && !members.isEmpty()) {
                MemberInfoBean one = members.get(0);

                mNick.setNick(one);

                // Width-0 specs measure the nick unconstrained, and that width is passed to
                // SpanUtils.indent together with the description text.
                mNick.measure(0,0);

                mTextDesc.setText(SpanUtils.indent(StringResources.getString3(R.string.started_follwing_you), mNick.getMeasuredWidth()));

            }

        }



        // A time of 0 gives an empty string; the 1000L literal keeps the product in long
        // arithmetic.
        mTextTime.setText(notify.time == 0 ? "" : TimeUtils.formatRelativeTime(notify.time * 1000L));
    }

    private void bindFollow(Notify notify) {
        if(null == notify) {
            return;
        }

        // The follow button reads newInfo, not members, so its state can differ from the member
        // shown in the description.
        final MemberInfoBean member = JsonUtil.getObject(notify.newInfo, MemberInfoBean.class);

        if(null != member) {
            mFolow.setFollowStatus(member.followStatus);

            // The lambda captures this member bean, and the success callback later changes its
            // followStatus.
            mFolow.setOnClickListener((v) -> onFollowClicked(member, notify, v));
        }


    }

    private void onFollowClicked(final MemberInfoBean member, final Notify notify, View view) {
        // Passes the negation of the current state, so each click toggles follow or unfollow.
        FollowHelper.followUser(
                itemView.getContext(),
                member.id,
                !member.isFollowed(),
                new FollowHelper.FollowCallback() {
                    @Override
                    public void onSuccess(FollowStatusJson followJson) {
                        // The new status is written into the bean and then serialized back into
                        // newInfo, so the next bindFollow, or a later rebind of the row, reads the
                        // updated state.
                        member.followStatus = followJson.followStatus;
                        notify.newInfo = JsonUtil.toJsonObject(member);
                        bindFollow(notify);

                        // The Notify is dispatched only after a successful call; on failure the
                        // button and newInfo stay as they were.
                        markNotifyRead(notify);
                    }

                    @Override
                    public void onFailure(Throwable e) { }
                });
    }

    private void markNotifyRead(Notify notify) {
        PushDispatcher.dispatchMessage(notify);
    }

    private void bindClickListener(View view, final Notify notify) {
        if(null == notify || null == view) {
            return;
        }

        view.setOnClickListener(v -> openMemberProfile(notify, v));


    }

    private void openMemberProfile(Notify notify, View view) {
        // Members are parsed again on each click, so the profile opened always follows the current
        // members JSON.
        if (null != notify.members && notify.members.length() > 0) {

            final List<MemberInfoBean> members =
                    JsonUtil.getList(notify.members.toString(), MemberInfoBean.class);

            // Only the first member's profile is opened, and only when that entry parsed to a
            // non-null bean.
            if(null != members && !members.isEmpty() && null != members.get(0)) {
                MemberInfoBean one = members.get(0);

                MemberProfileActivity.start(itemView.getContext(), one.id);
            }

        }

    }


}
