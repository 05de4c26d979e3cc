/*
 * Maps a list view type to the NotifyHolder that renders it, inflating the matching layout with
 * attachToRoot set to false so that the RecyclerView adds the view itself. Several types share a
 * holder: 3 and 4001 both give ChatSessionHolder, 1002 and 1006 give NotifyPostReplyHolder, and
 * 3003 and 3004 give CommentNotifyHolder. Any type not listed falls through to EmptyHolder with
 * the none layout, so an unknown type still gets a view instead of throwing.
 */
package cn.cc.hi.ui.message.notifypager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.cc.hi.R;
import cn.cc.hi.ui.message.holder.MessageHeaderHolder;
import cn.cc.hi.ui.message.notifypager.notifyholders.ChatSessionHolder;
import cn.cc.hi.ui.message.notifypager.notifyholders.CommentNotifyHolder;
import cn.cc.hi.ui.message.notifypager.notifyholders.EmptyHolder;
import cn.cc.hi.ui.message.notifypager.notifyholders.FeedbackNotifyHolder;
import cn.cc.hi.ui.message.notifypager.notifyholders.NotifyCommentGodHolder;
import cn.cc.hi.ui.message.notifypager.notifyholders.NotifyCommentLikeHolder;
import cn.cc.hi.ui.message.notifypager.notifyholders.NotifyFansAddHolder;
import cn.cc.hi.ui.message.notifypager.notifyholders.NotifyHolder;
import cn.cc.hi.ui.message.notifypager.notifyholders.NotifyIconHolder;
import cn.cc.hi.ui.message.notifypager.notifyholders.NotifyLoginHolder;
import cn.cc.hi.ui.message.notifypager.notifyholders.NotifyPostReplyHolder;
import cn.cc.hi.ui.message.notifypager.notifyholders.PlaceholderHolder;
import cn.cc.hi.ui.message.notifypager.notifyholders.PostLikeHolder;
import cn.cc.hi.ui.message.notifypager.notifyholders.PostShareHolder;

/**
 * 按消息类型创建通知列表的 ViewHolder
 */
public class NotifyHolderFactory {
    /**
     * Each branch compares against a different constant, so the order of the tests does not change
     * the result. Type 4 inflates from the parent's context and every other branch inflates from
     * activity. The holders for types 1, 2, 4 and 1102 and the fallback are built without
     * activity; the rest take it as a second argument.
     */
    public static NotifyHolder createViewHolder(Activity activity, ViewGroup parent, int type) {
        if (type == 4) {
            return new MessageHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_header, parent, false));
        } else if (type == 4001) {
            // layout_notify_chat_item backs types 4001, 3 and 10000001; only 10000001 binds it
            // through FeedbackNotifyHolder.
            return new ChatSessionHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.layout_notify_chat_item, parent, false), activity);
        } else if (type == 3) {
            return new ChatSessionHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.layout_notify_chat_item, parent, false), activity);
        } else if (type == 10000001) {
            return new FeedbackNotifyHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.layout_notify_chat_item, parent, false), activity);
        } else if (type == 1002) {
            // layout_notify_postlike_item is shared by types 1002, 1004, 1005, 3001, 3003, 1006
            // and 3004, each bound by its own holder class except for the two repeated pairs.
            return new NotifyPostReplyHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.layout_notify_postlike_item, parent, false), activity);
        } else if (type == 1004) {
            return new PostShareHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.layout_notify_postlike_item, parent, false), activity);
        } else if (type == 1005) {
            return new PostLikeHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.layout_notify_postlike_item, parent, false), activity);
        } else if (type == 2001) {
            return new NotifyFansAddHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.layout_notify_fansadd_item, parent, false), activity);
        } else if (type == 3001) {
            return new NotifyCommentLikeHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.layout_notify_postlike_item, parent, false), activity);
        } else if (type == 3003) {
            return new CommentNotifyHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.layout_notify_postlike_item, parent, false), activity);
        } else if (type == 3002) {
            // 3002 is the only type that uses layout_notify_postrecommend_item.
            return new NotifyCommentGodHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.layout_notify_postrecommend_item, parent, false), activity);
        } else if (type == 1) {
            return new NotifyIconHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.layout_notify_title_item, parent, false));
        } else if (type == 2) {
            return new PlaceholderHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.layout_notify_unread_line_item, parent, false));
        } else if (type == 1006) {
            return new NotifyPostReplyHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.layout_notify_postlike_item, parent, false), activity);
        } else if (type == 3004) {
            return new CommentNotifyHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.layout_notify_postlike_item, parent, false), activity);
        } else if (type == 1102) {
            return new NotifyLoginHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.layout_notify_login_item, parent, false));
        } else {
            // Every type not matched above, including the ones a newer server might send, ends up
            // here with the none layout.
            return new EmptyHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.layout_notify_none_item, parent, false));
        }
    }
}
