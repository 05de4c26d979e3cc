/*
 * Builds the header row of the notification list, which has two parts. The first is three entry
 * buttons for likes, chat and fans, whose badge counts come from NotifyCountManager on each bind.
 * The second is a reminder banner about push permission, whose visibility depends on
 * NotificationPermissionChecker. Every entry click goes through openNotifyList, which sends guests
 * to login instead, and then records a click by source. Tapping the banner or its close button
 * hides it and reports a click tagged with the reason the banner applied.
 */
package cn.cc.hi.ui.message.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cc.hi.R;
import cn.cc.hi.common.instance.NotifyCountManager;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.message.NotifyClassificationActivity;
import cn.cc.hi.ui.message.notification.MessageStats;
import cn.cc.hi.ui.message.notification.NotificationPermissionChecker;
import cn.cc.hi.ui.message.notifypager.NotifyItem;
import cn.cc.hi.ui.message.notifypager.notifyholders.NotifyHolder;
import cn.cc.hi.widget.ItemMessageButton;

public class MessageHeaderHolder extends NotifyHolder {
    @BindView(R.id.msg_head_like)
    ItemMessageButton mLikeBtn;
    @BindView(R.id.msg_head_chat)
    ItemMessageButton mChatBtn;
    @BindView(R.id.msg_head_fans)
    ItemMessageButton mFansBtn;
    @BindView(R.id.push_remind)
    View mPushRemind;
    @BindView(R.id.push_remind_close)
    View mPushRemindClose;
    @BindView(R.id.push_content)
    TextView mPushContent;
    @BindView(R.id.push_button)
    TextView mPushButton;

    /**
     * Kept from the item view so that click handlers can start activities and call the permission
     * checker without a reference to the list.
     */
    private final Context context;

    public MessageHeaderHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        // The holder binds its own views here, so the fields are usable as soon as the constructor
        // returns.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(NotifyItem item) {
        int likeCount = NotifyCountManager.getInstance().getLikeCount();
        // The chat badge shows the adjusted push count, not a raw chat count.
        int chatCount = NotifyCountManager.getInstance().getAdjustedPushCount();
        int fansCount = NotifyCountManager.getInstance().getFansCount();

        mLikeBtn.setText(StringResources.getString(R.string.notify_head_like));
        mLikeBtn.setImage(R.drawable.ic_notification_topentrance_likes);
        // Listeners and badges are set again on every bind, so a rebind picks up fresh counts from
        // the manager.
        mLikeBtn.setOnClickListener(this::onLikeClick);
        mLikeBtn.setBadgeTextCount(likeCount);

        mChatBtn.setText(StringResources.getString(R.string.notify_head_chat));
        mChatBtn.setImage(R.drawable.ic_notification_topentrance_chat);
        mChatBtn.setOnClickListener(this::onChatClick);
        mChatBtn.setBadgeTextCount(chatCount);

        mFansBtn.setText(StringResources.getString(R.string.notify_head_follow));
        mFansBtn.setImage(R.drawable.ic_notification_topentrance_followers);
        mFansBtn.setOnClickListener(this::onFansClick);
        mFansBtn.setBadgeTextCount(fansCount);

        // The banner is shown only when shouldShowPrompt() returns false. Exposure is reported as
        // "system" when notifications are disabled, as "application" when only the prompt setting
        // is disabled, and not at all when neither check fails.
        if (!NotificationPermissionChecker.getInstance().shouldShowPrompt()) {
            mPushRemind.setVisibility(View.VISIBLE);
            if (!NotificationPermissionChecker.getInstance().isNotificationsEnabled()) {
                MessageStats.reportExposureWithSource("system");
            } else if (!NotificationPermissionChecker.getInstance().isPromptEnabled()) {
                MessageStats.reportExposureWithSource("application");
            }
        } else {
            mPushRemind.setVisibility(View.GONE);
        }
        // Click listeners are attached even when the banner is hidden.
        mPushRemind.setOnClickListener(this::onPushRemindClick);

        mPushRemindClose.setOnClickListener(this::onPushRemindCloseClick);

        mPushContent.setSelected(true);
    }

    private void onLikeClick(View view) {
        // The type codes passed on are 1 for likes, 2 for chat and 3 for fans.
        openNotifyList(1);
        MessageStats.reportClickWithSource("like");
    }

    private void onChatClick(View view) {
        openNotifyList(2);
        MessageStats.reportClickWithSource("chat");
    }

    private void onFansClick(View view) {
        openNotifyList(3);
        MessageStats.reportClickWithSource("fans");
    }

    /**
     * The checker is given the context on tap; the banner is hidden at once, and the report reads
     * permission state after that call.
     */
    private void onPushRemindClick(View view) {
        NotificationPermissionChecker.getInstance().onActivityResume(context);
        hidePushRemind();

        reportPushRemind("banner");
    }

    private void onPushRemindCloseClick(View view) {
        // Closing the banner records the time of the check with the checker, and the banner is
        // then hidden.
        NotificationPermissionChecker.getInstance().recordCheckTime();
        hidePushRemind();

        reportPushRemind("close");
    }

    /**
     * Tags the click with the same reason used for exposure; when both checks pass, no click is
     * reported.
     */
    private void reportPushRemind(String source) {
        if (!NotificationPermissionChecker.getInstance().isNotificationsEnabled()) {
            MessageStats.reportClickWithExtra(source, "system");
        } else if (!NotificationPermissionChecker.getInstance().isPromptEnabled()) {
            MessageStats.reportClickWithExtra(source, "application");
        }
    }

    /**
     * Guests are sent to login with the source "notify_others" and the list is not opened.
     */
    private void openNotifyList(int type) {
        if (Account.INSTANCE.isGuest()) {
            LoginActivity.startLogin(context, "notify_others", 0);
            return;
        }
        NotifyClassificationActivity.start(context, type);
    }

    private void hidePushRemind() {
        // Returns early when the field is null, as after unbind, or when the banner is already
        // gone.
        if (mPushRemind == null || mPushRemind.getVisibility() == View.GONE) {
            return;
        }
        mPushRemind.setVisibility(View.GONE);
    }
}
