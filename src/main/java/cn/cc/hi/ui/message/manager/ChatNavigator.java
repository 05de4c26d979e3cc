/*
 * Static helpers that open ChatActivity with an XSession put in the intent under "session".
 * One-to-one chats go through buildSession, which reuses the stored type-1 session for the member
 * or creates one whose x_mask is the logged-in account, and then always overwrites x_other and
 * x_sid with the target member. openRoom does the same for type-8 sessions tied to a ChatRoom,
 * saving a new room before using it. Every entry point adds FLAG_ACTIVITY_NEW_TASK when the
 * context is not an Activity.
 */
package cn.cc.hi.ui.message.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.push.data.ChatRoom;
import cn.cc.hi.push.data.ChatUser;
import cn.cc.hi.push.data.XSession;
import cn.cc.hi.push.notify.PushSessionHelper;
import cn.cc.hi.ui.message.ChatActivity;

public final class ChatNavigator {

    public static void openChat(Context context, MemberInfoBean memberInfo, boolean showKeyboard) {
        XSession session = buildSession(memberInfo);
        openSession(context, session, showKeyboard);
    }

    /**
     * Both reused and new sessions get x_other rebuilt from memberInfo, so a stored session picks
     * up the member's current name, avatar, gender and medals. The account's own profile is read
     * first but used only when no stored session exists.
     */
    private static XSession buildSession(MemberInfoBean memberInfo) {
        MemberInfoBean member = Account.INSTANCE.getMemberInfo();

        XSession session = PushSessionHelper.getSession(1, memberInfo.id);
        if (session == null) {
            session = new XSession();
            session.session_type = 1;

            ChatUser selfChatUser = new ChatUser();
            selfChatUser.id = member.id;
            selfChatUser.avatar = member.avatarId;
            selfChatUser.gender = member.gender;
            selfChatUser.name = member.nickName;
            selfChatUser.medals = member.medals;
            session.x_mask = selfChatUser;

            ChatRoom room = new ChatRoom();
            session.x_room = room;

            session.unread = 0;
            session.weight = 0;
            // Time is kept in whole seconds: for example, 12,345 ms becomes 12.
            session.time = System.currentTimeMillis() / 1000;
        }

        ChatUser otherChatUser = new ChatUser();
        otherChatUser.id = memberInfo.id;
        otherChatUser.avatar = memberInfo.avatarId;
        otherChatUser.gender = memberInfo.gender;
        otherChatUser.name = memberInfo.nickName;
        otherChatUser.medals = memberInfo.medals;

        session.x_other = otherChatUser;
        session.x_sid = otherChatUser.id;
        return session;
    }

    /**
     * startActivity from a context that is not an Activity, such as the application context, needs
     * FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
     */
    public static void openSession(Context context, XSession session, boolean showKeyboard) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("session", session);
        intent.putExtra("_show_keyboard", showKeyboard);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openChatFrom(Context context, MemberInfoBean memberInfo, String from_where) {
        XSession session = buildSession(memberInfo);
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("session", session);
        // from_where is left out when the session's x_sid equals 1; a null session skips it as
        // well.
        if (session != null && session.x_sid != 1L) {
            intent.putExtra("from_where", from_where);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openSessionFrom(Context context, XSession session, String from_where) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("session", session);
        if (session != null && session.x_sid != 1L) {
            intent.putExtra("from_where", from_where);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Works from two stored records: the room looked up by room_id with type 8, and the session
     * looked up by type 8 and x_other.id. A missing room is created with the caller's id and the
     * account's profile as room_mask and saved right away. A missing session starts with zero id,
     * unread count, status and weight.
     */
    public static void openRoom(Context context, ChatUser x_other, long id, long room_id, String room_name) {
        ChatRoom room = PushSessionHelper.getRoom(room_id, 8);
        if (room == null) {
            room = new ChatRoom();

            room.room_id = room_id;
            room.room_type = 8;
            room.room_name = room_name;

            ChatUser selfChatUser = new ChatUser();
            selfChatUser.id = id;
            MemberInfoBean memberInfo = Account.INSTANCE.getMemberInfo();
            selfChatUser.avatar = memberInfo.avatarId;
            selfChatUser.gender = memberInfo.gender;
            selfChatUser.name = memberInfo.nickName;
            selfChatUser.medals = memberInfo.medals;
            room.room_mask = selfChatUser;

            PushSessionHelper.saveRoom(room);
        }

        XSession session = PushSessionHelper.getSession(8, x_other.id);
        if (session == null) {
            session = new XSession();

            session.session_id = 0L;
            session.unread = 0;
            session.time = System.currentTimeMillis() / 1000;
            session.status = 0;
            session.weight = 0;
        }

        // These fields are set on reused sessions too, so the session always points at the room
        // just looked up and uses that room's mask as the user's own identity.
        session.session_type = 8;
        session.x_other = x_other;
        session.x_room_id = room.room_id;
        session.x_room = room;
        session.x_mask = room.room_mask;
        session.x_sid = x_other.id;

        // Room chats always open with the keyboard flag set to true.
        openSession(context, session, true);
    }

    /**
     * Builds the session the same way as openChat, and also marks the intent with "is_from_login"
     * set to true.
     */
    public static void openChatFromLogin(Context context, MemberInfoBean memberInfo, boolean showKeyboard) {
        XSession session = buildSession(memberInfo);
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("session", session);
        intent.putExtra("_show_keyboard", showKeyboard);
        intent.putExtra("is_from_login", true);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
