/*
 * Keeps one process-wide live-room socket session: it joins and leaves rooms over a
 * LiveConnection, turns outgoing actions into typed JSON requests, and routes each incoming
 * message by its numeric type to listeners, EventBus posts or the gift and game queues. Calls from
 * the UI set roomId and anchorFlag, and connection callbacks use them: onReady replays a pending
 * leave and then the join, and onData drops traffic while no room is set. Each join restarts a
 * one-second join-retry loop, and anchors also get a ten-second heartbeat; both loops stop once
 * roomId is cleared.
 */
package cn.cc.hi.live.controller.gift2;

import android.text.TextUtils;
import android.util.Log;

import cn.cc.base.util.ToastUtil;
import cn.cc.hi.api.ApiHelper;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.controller.action.EnterEffectEvent;
import cn.cc.hi.live.controller.action.GiftAction;
import cn.cc.hi.live.controller.action.Loadable;
import cn.cc.hi.live.controller.action.LiveMessage;
import cn.cc.hi.live.controller.action.LiveNoticeMessage;
import cn.cc.hi.live.controller.action.LuckGiftAction;
import cn.cc.hi.live.controller.action.MessageEvent;
import cn.cc.hi.live.controller.action.OperatorEvent;
import cn.cc.hi.live.controller.action.PkInfo;
import cn.cc.hi.live.controller.action.PkStatusEvent;
import cn.cc.hi.live.controller.action.RoomSnapshot;
import cn.cc.hi.live.controller.action.TextMessage;
import cn.cc.hi.live.controller.action.UserEvent;
import cn.cc.hi.live.controller.cache.ChainedListener;
import cn.cc.hi.live.controller.cache.GiftCache;
import cn.cc.hi.live.controller.cache.NotifyingCacheQueue;
import cn.cc.hi.live.controller.cache.SimpleCacheQueue;
import cn.cc.hi.live.net.LiveConnection;
import cn.cc.hi.live.net.LiveWebSocket;
import cn.cc.hi.live.net.data.GiftTopAction;
import cn.cc.hi.live.net.data.LiveCommonBroadcastAction;
import cn.cc.hi.live.net.data.LiveUserSimpleInfo;
import cn.cc.hi.live.net.data.PkStartNofityAction;
import cn.cc.hi.live.net.data.PkValueChangedAction;
import cn.cc.hi.live.net.data.VideoParameterModel;
import cn.cc.hi.live.report.LiveReporter;
import cn.cc.hi.live.ui.event.GiftHost;
import cn.cc.hi.live.util.ExpiringKeySet;
import cn.cc.hi.live.util.MainThreadUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.UUID;

public class RoomSocketController implements Loadable.LoadCallback, LiveConnection.MessageListener, LiveConnection.StateListener {
    /**
     * Any value of 0 or less means "no room": onData, both timed loops and closeSocketIfIdle all
     * test for roomId > 0, and leaving sets it to -1.
     */
    private long roomId = -1;
    /**
     * Set by onFailure to the room active at the failure; sendJoin compares it with roomId to mark
     * the next join as a reconnect.
     */
    private long lastFailedRoomId = -1;
    private LiveUserSimpleInfo mineInfo = null;
    private LiveConnection socket;
    private int anchorFlag = 0;
    /**
     * Client-made join id sent as id_gen. It is created once and reused by every join, rejoin and
     * heartbeat until a type 800 message clears it, so the next join after that gets a new UUID.
     */
    private volatile String idGen;
    /**
     * Server clock minus local clock, in whole seconds, as worked out by syncServerTime.
     */
    private long serverTimeOffset;
    /**
     * Set only by type 800 and cleared by sendJoin; while true the join-retry loop stops at its
     * next tick.
     */
    private volatile boolean ended = false;
    /**
     * Source tag sent in a non-reconnect join. enterRoom only replaces it when given a non-null
     * tag, so an earlier tag carries over.
     */
    private String fromTag;
    /**
     * Room that still needs a type 901 leave. leaveRoom records it before clearing roomId, and
     * sendLeaveRoom resets it to -1 after sending, so a leave made while offline is sent by
     * onReady.
     */
    private long pendingLeaveRoomId = -1;
    /**
     * Join retries sent by reconnectTask since the last sendJoin; compared against the configured
     * retry limit.
     */
    private int retryCount = 0;

    /**
     * Highest heat checkpoint already posted; updateHeat only posts larger values, and sendJoin
     * resets it to 0 for each join.
     */
    private int lastHeat = 0;


    /**
     * Gift, game and ban queues are created once and cleared, not replaced, when a room is left or
     * reset, so references handed out by getGiftQueue and getGameQueue stay valid.
     */
    private GiftCache giftQueue;
    private NotifyingCacheQueue gameQueue;
    private SimpleCacheQueue banQueue;

    /**
     * Remembers this user's own game action ids so a repeat of one within the window given to its
     * constructor (60000) is dropped in handleGameUpdate.
     */
    private ExpiringKeySet throttle;

    private StateListener stateListener;
    private ActionListener actionListener;
    private PkListener pkListener;
    private MessageSink messageSink;
    private TaskListener taskListener;
    private GiftListener giftListener;

    /**
     * Type 100 game updates and type 106 gift tips go through this router instead of straight to
     * the sink; its next link is this controller.
     */
    private ChainedListener messageRouter;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built controller.
     */
    private static volatile RoomSocketController instance;

    public long getServerTimeOffset() {
        return serverTimeOffset;
    }

    /**
     * The constructor only builds queues and the router; no socket is opened until connectSocket
     * runs from enterRoom or refreshAccountInfo.
     */
    private RoomSocketController() {
        giftQueue = new GiftCache();
        gameQueue = new NotifyingCacheQueue();
        banQueue = new SimpleCacheQueue();
        throttle = new ExpiringKeySet(60000);

        messageRouter = new ChainedListener();
        messageRouter.setNext(this);
    }

