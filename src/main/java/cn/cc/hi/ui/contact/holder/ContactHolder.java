/*
 * Binds one contact row, which looks different depending on whether the contact was matched to a
 * member. A matched row shows avatar, nickname and follow button, and a tap opens the member's
 * profile. An unmatched row shows only the name, with an invite button that opens the messaging
 * app. Because holders are reused, each branch sets the visibility of every view the other branch
 * shows.
 */
package cn.cc.hi.ui.contact.holder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.debug.NoOpLogger;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.helper.ErrorHandler;
import cn.cc.hi.json.member.FollowStatusJson;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.contact.ContactItem;
import cn.cc.hi.ui.login.LoginGuard;
import cn.cc.hi.ui.user.FollowHelper;
import cn.cc.hi.ui.user.member.MemberProfileActivity;
import cn.cc.hi.widget.AvatarView;
import cn.cc.hi.widget.FollowButton;
import cn.cc.hi.widget.NickView;

public class ContactHolder extends ContactBaseHolder {
    @BindView(R.id.avatar)
    AvatarView mAvatar;
    @BindView(R.id.contactName)
    AppCompatTextView mContactName;
    @BindView(R.id.nickName)
    NickView mNickName;
    @BindView(R.id.follow)
    FollowButton mFollow;
    @BindView(R.id.invite)
    AppCompatTextView mInvite;

    public ContactHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(final ContactItem item) {
        // The name shows in both branches; item.contact must be set, as the type 2 constructor
        // does.
        mContactName.setText(item.contact.name);
        if (item.member != null) {
            mInvite.setVisibility(View.GONE);
            final MemberInfoBean member = item.member;
            mAvatar.setAvatar(member);
            mNickName.setVisibility(View.VISIBLE);
            mNickName.setNick(member);
            itemView.setOnClickListener(v -> openProfile(member, v));

            // The user's own entry gets no follow button; returning early skips the follow setup,
            // and the hidden button takes no taps.
            if (member.id == Account.INSTANCE.getUserId()) {
                mFollow.setVisibility(View.GONE);
                return;
            }
            mFollow.setVisibility(View.VISIBLE);
            // The member object's followStatus drives the button; toggleFollow updates it in
            // place, so a later rebind shows the new state.
            mFollow.setFollowStatus(member.followStatus);

            mFollow.setOnClickListener(v -> toggleFollow(member, v));
        } else {
            // Reset because this reused view may last have shown a member's avatar.
            mAvatar.getAvatar().setController(null);
            mNickName.setVisibility(View.GONE);
            mFollow.setVisibility(View.GONE);
            mInvite.setVisibility(View.VISIBLE);
            // 显示 Invite
            mInvite.setOnClickListener(v -> sendInviteSms(item, v));
            // The whole row is not clickable here, which undoes a profile listener set on an
            // earlier bind.
            itemView.setOnClickListener(null);
        }
    }


    private void openProfile(final MemberInfoBean member, View v) {
        MemberProfileActivity.start(itemView.getContext(), member.id);
    }

    /**
     * If the login check fails, nothing is sent. Otherwise the request asks for the opposite of
     * the current state, e.g. a followed member is unfollowed.
     */
    private void toggleFollow(final MemberInfoBean bean, View v) {
        if (!LoginGuard.checkLoginContext(itemView.getContext())) {
            return;
        }

        FollowHelper.followUser(itemView.getContext(), bean.id, !bean.isFollowed(), new FollowHelper.FollowCallback() {
            @Override
            public void onSuccess(FollowStatusJson json) {
                // Writes the server's status into the member object shared with the adapter's
                // data, so both the list and the button agree.
                bean.followStatus = json.followStatus;

                mFollow.setFollowStatus(bean.followStatus);

                NoOpLogger.logResult(json.isFollowed());
            }

            @Override
            public void onFailure(Throwable tr) {
                // On failure, followStatus and the button keep their old state.
                ErrorHandler.handleError(tr);
            }
        });
    }

    /**
     * Opens the messaging app addressed to the stored number, already stripped of spaces and plus
     * signs by ContactReader, with the invite text prefilled. Any exception, such as no app
     * handling smsto, is caught and shown as a toast.
     */
    private void sendInviteSms(ContactItem contactItem, View v) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contactItem.contact.phone));
            intent.putExtra("sms_body", StringResources.getString(R.string.invite_friend_tip));
            itemView.getContext().startActivity(intent);
            NoOpLogger.logClick();
        } catch (Exception e) {
            ToastUtil.showShort("Send Msg Error!");
        }
    }
}
