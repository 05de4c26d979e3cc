package cn.cc.hi.push;

import cn.cc.hi.R;
import cn.cc.hi.common.instance.NotifyCountManager;
import cn.cc.hi.push.api.ChatSyncService;
import cn.cc.hi.push.callback.PushListener;
import cn.cc.hi.push.data.NotifyData;
import cn.cc.hi.push.data.XSession;
import cn.cc.hi.push.model.PushPlaceholder;
import cn.cc.hi.push.notify.PushSessionHelper;

import com.google.gson.Gson;
import com.zy.network.ApiClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Keeps the chat sessions in step with the server: start() fetches the session list once the
 * member enters the app; messages being sent keep their listener here until the server answers.
 */
public class PushSessionStore {
    /** Gap in seconds after which a time row goes between two chat messages. */
    private static final long TIMELINE_GAP = 5 * 60;

    private static final PushSessionStore instance = new PushSessionStore();

    private final Map<Long, Pending> pending = new HashMap<>();

    private static class Pending {
        final NotifyData message;
        final PushListener listener;

        Pending(NotifyData message, PushListener listener) {
            this.message = message;
            this.listener = listener;
        }
    }

    public static PushSessionStore getInstance() {
        return instance;
    }

    /** Fetches the member's sessions, stores them and tells the session lists to reload. */
    public void start() {
        JSONObject body = new JSONObject();
        ApiClient.create(ChatSyncService.class).session(body)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject result) {
                        JSONArray list = result.optJSONArray("list");
                        if (list == null) {
                            return;
                        }
                        Gson gson = new Gson();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.optJSONObject(i);
                            if (item != null) {
                                PushSessionHelper.saveSession(gson.fromJson(item.toString(), XSession.class));
                            }
                        }
                        NotifyCountManager.getInstance().refreshCountsAsync();
                        EventBus.getDefault().post(new PushPlaceholder());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /** Holds the listener of a message being sent (thumbnail is its id) until the server answers. */
    public synchronized void register(XSession session, NotifyData message, PushListener listener) {
        pending.put(message.thumbnail, new Pending(message, listener));
    }

    /** Called with the server's answer to a send: hands it to the message's listener. */
    public void onAck(long ack, long localId, NotifyData message) {
        Pending entry;
        synchronized (this) {
            entry = pending.remove(localId);
        }
        if (entry != null) {
            entry.listener.onAck(ack, message);
        }
    }

    public static void save(XSession session) {
        PushSessionHelper.saveSession(session);
    }

    /**
     * A time row (view type view_item_chat_timeline, owner the time in seconds) to put before a
     * message sent more than five minutes after the previous one; null otherwise.
     */
    public static NotifyData buildTimeline(long lastTime, long time) {
        if (time - lastTime < TIMELINE_GAP) {
            return null;
        }
        NotifyData timeline = new NotifyData();
        timeline.like = R.layout.view_item_chat_timeline;
        timeline.owner = time;
        return timeline;
    }

    /** A message left its chat: it no longer waits for an answer. */
    public static void attachSession(NotifyData message, XSession session) {
        synchronized (instance) {
            instance.pending.remove(message.thumbnail);
        }
    }

    /** The session was deleted: counts are refreshed and the session lists reload. */
    public static void deleteSession(XSession session) {
        NotifyCountManager.getInstance().refreshCountsAsync();
        EventBus.getDefault().post(new PushPlaceholder());
    }

    public static void removeSession(XSession session) {
        deleteSession(session);
    }

    public static void markDismissed(XSession session) {
        deleteSession(session);
    }
}
