/*
 * Binds one chat-session row in the message list: avatar, nickname, last-message preview, time and
 * unread badges, plus click and long-press actions. bind picks one of two paths from the item's
 * clearBackground value. The value 3 runs requestDelete, which draws a reduced row with no preview
 * and a click that sends guests to login. Any other value runs bindSession, bindClickMarkRead and
 * setupLongPress in turn. Both paths finish with updateBadges, which treats session id 1 or a peer
 * flagged official as the official row. The session field is reassigned on every bind, and the
 * later click and block callbacks read it.
 */
package cn.cc.hi.ui.message.notifypager.notifyholders;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.common.BlockUserHelper;
import cn.cc.hi.common.instance.NotifyCountManager;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.live.net.data.Medal;
import cn.cc.hi.push.data.XMessage;
import cn.cc.hi.push.data.XSession;
import cn.cc.hi.push.notify.PushSessionHelper;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.message.manager.ChatNavigator;
import cn.cc.hi.ui.message.notification.PageReporter;
import cn.cc.hi.ui.message.notifypager.NotifyItem;
import cn.cc.hi.ui.message.notifypager.menu.ItemPopupMenu;
import cn.cc.hi.ui.message.official.OfficialMessageConfig;
import cn.cc.hi.ui.user.member.MemberProfileActivity;
import cn.cc.hi.util.TimeUtils;
import cn.cc.hi.widget.AvatarView;
import cn.cc.hi.widget.BadgeTextView;
import cn.cc.hi.widget.NickView;

