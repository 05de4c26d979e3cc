/*
 * Renders one comment or mention notification into a list row and wires its clicks. bind asks the
 * item for its Notify through markRead. When one comes back, it fills the row in a fixed order:
 * reply visibility, the avatar strip from the raw members JSON, the thumbnail from the parsed
 * newInfo comment, the nickname and highlighted description, then the row click and long press.
 * Each helper parses the Notify's members or newInfo JSON on its own; nothing parsed is shared
 * between them. The row click and the reply button both end in markRead and a click report, and
 * the reply button also posts an Attempt event.
 */
package cn.cc.hi.ui.message.notifypager.notifyholders;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.cc.hi.R;
import cn.cc.hi.common.ColorUtils;
import cn.cc.hi.common.instance.AppConfigManager;
import cn.cc.hi.data.comment.CommentBean;
import cn.cc.hi.data.media.ServerImageBean;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.event.Attempt;
import cn.cc.hi.push.data.Notify;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.message.notifypager.NotifyItem;
import cn.cc.hi.ui.message.notification.MessageStats;
import cn.cc.hi.ui.message.notifypager.widget.LikeHolderAvaterView;
import cn.cc.hi.util.CollectionUtils;
import cn.cc.hi.util.SpanUtils;
import cn.cc.hi.util.TimeUtils;
import cn.cc.hi.widget.NickView;
import cn.cc.hi.widget.image.ImageSources;
import cn.cc.hi.widget.image.WebImageView;

