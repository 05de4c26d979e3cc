/*
 * Fills a notification row telling the user that people liked their post. bind applies the shared
 * item state, marks the item read and takes its Notify message. It hands the message's members
 * JSON to the avatar strip and to fromMessage, which parses the same members into users to set the
 * nick, the description, the click handlers and the time. It ends by setting up long press on four
 * views, with the description as anchor. The first member's nick is drawn in its own view, and the
 * description is indented by that view's measured width so the text reads on after the name.
 */
package cn.cc.hi.ui.message.notifypager.notifyholders;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import cn.cc.hi.R;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.push.data.Notify;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.message.notifypager.NotifyItem;
import cn.cc.hi.ui.message.notifypager.widget.LikeHolderAvaterView;
import cn.cc.hi.ui.user.member.MemberProfileActivity;
import cn.cc.hi.util.CollectionUtils;
import cn.cc.hi.util.SpanUtils;
import cn.cc.hi.util.TimeUtils;
import cn.cc.hi.widget.NickView;
import cn.cc.hi.widget.image.WebImageView;

import com.zy.util.JsonUtil;

import java.util.List;

public class NotifyPostLikeHolder extends NotifyHolder {

    @BindView(R.id.avatars_view)
    LikeHolderAvaterView mAvatarsView;
    @BindView(R.id.like_des)
    AppCompatTextView mLikeDes;
    @BindView(R.id.time)
    AppCompatTextView mTime;

    @BindView(R.id.content_container)
    RelativeLayout mContentContainer;
    @BindView(R.id.thumb_cover)
    WebImageView mThumbCover;
    @BindView(R.id.thumb_brief)
    AppCompatTextView mThumbBrief;
    @BindView(R.id.icon_video)
    ImageView mIconVideo;
    @BindView(R.id.thumb)
    FrameLayout mThumb;
    @BindView(R.id.nick)
    NickView mNick;

    /**
     * The activity argument is not kept.
     */
    public NotifyPostLikeHolder(View itemView, Activity activity) {
        super(itemView);
    }

    @Override
    public void bind(NotifyItem item) {
        applyState(item);

        // markRead returns the message. If that message is null, the bind stops after the state
        // has been applied, and the views keep their earlier content.
        Notify message = item.markRead();

        if (message == null) {
            return;
        }
        mAvatarsView.setJsonArrayData(message.members);
        bindDetail(message);
        fromMessage(message);
        // Long press on the whole row and on the avatars, content and thumbnail areas all refer to
        // the same item and description view.
        setupLongPress(itemView, mLikeDes, item);
        setupLongPress(mAvatarsView, mLikeDes, item);
        setupLongPress(mContentContainer, mLikeDes, item);
        setupLongPress(mThumb, mLikeDes, item);
    }

    private void bindDetail(Notify message) {

    }

    protected void fromMessage(final Notify message) {
        if (message == null) {
            return;
        }
        String elementTagLike = "";
        // With no members, no handlers or description are set here; only the time is written.
        if (message.members != null && message.members.length() > 0) {

            mThumb.setOnClickListener(v -> onThumbClick(v));
            List<MemberInfoBean> users = JsonUtil.parseList(message.members.toString(),
                    MemberInfoBean.class);

            if (!CollectionUtils.isEmpty(users)) {
                MemberInfoBean user = users.get(0);
                // For a single liker, content taps go to onThumbClick and avatar taps open that
                // member's profile. With several likers, both go to onContentClick.
                if (users.size() == 1) {
                    mContentContainer.setOnClickListener(v -> onThumbClick(v));
                    mAvatarsView.setOnClickListener(v -> openMemberProfile(user, v));
                    int measuredWidth;
                    mNick.setNick(user);
                    // measure(0, 0) uses unspecified specs, so the nick view reports its natural
                    // width even before layout. That width becomes the description's indent.
                    mNick.measure(0, 0);
                    measuredWidth = mNick.getMeasuredWidth();
                    mLikeDes.setText(SpanUtils.indent(StringResources.getString3(R.string.liked_your_post), measuredWidth));
                } else {
                    mContentContainer.setOnClickListener(v -> onContentClick(v));
                    mAvatarsView.setOnClickListener(v -> onContentClick(v));
                    int measuredWidth;
                    mNick.setNick(user);
                    mNick.measure(0, 0);
                    measuredWidth = mNick.getMeasuredWidth();
                    // The count shown leaves out the first user: 3 users give "2". At 50 or more
                    // users a "+" is added, so 50 users give "49+".
                    mLikeDes.setText(SpanUtils.indent(StringResources.getFormattedString(R.string.more_liked_your_post, "" + (users.size() - 1) + (users.size() >= 50 ? "+" : "")), measuredWidth));
                }
            }
        }
        // message.time is in seconds and is scaled by 1000 to milliseconds. A time of 0 shows an
        // empty string.
        mTime.setText(message.time != 0 ? TimeUtils.formatRelativeTime(message.time * 1000L) : elementTagLike);
    }


    private static void onThumbClick(View v) {
    }

    private void openMemberProfile(MemberInfoBean user, View v) {
        // user is the first parsed member, captured when the listener was set.
        MemberProfileActivity.start(itemView.getContext(), user.id);
    }

    private static void onContentClick(View v) {
    }

}
