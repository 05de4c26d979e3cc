/*
 * Fills a notification row for a comment on, or a mention in, the user's post. bind stores and
 * applies the item, marks it read and takes its Notify message. It then sets the reply button's
 * visibility from app config and gives the members to the avatar view. fromMessage writes the
 * nick, the description and the relative time, and wires the reply button. Tapping reply posts an
 * Attempt event on the default EventBus with the first member's nick and the message's id and rid,
 * then calls markRead and reports a click.
 */
package cn.cc.hi.ui.message.notifypager.notifyholders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import cn.cc.hi.R;
import cn.cc.hi.common.instance.AppConfigManager;
import cn.cc.hi.data.comment.CommentBean;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.event.Attempt;
import cn.cc.hi.push.data.Notify;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.message.notification.MessageStats;
import cn.cc.hi.ui.message.notifypager.NotifyItem;
import cn.cc.hi.ui.message.notifypager.widget.LikeHolderAvaterView;
import cn.cc.hi.util.CollectionUtils;
import cn.cc.hi.util.SpanUtils;
import cn.cc.hi.util.TimeUtils;
import cn.cc.hi.widget.NickView;
import cn.cc.hi.widget.image.WebImageView;

import com.zy.util.JsonUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NotifyPostReplyHolder extends NotifyHolder {

    @BindView(R.id.avatars_view)
    LikeHolderAvaterView mAvaterViews;
    @BindView(R.id.like_des)
    AppCompatTextView mTextDesc;
    @BindView(R.id.nick)
    NickView mNick;
    @BindView(R.id.time)
    AppCompatTextView mTextTime;
    @BindView(R.id.thumb_cover)
    WebImageView mThumbView;
    @BindView(R.id.thumb_brief)
    AppCompatTextView mThumbBrief;
    @BindView(R.id.icon_video)
    ImageView mThumbVideoIcon;
    @BindView(R.id.reply)
    TextView reply;

    public NotifyPostReplyHolder(View itemView, Activity activity) {
        super(itemView);
    }

    @Override
    public void bind(NotifyItem item) {
        this.item = item;
        applyState(item);

        Notify message = item.markRead();

        // A null message ends the bind here, so text, time and reply listener from an earlier bind
        // of this recycled row stay as they were.
        if (message == null) {
            return;
        }
        getInfo();
        mAvaterViews.setJsonOneData(message.members);
        bindExtras(message);
        fromMessage(message);
        bindHeader(itemView, message);
        setupLongPress(itemView, mTextDesc, item);
    }

    private void getInfo() {
        if (reply != null) {
            // The reply button is shown or hidden on every bind according to the app config flag.
            if (AppConfigManager.getInstance().isShowNotifyComment()) {
                reply.setVisibility(View.VISIBLE);
            } else {
                reply.setVisibility(View.GONE);
            }
        }
    }

    private void bindHeader(View itemView, Notify message) {

    }

    private void bindExtras(Notify message) {

    }

    private void fromMessage(final Notify message) {
        if (message == null) {
            return;
        }
        String elementTagView = "";
        String nick = "";
        // The description is cleared and the nick hidden first, so a recycled row shows neither
        // when the members list is empty.
        mTextDesc.setText("");
        mNick.setVisibility(View.INVISIBLE);
        if (message.members != null && message.members.length() > 0) {
            List<MemberInfoBean> users = JsonUtil.parseList(message.members.toString(),
                    MemberInfoBean.class);
            int measuredWidth;
            if (!CollectionUtils.isEmpty(users)) {
                MemberInfoBean user = users.get(0);
                // nick stays "" when there are no parsed members, and that empty string goes into
                // the reply event.
                nick = user.nickName;
                mNick.setNick(user);
                mNick.setVisibility(View.VISIBLE);
                // subtype 90: the user was mentioned in a post
                if (message.subtype == 90) {
                    if (message.newInfo != null) {
                        // newInfo is converted to JSON and back to get a CommentBean, so its
                        // fields are read by name.
                        CommentBean bean = JsonUtil.fromJson(JsonUtil.toJson(message.newInfo),
                                CommentBean.class);
                        // When friends were mentioned, their names are highlighted in the
                        // formatted text. Otherwise the text is only indented with the label
                        // color. Both cases indent by the nick width.
                        if (bean.hasAtFriends()) {
                            String text = StringResources.getFormattedString(R.string.post_be_at, bean.reviewContent);
                            mNick.measure(0, 0);
                            measuredWidth = mNick.getMeasuredWidth();
                            mTextDesc.setText(SpanUtils.highlightMentions(text, bean.atFriends, measuredWidth,
                                    true));
                        } else {
                            mNick.measure(0, 0);
                            measuredWidth = mNick.getMeasuredWidth();
                            mTextDesc.setText(SpanUtils.indentWithLabelColor(StringResources.getFormattedString(R.string.post_be_at, bean.reviewContent), measuredWidth));
                        }
                    } else {
                        mNick.measure(0, 0);
                        measuredWidth = mNick.getMeasuredWidth();
                        // Without newInfo, the mention text falls back to the message content.
                        mTextDesc.setText(SpanUtils.indentWithLabelColor(StringResources.getFormattedString(R.string.post_be_at, message.content), measuredWidth));
                    }
                } else {
                    mNick.measure(0, 0);
                    measuredWidth = mNick.getMeasuredWidth();
                    // Any subtype other than 90 is shown as a comment on the post, built from the
                    // message content.
                    mTextDesc.setText(SpanUtils.indentWithLabelColor(StringResources.getFormattedString(R.string.post_be_comment, message.content), measuredWidth));
                }

            }
        }


        // message.time is in seconds and is scaled to milliseconds. A time of 0 shows an empty
        // string.
        mTextTime.setText(message.time != 0 ? TimeUtils.formatRelativeTime(message.time * 1000L) : elementTagView);
        // nick is reassigned above, so the lambda needs this effectively final copy.
        final String replyNick = nick;
        reply.setOnClickListener(v -> onReplyClick(message, replyNick, v));

    }

    private void onReplyClick(Notify message, String nick, View v) {
        if (message != null) {
            // The event carries an empty first argument, the replied-to nick and the message's id
            // and rid.
            EventBus.getDefault().post(new Attempt("", nick, message.id, message.rid));
        }
        // markRead and the click report run even when message is null.
        markRead();
        MessageStats.reportClick();
    }

}
