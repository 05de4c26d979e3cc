package cn.cc.hi.ui.message.notifypager;

import cn.cc.hi.R;
import cn.cc.hi.common.instance.NotifyCountManager;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.push.data.ChatRoom;
import cn.cc.hi.push.data.ChatUser;
import cn.cc.hi.push.data.Notify;
import cn.cc.hi.push.data.XSession;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.message.notification.MessageTabType;
import cn.cc.hi.ui.message.notifypager.model.NotifyHeader;
import cn.cc.hi.ui.message.official.OfficialMessageConfig;
import cn.cc.hi.util.CollectionUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 通知列表项。
 *
 * <p>包装 {@link Notify}、{@link XSession} 或标题信息，
 * 按 {@link #clearBackground()} 返回的视图类型交给 {@link NotifyAdapter} 渲染。</p>
 *
 * @see NotifyAdapter
 * @see NotifyHolderFactory
 */
public class NotifyItem {
    public boolean visible;
    /** 列表项视图类型。 */
    private int type;
    /** 关联的会话（可能为 null）。 */
    private XSession session;
    /** 标题信息（标题/图标）。 */
    private NotifyHeader info;
    /** 已读为 1，未读为 2。 */
    public int status;
    /** 未读数量。 */
    private int unreadCount;
    /** 提示项种类：1 为游客，2 为没有通知。 */
    private int subType;
    /** 关联的通知对象（可能为 null）。 */
    private Notify message;

    /**
     * The first argument becomes the view type, not the status field. status stays 0 until
     * addPushItems sets it to 1 or 2.
     */
    public NotifyItem(int status, Notify message) {
        this.visible = true;
        this.type = 0;
        this.type = status;
        this.message = message;
    }

    /**
     * Session items default to view type 4001. addOfficialItem overrides this to 3.
     */
    public NotifyItem(XSession session) {
        this.visible = true;
        this.type = 0;
        this.type = 4001;
        this.session = session;
    }

    public NotifyItem(NotifyHeader item) {
        this.visible = true;
        this.type = 0;
        this.type = 1;
        this.info = item;
    }

    /**
     * Used for fixed rows such as 4, 1102 and the 10000001 separator.
     */
    public NotifyItem(int status) {
        this.visible = true;
        this.type = 0;
        this.type = status;
    }

    /**
     * For type 1 this builds a header, the official sessions or a synthesized official entry, a
     * separator, a notification header and the notifies. Type 2 adds only non-official sessions,
     * and any other type returns an empty list.
     */
    public static List<NotifyItem> buildNotifyList(List<XSession> sessions, List<Notify> messages, List<Notify> flaggedMessages, int type) {
        List<NotifyItem> result = new LinkedList<>();
        boolean hasSessions = !CollectionUtils.isEmpty(sessions);
        if (type == 1) {
            NotifyHeader headerItem = new NotifyHeader(
                    StringResources.getString3(R.string.natify_title_official), R.drawable.ic_notification_official, false);
            result.add(new NotifyItem(headerItem));
        }
        if (hasSessions) {
            // From here on, hasSessions means an official session was added, which suppresses the
            // synthesized official entry.
            hasSessions = addSessionItems(type, sessions, result);
        }
        addOfficialItem(type, result, hasSessions);
        if (type == 1) {
            result.add(new NotifyItem(10000001));
            if (CollectionUtils.isNotEmpty(messages) || CollectionUtils.isNotEmpty(flaggedMessages)) {
                result.add(new NotifyItem(new NotifyHeader(
                        StringResources.getString3(R.string.natify_title), R.drawable.ic_notification_notification, !CollectionUtils.isEmpty(sessions))));
            }
            addPushItems(messages, flaggedMessages, result);
        }
        return result;
    }

    /**
     * 构建通知主页面列表。
     *
     * <p>依次添加：顶部项、官方会话（无官方会话时补一个官方入口）、分隔项、
     * 官方消息入口、通知项；游客或没有通知时在末尾添加提示项。
     *
     * @return 构建完成的列表
     */
    public static List<NotifyItem> buildMainList(List<XSession> sessions, List<Notify> messages, List<Notify> flaggedMessages) {
        List<NotifyItem> result = new LinkedList<>();
        result.add(new NotifyItem(4));

        boolean hasOfficialSession = !CollectionUtils.isEmpty(sessions) && addSessionItems(1, sessions, result);
        addOfficialItem(1, result, hasOfficialSession);

        result.add(new NotifyItem(10000001));
        NotifyHeader infoItem = new NotifyHeader(StringResources.getString3(R.string.common_str_1018), R.drawable.ic_notification_official, !CollectionUtils.isEmpty(sessions));
        infoItem.badgeCount = 1;
        infoItem.unread = true;
        NotifyItem officialEntry = new NotifyItem(infoItem);
        result.add(officialEntry);

        // This must run before setPendingCount. addPushItems may increment the pending count, and
        // setPendingCount below replaces those increments with the entry's unread count.
        int unreadCount = addPushItems(messages, flaggedMessages, result);
        // Guests always see 0 on the entry, even when there are unread notifies.
        if (Account.INSTANCE.isGuest()) {
            officialEntry.unreadCount = 0;
        } else {
            officialEntry.unreadCount = unreadCount;
        }
        NotifyCountManager.getInstance().setPendingCount(officialEntry.unreadCount);

        // The guest case takes priority over the empty case, so at most one 1102 item is added.
        if (Account.INSTANCE.isGuest()) {
            NotifyItem guestNotice = new NotifyItem(1102);
            guestNotice.subType = 1;
            result.add(guestNotice);
        } else if (CollectionUtils.isEmpty(messages) && CollectionUtils.isEmpty(flaggedMessages)) {
            NotifyItem noMoreNotice = new NotifyItem(1102);
            noMoreNotice.subType = 2;
            result.add(noMoreNotice);
        }
        return result;
    }

    /**
     * 将未读/已读通知转为 NotifyItem 并追加到结果列表。
     *
     * @return 未读数量（用于更新官方消息入口的角标）
     */
    private static int addPushItems(List<Notify> messages, List<Notify> flaggedMessages, List<NotifyItem> result) {
        // Every message in messages gets flagged = true, so an item that is still unread on a
        // later build also increments the pending count. Items from flaggedMessages are always
        // status 1 and never counted, whatever isRead says.
        int unreadCount = 0;
        if (!CollectionUtils.isEmpty(messages)) {
            for (Notify message : messages) {
                NotifyItem item = fromMessage(message);
                if (!message.isRead) {
                    item.status = 2;
                    unreadCount++;
                    if (message.flagged) {
                        NotifyCountManager.getInstance().incrementPendingCount();
                    }
                } else {
                    item.status = 1;
                }
                result.add(item);
                message.flagged = true;
            }
        }
        if (!CollectionUtils.isEmpty(flaggedMessages)) {
            for (Notify flagged : flaggedMessages) {
                NotifyItem item = fromMessage(flagged);
                item.status = 1;
                result.add(item);
            }
        }
        return unreadCount;
    }

    public static List<NotifyItem> buildPushItems(List<Notify> messages, List<Notify> flaggedMessages) {
        List<NotifyItem> result = new LinkedList<>();
        addPushItems(messages, flaggedMessages, result);
        return result;
    }

    private static void addOfficialItem(int type, List<NotifyItem> result, boolean hasOfficialSession) {
        // Skipped unless type is 1, and also when an official session already exists or on the
        // guest tab.
        if (type != 1 || hasOfficialSession || MessageTabType.getTabType() == MessageTabType.guestTabType) {
            return;
        }
        XSession session = new XSession();
        session.session_type = 5;
        // Guests get an unread mark only when isShowUnregistRed() is false.
        if (Account.INSTANCE.isGuest() && !OfficialMessageConfig.isShowUnregistRed()) {
            session.unread = 1;
        }
        // x_sid 1 is also used as the sender id, so removeItem's x_sid match treats this entry
        // like any stored session with id 1.
        session.x_sid = 1;
        NotifyItem item = new NotifyItem(session);
        item.type = 3;
        ChatUser sender = new ChatUser();
        if (OfficialMessageConfig.officialMember != null) {
            sender.id = session.x_sid;
            sender.avatar = OfficialMessageConfig.officialMember.avatarId;
            sender.gender = OfficialMessageConfig.officialMember.gender;
            sender.name = OfficialMessageConfig.officialMember.nickName;
            sender.medals = OfficialMessageConfig.officialMember.medals;
            session.x_other = sender;
        } else {
            sender.id = session.x_sid;
            sender.name = StringResources.getString3(R.string.official_chat_name);
            session.x_other = sender;
        }
        session.x_room = new ChatRoom();
        session.weight = 0;
        // The time is in seconds, not milliseconds.
        session.time = System.currentTimeMillis() / 1000;
        result.add(item);
    }

    /**
     * For type 1, adds only official senders and returns whether any were added. For type 2, adds
     * the rest, including sessions with no x_other, and always returns false.
     */
    private static boolean addSessionItems(int type, List<XSession> sessions, List<NotifyItem> result) {
        boolean isOfficialExist = false;
        for (XSession session : sessions) {
            if (type == 1) {
                if (session.x_other != null && session.x_other.isOfficaUser()) {
                    result.add(new NotifyItem(session));
                    isOfficialExist = true;
                }
            } else if (type == 2 && (session.x_other == null || !session.x_other.isOfficaUser())) {
                result.add(new NotifyItem(session));
            }
        }
        return isOfficialExist;
    }

    /**
     * Returns the view type and changes nothing.
     */
    public int clearBackground() {
        return type;
    }

    /**
     * Only returns the wrapped Notify, which is null for non-notify items. No read state is
     * changed.
     */
    public Notify markRead() {
        return message;
    }

    public NotifyHeader getInfo() {
        return info;
    }

    public XSession getSession() {
        return session;
    }

    /**
     * False for headers, fixed rows and unmatched placeholders, so removeItem ignores them.
     */
    public boolean hasContent() {
        return message != null || session != null;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int count) {
        unreadCount = count;
    }

    /**
     * 获取已读状态。
     *
     * @return 状态编码
     */
    public int getStatus() { return status; }

    /** 获取提示项种类。 */
    public int getSubType() { return subType; }

    /**
     * 将 {@link Notify} 实体映射为列表项。
     *
     * <p>通过 {@code type + subtype} 组合确定列表项类型，
     * 未匹配返回占位 {@code NotifyItem(0, null)}。
     *
     * @param msg 通知数据实体（不能为 null）
     * @return 映射结果（永不返回 null）
     */
    public static NotifyItem fromMessage(Notify msg) {
        // Pairs not listed here, such as type 111 with any subtype but 100, fall back to
        // NotifyItem(0, null) with view type 0.
        NotifyItem notifyItem = null;
        if (msg.type == 100) {
            if (msg.subtype == 10) {
                notifyItem = new NotifyItem(1001, msg);
            } else if (msg.subtype == 40) {
                notifyItem = new NotifyItem(1002, msg);
            } else if (msg.subtype == 1010) {
                notifyItem = new NotifyItem(1003, msg);
            } else if (msg.subtype == 60) {
                notifyItem = new NotifyItem(1004, msg);
            } else if (msg.subtype == 1030) {
                notifyItem = new NotifyItem(1005, msg);
            } else if (msg.subtype == 90) {
                notifyItem = new NotifyItem(1006, msg);
            }
        }
        if (msg.type == 111 && msg.subtype == 100) {
            notifyItem = new NotifyItem(2001, msg);
        }
        if (msg.type == 110) {
            if (msg.subtype == 10) {
                notifyItem = new NotifyItem(3001, msg);
            } else if (msg.subtype == 1020) {
                notifyItem = new NotifyItem(3002, msg);
            } else if (msg.subtype == 40) {
                notifyItem = new NotifyItem(3003, msg);
            } else if (msg.subtype == 90) {
                notifyItem = new NotifyItem(3004, msg);
            }
        }
        if (notifyItem == null) {
            return new NotifyItem(0, null);
        }
        return notifyItem;
    }
}
