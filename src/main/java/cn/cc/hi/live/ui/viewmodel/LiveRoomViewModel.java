/*
 * Drives an anchor's live session. It creates the room on the server, stores the session and
 * stream details, obtains or reuses an RTMP push URL, publishes stream status, and keeps the
 * session alive with a periodic heartbeat. Server calls are subscribed on the RxJava io scheduler
 * and deliver results to LiveData on the main thread. setStreamer must come before
 * startLiveSession, which reads the camera facing from the streamer; openRoom starts the heartbeat
 * and requests the push URL. An EventBus subscription re-requests the push URL after the network
 * returns while the stream is in status 3 or 4.
 */
package cn.cc.hi.live.ui.viewmodel;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.cc.hi.live.config.IntHolder;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.ErrorInfo;
import cn.cc.hi.live.net.data.BanLiveInfo;
import cn.cc.hi.live.net.data.EmptyResponse;
import cn.cc.hi.live.net.data.GameInfo;
import cn.cc.hi.live.net.data.LiveShareContent;
import cn.cc.hi.live.net.data.LiveStartModel;
import cn.cc.hi.live.net.data.RoomInfo;
import cn.cc.hi.live.net.data.RoomSessionBean;
import cn.cc.hi.live.net.data.RoomSessionInfo;
import cn.cc.hi.live.net.data.ValidCheckModel;
import cn.cc.hi.live.net.data.VideoParameterModel;
import cn.cc.hi.live.pk.PkController;
import cn.cc.hi.live.publish.PublishControl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveRoomViewModel extends ViewModel {
    // 推流是否成功启动了 bool
    public MutableLiveData<Boolean> streamStartedLive = new MutableLiveData<>();
    // 推流信息，开启直播后，返回直播间流信息
    public MutableLiveData<RoomSessionBean> sessionBeanLive = new MutableLiveData<>();
    // 直播会话ID
    public MutableLiveData<Long> sessionIdLive = new MutableLiveData<>();
    // LiveSessionInfo
    public MutableLiveData<RoomSessionInfo> sessionInfoLive = new MutableLiveData<>();
    // 直播间信息
    public MutableLiveData<RoomInfo> roomInfoLive = new MutableLiveData<>();
    // 封号信息
    public MutableLiveData<BanLiveInfo> banInfoLive = new MutableLiveData<>();
    // 游戏列表
    public MutableLiveData<List<GameInfo>> gameListLive = new MutableLiveData<>();
    // 提示信息
    public MutableLiveData<String> hintLive = new MutableLiveData<>();
    // 非主播时返回的提示消息
    public MutableLiveData<String> messageLive = new MutableLiveData<>();
    public MutableLiveData<Boolean> flagLive = new MutableLiveData<>();
    // 开播时间
    public MutableLiveData<Long> startTimeLive = new MutableLiveData<>();
    // 视频间检查
    public MutableLiveData<ValidCheckModel> validCheckLive = new MutableLiveData<>();
    // 开播返回的会话信息
    private RoomSessionInfo sessionInfo;
    private LiveShareContent shareContent;
    // 相机参数
    private VideoParameterModel videoParams;
    private PkController pkCallback;

    // 直播会话ID
    private long sessionId;

    private long roomId;
    // 暂停时不发送心跳
    private volatile boolean paused = false;

    // 正在加载
    private boolean loading;

    // 推流器
    private PublishControl streamer;
    // 推流状态
    private MutableLiveData<Integer> streamStatus = new MutableLiveData<>();
    // 创建时间，用于判断推流地址是否过期
    private final long createdAt = System.currentTimeMillis();
    // 心跳任务
    private TimerTask heartbeatTask = new TimerTask() {
        @Override
        public void run() {
            // Pausing only skips the request while the timer keeps firing; volatile makes a
            // pause() on the main thread visible to the timer thread.
            if (paused) return;
            sendHeartbeat();
        }
    };
    // 定时器
    private Timer heartbeatTimer = new Timer();

    public LiveRoomViewModel() {
        // Balanced by the unregister in onCleared, so a cleared instance no longer receives
        // network events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onCleared() {
        EventBus.getDefault().unregister(this);
        super.onCleared();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolder holder) {
        Log.e("live_push", "onEvent EventNetStatusChanged");
        // 0 表示网络断开
        if (holder.value == 0) {
            Log.e("live_push", "onEvent EventNetStatusChanged disconnect");
            return;
        }
        // A restart needs both an existing session and status 3 or 4. This class posts 4 when a
        // push-URL refresh fails, 1 when a streamer is attached and 2 when streaming starts; 3 is
        // not set here.
        int st = streamStatus.getValue();
        boolean stopable = st == 3 || st == 4;
        if (sessionBeanLive.getValue() != null && stopable) {
            Log.e("live_push", "onEvent EventNetStatusChanged connect re start");
            requestPushUrl(false);
        } else {
            Log.e("live_push", "onEvent EventNetStatusChanged connect not restart:"+streamStatus.getValue());
        }
    }

    /**
     * 发送心跳
     */
    private void sendHeartbeat() {
        // Zero means neither applySession nor openRoom has stored a session yet, so no heartbeat
        // is sent.
        if (sessionId == 0) {
            return;
        }
        LiveConfigManager.createRoomApi()
                .heartBeat(sessionId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<EmptyResponse>() {
                    @Override
                    protected void onResult(EmptyResponse data) {
                        onHeartbeatDone(data);
                    }

                    protected void onHeartbeatDone(EmptyResponse data) {

                    }
                });
    }

    /**
     * 开启直播
     */
    public void startLiveSession(int linkId, String address, String s, int state, long partnerId, long pkId) {
        // Turns the create-room response into a session ID: non-anchor responses are filtered out,
        // with their message going to messageLive, while for an anchor the session is published to
        // sessionBeanLive and its ID arrives in sessionIdLive.
        loading = true;
        LiveRoomViewModel self = this;
        // The filter and both maps run on the main thread because of the observeOn placed before
        // them, which the setValue calls in handleSessionInfo and applySession need. A
        // filtered-out response completes without onResult, which is why loading is also reset
        // inside handleSessionInfo.
        LiveConfigManager.createRoomApi()
                .createRoom(linkId, address, s, state, streamer.isFrontCamera(),
                        partnerId, pkId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .filter((rx.functions.Func1<RoomSessionInfo, Boolean>) info -> self.handleSessionInfo(info))
                .map(info -> extractSession(info))
                .map(bean -> self.applySession(bean))
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<Long>() {
                    @Override
                    protected void onResult(Long sessionId) {
                        onSessionId(sessionId);
                    }

                    @Override
                    protected void onError(ErrorInfo errorInfo) {
                        loading = false;
                    }

                    protected void onSessionId(Long sessionId) {
                        sessionIdLive.setValue(sessionId);
                        LiveRoomViewModel.this.loading = false;
                    }
                });
    }

    /**
     * Room ID, share content, video parameters and the whole response are stored for anchors and
     * non-anchors alike; is_anchor alone decides whether the chain continues.
     */
    private Boolean handleSessionInfo(RoomSessionInfo info) {
        if (!info.is_anchor) {
            messageLive.setValue(info.msg);
        }
        if (info.room != null) {
            roomId = info.room.id;
        }
        shareContent = info.share_content;
        videoParams = info.video_parameter;
        this.loading = false;
        this.sessionInfo = info;
        return info.is_anchor;
    }

    private static RoomSessionBean extractSession(RoomSessionInfo info) {
        return info.session;
    }

    /**
     * Sets the sessionId field used by heartbeats and push-URL refreshes, and returns it as the
     * value that reaches sessionIdLive.
     */
    private Long applySession(RoomSessionBean sessionBean) {
        sessionBeanLive.setValue(sessionBean);
        sessionId = sessionBean.id;
        loading = false;
        return sessionBean.id;
    }

    /**
     * 开启直播会话
     */
    public void openRoom(long sessionId, long uid) {
        // The heartbeat starts at once and repeats every 5 * 60 * 1000 = 300000 ms, which is five
        // minutes. The session built here has a null push URL, so requestPushUrl below always asks
        // the server. sessionInfoLive receives whatever startLiveSession stored, which may be
        // null.
        heartbeatTimer.schedule(heartbeatTask, 0, 5 * 60 * 1000);
        this.sessionId = sessionId;
        RoomSessionBean session = new RoomSessionBean();
        session.id = sessionId;
        session.mid = uid;
        session.pushUrl = null;
        sessionBeanLive.setValue(session);
        sessionInfoLive.setValue(sessionInfo);
        requestPushUrl(false);
    }

    /**
     * 请求推流地址
     */
    private void requestPushUrl(boolean updateSession) {
        // Needs a non-null session in sessionBeanLive. A cached URL is reused while now -
        // createdAt stays below expireTs seconds: with expireTs 3600, it is reused for the first
        // hour after this view model was created.
        RoomSessionBean sessionBean = sessionBeanLive.getValue();
        long now = System.currentTimeMillis();
        if (!TextUtils.isEmpty(sessionBean.pushUrl) && now - createdAt < sessionBean.expireTs * 1000L) {
            startStreaming(sessionBean.pushUrl);
            return;
        }
        LiveConfigManager.createRoomApi()
                .refreshStreamUrl(sessionId, true)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // postValue puts the stream into status 4, which onEvent treats as
                        // restartable once the network comes back.
                        streamStatus.postValue(4);
                        Log.e("live_push", "refreshStreamUrl err:" + e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(JSONObject resp) {
                        handlePushUrl(resp);
                    }

                    public void handlePushUrl(JSONObject ob) {
                        // Only the first play channel's rtmp_publish_url is used. The URL and
                        // rtmp_expired are written onto the same session object held in
                        // sessionBeanLive, so a later call can reuse them without a request.
                        JSONArray channels = ob.getJSONArray("play_channels");
                        JSONObject channel = channels.getJSONObject(0);
                        String url = channel.getString("rtmp_publish_url");
                        sessionBean.pushUrl = url;
                        sessionBean.expireTs = ob.getIntValue("rtmp_expired");
                        startStreaming(url);
                    }
                });
    }

    public MutableLiveData<Integer> getStreamStatus() {
        return streamStatus;
    }

    /**
     * 开启推流
     *
     * @param pushUrl 推流地址
     */
    private void startStreaming(String pushUrl) {
        Log.e("live_push", "startSteamingImp:" + pushUrl);
        // Only logs and posts status 2; the streamer is not touched here.
        streamStatus.postValue(2);
    }

    public void resumeHeartbeat() {
        // The timer is null after release, so this returns early then.
        if (heartbeatTimer == null) return;
        // The heartbeat period here is 60 * 1000 = 60000 ms, one minute, instead of the five
        // minutes that openRoom uses.
        heartbeatTimer.schedule(heartbeatTask, 0, 60 * 1000);
        RoomSessionBean sessionBean = sessionBeanLive.getValue();
        if (sessionBean == null) return;
    }

    public void notifyLiveStarted() {
        // Status 2 is posted before any check, so observers see streaming as started even when no
        // session was stored; the server start call needs the session from the create-room
        // response.
        streamStatus.postValue(2);
        if (sessionInfo == null) return;
        RoomSessionBean session = sessionInfo.session;
        if (session == null) return;
        LiveConfigManager.createRoomApi()
                .startRoom(session.id, session.mid)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<LiveStartModel>() {
                    @Override
                    protected void onResult(LiveStartModel data) {
                        onStarted(data);
                    }

                    protected void onStarted(LiveStartModel data) {
                        // On success, the stored session info is published again together with the
                        // server's start time when one is returned.
                        sessionInfoLive.setValue(sessionInfo);
                        if (data != null) {
                            startTimeLive.setValue(data.start_time);
                        }
                    }
                });
    }

    /**
     * 关闭房间
     */
    public void closeRoom() {
        // Uses the session ID held in sessionBeanLive rather than the sessionId field.
        if (sessionBeanLive.getValue() == null) return;
        long sessionId = sessionBeanLive.getValue().id;
        LiveConfigManager.createRoomApi()
                .stopRoom(sessionId);
    }

    /**
     * 拉取视频间检查数据
     */
    public void loadValidCheck() {
        LiveConfigManager.createRoomApi()
                .checkLiveValid()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ValidCheckModel>() {
                    @Override
                    protected void onResult(ValidCheckModel data) {
                        onValidCheckLoaded(data);
                    }

                    @Override
                    protected void onError(ErrorInfo errorInfo) {
                        // A failed check publishes null, so observers get a value on both success
                        // and failure.
                        validCheckLive.setValue(null);
                    }

                    protected void onValidCheckLoaded(ValidCheckModel data) {
                        validCheckLive.setValue(data);
                    }
                });
    }

    public void setStreamer(PublishControl control) {
        streamer = control;
        // Status 1 marks that a streamer is attached; the same LiveData is handed to the publisher
        // so it can report into it.
        streamStatus.setValue(1);
        control.setPublishState(streamStatus);
    }

    public void setPkCallback(PkController pkCallback) {
        this.pkCallback = pkCallback;
    }

    public void loadRoomInfo() {
        LiveConfigManager.createRoomApi()
                .getRoomTitleAndCover()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<RoomInfo>() {
                    @Override
                    protected void onResult(RoomInfo data) {
                        onRoomInfo(data);
                    }

                    protected void onRoomInfo(RoomInfo data) {
                        if (roomInfoLive != null) {
                            roomInfoLive.setValue(data);
                        }
                    }
                });
    }

    public void loadBanInfo() {
        LiveConfigManager.createRoomApi().getBanStatus()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BanLiveInfo>() {
                    @Override
                    protected void onResult(BanLiveInfo data) {
                        onBanInfo(data);
                    }

                    protected void onBanInfo(BanLiveInfo data) {
                        if (banInfoLive != null) {
                            banInfoLive.setValue(data);
                        }
                    }
                });
    }

    public void loadGameList() {
        LiveConfigManager.createRoomApi().getGameInfoList()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<JSONObject>() {
                    @Override
                    protected void onResult(JSONObject ob) {
                        onGameList(ob);
                    }

                    protected void onGameList(JSONObject o) {

                        // Returns without posting when the response or its activity key is
                        // missing, but a present key with a null array posts an empty list. Each
                        // entry is converted with fastjson's toJavaObject.
                        if (o == null) return;
                        if (!o.containsKey("activity")) return;
                        JSONArray activities = o.getJSONArray("activity");
                        List<GameInfo> list = new ArrayList<>();
                        if (activities != null) {
                            for (int i = 0; i < activities.size(); i++) {
                                JSONObject ob = activities.getJSONObject(i);
                                GameInfo gm = ob.toJavaObject(GameInfo.class);
                                list.add(gm);
                            }
                        }
                        gameListLive.setValue(list);
                    }
                });
    }

    public MutableLiveData<String> getHintLive() {
        return hintLive;
    }

    public void release() {
        // Both the timer and the task are cancelled and nulled.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
        streamer = null;
    }

    public long getRoomId() {
        return roomId;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isLoading() {
        return loading;
    }

    public LiveShareContent getShareContent() {
        return shareContent;
    }

    public VideoParameterModel getVideoParams() {
        return videoParams;
    }

    public MutableLiveData<Long> getStartTimeLive() {
        return startTimeLive;
    }

    public MutableLiveData<ValidCheckModel> getValidCheckLive() {
        return validCheckLive;
    }
}
