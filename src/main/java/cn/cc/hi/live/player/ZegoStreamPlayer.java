/*
 * Plays a room's live stream through the shared SDK instance from ZGManager. startPlaying() first
 * registers player, room and live-event callbacks, then starts the stream, optionally over a given
 * RTMP URL. The callbacks post numeric states to playState, time video and audio stalls and
 * relays, and send analytics and stall reports. stopPlaying() and resumePlaying() share the paused
 * flag, the stream id and the extra play info from the last start, while releaseStream() tears the
 * SDK session down.
 */
package cn.cc.hi.live.player;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import cn.cc.hi.analytics.AnalyticsManager;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.report.LiveReporter;
import cn.cc.hi.live.ui.event.RoomMessage;
import cn.cc.hi.live.util.ZegoStreamUtils;

import com.zego.common.ZGManager;
import com.zego.common.util.AppLogger;
import com.zego.zegoavkit2.ZegoStreamExtraPlayInfo;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ZegoStreamPlayer extends StreamPlayer {

    private String streamId;
    private boolean paused;
    /**
     * Receives the values 3, 4 and 6 from the callbacks below; postValue lets them be set from SDK
     * callback threads.
     */
    protected MutableLiveData<Integer> playState = new MutableLiveData<>();
    private long stallStartTime ;
    /**
     * True when the last startPlaying went through an RTMP URL; it is passed to every load and
     * stall report.
     */
    private boolean useRtmp ;

    ZegoStreamExtraPlayInfo extraPlayInfo;

    /**
     * Set when live event 5 starts a relay and cleared on the first rendered frame; while set, the
     * end of a video stall does not post 3.
     */
    private boolean relaying = false;
    private long relayStartTime;
    private long audioStallStartTime;
    private long firstFrameTime;
    private long startPullTime;
    /**
     * Starts at 0, so the first quality update is always reported.
     */
    private long lastQualityReportTime;

    @Override
    public void onStreamClosed(String closeStreamId) {

    }

    @Override
    public void loginRoom2(String roomId, String token, IZegoLoginCompletionCallback callback) {
        // Delegates to the shared SDK instance, which delivers the login result to callback.
        ZGManager.sharedInstance().api().loginRoom(roomId, token, 2, callback);
    }

    @Override
    public void logout() {
        ZGManager.sharedInstance().api().logoutRoom();
    }

    @Override
    public void startPlaying(String streamId, View view, String rtmpUrl) {
        // Taken before anything is registered; it is sent with the first-frame event to time the
        // pull.
        startPullTime = System.currentTimeMillis();
        // Callbacks are registered before startPlayingStream so that the first events for this
        // stream are caught.
        ZGManager.sharedInstance().api().setZegoLivePlayerCallback(new IZegoLivePlayerCallback2() {

            @Override
            public void onVideoSizeChangedTo(String streamId, int width, int height) {

            }

            @Override
            public void onRecvEndJoinLiveCommand(String fromUserId, String s1, String s2) {

            }

            @Override
            public void onRenderRemoteVideoFirstFrame(String s) {
                // The first rendered frame ends any relay, posts 3 and closes the timed view event
                // started elsewhere, passing the pull start time.
                relaying = false;
                playState.postValue(3);
                firstFrameTime = System.currentTimeMillis();
                Map<String, String> params = new HashMap<>();
                params.put("module", "130000");
                params.put("page_name", "130100");
                params.put("start_pull_time", String.valueOf(startPullTime));
                AnalyticsManager.trackEventEnd("_view", "130102", params);
            }

            @Override
            public void onRecvRemoteVideoFirstFrame(String s) {

            }

            @Override
            public void onRecvRemoteAudioFirstFrame(String s) {

            }

            @Override
            public void onPlayStateUpdate(int code, String streamId) {

            }

            @Override
            public void onPlayQualityUpdate(String s, ZegoPlayStreamQuality zegoPlayStreamQuality) {
                // Throttles bitrate reports to one per 5 * 60 * 1000 = 300000 ms; updates within
                // that window are dropped.
                if (System.currentTimeMillis() - lastQualityReportTime > 5 * 60 * 1000) {
                    Map<String, String> map = AnalyticsManager.getCommonProperties();
                    map.put("module", "130000");
                    map.put("page_name", "130100");
                    map.put("sub_event", "130104");
                    map.put("kbps", String.valueOf(zegoPlayStreamQuality.vkbps));
                    AnalyticsManager.trackEvent("_view", map);
                    lastQualityReportTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onVideoDecoderError(int i, int i1, String s) {

            }

            @Override
            public void onRemoteMicStatusUpdate(String s, int i, int i1) {

            }

            @Override
            public void onRemoteCameraStatusUpdate(String s, int i, int i1) {

            }

            @Override
            public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {

            }
        });
        ZGManager.sharedInstance().api().setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int i, String s, String s1) {
            }

            @Override
            public void onDisconnect(int i, String s) {
                // A room disconnect posts 6 regardless of the current play state.
                playState.postValue(6);
            }

            @Override
            public void onReconnect(int i, String s) {
            }

            @Override
            public void onTempBroken(int i, String s) {
            }

            @Override
            public void onStreamUpdated(int i, ZegoStreamInfo[] zegoStreamInfoList, String s1) {
                    // Compares the update against the stream id stored by startPlaying, which may
                    // carry the cdn_ prefix. A non-empty result is broadcast as a RoomMessage on
                    // the default EventBus.
                    String streams = ZegoStreamUtils.extractForeStopSession(ZegoStreamPlayer.this.streamId, zegoStreamInfoList);
                    if (!TextUtils.isEmpty(streams)) {
                        RoomMessage msg = new RoomMessage(streams, 0L, 0L, 0);

                        EventBus.getDefault().post(msg);
                    }

            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

            }

            @Override
            public void onRecvCustomCommand(String fromUserId, String fromUserName, String content, String roomID) {
            }


            @Override
            public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String s) {

            }

        });


        ZGManager.sharedInstance().api().setZegoLiveEventCallback(new IZegoLiveEventCallback() {
            @Override
            public void onLiveEvent(int i, HashMap<String, String> hashMap) {
                String description;
                // Codes not listed here only log an empty description.
                switch (i){
                    case 2:
                        // Code 2, logged as a successful retry, reports load time from
                        // relayStartTime; that value is 0 if event 5 has not occurred.
                        LiveReporter.reportStreamLoad(ZegoStreamPlayer.this.streamId, relayStartTime, System.currentTimeMillis(), useRtmp);
                        description="重试拉流成功";
                        break;
                    case 1:
                        description="重试拉流";
                        break;
                    case 5:
                        // Code 5, a temporary break, starts a relay, posts 4 and begins the relay
                        // timer.
                        relaying = true;
                        playState.postValue(4);
                        relayStartTime = System.currentTimeMillis();
                        description="拉流临时中断";
                        break;
                    case 7:
                        playState.postValue(4);
                        // Code 7, the start of a video stall, posts 4 and starts the stall timer
                        // that code 8 reads.
                        stallStartTime = System.currentTimeMillis();
                        description="视频卡顿开始";
                        break;
                    case 8:
                        // Playback resumes to 3 only when no relay is still pending; otherwise the
                        // first rendered frame posts it.
                        if(!relaying){
                            playState.postValue(3);
                        }
                        // For example, with a 2000 ms frozen period a 1500 ms stall is not
                        // reported and a 2500 ms stall is.
                        if (System.currentTimeMillis() - stallStartTime >= LiveConfigManager.getFrozenPeriod()) {
                            // 卡顿时长达到配置的阈值才上报
                            LiveReporter.reportStreamFrozen(1, 0, ZegoStreamPlayer.this.streamId, stallStartTime, System.currentTimeMillis(), useRtmp);
                        }
                        description="视频卡顿结束";
                        break;
                    case 9:
                        // Codes 9 and 10 time audio stalls separately and change no play state.
                        audioStallStartTime = System.currentTimeMillis();
                        description="音频卡顿开始";
                        break;
                    case 10:
                        if (System.currentTimeMillis() - audioStallStartTime >= LiveConfigManager.getFrozenPeriod()) {
                            LiveReporter.reportStreamFrozen(1, 1, ZegoStreamPlayer.this.streamId, audioStallStartTime, System.currentTimeMillis(), useRtmp);
                        }
                        description="音频卡顿结束";
                        break;
                    default:
                        description="";
                        break;
                }
                AppLogger.getInstance().d(AppLogger.class,"onLiveEvent:"+description);
            }
        });

        // With an RTMP URL, extra play info tells the SDK to pull from that URL, and the id is
        // renamed so it does not clash with the plain stream.
        if (!TextUtils.isEmpty(rtmpUrl)) {
            extraPlayInfo = new ZegoStreamExtraPlayInfo();
            extraPlayInfo.params = "";
            extraPlayInfo.rtmpUrls = new String[]{rtmpUrl};
            // Only the local parameter is renamed here; the field takes the prefixed id just
            // below.
            streamId = "cdn_" + streamId;
            useRtmp = true;
        } else {
            extraPlayInfo = null;
            useRtmp = false;
        }

        // Stored after any prefixing, so stopPlaying, resumePlaying and the room callback all use
        // the id actually started.
        this.streamId = streamId;
        paused = false;

        ZGManager.sharedInstance().api().startPlayingStream(streamId, view, extraPlayInfo);
        // The view mode is applied to the same id that was started.
        ZGManager.sharedInstance().api().setViewMode(1, streamId);
    }

    @Override
    public void stopPlaying() {
        // Marks the stream paused so that resumePlaying() will restart it.
        paused = true;
        ZGManager.sharedInstance().api().stopPlayingStream(streamId);
    }

    public void setMuted(boolean mute) {

    }

    /**
     * Stops the given stream, leaves the room and clears the player callback, using api() before
     * unInitSDK is called last.
     */
    public void releaseStream(String streamId) {
        ZGManager.sharedInstance().api().stopPlayingStream(streamId);
        ZGManager.sharedInstance().api().logoutRoom();
        ZGManager.sharedInstance().api().setZegoLivePlayerCallback(null);
        ZGManager.sharedInstance().unInitSDK();
    }

    /**
     * Restarts only after stopPlaying(), reusing the last stream id and extra play info, so a CDN
     * stream resumes over the same RTMP URL.
     */
    public void resumePlaying(View view) {
        if (paused) {
            ZGManager.sharedInstance().api().startPlayingStream(streamId, view, extraPlayInfo);
            paused = false;
        }
    }

    /**
     * Resets to 0 until the next first rendered frame sets it again.
     */
    public void clearFirstFrameTime() {
        firstFrameTime = 0;
    }

    public long getFirstFrameTime() {
        return firstFrameTime;
    }

    public MutableLiveData<Integer> getPlayState() {
        return playState;
    }


}
