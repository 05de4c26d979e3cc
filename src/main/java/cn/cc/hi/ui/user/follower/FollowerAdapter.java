/*
 * Shows a list of members in a RecyclerView, each with an avatar, nickname and follow button. The
 * owner fills the list through setData or appendData. It keeps follow buttons current by passing
 * follow events to updateFollowStatus, which edits the stored bean and redraws one row. Each
 * holder uses the member's sid to pick between a plain avatar and a pulsing image avatar, and a
 * tap opens live play when sid is positive and the profile screen otherwise. The container given
 * at construction is only passed on to the live-play launch.
 */
package cn.cc.hi.ui.user.follower;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.base.util.CollectionUtil;
import cn.cc.hi.R;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.event.Sample;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.live.ui.activity.ActivityLivePlay;
import cn.cc.hi.live.ui.widgets.CubicBezierInterpolator;
import cn.cc.hi.ui.user.FollowHelper;
import cn.cc.hi.ui.user.member.MemberProfileActivity;
import cn.cc.hi.widget.AvatarView;
import cn.cc.hi.widget.FollowButton;
import cn.cc.hi.widget.NickView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class FollowerAdapter extends RecyclerView.Adapter<FollowerAdapter.FollowerViewHolder> {

    /**
     * Backing rows, owned by the adapter and changed only through setData, appendData and
     * updateFollowStatus, each of which sends the matching notify call.
     */
    private List<MemberInfoBean> memberList = new ArrayList<>();
    private RelativeLayout container;

    FollowerAdapter(RelativeLayout container) {
        this.container = container;
    }

    @NonNull
    @Override
    public FollowerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FollowerViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_fans_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FollowerViewHolder holder, int position) {
        holder.bindItem(memberList.get(position));
    }

    @Override
    public int getItemCount() {
        return memberList.size();
    }

    /**
     * Replaces the rows: the whole list is announced as changed, then the new rows as one
     * inserted range starting at 0.
     */
    void setData(List<MemberInfoBean> list) {
        memberList.clear();
        notifyDataSetChanged();
        appendData(list);
    }

    /**
     * Adds rows at the end and announces only the new range: 10 existing rows plus 5 new ones
     * gives notifyItemRangeInserted(10, 5). An empty list inserts a range of count 0.
     */
    void appendData(List<MemberInfoBean> list) {
        int posStart = memberList.size();
        memberList.addAll(list);
        notifyItemRangeInserted(posStart, memberList.size() - posStart);
    }

    void updateFollowStatus(Sample event) {
        if (CollectionUtil.isEmpty(memberList))
            return;
        // Finds the first row whose id equals event.timestamp, copies event.sampleCount into its
        // followStatus and redraws that row alone; the break leaves any later row with the same id
        // unchanged, and no match changes nothing.
        for (int i = 0; i < memberList.size(); i++) {
            MemberInfoBean bean = memberList.get(i);
            if (bean.id == event.timestamp) {
                bean.followStatus = event.sampleCount;
                notifyItemChanged(i);
                break;
            }
        }
    }

    class FollowerViewHolder extends RecyclerView.ViewHolder {

        private AvatarView avatarView; // 普通头像
        private ConstraintLayout avatarLayout; // 直播状态头像布局
        private SimpleDraweeView avatarImage; // 直播状态头像
        private NickView nickView;
        private FollowButton followButton;

        /**
         * Built once per holder on its first live bind and reused across rebinds.
         */
        private AnimatorSet pulseAnimator;
        /**
         * Both halves of the pulse share this listener, which applies the animated value to both
         * scales of the live avatar image.
         */
        private ValueAnimator.AnimatorUpdateListener scaleListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (avatarImage == null) return;
                avatarImage.setScaleX((Float) animation.getAnimatedValue());
                avatarImage.setScaleY((Float) animation.getAnimatedValue());
            }
        };

        FollowerViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarLayout = itemView.findViewById(R.id.cl_fans_item_avatar);
            avatarImage = itemView.findViewById(R.id.sdv_avatar);
            avatarView = itemView.findViewById(R.id.fans_item_avatar);
            nickView = itemView.findViewById(R.id.fans_item_name);
            followButton = itemView.findViewById(R.id.follow);
        }

        void bindItem(MemberInfoBean bean) {
            // A positive sid marks a live member, whose image avatar is shown and pulses;
            // otherwise the plain avatar is shown and any pulse this recycled holder started is
            // cancelled.
            if (bean.sid > 0) {
                avatarLayout.setVisibility(View.VISIBLE);
                avatarImage.setImageURI(bean.avatarId);
                avatarView.setVisibility(View.GONE);
                startPulse();
            } else {
                avatarLayout.setVisibility(View.GONE);
                avatarView.setVisibility(View.VISIBLE);
                avatarView.setAvatar(bean);
                if (pulseAnimator != null) {
                    pulseAnimator.cancel();
                    avatarImage.clearAnimation();
                }
            }

            // Listeners are set on every bind so that a recycled holder acts on the bean it now
            // shows, not the one it showed before.
            itemView.setOnClickListener(v -> onItemClick(bean, v));

            nickView.setNick(bean);
            // The signed-in user's own row has no follow button.
            if (Account.INSTANCE.getUserId() == bean.id) {
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);
                followButton.setFollowStatus(bean.followStatus);
            }
            followButton.setOnClickListener(v -> onFollowClick(bean, v));
        }

        private void onItemClick(MemberInfoBean bean, View v) {
            if (bean.sid > 0)
                ActivityLivePlay.launchWithPayCheck(itemView.getContext(), bean.id, bean.sid, null, "click_followedstreamer", "", -1, bean.roomType, container, null);
            else
                MemberProfileActivity.start(itemView.getContext(), bean.id);
        }

        private void onFollowClick(MemberInfoBean bean, View v) {
            // Asks for the opposite of the current state: a followed member is unfollowed and an
            // unfollowed one is followed.
            FollowHelper.followUserSimple(itemView.getContext(), bean.id, !bean.isFollowed());
        }

        private void startPulse() {
            if (pulseAnimator == null) {
                // Plays scale 1 to 0.95 and then 0.95 to 1, 600 ms each on an ease-in-out curve;
                // on end it calls startPulse again, so the image loops every 1200 ms.
                pulseAnimator = new AnimatorSet();
                ValueAnimator scaleDown = ValueAnimator.ofFloat(1f, 0.95f);
                scaleDown.setInterpolator(new CubicBezierInterpolator(0.42f, 0f, 0.58f, 1f));
                scaleDown.setDuration(600);
                scaleDown.addUpdateListener(scaleListener);

                ValueAnimator scaleUp = ValueAnimator.ofFloat(0.95f, 1f);
                scaleUp.setInterpolator(new CubicBezierInterpolator(0.42f, 0f, 0.58f, 1f));
                scaleUp.setDuration(600);
                scaleUp.addUpdateListener(scaleListener);

                pulseAnimator.play(scaleUp).after(scaleDown);
                pulseAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startPulse();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
            // The isStarted guard keeps a rebind during a running pulse from restarting it
            // mid-cycle.
            if (!pulseAnimator.isStarted())
                pulseAnimator.start();
        }
    }
}