    /**
     * Creates the socket lazily from the API host and registers this controller for both state and
     * error callbacks. An existing socket is reused and started again, which is how
     * refreshAccountInfo reconnects after stop().
     */
    private void connectSocket() {
        if (socket == null) {
            String url = "wss://" + ApiHelper.apiHost() + "/ws";
            socket = new LiveWebSocket(url);
            socket.setStateListener(this);
            socket.setErrorListener(this);
        }
        socket.start();
    }

    // Anchor keep-alive: re-sends the join request every 10 seconds while in a room
    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            // stopHeartbeat only clears the flag, so a tick already posted still runs and exits
            // here instead of sending.
            if (!heartbeatRunning) return;
            // The tick re-posts itself only while this object is still the singleton, a room is
            // set, the user is flagged as anchor and the socket is up. Otherwise it clears the
            // flag so a later startHeartbeat can start a new chain.
            if (RoomSocketController.this == instance && roomId > 0 && anchorFlag != 0 && isConnected()) {
                sendJoinRoom(true);
                MainThreadUtils.postDelayed(10000, this);
                return;
            }
            heartbeatRunning = false;
        }
    };

    /**
     * Guard that keeps at most one heartbeat chain posted at a time.
     */
    private boolean heartbeatRunning = false;


    public static RoomSocketController getInstance() {
        if (instance == null) {
            synchronized (RoomSocketController.class) {
                if (instance == null)
                    instance = new RoomSocketController();
            }
        }
        return instance;
    }

    // 重新set对象
    public void reset() {
        // Listeners are dropped only after clearRoomState has called onSinkFlush, onActionDone and
        // onStateReset on them. The socket, the pending leave, and the PK, task and gift listeners
        // are left as they are, and no leave request is sent.
        roomId = -1;
        clearRoomState();
        actionListener = null;
        messageSink = null;
        stateListener = null;

        if (giftQueue != null) {
            giftQueue.clear();
        }
        if (gameQueue != null) {
            gameQueue.clear();
        }
        if (banQueue != null) {
            banQueue.clear();
        }
    }

    public static void onAccountChanged() {
        if (instance != null) {
            instance.refreshAccountInfo();
        }
    }

    /**
     * Reloads the account's user info and, only if the socket is connected, stops and restarts it,
     * so onReady rejoins the current room under the new account.
     */
    private void refreshAccountInfo() {
        mineInfo = Account.INSTANCE.getMineSimpleInfo();
        if (socket != null && socket.isConnected()) {
            socket.stop();
            connectSocket();
        }
    }

    /**
     * Shows the message locally only; nothing goes to the socket here. An on-screen message
     * (action 101) is also pushed into the game queue, while action 802 goes only to the sink.
     */
    public void sendTextMessage(boolean toScreen, String msgText) {
        MessageEvent msg = new MessageEvent(roomId);
        msg.user = getMineInfo();
        msg.message = msgText;
        if (toScreen) {
            msg.action = 101;
            gameQueue.pushAndNotify(msg);
        } else {
            msg.action = 802;
        }
        dispatchRoomEvent(msg);
    }

    /**
     * Builds a local action 1 text notice for the given id and hands it to the sink; used for the
     * fan-task notice.
     */
    public void sendNotice(long id, String noticeText) {
        TextMessage message = new TextMessage(id);
        message.action = 1;
        message.text = noticeText;
        dispatchRoomEvent(message);
    }

    /**
     * Sends a type 903 forward request naming the target screen name, then echoes it locally as a
     * UserEvent with action 803 and the name in extra. The guard checks only for a socket object,
     * not for a live connection.
     */
    public void sendForwardMessage(String screenName) {
        if (socket == null) {
            return;
        }


        JSONObject object = new JSONObject();
        object.put("to", screenName);

        JSONObject data = new JSONObject();
        data.put("type", 903);
        data.put("id", roomId);
        data.put("data", object);

        socket.send(data);

        UserEvent msg = new UserEvent(roomId);
        msg.user = getMineInfo();
        msg.action = 803;
        msg.extra = screenName;
        dispatchRoomEvent(msg);
    }

    /**
     * Every local echo and incoming room message ends here; with no sink registered, events are
     * silently dropped.
     */
    private void dispatchRoomEvent(LiveMessage event) {
        if (messageSink != null) {
            messageSink.onSinkEvent(event);
        }
    }

    /**
     * Sends type 905 for the given member, then echoes a local UserEvent with action 805 carrying
     * this user's info.
     */
    public void sendManageUser(long mid) {
        if (socket == null) {
            return;
        }

        JSONObject data = new JSONObject();
        data.put("type", 905);
        data.put("id", roomId);

        JSONObject param = new JSONObject();
        param.put("mid", mid);

        data.put("data", param);
        socket.send(data);

        UserEvent msg = new UserEvent(roomId);
        msg.user = getMineInfo();
        msg.action = 805;
        dispatchRoomEvent(msg);
    }

    /**
     * Sends type 914 with type 1 to add an admin and 2 to remove one; no local echo follows.
     */
    public void sendAdminChange(long mid, boolean isAdd) {
        if (socket == null) {
            return;
        }

        JSONObject data = new JSONObject();
        data.put("type", 914);
        data.put("id", roomId);


        JSONObject param = new JSONObject();
        param.put("mid", mid);
        param.put("type", isAdd ? 1 : 2);

        data.put("data", param);
        socket.send(data);
    }

    /**
     * The state listener receives the event even when it is null, since handleOperation forwards a
     * failed parse. An empty EventBus message is posted only for non-null effect actions.
     */
    private void dispatchOperation(EnterEffectEvent event) {
        if (stateListener != null) {
            stateListener.onStateOperation(event);
        }
        if (event != null && event.isEffectAction()) {
            EventBus.getDefault().post(new LiveMessage.EmptyMessage());
        }
    }

    /**
     * Sends a type 902 chat only while connected, and adds no local echo; sendTextMessage is the
     * local-display path.
     */
    public void sendChat(String text) {
        if (!isConnected()) {
            return;
        }
        JSONObject data = new JSONObject();
        data.put("type", 902);
        data.put("id", roomId);

        JSONObject param = new JSONObject();
        param.put("msg", text);

        data.put("data", param);
        socket.send(data);
    }

    /**
     * Falls back to the account's cached info on first use; enterRoom and refreshAccountInfo
     * replace the value.
     */
    private LiveUserSimpleInfo getMineInfo() {
        if (mineInfo == null) {
            mineInfo = Account.INSTANCE.getMineSimpleInfo();
        }
        return mineInfo;
    }

    /**
     * Entering a different room first leaves the old one. exitRoom schedules a socket close, but
     * by the time it runs roomId holds the new room, so closeSocketIfIdle keeps the socket open.
     */
    public void enterRoom(long roomId_, int isAnchor, String fromTag_, LiveUserSimpleInfo mineUser) {
        mineInfo = mineUser;
        if (mineInfo == null) {
            mineInfo = Account.INSTANCE.getMineSimpleInfo();
        }

        anchorFlag = isAnchor;

        if (roomId > 0 && roomId != roomId_) {
            exitRoom();
        }
        roomId = roomId_;

        if (fromTag_ != null) {
            fromTag = fromTag_;
        }
        // With a live socket the join goes out at once; otherwise the connection starts and
        // onReady sends the join once it is up.
        if (isConnected()) {
            sendJoin();
        } else {
            connectSocket();
        }

        // A local entry effect is shown only when a sink is registered and the user is not
        // entering as anchor (isAnchor 1).
        if (messageSink != null && isAnchor != 1) {
            EnterEffectEvent event = new EnterEffectEvent(roomId);
            event.enter(getMineInfo(), fromTag_);
            dispatchRoomEvent(event);
            dispatchOperation(event);
        }
    }


    private boolean isConnected() {
        return checkConnected(false);
    }

    /**
     * The flag argument does not change the result: connected means a socket exists and reports
     * itself connected.
     */
    private boolean checkConnected(boolean checkPlayer) {
        return socket != null && socket.isConnected();
    }

    /**
     * Room state is cleared and the old id stored before roomId is reset, so sendLeaveRoom can
     * still name the room. Clearing roomId also stops the heartbeat, the retry loop and incoming
     * message handling.
     */
    private void leaveRoom(boolean delaySocket) {
        clearRoomState();
        pendingLeaveRoomId = roomId;
        roomId = -1;
        if (isConnected()) {
            sendLeaveRoom();
        }
        // The delayed close checks again for a room at run time, so entering any room within the
        // delay (60000 passed to postDelayed) keeps the socket.
        if (delaySocket) {
            MainThreadUtils.postDelayed(60000, new Runnable() {
                public void run() {
                    closeSocketIfIdle();
                }
            });
        }
    }

    public void exitRoom() {
        leaveRoom(true);
    }

    /**
     * Stops and forgets the socket only when no room is active; the next connectSocket builds a
     * new one.
     */
    private void closeSocketIfIdle() {
        if (roomId > 0) return;
        if (socket != null) {
            socket.stop();
            socket = null;
        }
    }

    /**
     * Each join resets the heat checkpoint, the ended flag and the retry count. For example, after
     * onFailure while in room 42, lastFailedRoomId is 42, so the next join to room 42 is sent with
     * from "reconnect".
     */
    private void sendJoin() {
        lastHeat = 0;
        ended = false;
        retryCount = 0;

        boolean reconnect = false;
        if (lastFailedRoomId == roomId) {
            reconnect = true;
        }
        sendJoinRoom(reconnect);

        // An anchor (anchorFlag 1) also sends a type 908 right after joining.
        if (anchorFlag == 1) {
            sendMicDown(roomId);
        }
    }

    /**
     * Builds the type 900 join with the anchor flag, the source (reconnect or fromTag) and id_gen.
     * The socket must be non-null here, since send is called without a check.
     */
    private void sendJoinRoom(boolean reconnect) {
        JSONObject data = new JSONObject();
        data.put("type", 900);
        data.put("id", roomId);

        JSONObject param = new JSONObject();
        param.put("is_anchor", anchorFlag);
        if (reconnect) {
            param.put("from", "reconnect");
        } else {
            param.put("from", fromTag);
        }
        if (idGen == null) {
            idGen = UUID.randomUUID().toString();
        }
        param.put("id_gen", idGen);
        // Starting the heartbeat here is a no-op if one is already running, so repeated joins do
        // not stack chains.
        if (anchorFlag == 1) {
            startHeartbeat();
        }
        // Each call, including those made by the heartbeat and by reconnectTask, posts another
        // retry check one second later, which keeps the retry loop going until ended is set, the
        // room is left or the retry limit is passed.
        scheduleReconnectCheck();
        data.put("data", param);
        socket.send(data);
    }

    private void scheduleReconnectCheck() {
        MainThreadUtils.postDelayed(1000, reconnectTask);
    }

    private void startHeartbeat() {
        if (heartbeatRunning) {
            return;
        }

        heartbeatRunning = true;
        MainThreadUtils.postDelayed(10000, heartbeatTask);
    }

    /**
     * Only clears the flag; the already posted tick sees it and stops.
     */
    private void stopHeartbeat() {
        heartbeatRunning = false;
    }

    /**
     * Sends nothing while offline, so pendingLeaveRoomId stays set and onReady sends the leave
     * after the next connect. The heartbeat is stopped before the type 901 goes out.
     */
    private void sendLeaveRoom() {
        if (!isConnected()) {
            return;
        }
        stopHeartbeat();

        JSONObject data = new JSONObject();
        data.put("type", 901);
        data.put("id", pendingLeaveRoomId);

        socket.send(data);
        pendingLeaveRoomId = -1;
    }

    /**
     * Type 907 and type 908 requests also make the given room current, but only when connected;
     * offline calls change nothing.
     */
    public void sendMicUp(long roomId_) {
        if (isConnected()) {
            roomId = roomId_;

            JSONObject data = new JSONObject();
            data.put("type", 907);
            data.put("id", roomId);

            socket.send(data);
        }
    }

    public void sendMicDown(long roomId_) {
        if (isConnected()) {
            roomId = roomId_;

            JSONObject data = new JSONObject();
            data.put("type", 908);
            data.put("id", roomId);

            socket.send(data);
        }
    }

    /**
     * Sends type 912 with the mid argument as the message id and anchor_coin_cost under tmid,
     * without any connection or null check on the socket.
     */
    public void sendInviteMember(long mid, long anchor_coin_cost) {
        JSONObject data = new JSONObject();
        data.put("type", 912);
        data.put("id", mid);

        JSONObject guestParam = new JSONObject();
        guestParam.put("tmid", anchor_coin_cost);
        data.put("data", guestParam);
        socket.send(data);
    }

    @Override
    public void onData(JSONObject message) {
        // Traffic that arrives while no room is set is discarded before it reaches the main
        // thread; everything else is handled there in arrival order.
        if (roomId <= 0) {
            return;
        }
        final JSONObject finalMessage = message;
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                handleMessage(finalMessage);
            }
        });
    }

    private void handleMessage(JSONObject message) {
        int type = message.getIntValue("type");
        long id = message.getLongValue("id");

        // server time sync is accepted for any room
        if (3 == type) {
            JSONObject data = message.getJSONObject("data");
            syncServerTime(data);
        }

        // Only messages with id 0 or the current room id reach the switch. With roomId 42, a type
        // 101 message with id 7 is dropped, while one with id 0 is handled. Type 3 has already
        // synced the clock above, whatever its id.
        if (id != 0 && roomId != id) {
            return;
        }
        switch (type) {
            case 1:
            case 2:
                handleUserMessage(message, type);
                break;
            case 1010:
                handlePkStart(message);
                break;
            case 1011:
                handlePkValueChanged(message);
                break;
            case 1007:
                handlePkUpdate(message);
                break;
            case 1008:
                handlePkEnd(message);
                break;
            case 1009:
                onPkClear();
                break;
            case 112:
                handleRoomNotice(message);
                break;
            case 815:
                handleAnchorNotice(message);
                break;
            case 816:
                handleAnchorToast(message);
                break;
            case 811:
                handleHeatUpdate(message);
                break;
            case 810:
                postGuestOnMic();
                break;
            case 809:
                postGuestOffMic();
                break;
            case 801:
                handleOperation(message);
                break;
            case 813:
                dispatchOperation(EnterEffectEvent.create(message, roomId));
                break;
            case 12:
                handleNoop(message);
                break;
            case 110:
            case 111:
            case 802:
                handleUserMessage(message, type);
                break;
            case 101:
                dispatchUserMessage(MessageEvent.create(message, roomId));
                break;
            case 803:
            case 804:
            case 805:
                handleDirectMessage(message);
                break;
            case 600:
            case 601:
                handleUserEnter(message);
                break;
            case 603:
                postUserEvent(UserEvent.fromJson(message, roomId), false);
                break;
            case 602:
                handleSystemBroadcast(message);
                break;
            case 800:
                MessageSink messageSink = this.messageSink;
                JSONObject data = message.getJSONObject("data");
                syncServerTime(data);
                // Type 800 stops the join-retry loop and clears idGen, so a later join sends a
                // fresh id_gen.
                ended = true;
                idGen = null;
                break;
            case 106:
                handleGiftTip(message);
                break;
            case 107:
                handleGiftDisplay(message);
                break;
            case 100:
                handleGameOrder(message);
                break;
            case 818:
                // Type 818 feeds two consumers: an IdNameHolder with the message id, and a
                // TextHolder with the same msg text.
                handleMessages(message);
                handleRoomNotice(message);
                break;
            case 1000:
            case 1002:
            case 1006:
                handleTaskProgress(message);
                break;

            case 913:
                handleTimedGift(message);
                break;
            case 807:
                handleBanUser(message);
                break;

            case 817:
                handleTempMessage(message);
                break;
            case 819:
                handleIncomes(message);
                break;
            case 820:
                handleTempGifts(message);
                break;

            case 108:
                GiftTopAction action = GiftTopAction.fromJson(message, roomId);
                dispatchGiftTop(action);
                break;

            case 806:
                handleGiftAnimation(message);
                break;

            case 1100:
                handleUserJoin(message);
                break;
            case 1101:
                handleTaskComplete(message);
                break;
            case 1202:
                handleGameOrderMessage(message);
                break;
            case 1200:
            case 1201:
                handleCommonBroadcast(message);
                break;
            case 120:
                handleVideoParameter(message);
                break;
            case 119:
                handleSystemText(message);
                break;
            default:
                break;
        }
    }

    /**
     * Posts a CommonBroadcastHolder only when the message has a data object; the action is built
     * from the whole message.
     */
    private void handleCommonBroadcast(JSONObject object) {
        if (object == null) return;
        JSONObject data = object.getJSONObject("data");
        if (data == null) {
            return;
        }

        LiveCommonBroadcastAction broadcastAction = LiveCommonBroadcastAction.fromJson(object);
        EventBus.getDefault().post(new LiveMessage.CommonBroadcastHolder(broadcastAction));
    }

    /**
     * Formats the member's name into a congratulation notice and shows it through sendNotice under
     * the message id; messages without data or member are ignored.
     */
    private void handleTaskComplete(JSONObject jsonObject) {
        JSONObject data = jsonObject.getJSONObject("data");
        if (data == null) {
            return;
        }
        JSONObject member = data.getJSONObject("member");
        if (member == null) {
            return;
        }
        String name = member.getString("name");
        String msg = String.format("恭喜%s完成「粉丝团任务」，继续加油哦~", name);
        sendNotice(jsonObject.getLongValue("id"), msg);

    }


    /**
     * The member count is posted before the null checks, so it is sent even when the fan-club
     * greeting is skipped. The greeting uses the broadcaster as sender and goes through
     * dispatchUserMessage.
     */
    private void handleUserJoin(JSONObject jsonObject) {
        if (jsonObject == null) return;
        JSONObject data = jsonObject.getJSONObject("data");
        RoomSnapshot snapshot = new RoomSnapshot(data);
        EventBus.getDefault().post(new LiveMessage.RankHolder(snapshot.memberCount));

        MessageEvent msg = new MessageEvent(roomId);
        if (snapshot.broadcaster == null) {
            return;
        }
        msg.user = snapshot.broadcaster;

        if (snapshot.member == null) {
            return;
        }
        msg.message = String.format("恭喜%s加入主播的粉丝团", snapshot.member.name);
        dispatchUserMessage(msg);
    }

    /**
     * Works in whole seconds. For example, server t 1000 and a local clock of 998500 ms, which is
     * 998 s, give an offset of 2.
     */
    private void syncServerTime(JSONObject data) {
        if (data == null) {
            return;
        }
        long serverTime = data.getLongValue("t");
        long clientTime = System.currentTimeMillis() / 1000;
        this.serverTimeOffset = serverTime - clientTime;
    }

    private void onPkClear() {
        if (pkListener != null) {
            pkListener.onPkClear();
        }
    }

    /**
     * The PK payloads are parsed with Gson from the data object's JSON text and then forwarded
     * only if a PK listener is set.
     */
    private void handlePkStart(JSONObject message) {
        Log.d("livepk", "notify json string: " + message.toString());
        JSONObject data = message.getJSONObject("data");
        PkStartNofityAction startNofityAction = new Gson().fromJson(data.toString(), PkStartNofityAction.class);
        if (pkListener != null) {
            pkListener.onPkStart(startNofityAction);
        }
    }

    private void handlePkValueChanged(JSONObject message) {
        JSONObject data = message.getJSONObject("data");
        PkValueChangedAction model = new Gson().fromJson(data.toString(), PkValueChangedAction.class);
        if (pkListener != null) {
            pkListener.onPkValueChanged(model);
        }
    }

    /**
     * Types 1007 and 1008 both build a PkInfo from data; 1007 goes to onPkUpdate and 1008 to
     * onPkEvent.
     */
    private void handlePkUpdate(JSONObject message) {
        if (message == null) {
            return;
        }
        JSONObject data = message.getJSONObject("data");
        PkInfo pkInfo = new PkInfo(data);
        if (pkListener != null) {
            pkListener.onPkUpdate(pkInfo);
        }
    }

    private void handlePkEnd(JSONObject message) {
        if (message == null) {
            return;
        }
        JSONObject data = message.getJSONObject("data");
        PkInfo pkInfo = new PkInfo(data);
        if (pkListener != null) {
            pkListener.onPkEvent(pkInfo);
        }
    }

    /**
     * Types 1000, 1002 and 1006 are wrapped whole as a PkStatusEvent for the task listener.
     */
    private void handleTaskProgress(JSONObject message) {
        PkStatusEvent event = new PkStatusEvent(message);
        if (taskListener != null) {
            taskListener.onTaskProgress(event);
        }
    }


    /**
     * Types 815 and 816 both toast the server text, but only for an anchor (anchorFlag 1) and only
     * when the text is non-empty.
     */
    private void handleAnchorToast(JSONObject message) {
        if (anchorFlag != 1) {
            return;
        }
        JSONObject data = message.getJSONObject("data");
        if (data == null) {
            return;
        }

        String msg = data.getString("msg");
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showShort(msg);
        }
    }

    private void handleAnchorNotice(JSONObject message) {
        if (anchorFlag != 1) {
            return;
        }
        JSONObject data = message.getJSONObject("data");
        if (data == null) {
            return;
        }

        String msg = data.getString("msg");
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showShort(msg);
        }
    }

    /**
     * Types 602, 112 and 119 post a holder even without data, with an empty string then; a data
     * object lacking msg yields null text.
     */
    private void handleSystemBroadcast(JSONObject message) {
        JSONObject data = message.getJSONObject("data");
        String msg = "";
        if (data != null) {
            msg = data.getString("msg");
        }
        LiveMessage.LabelHolder holder = new LiveMessage.LabelHolder(msg);
        EventBus.getDefault().post(holder);
    }

    private void handleRoomNotice(JSONObject message) {
        JSONObject data = message.getJSONObject("data");
        String msg = "";
        if (data != null) {
            msg = data.getString("msg");
        }
        LiveMessage.TextHolder holder = new LiveMessage.TextHolder(msg);
        EventBus.getDefault().post(holder);
    }

    private void handleSystemText(JSONObject message) {
        JSONObject data = message.getJSONObject("data");
        String msg = "";
        if (data != null) {
            msg = data.getString("msg");
        }
        LiveMessage.NameHolder holder = new LiveMessage.NameHolder(msg);
        EventBus.getDefault().post(holder);
    }

    /**
     * Without data the empty string makes Gson return null, and nothing is posted.
     */
    private void handleVideoParameter(JSONObject message) {
        JSONObject data = message.getJSONObject("data");
        String msg = "";
        if (data != null) {
            msg = data.toString();
        }
        VideoParameterModel model = new Gson().fromJson(msg, VideoParameterModel.class);
        if (model != null) {
            EventBus.getDefault().post(model);
        }
    }

    /**
     * The announcement is shown as a text message keyed by the action's sid, then passed to the
     * gift listener if one is set.
     */
    private void dispatchGiftTop(GiftTopAction action) {
        if (action == null) {
            return;
        }
        TextMessage textMessage = new TextMessage(action.sid);
        textMessage.text = action.announcement_msg;
        dispatchRoomEvent(textMessage);
        if (giftListener != null) {
            giftListener.onGiftTop(action);
        }

    }

    /**
     * Heat falls back to 0 when data is missing or unreadable, since the exception is caught, so a
     * RangeHolder is always posted for the message id.
     */
    private void handleHeatUpdate(JSONObject message) {
        long rangeId = message.getLongValue("id");
        long heat = 0;
        try {
            JSONObject data = message.getJSONObject("data");
            heat = data.getIntValue("heat");
        } catch (Exception e) {

        }

        LiveMessage.RangeHolder holder = new LiveMessage.RangeHolder(rangeId, heat);
        EventBus.getDefault().post(holder);
    }

    private void postGuestOnMic() {
        LiveMessage.ValueHolder holder = new LiveMessage.ValueHolder(roomId);
        EventBus.getDefault().post(holder);
    }

    private void postGuestOffMic() {
        LiveMessage.CountHolder countHolder = new LiveMessage.CountHolder(roomId);
        EventBus.getDefault().post(countHolder);
    }


    /**
     * The message is handled only when data and its member object are present; it posts the
     * sender, the message id as sid and the animation value.
     */
    private void handleGiftAnimation(final JSONObject message) {
        if (message == null) {
            return;
        }
        JSONObject data = message.getJSONObject("data");
        JSONObject member = data.getJSONObject("member");
        int offset = data.getIntValue("animation");
        long sid = message.getLongValue("id");
        LiveUserSimpleInfo userInfo = LiveUserSimpleInfo.fromJson(member);

        LiveMessage.UserEntry holder = new LiveMessage.UserEntry(sid, userInfo, offset);

        EventBus.getDefault().post(holder);
    }


    /**
     * Posts only strictly rising checkpoints. With lastHeat 50, a checkpoint of 50 is ignored and
     * 60 is posted, leaving lastHeat at 60.
     */
    private void updateHeat(int checkPoint, int numerator) {
        if (checkPoint <= this.lastHeat) {
            return;
        }

        this.lastHeat = checkPoint;
        LiveMessage.RecordHolder holder = new LiveMessage.RecordHolder(roomId, checkPoint, numerator);

        EventBus.getDefault().post(holder);
    }

    /**
     * Each field falls back to its default when its key is absent, so a ban notice is always
     * posted; kind carries ban_hours and time carries ban_st.
     */
    private void handleBanUser(JSONObject message) {
        LiveMessage.TimedMessage holder = new LiveMessage.TimedMessage();

        JSONObject data = message.getJSONObject("data");

        String banMessage = "";
        long banStartTime = 0;
        int banDuration = 0;
        if (data != null) {
            if (data.containsKey("msg")) {
                banMessage = data.getString("msg");
            }
            if (data.containsKey("ban_st")) {
                banStartTime = data.getLong("ban_st");
            }
            if (data.containsKey("ban_hours")) {
                banDuration = data.getIntValue("ban_hours");
            }
        }
        holder.text = banMessage;
        holder.time = banStartTime;
        holder.kind = banDuration;

        EventBus.getDefault().post(holder);
    }

    /**
     * Type 817 posts the tmsg text with tmid and the message id, without member info.
     */
    private void handleTempMessage(JSONObject message) {
        JSONObject data = message.getJSONObject("data");
        if (data == null) {
            return;
        }

        long mid = message.getLong("id");
        long tmid = data.getLong("tmid");
        String msg = data.getString("tmsg");

        LiveMessage.UserTextInfo holder = new LiveMessage.UserTextInfo(null, tmid, mid, msg);
        EventBus.getDefault().post(holder);
    }

    /**
     * Types 820 and 913 both need data with a tmember object; 820 treats tmsg as gift text, while
     * 913 reads it as an int and adds duration.
     */
    private void handleTempGifts(JSONObject message) {
        JSONObject data = message.getJSONObject("data");
        if (data == null) {
            return;
        }

        JSONObject memberObject = data.getJSONObject("tmember");
        if (memberObject == null) {
            return;
        }
        LiveUserSimpleInfo member = LiveUserSimpleInfo.fromJson(memberObject);
        long mid = message.getLong("id");
        long tmid = data.getLong("tmid");
        String gift = data.getString("tmsg");
        long count = data.getLong("money");

        LiveMessage.UserMessageInfo holder = new LiveMessage.UserMessageInfo(member, tmid, mid, gift, count);
        EventBus.getDefault().post(holder);
    }

    private void handleTimedGift(JSONObject message) {
        JSONObject data = message.getJSONObject("data");
        if (data == null) {
            return;
        }

        JSONObject memberObject = data.getJSONObject("tmember");
        if (memberObject == null) {
            return;
        }
        LiveUserSimpleInfo member = LiveUserSimpleInfo.fromJson(memberObject);
        long mid = message.getLong("id");
        long tmid = data.getLong("tmid");
        int msg = data.getIntValue("tmsg");
        long money = data.getLong("money");
        int duration = data.getIntValue("duration");
        LiveMessage.UserRankInfo holder = new LiveMessage.UserRankInfo(member, mid, tmid, msg, money, duration);
        EventBus.getDefault().post(holder);
    }


    /**
     * Pairs the message id with data.msg; the text is posted again separately by handleRoomNotice.
     */
    private void handleMessages(JSONObject message) {
        JSONObject data = message.getJSONObject("data");
        if (data == null) {
            return;
        }
        long radio = message.getLong("id");
        String ok = data.getString("msg");

        LiveMessage.IdNameHolder holder = new LiveMessage.IdNameHolder(radio, ok);
        EventBus.getDefault().post(holder);
    }


    /**
     * Posts the income value from data, or nothing when data is missing.
     */
    private void handleIncomes(JSONObject message) {
        JSONObject data = message.getJSONObject("data");
        if (data == null) {
            return;
        }

        long value = data.getLong("income");
        LiveMessage.IdHolder holder = new LiveMessage.IdHolder(value);
        EventBus.getDefault().post(holder);
    }

    /**
     * Sends type 910 for the member in the current room, only while connected.
     */
    public void sendMuteMember(long mid) {
        if (!isConnected()) {
            return;
        }
        JSONObject data = new JSONObject();
        data.put("type", 910);
        data.put("id", roomId);

        JSONObject param = new JSONObject();
        param.put("mid", mid);

        data.put("data", param);
        socket.send(data);
    }

    /**
     * Asks the server to remove a member from the room. Requests use the 9xx room types (905
     * manage, 910, 914 admin); the removed member is told with 817, so the request is 917.
     */
    public void kickOut(long sid, long mid) {
        if (!isConnected()) {
            return;
        }
        JSONObject data = new JSONObject();
        data.put("type", 917);
        data.put("id", sid);

        JSONObject param = new JSONObject();
        param.put("mid", mid);

        data.put("data", param);
        socket.send(data);
    }

    /**
     * Each setter replaces the single listener of its kind; passing null detaches it, and reset
     * does this for the state, action and sink listeners.
     */
    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    public void setPkListener(PkListener listener) {
        pkListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void setMessageSink(MessageSink sink) {
        messageSink = sink;
    }

    public void setTaskListener(TaskListener listener) {
        taskListener = listener;
    }

    public void setGiftListener(GiftListener listener) {
        giftListener = listener;
    }

    /**
     * Empties all three queues and then tells the sink, the action listener and the state
     * listener, in that order, that room state is gone.
     */
    private void clearRoomState() {
        giftQueue.clear();
        gameQueue.clear();
        banQueue.clear();
        if (messageSink != null) {
            messageSink.onSinkFlush();
        }
        if (actionListener != null) {
            actionListener.onActionDone();
        }
        if (stateListener != null) {
            stateListener.onStateReset();
        }
    }

    public GiftCache getGiftQueue() {
        return giftQueue;
    }

    public NotifyingCacheQueue getGameQueue() {
        return gameQueue;
    }

    @Override
    public void onReady() {
        Log.v("websocket", "onConnected");
        // A leave left over from an offline exit goes out before the join, so the server sees the
        // old room left before the new one is joined.
        if (pendingLeaveRoomId > 0) {
            sendLeaveRoom();
        }
        if (roomId > 0) {
            sendJoin();
        }
    }


    @Override
    public void onClosing() {
        Log.v("websocket", "onClosing");
    }

    @Override
    public void onClosed() {
        Log.v("websocket", "onClosed");
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        // Records the room active at failure time; sendJoin uses it to mark the next join of that
        // room as a reconnect.
        lastFailedRoomId = roomId;
        Log.v("websocket", "onFailure: code:" + errCode + "," + errMsg);
    }

    /**
     * The LuckGiftAction test comes first, so an object matching both types goes only down that
     * branch: its lucky text is shown and it joins the gift queue.
     */
    @Override
    public void onLoaded(Loadable data, boolean ok) {
        if (data instanceof LuckGiftAction) {
            LuckGiftAction event = (LuckGiftAction) data;
            TextMessage message = new TextMessage(roomId);
            message.text = event.luckyMsg;
            dispatchRoomEvent(message);
            giftQueue.addLuckAction(event);
        } else if (data instanceof GiftAction) {
            GiftAction event = (GiftAction) data;
            // Every GiftAction reaches the sink; only successful, valid ones continue. Gift type 0
            // is queued, and any other type goes to the action listener if one is set.
            dispatchRoomEvent(event);

            if (!ok) {
                return;
            }

            if (!event.valid) {
                return;
            }
            if (event.giftType == 0) {
                giftQueue.offerGift(event);
            } else if (actionListener != null) {
                actionListener.onActionRequest(event);
            }
        }
    }

    /**
     * A type 100 order becomes a GiftAction and takes the same dedup and heat path as local
     * updates.
     */
    private void handleGameOrder(JSONObject message) {
        GiftAction event = GiftAction.create(message, roomId);
        handleGameUpdate(event);
    }

    /**
     * Type 106 tips go through the message router, while type 107 displays are posted straight to
     * EventBus.
     */
    private void handleGiftTip(JSONObject message) {
        LuckGiftAction event = LuckGiftAction.fromJson2(message, roomId);
        dispatchGift(event);
    }

    private void dispatchGift(LuckGiftAction event) {
        messageRouter.attachTo(event);
    }

    private void handleGiftDisplay(JSONObject message) {
        LuckGiftAction event = LuckGiftAction.fromJson2(message, roomId);
        postGiftEvent(event);
    }

    private void postGiftEvent(LuckGiftAction event) {
        EventBus.getDefault().post(event);
    }

    private void handleGameUpdate(GiftAction event) {
        if (event == null) {
            return;
        }

        // drop duplicates of the user's own actions seen within the throttle window
        if (event.user.mid == getMineInfo().mid) {
            // A repeat of one of this user's own action ids within the throttle window is dropped
            // before heat or routing, so a local update and a later type 100 with the same
            // actionId take effect once.
            if (throttle.isRecent(event.actionId)) {
                return;
            }
            throttle.markTime(event.actionId);
        }
        // The anchor coin value serves as the heat checkpoint and the gift coin value as its
        // numerator.
        updateHeat(event.anchorCoin, event.giftCoin);
        messageRouter.attachTo(event);
    }

    /**
     * Stamps this user's info on a locally made action so handleGameUpdate throttles it as one of
     * the user's own.
     */
    public void onGameUpdate(GiftAction event) {
        event.user = getMineInfo();
        handleGameUpdate(event);
    }

    /**
     * Types 1 and 110 become plain text messages; types 2, 111 and 802 become MessageEvents,
     * dropped when null or sent by this account.
     */
    private void handleUserMessage(JSONObject message, int type) {
        if (1 == type || 110 == type) {
            TextMessage textMessage = TextMessage.fromJson(message, roomId);
            dispatchRoomEvent(textMessage);
            return;
        }

        MessageEvent msg = MessageEvent.create(message, roomId);
        if (msg != null) {
            if (shouldDispatch(msg)) {
                dispatchRoomEvent(msg);
            }
        }
    }

    /**
     * Drops only UserEvent instances whose sender matches the signed-in account id; every other
     * message type passes.
     */
    private boolean shouldDispatch(LiveMessage msg) {
        if (msg instanceof UserEvent) {
            UserEvent userEvent = (UserEvent) msg;
            if (userEvent.user.mid == Account.INSTANCE.getUserId()) {
                return false;
            }
        }
        return true;
    }

    private void handleDirectMessage(JSONObject message) {
        UserEvent event = UserEvent.fromJson(message, roomId);
        if (event != null) {
            dispatchRoomEvent(event);
        }
    }

    /**
     * The sink gets the event only when it parsed; dispatchOperation is called either way.
     */
    private void handleOperation(JSONObject message) {
        EnterEffectEvent event = EnterEffectEvent.create(message, roomId);
        if (event != null) {
            dispatchRoomEvent(event);
        }
        dispatchOperation(event);
    }

    private void handleUserEnter(JSONObject message) {
        OperatorEvent event = OperatorEvent.create(message, roomId);
        if (event == null) {
            return;
        }
        // 600 posts an "in" toggle for the member acted on (opMember, as the chat line reads it). 601
        // sets role 1 on mineInfo when it is this account. Both are also dispatched to the sink.
        if (event.action == 600) {
            if (event.opMember != null) {
                EventBus.getDefault().post(new LiveMessage.ToggleInfo(event.opMember.mid, true));
            }
        } else if (event.action == 601) {
            promoteUserRole(event.user.mid);
        }
        dispatchRoomEvent(event);
    }

    /**
     * Reads mineInfo once and sets role 1 only when the promoted member is this user.
     */
    private void promoteUserRole(long mid) {
        LiveUserSimpleInfo theMine = mineInfo;
        if (theMine != null && theMine.mid == mid) {
            mineInfo.role = 1;
        }
    }

    /**
     * Type 603 posts an "out" toggle (isIn false) for the event's user.
     */
    private void postUserEvent(UserEvent event, boolean isIn) {
        if (event == null) {
            return;
        }
        LiveMessage.ToggleInfo holder = new LiveMessage.ToggleInfo(event.user.mid, isIn);

        EventBus.getDefault().post(holder);
    }

    /**
     * Types 101 and 1100 go both to the end of the game queue and to the sink, unless sent by this
     * account.
     */
    private void dispatchUserMessage(MessageEvent event) {
        if (event == null) {
            return;
        }
        if (shouldDispatch(event)) {
            gameQueue.offerLastAndNotify(event);
            dispatchRoomEvent(event);
        }
    }

    /**
     * Only game_order notices are shown; an anchor (anchorFlag 1) sees them only when isReal()
     * returns 1, while everyone else sees all of them.
     */
    private void handleGameOrderMessage(JSONObject message) {
        LiveNoticeMessage event = LiveNoticeMessage.MessageFactory.create(message, roomId);
        if (TextUtils.equals(event.getTypeName(), "game_order")) {
            if (event.isReal() == 1 || anchorFlag != 1) {
                dispatchRoomEvent(event);
            }
        }
    }

    private void handleNoop(JSONObject message) {
    }

    /**
     * Listener contracts: callbacks are made from the main thread for incoming messages and from
     * the calling thread for local actions.
     */
    public interface StateListener {
        void onStateOperation(EnterEffectEvent event);

        void onStateReset();
    }


    public interface MessageSink {
        void onSinkEvent(LiveMessage event);

        void onSinkFlush();
    }

    public interface ActionListener {
        void onActionRequest(GiftAction action);


        void onActionDone();
    }

    public interface TaskListener {
        void onTaskProgress(PkStatusEvent event);
    }

    public interface PkListener {
        void onPkStart(PkStartNofityAction event);

        void onPkValueChanged(PkValueChangedAction event);

        void onPkUpdate(PkInfo event);

        void onPkEvent(PkInfo event);

        void onPkClear();
    }

    public interface GiftListener {
        void onGiftTop(GiftTopAction action);
    }


    // Re-sends the join request until the server accepts it, then gives up and reports the room
    private Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {

            // ended is set only by a type 800 message, which stops the one-second join loop, as
            // does leaving the room.
            if (ended || roomId <= 0) {
                return;
            }

            // Retries while the count has not passed the configured limit. With a limit of 3,
            // checks at counts 0 to 3 each resend, making four resends, and the check at 4 posts
            // GiftHost and reports the room id cast to int, ending the loop.
            if (retryCount > LiveConfigManager.getLivepoolRetryTime()) {
                EventBus.getDefault().post(new GiftHost());
                LiveReporter.reportSid((int) roomId);
            } else {
                retryCount++;
                sendJoinRoom(true);
            }
        }
    };
}
