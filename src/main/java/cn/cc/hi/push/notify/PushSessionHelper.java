package cn.cc.hi.push.notify;

import android.content.ContentValues;

import cn.cc.hi.feature.account.Account;
import cn.cc.hi.push.PushSessionStore;
import cn.cc.hi.push.api.ChatSyncService;
import cn.cc.hi.push.data.ChatRoom;
import cn.cc.hi.push.data.NotifyData;
import cn.cc.hi.push.data.XSession;

import com.google.gson.Gson;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.zy.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The signed-in member's chat sessions and rooms, kept in NotifyDatabase (tables chat_session and
 * chat_room, each row the JSON of the object), and the chat calls to the server that go with them.
 * Unread counts for the badges are read from here and from the notification table.
 */
public class PushSessionHelper {
    private static final Gson gson = new Gson();

    private static String owner() {
        return String.valueOf(Account.INSTANCE.getUserId());
    }

    public static XSession getSession(int sessionType, long sid) {
        Cursor cursor = NotifyDatabase.getDatabase().rawQuery(
                "select data from chat_session where owner=? and session_type=? and sid=?",
                new String[]{owner(), String.valueOf(sessionType), String.valueOf(sid)});
        try {
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), XSession.class) : null;
        } finally {
            cursor.close();
        }
    }

    /** Sessions of the given type, heaviest first and then newest, without blocked members. */
    public static List<XSession> querySessions(int sessionType) {
        List<XSession> sessions = new ArrayList<>();
        Cursor cursor = NotifyDatabase.getDatabase().rawQuery(
                "select data from chat_session where owner=? and session_type=? order by weight desc, time desc",
                new String[]{owner(), String.valueOf(sessionType)});
        try {
            while (cursor.moveToNext()) {
                XSession session = gson.fromJson(cursor.getString(0), XSession.class);
                if (!PushBlockManager.isBlocked(session.x_sid)) {
                    sessions.add(session);
                }
            }
        } finally {
            cursor.close();
        }
        return sessions;
    }

    public static void saveSession(XSession session) {
        ContentValues values = new ContentValues();
        values.put("owner", Account.INSTANCE.getUserId());
        values.put("session_type", session.session_type);
        values.put("sid", session.x_sid);
        values.put("time", session.time);
        values.put("weight", session.weight);
        values.put("unread", session.unread);
        values.put("data", gson.toJson(session));
        NotifyDatabase.getDatabase().insertWithOnConflict("chat_session", null, values,
                android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Rewrites a session that is already stored; a session not stored yet is left out. */
    public static void updateSession(XSession session) {
        ContentValues values = new ContentValues();
        values.put("time", session.time);
        values.put("weight", session.weight);
        values.put("unread", session.unread);
        values.put("data", gson.toJson(session));
        NotifyDatabase.getDatabase().update("chat_session", values, "owner=? and session_type=? and sid=?",
                new String[]{owner(), String.valueOf(session.session_type), String.valueOf(session.x_sid)});
    }

    public static void removeSession(XSession session) {
        NotifyDatabase.getDatabase().delete("chat_session", "owner=? and session_type=? and sid=?",
                new String[]{owner(), String.valueOf(session.session_type), String.valueOf(session.x_sid)});
    }

    public static ChatRoom getRoom(long roomId, int roomType) {
        Cursor cursor = NotifyDatabase.getDatabase().rawQuery(
                "select data from chat_room where owner=? and room_type=? and room_id=?",
                new String[]{owner(), String.valueOf(roomType), String.valueOf(roomId)});
        try {
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), ChatRoom.class) : null;
        } finally {
            cursor.close();
        }
    }

    public static void saveRoom(ChatRoom room) {
        ContentValues values = new ContentValues();
        values.put("owner", Account.INSTANCE.getUserId());
        values.put("room_type", room.room_type);
        values.put("room_id", room.room_id);
        values.put("data", gson.toJson(room));
        NotifyDatabase.getDatabase().insertWithOnConflict("chat_room", null, values,
                android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Marks the session read here and on the server. */
    public static void markRead(XSession session) {
        session.unread = 0;
        updateSession(session);
        post(chat().read(sessionBody(session)));
    }

    public static void markSessionRead(XSession session) {
        markRead(session);
    }

    /** Empties the session: its last message goes locally, its messages are hidden on the server. */
    public static void clearSession(XSession session) {
        session.x_msg = null;
        session.unread = 0;
        updateSession(session);
        removeSessionMessages(session);
    }

    /** Hides every message of the session on the server. */
    public static void removeSessionMessages(XSession session) {
        post(chat().cleanMessages(sessionBody(session)));
    }

    /** Hides the session on the server. */
    public static void deleteSessionRemote(XSession session) {
        post(chat().deleteSession(sessionBody(session)));
    }

    public static void deleteSessionRecord(XSession session) {
        deleteSessionRemote(session);
    }

    /**
     * Called when a message is taken out of a chat: hides it on the server (thumbnail holds the
     * message id).
     */
    public static void addMessage(XSession session, NotifyData message) {
        JSONObject body = sessionBody(session);
        try {
            body.put("msg_id", message.thumbnail);
        } catch (JSONException ignored) {
        }
        post(chat().deleteMessage(body));
    }

    /**
     * Sends a chat message (title holds its content, vote its type). The answer sets review to 0
     * (sent) or 2 (failed), updates id and time from the server, and goes to the listener that
     * PushSessionStore.register holds for the message.
     */
    public static void sendMessage(final XSession session, final NotifyData message, final long localId) {
        JSONObject body = sessionBody(session);
        try {
            body.put("msg_type", message.vote);
            body.put("content", message.title);
            body.put("local_id", localId);
        } catch (JSONException ignored) {
        }
        chat().send(body)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject result) {
                        message.review = 0;
                        long msgId = result.optLong("msg_id", message.thumbnail);
                        message.thumbnail = msgId;
                        message.owner = result.optLong("time", message.owner);
                        PushSessionStore.getInstance().onAck(msgId, localId, message);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        message.review = 2;
                        PushSessionStore.getInstance().onAck(localId, localId, message);
                    }
                });
    }

    public static int getImCount() {
        Cursor cursor = NotifyDatabase.getDatabase().rawQuery(
                "select sum(unread) from chat_session where owner=?", new String[]{owner()});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Unread interaction notifications (likes, comments, mentions). */
    public static int getNotifyCount() {
        return countUnreadNotifies("subType!=10 and subType!=60 and subType!=1030 and subType!=100");
    }

    /** Unread pushed notifications of the new-follower and system kinds. */
    public static int getPushCount() {
        return countUnreadNotifies("(subType=10 or subType=60 or subType=1030 or subType=100)");
    }

    private static int countUnreadNotifies(String subTypes) {
        SQLiteDatabase db = NotifyDatabase.getDatabase();
        Cursor cursor = db.rawQuery("select count(*) from msg_notify_201903 where owner=? and is_read=0 and "
                + subTypes, new String[]{owner()});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Unread count of the one-to-one session with each member; 0 for members without one. */
    public static HashMap<Long, Integer> getUnreadCounts(List<Long> uids) {
        HashMap<Long, Integer> counts = new HashMap<>();
        for (Long uid : uids) {
            XSession session = getSession(1, uid);
            counts.put(uid, session == null ? 0 : session.unread);
        }
        return counts;
    }

    /** Deletes every stored session, room and notification. */
    public static void clearAll() {
        SQLiteDatabase db = NotifyDatabase.getDatabase();
        db.delete("chat_session", null, null);
        db.delete("chat_room", null, null);
        db.delete("msg_notify_201903", null, null);
    }

    private static ChatSyncService chat() {
        return ApiClient.create(ChatSyncService.class);
    }

    private static JSONObject sessionBody(XSession session) {
        JSONObject body = new JSONObject();
        try {
            body.put("session_id", session.session_id);
            body.put("session_type", session.session_type);
            body.put("sid", session.x_sid);
            body.put("room_id", session.x_room_id);
        } catch (JSONException ignored) {
        }
        return body;
    }

    private static <T> void post(Observable<T> request) {
        request.subscribeOn(Schedulers.io()).subscribe(new Action1<T>() {
            @Override
            public void call(T t) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }
}
