/*
 * Opens the chat for a tapped chat push by reading the sender and session type from the push JSON.
 * It prefers the session already stored for that pair, and otherwise builds a minimal one from the
 * push before handing it to ChatNavigator.
 */
package cn.cc.hi.push.handler;

import cn.cc.base.BaseApplication;
import cn.cc.hi.push.data.ChatUser;
import cn.cc.hi.push.data.XSession;
import cn.cc.hi.push.notify.PushSessionHelper;
import cn.cc.hi.ui.message.manager.ChatNavigator;

import org.json.JSONObject;

/**
 * Opens the chat that a tapped chat push (types 4 and 61) belongs to. The push content carries
 * data{from{id,avatar,name}, session_id, session_type}.
 */
public class PushSessionHandler {

    public static void handleMessage(JSONObject json) {
        // A null push, or one without data or data.from, returns before anything opens.
        JSONObject data = json == null ? null : json.optJSONObject("data");
        JSONObject from = data == null ? null : data.optJSONObject("from");
        if (from == null) {
            return;
        }
        int sessionType = data.optInt("session_type");
        long sid = from.optLong("id");
        // The lookup is for the signed-in owner, keyed by session type and sender id; a stored
        // session brings its saved state instead of the push's fields.
        XSession session = PushSessionHelper.getSession(sessionType, sid);
        if (session == null) {
            session = new XSession();
            session.session_type = sessionType;
            session.session_id = data.optLong("session_id");
            session.x_sid = sid;
            // Stored times are seconds, so 12345678 ms becomes 12345.
            session.time = System.currentTimeMillis() / 1000;
            ChatUser other = new ChatUser();
            other.id = sid;
            other.avatar = from.optString("avatar");
            other.name = from.optString("name");
            session.x_other = other;
        }
        ChatNavigator.openSession(BaseApplication.getAppContext(), session, false);
    }
}