import com.zy.util.JsonUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommentNotifyHolder extends NotifyHolder {
    private LikeHolderAvaterView avatarsView;
    private NickView nick;
    private AppCompatTextView time;
    private WebImageView thumbCover;
    private AppCompatTextView thumbBrief;
    private AppCompatTextView desc;
    private ImageView videoIcon;
    /**
     * Reply button; its visibility follows the app config flag on every bind.
     */
    private TextView reply;
    private Activity activity;

    public CommentNotifyHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        avatarsView = itemView.findViewById(R.id.avatars_view);
        desc = itemView.findViewById(R.id.like_des);
        nick = itemView.findViewById(R.id.nick);
        time = itemView.findViewById(R.id.time);
        thumbCover = itemView.findViewById(R.id.thumb_cover);
        thumbBrief = itemView.findViewById(R.id.thumb_brief);
        videoIcon = itemView.findViewById(R.id.icon_video);
        reply = itemView.findViewById(R.id.reply);
    }

    @Override
    public void bind(NotifyItem item) {
        this.item = item;
        applyState(this.item);
        // markRead on the item yields the Notify payload to render; when it returns null, none of
        // the views or listeners below are touched.
        Notify mark = item.markRead();
        if (mark != null) {
            updateReplyVisibility();
            avatarsView.setJsonOneData(mark.members);
            bindThumb(mark);
            bindContent(mark);
            bindItemClick(itemView, mark);
            setupLongPress(itemView, desc, item);
        }
    }

    private void updateReplyVisibility() {
        if (reply == null) {
            return;
        }
        // The flag is read on each bind, so a changed setting shows the next time a row is bound.
        if (AppConfigManager.getInstance().isShowNotifyComment()) {
            reply.setVisibility(View.VISIBLE);
        } else {
            reply.setVisibility(View.GONE);
        }
    }

    private void bindContent(final Notify msg) {
        if (msg == null) {
            return;
        }
        // Stays empty when no member parses, and that empty name is what the reply click then
        // posts.
        String nickName = "";
        // Reset before parsing, so a row whose members are empty or unparsable shows no
        // description; INVISIBLE keeps the nick's layout space.
        desc.setText("");
        nick.setVisibility(View.INVISIBLE);
        if (msg.members != null && msg.members.length() > 0) {
            List<MemberInfoBean> members = JsonUtil.parseList(msg.members.toString(), MemberInfoBean.class);
            if (!CollectionUtils.isEmpty(members)) {
                // Only the first parsed member supplies the nickname.
                final MemberInfoBean member = members.get(0);
                nickName = member.nickName;
                nick.setVisibility(View.VISIBLE);
                StringBuilder preText = new StringBuilder();
                CommentBean commentBean = JsonUtil.parseObject(msg.newInfo, CommentBean.class);
                if (commentBean != null) {
                    // The prefix is "@", then sourceName, then a space; sourceName Ann gives "@Ann
                    // ".
                    preText.append("@").append(commentBean.sourceName).append(" ");
                }
                nick.setNick(member);
                // Snapshot taken before msg.content is appended. For content "hi", preContent
                // stays "@Ann " while the builder grows to "@Ann hi", and SpanUtils.highlight gets
                // preContent as the part to color.
                String preContent = preText.toString();
                // Subtype 90 is shown with the mention text, the others as a comment
                if (msg.subtype == 90) {
                    if (msg.newInfo != null) {
                        // With at-friends, reviewContent is formatted into post_be_at and the
                        // atFriends mentions are highlighted instead of the @source prefix.
                        if (commentBean.hasAtFriends()) {
                            final String atText = StringResources.getFormattedString(
                                    R.string.post_be_at, commentBean.reviewContent);
                            // measure(0, 0) passes an UNSPECIFIED spec on both axes, giving the
                            // nick's natural width, which is handed to SpanUtils with the text.
                            nick.measure(0, 0);
                            int width = nick.getMeasuredWidth();
                            desc.setText(SpanUtils.highlightMentions(atText,
                                    commentBean.atFriends, width, true));
                        } else {
                            nick.measure(0, 0);
                            int width = nick.getMeasuredWidth();
                            desc.setText(SpanUtils.highlight(
                                    StringResources.getFormattedString(R.string.post_be_at,
                                            preText.append(msg.content)),
                                    width, ColorUtils.getLinkColor(), preContent));
                        }
                    } else {
                        nick.measure(0, 0);
                        int width = nick.getMeasuredWidth();
                        desc.setText(SpanUtils.highlight(
                                StringResources.getFormattedString(R.string.post_be_at,
                                        preText.append(msg.content)),
                                width, ColorUtils.getLinkColor(), preContent));
                    }
                } else {
                    nick.measure(0, 0);
                    int width = nick.getMeasuredWidth();
                    // Comment subtypes use comment_be_comment with the same "@source content"
                    // text.
                    String text = preText.append(msg.content).toString();
                    desc.setText(SpanUtils.highlight(
                            StringResources.getFormattedString(R.string.comment_be_comment, text),
                            width, ColorUtils.getLinkColor(), preContent));
                }
            }
        }
        if (msg.time != 0) {
            // time is in seconds; 1000L makes the multiplication long, so 1,700,000,000 becomes
            // 1,700,000,000,000 ms without int overflow.
            time.setText(TimeUtils.formatRelativeTime(msg.time * 1000L));
        } else {
            // Zero is treated as no timestamp and clears the text.
            time.setText("");
        }
        // Copied to a final local so the lambda can capture it, since nickName is reassigned above
        // and cannot be captured directly.
        final String name = nickName;
        reply.setOnClickListener((v) -> onReplyClick(msg, name, v));
    }

    private void onReplyClick(Notify msg, String name, View v) {
        if (msg != null) {
            // The Attempt carries an empty first argument, the nickname, and the notify's id and
            // rid, posted on the default EventBus.
            EventBus.getDefault().post(
                    new Attempt("", name, msg.id, msg.rid));
        }
        // Runs even when msg is null, so the row is marked read and the click reported either way.
        markRead();
        MessageStats.reportClick();
    }

    private void bindThumb(final Notify mark) {
        if (mark == null) {
            return;
        }
        // If newInfo does not parse to a CommentBean, the thumbnail views are left as they were.
        CommentBean commentBean = JsonUtil.parseObject(mark.newInfo, CommentBean.class);
        if (commentBean != null) {
            // Only the first server image is used as the cover.
            ServerImageBean cover = CollectionUtils.isEmpty(commentBean.serverImages)
                    ? null : commentBean.serverImages.get(0);
            String sReviewContent = commentBean.sReviewContent;
            // The image cover comes first, then the sReviewContent text, then neither.
            if (cover != null) {
                thumbCover.setVisibility(View.VISIBLE);
                thumbBrief.setVisibility(View.GONE);
                thumbCover.setWebImage(ImageSources.createSource(cover.id, cover, 0));
            } else if (!TextUtils.isEmpty(sReviewContent)) {
                thumbCover.setVisibility(View.GONE);
                thumbBrief.setVisibility(View.VISIBLE);
                thumbBrief.setText(sReviewContent);
            } else {
                // INVISIBLE rather than GONE keeps the cover's space in the layout.
                thumbCover.setVisibility(View.INVISIBLE);
                thumbBrief.setVisibility(View.GONE);
            }
            // The video icon is hidden whenever a comment was parsed.
            videoIcon.setVisibility(View.GONE);
        }
    }

    private void bindItemClick(View parent, final Notify msg) {
        if (msg == null || parent == null) {
            return;
        }

        final CommentBean commentBean = JsonUtil.parseObject(msg.newInfo, CommentBean.class);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row click only marks read and reports; it opens nothing.
                markRead();
                MessageStats.reportClick();
            }
        });
    }
}
