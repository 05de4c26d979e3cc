// Stand-in for the app's live-room websocket (wss://<apiHost>/ws), in the framing that
// cn.cc.hi.live.net.LiveWebSocket speaks: binary frames holding JSON packets {id,t,ack?,cid?,d}.
// t=1 handshake (answered by t=2 with a session_id), t=101 ack, t=3 data whose d is
// {type,id:roomId,data}: 900 join (acknowledged by 800, shown to the room as 801 once a connection
// enters), 901 leave, 902 chat, 903/905/914 share and follow notices (relayed to the others), 917
// kick (817 to the kicked member) are handled; the end of a live is told with 818, a paid room's
// time running out with 913 and 820.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okio.ByteString;

final class RoomSocket {

    private final ApiServer server;
    private final Store store;
    /** Open sockets: who they belong to and the room they joined (0 = none). */
    private final Map<WebSocket, long[]> sockets = new ConcurrentHashMap<>();

    RoomSocket(ApiServer server) {
        this.server = server;
        this.store = server.store;
        Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stub-paid-rooms");
            t.setDaemon(true);
            return t;
        }).scheduleWithFixedDelay(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * Paid rooms (type 2), each second: a member whose time (free, then paid) ends within
     * COUNTDOWN_SECONDS is told the seconds left and the price (913), and once it has ended he is
     * shown out (820), unless he paid meanwhile. The anchor is never timed.
     */
    void tick() {
        synchronized (store) {
            for (Map.Entry<WebSocket, long[]> e : sockets.entrySet()) {
                long[] state = e.getValue();
                Store.Room room = store.roomsBySid.get(state[1]);
                if (room == null || room.type != 2 || !room.live || room.mid == state[0]) {
                    continue;
                }
                long until = Math.max(room.paidUntil.getOrDefault(state[0], 0L), room.freeUntil.getOrDefault(state[0], 0L));
                long left = until - store.now();
                JsonObject d = new JsonObject();
                d.add("tmember", routes().liveUser(store.users.get(state[0]), room));
                d.addProperty("tmid", state[0]);
                d.addProperty("money", room.chargeMoney);
                if (left <= 0) {
                    d.addProperty("tmsg", "Your time in this live is over: pay " + room.chargeMoney + " coins to keep watching.");
                    send(e.getKey(), 3, message(820, room.sid, d));
                    room.audience.remove(state[0]);
                    state[1] = 0;
                } else if (left <= Store.COUNTDOWN_SECONDS && !Long.valueOf(until).equals(room.warned.put(state[0], until))) {
                    d.addProperty("tmsg", left);
                    d.addProperty("duration", Store.FREE_MINUTES);
                    send(e.getKey(), 3, message(913, room.sid, d));
                }
            }
        }
    }

    MockResponse upgrade(String query) {
        String token = null;
        for (String kv : query.split("&")) {
            if (kv.startsWith("token=")) {
                token = java.net.URLDecoder.decode(kv.substring(6), StandardCharsets.UTF_8);
            }
        }
        Store.User user;
        synchronized (store) {
            user = store.byToken(token);
        }
        if (user == null) {
            return new MockResponse().setResponseCode(401);
        }
        final long mid = user.id;
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                sockets.put(webSocket, new long[]{mid, 0});
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                handle(webSocket, bytes.string(StandardCharsets.UTF_8));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                handle(webSocket, text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                leave(webSocket);
                webSocket.close(1000, "");
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                leave(webSocket);
            }
        });
    }

    private static void send(WebSocket socket, int type, JsonObject d) {
        JsonObject p = new JsonObject();
        p.addProperty("id", Long.toString(Math.abs(System.nanoTime()), 32) + Integer.toHexString(socket.hashCode()));
        p.addProperty("t", type);
        p.add("d", d);
        socket.send(ByteString.encodeUtf8(p.toString()));
    }

    private void handle(WebSocket socket, String text) {
        JsonObject p;
        try {
            p = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        long[] state = sockets.get(socket);
        if (state == null) {
            return;
        }
        if (p.has("ack") && p.get("ack").getAsInt() == 1) {
            JsonObject ack = new JsonObject();
            ack.addProperty("id", p.get("id").getAsString());
            ack.addProperty("t", 101);
            socket.send(ByteString.encodeUtf8(ack.toString()));
        }
        int t = p.has("t") ? p.get("t").getAsInt() : 0;
        if (t == 1) {
            JsonObject d = new JsonObject();
            JsonObject in = p.has("d") && p.get("d").isJsonObject() ? p.getAsJsonObject("d") : new JsonObject();
            d.addProperty("session_id", in.has("sessionid") ? in.get("sessionid").getAsString()
                    : Long.toHexString(store.random.nextLong()));
            d.addProperty("accept_encoding", "identity");
            send(socket, 2, d);
            return;
        }
        if (t != 3 || !p.has("d") || !p.get("d").isJsonObject()) {
            return;
        }
        JsonObject d = p.getAsJsonObject("d");
        int type = d.has("type") ? d.get("type").getAsInt() : 0;
        long roomSid = d.has("id") ? d.get("id").getAsLong() : 0;
        JsonObject data = d.has("data") && d.get("data").isJsonObject() ? d.getAsJsonObject("data") : new JsonObject();
        synchronized (store) {
            Store.Room room = store.roomsBySid.get(roomSid);
            Store.User me = store.users.get(state[0]);
            if (room == null || me == null) {
                return;
            }
            switch (type) {
                case 900: {
                    // a join again on this connection (the anchor's keep-alive, a re-sent join) enters no one
                    boolean entered = state[1] != room.sid;
                    state[1] = room.sid;
                    if (room.mid != me.id) {
                        room.audience.add(me.id);
                        if (!room.ended) {
                            room.watched.add(me.id);
                        }
                        if (room.type == 2 && room.paidUntil.getOrDefault(me.id, 0L) <= store.now()) {
                            room.freeUntil.putIfAbsent(me.id, store.now() + Store.FREE_MINUTES * 60);
                        }
                    }
                    // the room shows a member's entry as "entered" (801)
                    if (entered) {
                        JsonObject join = new JsonObject();
                        join.add("member", routes().liveUser(me, room));
                        join.addProperty("from", data.has("from") ? data.get("from").getAsString() : "");
                        join.addProperty("members", room.audience.size());
                        broadcast(room, 801, join);
                    }
                    // 800 acknowledges the join (the app re-sends 900 until it comes)
                    send(socket, 3, message(800, room.sid, timeData()));
                    if (room.ended) {
                        send(socket, 3, message(818, room.sid, endedData()));
                    }
                    break;
                }
                case 901:
                    room.audience.remove(me.id);
                    state[1] = 0;
                    break;
                case 902: {
                    String msg = data.has("msg") ? data.get("msg").getAsString() : "";
                    for (String word : room.sensitive.values()) {
                        if (!word.isEmpty() && msg.contains(word)) {
                            return;
                        }
                    }
                    if (room.muted.contains(me.id)) {
                        return;
                    }
                    room.said.merge(msg, 1, Integer::sum);
                    JsonObject chat = new JsonObject();
                    chat.add("member", routes().liveUser(me, room));
                    chat.addProperty("msg", msg);
                    broadcast(room, 2, chat);
                    break;
                }
                case 917: {
                    long target = data.has("mid") ? data.get("mid").getAsLong() : 0;
                    if ((room.mid != me.id && !room.managers.contains(me.id)) || !room.audience.remove(target)) {
                        return;
                    }
                    JsonObject kicked = new JsonObject();
                    kicked.addProperty("tmid", target);
                    kicked.addProperty("tmsg", "You were removed from the room");
                    for (Map.Entry<WebSocket, long[]> e : sockets.entrySet()) {
                        if (e.getValue()[0] == target && e.getValue()[1] == room.sid) {
                            send(e.getKey(), 3, message(817, room.sid, kicked));
                        }
                    }
                    break;
                }
                case 903:   // shared the room: the others see it (803)
                case 905:   // followed the anchor (805)
                case 914: { // follow state of the anchor changed: relayed as it came
                    JsonObject notice = data.deepCopy();
                    notice.add("member", routes().liveUser(me, room));
                    for (Map.Entry<WebSocket, long[]> e : sockets.entrySet()) {
                        if (e.getKey() != socket && e.getValue()[1] == room.sid) {
                            send(e.getKey(), 3, message(type == 914 ? 914 : type - 100, room.sid, notice));
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    private Routes routes() {
        return server.routesView();
    }

    private JsonObject timeData() {
        JsonObject t = new JsonObject();
        t.addProperty("t", store.now()); // seconds, as the app syncs its clock
        return t;
    }

    private static JsonObject message(int type, long sid, JsonObject data) {
        JsonObject d = new JsonObject();
        d.addProperty("type", type);
        d.addProperty("id", sid);
        d.add("data", data);
        return d;
    }

    /** Tells everyone in the room (a message of the given type). */
    void broadcast(Store.Room room, int type, JsonObject data) {
        tell(room, type, data, false);
    }

    /** Tells the room's anchor only. */
    void tellAnchor(Store.Room room, int type, JsonObject data) {
        tell(room, type, data, true);
    }

    private void tell(Store.Room room, int type, JsonObject data, boolean anchorOnly) {
        List<WebSocket> targets = new ArrayList<>();
        for (Map.Entry<WebSocket, long[]> e : sockets.entrySet()) {
            if (e.getValue()[1] == room.sid && (!anchorOnly || e.getValue()[0] == room.mid)) {
                targets.add(e.getKey());
            }
        }
        for (WebSocket s : targets) {
            send(s, 3, message(type, room.sid, data));
        }
    }

    private void leave(WebSocket socket) {
        long[] state = sockets.remove(socket);
        if (state != null && state[1] != 0) {
            synchronized (store) {
                Store.Room room = store.roomsBySid.get(state[1]);
                if (room != null) {
                    room.audience.remove(state[0]);
                }
            }
        }
    }

    /** A gift was sent in the room (REST /room/send_gift): shown to everyone in it (100). */
    void gift(Store.Room room, JsonObject action) {
        broadcast(room, 100, action);
    }

    private static JsonObject endedData() {
        JsonObject d = new JsonObject();
        d.addProperty("msg", "The live has ended");
        return d;
    }

    /** The anchor stopped the live: the room is told it ended (818). */
    void ended(Store.Room room) {
        broadcast(room, 818, endedData());
    }

    /** The room was banned (ApiServer.banRoom): everyone in it is told why and for how long (807). */
    void banned(Store.Room room, String msg, int hours) {
        JsonObject d = new JsonObject();
        d.addProperty("msg", msg);
        d.addProperty("ban_st", System.currentTimeMillis() / 1000);
        d.addProperty("ban_hours", hours);
        broadcast(room, 807, d);
    }
}