import com.zy.util.JsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSessionHolder extends NotifyHolder {

    AvatarView avatarView;
    NickView nameView;
    BadgeTextView badgeView;
    AppCompatTextView contentView;
    /**
     * The session from the most recent bind. The requestDelete click handler and the block menu
     * read this field rather than a captured copy, so they act on whichever session was bound
     * last.
     */
    XSession session;
    Activity activity;
    private AppCompatTextView timeView;

    //官方消息
    private BadgeTextView officialBadgeView;

    public ChatSessionHolder(View root, Activity activity) {
        super(root);
        this.activity = activity;
        avatarView = root.findViewById(R.id.avatar_view);
        nameView = root.findViewById(R.id.name);
        badgeView = root.findViewById(R.id.crumb);
        contentView = root.findViewById(R.id.content);
        timeView = root.findViewById(R.id.msg_time);
        //官方消息未读
        officialBadgeView = root.findViewById(R.id.crumb_offical);
    }

    @Override
    public void bind(NotifyItem item) {
        // A clearBackground value of 3 takes the requestDelete path, which sets its own click
        // handler and installs no long-press handler. Every other value gets the full binding
        // below.
        if (item.clearBackground() == 3) {
            requestDelete(item);
        } else {
            session = item.getSession();
            bindSession(session);
            // The handler set here marks the session read before opening the chat, and replaces
            // any earlier click listener on the row.
            bindClickMarkRead(itemView, session);
            setupLongPress(itemView, nameView, item);
        }
    }

    private void requestDelete(NotifyItem item) {
        session = item.getSession();
        // With no peer (x_other is null), the row falls back to the launcher icon and the official
        // assistant name.
        if (session.x_other != null) {
            if (session.x_other.avatar != null && !session.x_other.avatar.isEmpty()) {
                avatarView.setAvatarByUrl(session.x_other.avatar);
            } else {
                avatarView.getAvatar().setImageResource(R.mipmap.ic_launcher);
            }

            // The nickname is set only when the name is non-empty; otherwise nameView keeps
            // whatever it showed before.
            if (!TextUtils.isEmpty(session.x_other.name)) {
                MemberInfoBean peerUser = new MemberInfoBean();
                peerUser.avatarId = session.x_other.avatar;
                peerUser.nickName = session.x_other.name;
                peerUser.medals = session.x_other.medals;
                peerUser.gender = session.x_other.gender;
                nameView.setNick(peerUser);
            }

        } else {
            //显示官方小助手
            avatarView.getAvatar().setImageResource(R.mipmap.ic_launcher);
            nameView.setNick(StringResources.getString(R.string.official_chat_name));
        }

        // This path blanks the preview, whereas bindSession writes a message summary.
        contentView.setText("");
        updateBadges(session);

        // For a guest on session 1, the click first sets the unregistered red-dot flag once and
        // refreshes the counts. Guests are then sent to login with source "hichat" and code 21,
        // while signed-in users open the chat. Nothing is opened when activity is null.
        itemView.setOnClickListener(v -> {
            //点击后去掉新用户注册红点
            if (Account.INSTANCE.isGuest() && session != null && session.x_sid == 1) {
                if (!OfficialMessageConfig.isShowUnregistRed()) {
                    OfficialMessageConfig.setShowUnregistRed(true);
                    NotifyCountManager.getInstance().refreshCountsAsync();
                }
            }
            
            if (activity != null) {
                if (Account.INSTANCE.isGuest()) {
                    LoginActivity.startLogin(activity, "hichat", 21);
                } else {
                    ChatNavigator.openSessionFrom(itemView.getContext(), session, PageReporter.chatListPage);
                }
            }
        });
    }

    /**
     * Official rows hide the time and the normal badge and force the unread count onto the
     * official badge. Other rows show the normal badge only when unread is above 0 and show the
     * last-message time.
     */
    private void updateBadges(XSession session) {
        //私信中选择官方时的ui处理
        if (session.x_sid == 1 || (session.x_other != null && session.x_other.official == 1)) {
            timeView.setVisibility(View.GONE);
            badgeView.setVisibility(View.GONE);
            officialBadgeView.setBadgeCountForce(session.unread);
        } else {
            timeView.setVisibility(View.VISIBLE);
            officialBadgeView.setVisibility(View.GONE);
            if (session.unread > 0) {
                badgeView.setBadgeCountForce(session.unread);
            } else {
                badgeView.setVisibility(View.GONE);
            }

            if (session.x_msg != null) {
                timeView.setVisibility(View.VISIBLE);
                // session.time is in seconds and is scaled to milliseconds; the L suffix keeps the
                // product in long arithmetic. For example, 90 becomes 90000. A time of 0 shows an
                // empty string.
                timeView.setText(session.time == 0 ? "" : TimeUtils.formatDateTime(session.time * 1000L));
            } else {
                // With no last message, both the time and the badge are hidden, overriding any
                // unread badge set just above.
                badgeView.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When there is no peer, only the nickname is cleared; the avatar image and its click listener
     * are left as they were.
     */
    private void bindSession(XSession session) {
        if (session.x_other != null) {
            //设置头像
            avatarView.setAvatarByUrl(session.x_other.avatar);
            //头像点击打开个人中心
            avatarView.setOnClickListener(v -> {
                openProfile(session, v);
            });
            // Session 1, or a peer without medals, gets a full bean with avatar and gender. A peer
            // with medals gets a bean holding only the nickname and medals.
            if (session.x_sid == 1) {
                MemberInfoBean peerUser = new MemberInfoBean();
                peerUser.avatarId = session.x_other.avatar;
                peerUser.nickName = session.x_other.name;
                peerUser.medals = session.x_other.medals;
                peerUser.gender = session.x_other.gender;
                nameView.setNick(peerUser);
            } else {
                List<Medal> mMedals = session.x_other.medals;
                if (mMedals == null) {
                    MemberInfoBean peerUser = new MemberInfoBean();
                    peerUser.avatarId = session.x_other.avatar;
                    peerUser.nickName = session.x_other.name;
                    peerUser.medals = session.x_other.medals;
                    peerUser.gender = session.x_other.gender;
                    nameView.setNick(peerUser);
                } else {
                    MemberInfoBean peerUser = new MemberInfoBean();
                    peerUser.nickName = session.x_other.name;
                    peerUser.medals = mMedals;
                    nameView.setNick(peerUser);
                }
            }
        } else {
            nameView.setNick("");
        }

        // Own last messages get the prefix "me : " in front of the preview.
        String tip = "";
        if (session.isSelfMsg()) {
            tip = "me : ";
        }

        // The preview is chosen in this order. No message gives the unsupported text, and type 2
        // gets a media label. Types that XMessage.isSupport rejects give the unsupported text, and
        // everything else gets the prefix plus messageSummary.
        if (session.x_msg == null) {
            contentView.setText(StringResources.getString(R.string.unsupport_chat));
        } else if (session.x_msg.msg_type == 2) {
            showMediaPreview(session.x_msg.content, tip);
        } else {
            if (!XMessage.isSupport(session.x_msg.msg_type)) {
                contentView.setText(StringResources.getString(R.string.unsupport_chat));
            } else {
                contentView.setText(String.format("%s%s", tip, messageSummary(session.x_msg)));
            }
        }

        updateBadges(session);
    }


    /**
     * Opens the profile only when session_type is 1 and the session id differs from the signed-in
     * user's id. Only x_other.id is passed on.
     */
    private void openProfile(XSession session, View v) {
        if (session.session_type  == 1 && session.x_sid != Account.INSTANCE.getUserId()) {
            MemberInfoBean peerUser = new MemberInfoBean();
            peerUser.id = session.x_other.id;
            peerUser.avatarId = session.x_other.avatar;
            peerUser.nickName = session.x_other.name;
            MemberProfileActivity.start(avatarView.getContext(), peerUser.id);
        }
    }

    /**
     * Reads "fmt" from the JSON content; "gif" gives [Gif]. Any other value, empty content,
     * unparsable JSON or a missing key (org.json getString throws JSONException) gives [Gambar].
     * Example: {"fmt":"gif"} with tip "me : " shows "me : [Gif]".
     */
    private void showMediaPreview(String resource, String tip) {
        try {
            if (!TextUtils.isEmpty(resource)) {
                String fmt = new JSONObject(resource).getString("fmt");
                if (!TextUtils.isEmpty(fmt) && fmt.equals("gif")) {
                    contentView.setText(String.format("%s[Gif]", tip));
                } else {
                    contentView.setText(String.format("%s[Gambar]", tip));
                }
            } else {
                contentView.setText(String.format("%s[Gambar]", tip));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            contentView.setText(String.format("%s[Gambar]", tip));
        }
    }

    /**
     * Empty content returns "" before any type check, so even an empty sound message returns "".
     * Type 1 returns the raw text and type 3 returns "[sound]". Other types return the JSON "msg"
     * field.
     */
    private String messageSummary(XMessage msg) {
        if (msg == null)
            return "";
        String content = msg.content;

        if (TextUtils.isEmpty(content))
            return "";
        if (msg.msg_type == 1)
            return content;

        if (msg.msg_type == 3)
            return "[sound]";

        String summary = content;
        try {
            JSONObject msgJson;
            msgJson = JsonUtil.parseObject(content);

            // Any exception, including a missing "msg" key, is caught and leaves summary as the
            // raw content.
            summary = msgJson.getString("msg");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return summary;
    }

    /**
     * Only target's nullness is checked; the listener itself goes on itemView. The click marks the
     * session read through PushSessionHelper, clears the local badges and time, opens the chat,
     * and then refreshes the global counts.
     */
    private void bindClickMarkRead(View target, final XSession session) {
        if (session != null && target != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PushSessionHelper.markSessionRead(session);
                    // Zeroing the local count keeps updateBadges from showing the badge again if
                    // this session is rebound before the list reloads.
                    session.unread = 0;
                    badgeView.setBadgeCount(0);

                    if (officialBadgeView.getVisibility() != View.GONE) {
                        officialBadgeView.setBadgeCount(0);
                    }

                    if (timeView.getVisibility() == View.VISIBLE) {
                        timeView.setText("");
                        timeView.setVisibility(View.GONE);
                    }
                    ChatNavigator.openSessionFrom(itemView.getContext(), session, PageReporter.chatListPage);
                    NotifyCountManager.getInstance().refreshCountsAsync();
                }
            });
        }
    }

    /**
     * The early returns leave any existing long-press listener in place. They happen for a null
     * session or root, an official peer, or an item whose visible flag is false.
     */
    @Override
    protected void setupLongPress(View root, View anchor, NotifyItem msg) {
        if (msg.getSession() == null || root == null) {
            return;
        }

        //官方消息不做特殊处理
        if (msg.getSession().x_other != null && msg.getSession().x_other.official == 1) {
            return;
        }

        if (!msg.visible) {
            return;
        }

        root.setOnLongClickListener(v -> showActionMenu(root, msg, anchor, v));
    }


    /**
     * Here v is the row root, and its context must be an Activity for the cast. Returning true
     * consumes the long press. Block and delete both remove the item through the inherited
     * listener, when one is set.
     */
    private boolean showActionMenu(View v, NotifyItem message, View anchor, View root) {
        new ItemPopupMenu((Activity) v.getContext(), new ItemPopupMenu.ItemMenuListener() {
            @Override
            public void onBlock() {
                if (session != null) {
                    // The block dialog receives the session field and its x_sid. On confirmation,
                    // onRemoteDeleted forwards the item to the listener.
                    BlockUserHelper.showBlockDialog(activity, session, session.x_sid, sid -> {
                        onRemoteDeleted(message, sid);
                    });
                } else {
                    // A toast is shown instead when no session has been bound.
                    ToastUtil.showShort(StringResources.getString(R.string.chatdialogmanager_1010));
                }
            }

            @Override
            public void onDelete() {
                if (listener != null) {
                    listener.onDelete(message);
                }
            }

            private void onRemoteDeleted(NotifyItem msg, long id) {
                if (listener != null) {
                    listener.onDelete(msg);
                }
            }
        }).showMenu(anchor);
        return true;
    }

}
