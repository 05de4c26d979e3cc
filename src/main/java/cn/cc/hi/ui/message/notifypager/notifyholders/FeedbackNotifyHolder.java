/*
 * Renders the fixed feedback entry of the notification list. bind ignores the NotifyItem it
 * receives and builds the row from resources and the IM count in NotifyCountManager: a "has new"
 * title and a badge when the count is positive, otherwise the plain title. Tapping the row opens
 * FeedbackActivity on the feedback FAQ web page and then resets the title to the plain one.
 */
package cn.cc.hi.ui.message.notifypager.notifyholders;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import cn.cc.hi.R;
import cn.cc.hi.api.ApiHelper;
import cn.cc.hi.common.instance.NotifyCountManager;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.message.notifypager.NotifyItem;
import cn.cc.hi.ui.setting.FeedbackActivity;
import cn.cc.hi.widget.AvatarView;
import cn.cc.hi.widget.BadgeTextView;
import cn.cc.hi.widget.NickView;
import cn.cc.jsbridge.WebRequest;

public class FeedbackNotifyHolder extends NotifyHolder {
    private AvatarView avatarView;
    private NickView nick;
    private AppCompatTextView content;
    private BadgeTextView badge;

    public FeedbackNotifyHolder(View itemView, Activity activity) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.avatar_view);
        nick = itemView.findViewById(R.id.name);
        badge = itemView.findViewById(R.id.crumb_offical);
        content = itemView.findViewById(R.id.content);
    }

    @Override
    public void bind(NotifyItem item) {
        avatarView.getAvatar().setImageResource(R.drawable.ic_chat_avatar_feedback);
        nick.setNick(StringResources.getString(R.string.feedback));

        {
            int imCount = NotifyCountManager.getInstance().getImCount();
            if (imCount > 0) {
                // The app name is read from the item view's context and formatted into the has-new
                // title.
                content.setText(StringResources.getFormattedString(
                        R.string.session_title_feedback_hasnew, itemView.getContext().getString(R.string.app_name)));
            } else {
                content.setText(StringResources.getString(R.string.session_title_feedback));
            }

            int count = NotifyCountManager.getInstance().getImCount();
            // setBadgeCount always gets the count, zero included; the text is set only for a
            // positive count, so 3 shows "3".
            badge.setBadgeCount(count);
            if (count > 0) {
                badge.setText(String.valueOf(count));
            }
        }

        itemView.setOnClickListener(v -> onFeedbackClick(v));
        // Adds the official logo icon to the nick on every bind.
        nick.addIconView(R.drawable.ic_notification_official_logo, 1);
    }

    private void onFeedbackClick(View v) {
        // The page host comes from ApiHelper.replaceWebDomain; the first WebRequest argument is
        // null.
        WebRequest request = new WebRequest(null, ApiHelper.replaceWebDomain("https://$$/feedback/faq"));
        FeedbackActivity.start(itemView.getContext(), request);
        // The title returns to the plain text right after launch, while the badge is left as it
        // is.
        content.setText(StringResources.getString(R.string.session_title_feedback));
    }

    @Override
    protected void setupLongPress(View contentView, View bindView, NotifyItem item) {
    }
}
