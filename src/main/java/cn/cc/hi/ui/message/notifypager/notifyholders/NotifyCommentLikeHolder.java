/*
 * Shows a "liked your comment" notification: liker avatars, the first liker's nick followed by a
 * description, a relative time, and a thumbnail of the liked comment parsed from notify.src. bind
 * applies the item's state, then uses the Notify from markRead to fill the thumbnail, the
 * description and the click handlers. With one liker the avatars open that member's profile; with
 * several, the avatars and content area open the like list. Long-press is attached to four views
 * so that pressing any region of the row reacts.
 */
package cn.cc.hi.ui.message.notifypager.notifyholders;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import cn.cc.hi.R;
import cn.cc.hi.data.comment.CommentBean;
import cn.cc.hi.data.media.ServerImageBean;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.push.data.Notify;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.message.notifypager.NotifyItem;
import cn.cc.hi.ui.message.notifypager.notifydetail.NotifyDetailListActivity;
import cn.cc.hi.ui.message.notifypager.widget.LikeHolderAvaterView;
import cn.cc.hi.ui.user.member.MemberProfileActivity;
import cn.cc.hi.util.SpanUtils;
import cn.cc.hi.util.TimeUtils;
import cn.cc.hi.widget.NickView;
import cn.cc.hi.widget.image.ImageSources;
import cn.cc.hi.widget.image.WebImageView;

import com.zy.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class NotifyCommentLikeHolder extends NotifyHolder {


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


    public NotifyCommentLikeHolder(View itemView, Activity activity) {
        super(itemView);
    }


    @Override
    public void bind(NotifyItem item) {
        applyState(item);

        final Notify notify = item.markRead();

        if (null != notify) {
            // Unlike the other holders, the members JSON goes to the array setter here, since
            // several likers can be shown.
            mAvatarsView.setJsonArrayData(notify.members);

            bindThumb(notify);

            bindDescription(notify);

            setupLongPress(itemView, mLikeDes, item);

            // Child views that have their own click listeners also get long-press, so a long press
            // on them is not lost.
            setupLongPress(mAvatarsView, mLikeDes, item);

            setupLongPress(mContentContainer, mLikeDes, item);

            setupLongPress(mThumb, mLikeDes, item);
        }


    }

    private void bindDescription(Notify notify) {
        if (null == notify) {
            return;
        }

        // The members JSON is parsed again into beans here; with no members the description and
        // click handlers keep whatever they had before.
        if (null != notify.members && notify.members.length() > 0) {

            mThumb.setOnClickListener(v -> onViewClick(v));

            final List<MemberInfoBean> members =
                    JsonUtil.getList(notify.members.toString(), MemberInfoBean.class);

            if (null != members && !members.isEmpty()) {
                MemberInfoBean one = members.get(0);

                if (members.size() == 1) {
                    mContentContainer.setOnClickListener(v -> onViewClick(v));

                    mAvatarsView.setOnClickListener(v -> openMemberProfile(one, v));

                    mNick.setNick(one);
                    // Measuring with both specs 0 (unspecified) gives the nick's natural width,
                    // which is passed to SpanUtils.indent together with the description text.
                    mNick.measure(0, 0);
                    mLikeDes.setText(SpanUtils.indent(StringResources.getString3(R.string.liked_your_comment), mNick.getMeasuredWidth()));
                } else {

                    // One listener is shared by the content area and the avatars, so both open the
                    // same list.
                    View.OnClickListener listener = v -> openLikeList(notify, members, v);

                    mContentContainer.setOnClickListener(listener);

                    mAvatarsView.setOnClickListener(listener);

                    mNick.setNick(one);
                    mNick.measure(0, 0);
                    // The count excludes the named liker; e.g. 3 members give "2", and 50 or more
                    // members give "49+".
                    mLikeDes.setText(SpanUtils.indent(StringResources.getFormattedString(R.string.more_liked_your_comment, (members.size() - 1) + (members.size() >= 50 ? "+" : "")), mNick.getMeasuredWidth()));
                }
            }


        }

        // The time is set even when the members list is empty or fails to parse.
        mTime.setText(notify.time != 0 ? TimeUtils.formatRelativeTime(notify.time * 1000L) : "");
    }

    private void openMemberProfile(MemberInfoBean member, View view) {
        MemberProfileActivity.start(itemView.getContext(), member.id);
    }

    private void openLikeList(Notify notify, final List<MemberInfoBean> members, View view) {
        // The list screen gets the comment from notify.src, which is also where the thumbnail
        // reads it from.
        final CommentBean commentData =
                JsonUtil.getObject(notify.src, CommentBean.class);

        // A copy of members is passed as an ArrayList.
        NotifyDetailListActivity.start(itemView.getContext(), new ArrayList<>(members), commentData, notify.time, 110, 10);
    }

    private void bindThumb(Notify notify) {
        if (null == notify) {
            return;
        }

        final CommentBean commentData =
                JsonUtil.getObject(notify.src, CommentBean.class);

        if (null == commentData) {
            return;
        }

        // Only the first image is used; a null or empty list counts as having no image.
        final ServerImageBean image = commentData.serverImages == null || commentData.serverImages.isEmpty() ? null : commentData.serverImages.get(0);

        final String text = commentData.reviewContent;

        if (null != image) {
            mThumbCover.setVisibility(View.VISIBLE);
            mThumbBrief.setVisibility(View.GONE);

            mThumbCover.setWebImage(ImageSources.createSource(image.id, image, 0));

        } else if (!TextUtils.isEmpty(text)) {
            mThumbCover.setVisibility(View.GONE);
            mThumbBrief.setVisibility(View.VISIBLE);

            mThumbBrief.setText(text);

        } else {
            // INVISIBLE rather than GONE keeps the cover's space in the layout when there is
            // neither an image nor text.
            mThumbCover.setVisibility(View.INVISIBLE);
            mThumbBrief.setVisibility(View.GONE);
        }

        // The video badge depends only on commentVideos and shows on top of whichever thumbnail
        // was chosen.
        if (null != commentData.commentVideos && commentData.commentVideos.size() > 0) {
            mIconVideo.setVisibility(View.VISIBLE);
        } else {
            mIconVideo.setVisibility(View.GONE);
        }
    }


    private static void onViewClick(View view) {
    }
}
