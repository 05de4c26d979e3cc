/*
 * Shows member search results as rows with avatar, nickname, a subtitle and a follow button,
 * followed by one extra footer row that opens the friend-finding screen. The count is the base
 * count plus one, and the last position is typed as the footer, so view creation inflates the
 * footer layout there. Tapping a row opens the member profile and posts a refresh event. Tapping
 * follow first passes a login check, then toggles the follow state and writes the new status back
 * into the bean.
 */
package cn.cc.hi.ui.follow.search.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import cn.cc.base.util.NumberFormatter;
import cn.cc.base.util.StringUtils;
import cn.cc.hi.R;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.json.member.FollowStatusJson;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.contact.SeekFriendsActivity;
import cn.cc.hi.ui.follow.search.BaseSearchAdapter;
import cn.cc.hi.ui.follow.search.BaseSearchViewHolder;
import cn.cc.hi.ui.follow.search.event.FollowRefreshEvent;
import cn.cc.hi.ui.follow.search.event.SearchResultEvent;
import cn.cc.hi.ui.user.FollowHelper;
import cn.cc.hi.ui.user.member.MemberProfileActivity;
import cn.cc.hi.widget.AvatarView;
import cn.cc.hi.widget.FollowButton;
import cn.cc.hi.widget.NickView;

import cn.cc.hi.helper.ErrorHandler;
import cn.cc.hi.ui.login.LoginGuard;

import org.greenrobot.eventbus.EventBus;

public class UserSearchAdapter extends BaseSearchAdapter {
    UserSearchAdapter() {

    }

    /**
     * Type 1 is the footer and 0 is a member row. With no results the count is 1, so position 0 is
     * the footer.
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一项为“添加好友”入口
        if(position == getItemCount() - 1) {
            return 1;
        }
        else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot for the footer means the footer shows even when the base adapter holds no
        // results.
        return super.getItemCount() + 1;
    }

    @Override
    public BaseSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1) {
            return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_addfriends_footeritem, parent, false));
        }
        else {
            return new UserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_user, parent, false));
        }
    }

    /**
     * Binds one member and wires its row and follow clicks. Listeners are set again on every bind
     * because holders are recycled across positions.
     */
    class UserHolder extends BaseSearchViewHolder<MemberInfoBean> {
        private AvatarView avatarView;
        private NickView nickView;
        private AppCompatTextView fansCountText;
        private FollowButton followButton;

        UserHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nickView = itemView.findViewById(R.id.nick);
            fansCountText = itemView.findViewById(R.id.fans_count);
            followButton = itemView.findViewById(R.id.follow);
        }

        @Override
        public void bind(final MemberInfoBean data) {
            avatarView.setAvatar(data);
            nickView.setNick(data);
            // When the search keyword matches the member's ID, the subtitle shows that ID.
            // Otherwise it shows the fan count through the strict number formatter.
            if(StringUtils.matchesKeyword(keyword, data.hiliveId)){
                fansCountText.setText(StringResources.getFormattedString(R.string.coco_id, data.hiliveId));

            }else {
                fansCountText.setText(StringResources.getFormattedString(R.string.search_member_fans_count, NumberFormatter.formatCountStrict(data.fansCount)));
            }
            itemView.setOnClickListener((v) -> openProfile(data, v));
            // The current user's own row hides the follow button. The else branch must set the
            // button back to visible, because a recycled holder may have been hidden for an
            // earlier row.
            if (Account.INSTANCE.getUserId() == data.id) {
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);
                followButton.setFollowStatus(data.followStatus);
                followButton.setOnClickListener((v) -> onFollowClick(data, v));
            }
        }

        private void openProfile(MemberInfoBean data, View v) {
            MemberProfileActivity.start(itemView.getContext(), data.id);
            EventBus.getDefault().post(new FollowRefreshEvent());
        }

        private void onFollowClick(final MemberInfoBean data, View v) {
            if (LoginGuard.checkLoginContext(itemView.getContext())) {
                // Passes the inverse of the current follow state, so a followed member is
                // unfollowed and an unfollowed one is followed.
                FollowHelper.followUser(itemView.getContext(), data.id, !data.isFollowed(), new FollowHelper.FollowCallback() {
                    @Override
                    public void onSuccess(FollowStatusJson json) {
                        // Changes the bound bean in place and then posts it. The button is not
                        // updated here, so any visible change relies on subscribers to the event.
                        data.followStatus = json.followStatus;
                        EventBus.getDefault().post(new SearchResultEvent<>(data));
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ErrorHandler.handleError(e);
                    }
                });
            }
        }
    }

    /**
     * The footer has no data, so bind does nothing. Its click listener is set once in the
     * constructor and opens friend finding.
     */
    class FooterHolder extends BaseSearchViewHolder {
        FooterHolder(View footerView) {
            super(footerView);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SeekFriendsActivity.start(footerView.getContext());
                }
            });
        }

        @Override
        public void bind(Object data) {

        }
    }
}
