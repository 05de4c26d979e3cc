/*
 * Plays a remote PK stream through the Zego SDK and keeps a two-tile mix layout and a score-state
 * indicator in step with SDK events. The constructor derives the capture size from the live video
 * config, and a tile half the capture width and 4/3 of that width tall. startPlaying sets player,
 * room and live-event callbacks, then starts the stream. When the player reports state 0, the
 * played stream goes in the right tile, any stream given earlier through onStreamAdded goes in the
 * left, and the mixer is created once. Live events stamp timestamps shared with the reporting
 * calls and push 1 or 2 into the view model's score LiveData.
 */
package cn.cc.hi.live.pk;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.analytics.AnalyticsManager;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.net.data.LiveVideoConfig;
import cn.cc.hi.live.report.LiveReporter;
import cn.cc.hi.live.ui.event.RoomMessage;
import cn.cc.hi.live.ui.viewmodel.PkViewModel;
import cn.cc.hi.live.util.ZegoStreamUtils;

import com.zego.common.ZGManager;
import com.zego.zegoavkit2.mixstream.IZegoMixStreamExCallback;
import com.zego.zegoavkit2.mixstream.IZegoSoundLevelInMixStreamCallback;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamConfig;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamResultEx;
import com.zego.zegoavkit2.mixstream.ZegoSoundLevelInMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoStreamMixer;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PkController implements PkStreamListener, IZegoMixStreamExCallback, IZegoSoundLevelInMixStreamCallback {

    /**
     * Computed once at class load from the screen's short side. For example, a short side of 1080
     * gives PK_WIDTH 540 and PK_HEIGHT 540*4/3 = 720.
     */
    public static final int SCREEN_WIDTH = ScreenUtil.getShortSide();
    public static final int PK_WIDTH = (int) (ScreenUtil.getShortSide() / 2f);
    public static final int PK_HEIGHT = (int) (PK_WIDTH * 4 / 3f);
    /**
     * Set true by live event 5 and cleared when the first remote frame renders. While it is true,
     * event 8 leaves the score state unchanged.
     */
    private boolean remotePlaying = false;
    /**
     * The capture size comes from the SDK config. pkWidth and pkHeight are the tile size the
     * constructor derives from it.
     */
    public int captureWidth;
    public int captureHeight;
    public int pkWidth;
    public int pkHeight;

    /**
     * Millisecond timestamps written by the callbacks and passed to LiveReporter and analytics.
     * Each stays 0 until its event arrives.
     */
    private long pkStartTime;
    private long eventStartTime;
    private long streamReadyTime;
    private long pullStartTime;
    private int frameRate;
    private int videoBitrate;
    private ZegoStreamMixer streamMixer = null;
    private ZegoMixStreamConfig mixStreamConfig = null;
    private PkCallback listener = null;
    /**
     * Rebuilt on each player state 0: the played stream first, then extraStreamInfo if it is set.
     */
    private List<ZegoMixStreamInfo> mixStreamInfos = new ArrayList<>();
    /**
     * The left-tile entry. It joins the layout only at the next rebuild.
     */
    private ZegoMixStreamInfo extraStreamInfo;
    private String mixStreamId = "12345698";

    /**
     * May be null. Every callback checks it before setting the score state.
     */
    private PkViewModel viewModel;
    private String playingStreamId;
    private boolean stopped;
    /**
     * Starts at 0, so the first quality update always reports. After that, reports go out at most
     * once per five minutes.
     */
    private long lastQualityReportTime;

    public PkController() {
        ZegoAvConfig config;
        LiveVideoConfig videoConfig = LiveConfigManager.getVideoConfig();
        if (videoConfig != null) {
            // The preset is read through a second getVideoConfig call. The frame rate comes from
            // the config, and only the bitrate comes from the SDK preset.
            config = new ZegoAvConfig(LiveConfigManager.getVideoConfig().av_config_preset);
            this.frameRate = videoConfig.frame_rate;
            this.videoBitrate = config.getVideoBitrate();
        } else {
            // Without a config, both frame rate and bitrate come from the SDK values for preset 3.
            config = new ZegoAvConfig(3);
            //此处得到的环境是由SDK 根据传入的预设值选择合适的配置
            // PS 这里只是获得SDK 默认的配置
            this.frameRate = config.getVideoFPS();
            this.videoBitrate = config.getVideoBitrate();//获得码率
        }

        captureWidth = config.getVideoCaptureResolutionWidth();
        captureHeight = config.getVideoCaptureResolutionHeight();
        // A 720-wide capture gives pkWidth 360 and pkHeight 1440/3 = 480. Fractions are truncated,
        // so 361 gives 1444/3 = 481.
        pkWidth = (int) (captureWidth / 2f);
        pkHeight = (int) (pkWidth * 4 / 3f);
        Log.d("ZegoPKControl", "width=" + captureWidth + " height=" + captureHeight + " pkwidth=" + pkWidth + " pkheight=" + pkHeight);
    }

    public void setViewModel(PkViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Records pullStartTime for the first-frame analytics event. The three callbacks are set
     * before startPlayingStream, so they are in place when its events arrive.
     */
    public void startPlaying(String streamId, View view) {
        playingStreamId = streamId;
        pullStartTime = System.currentTimeMillis();
        ZGManager.sharedInstance().api().setZegoLivePlayerCallback(new IZegoLivePlayerCallback2() {
            @Override
            public void onPlayStateUpdate(int i, String s) {
                // Only state code 0 rebuilds the layout, and clearing first keeps repeated reports
                // from duplicating entries. The stream named in the callback takes the right tile,
                // e.g. (360,0)-(720,480) for a 720-wide capture.
                if (i == 0) {
                    mixStreamInfos.clear();
                    ZegoMixStreamInfo info = new ZegoMixStreamInfo();
                    info.streamID = s;
                    info.left = pkWidth;
                    info.top = 0;
                    info.right = captureWidth;
                    info.bottom = pkHeight;
                    mixStreamInfos.add(info);
                    if (extraStreamInfo != null)
                        mixStreamInfos.add(extraStreamInfo);

                    // The mixer is created on the first state 0 and reused after that.
                    if (streamMixer == null)
                        initStreamMixer();
                }
            }

            @Override
            public void onPlayQualityUpdate(String s, ZegoPlayStreamQuality zegoPlayStreamQuality) {
                Log.d("htdebug","onPlayQualityUpdate s="+ s);
                // 5 * 60 * 1000 = 300000 ms between video kbps reports. The common property map
                // gets the event fields added before tracking.
                if (System.currentTimeMillis() - lastQualityReportTime > 5 * 60 * 1000) {
                    Map<String, String> data = AnalyticsManager.getCommonProperties();
                    data.put("module", "130000");
                    data.put("page_name", "130100");
                    data.put("sub_event", "130104");
                    data.put("kbps", String.valueOf(zegoPlayStreamQuality.vkbps));
                    AnalyticsManager.trackEvent("_view", data);
                    lastQualityReportTime = System.currentTimeMillis();
                }

            }

            @Override
            public void onRemoteCameraStatusUpdate(String s, int i, int i1) {

            }

            @Override
            public void onRemoteMicStatusUpdate(String s, int i, int i1) {

            }

            @Override
            public void onRenderRemoteVideoFirstFrame(String s) {
                // Clears remotePlaying, sets score state 1, and closes the timed analytics event
                // with the pull start time recorded in startPlaying.
                remotePlaying = false;
                if (viewModel != null)
                    viewModel.getScoreLive().setValue(1);
                Map<String, String> dic = new HashMap<>();
                dic.put("module", "130000");
                dic.put("page_name", "130100");
                dic.put("start_pull_time", String.valueOf(pullStartTime));
                AnalyticsManager.trackEventEnd("_view", "130102", dic);
            }

            @Override
            public void onRecvRemoteAudioFirstFrame(String s) {

            }

            @Override
            public void onRecvRemoteVideoFirstFrame(String s) {

            }

            @Override
            public void onVideoDecoderError(int i, int i1, String s) {

            }

            @Override
            public void onVideoSizeChangedTo(String s, int i, int i1) {

            }

            @Override
            public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {

            }

            @Override
            public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {

            }
        });
        ZGManager.sharedInstance().api().setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onReconnect(int i, String s) {

            }

            @Override
            public void onDisconnect(int i, String s) {

            }

            @Override
            public void onKickOut(int i, String s, String s1) {

            }

            @Override
            public void onTempBroken(int i, String s) {

            }

            @Override
            public void onStreamUpdated(int i, ZegoStreamInfo[] zegoStreamInfos, String s) {
                // When the helper returns a non-empty stream ID for the current playing stream,
                // that ID is posted on the default EventBus as a RoomMessage with zeroed numbers.
                String exitStream = ZegoStreamUtils.extractForeStopSession(playingStreamId, zegoStreamInfos);
                if (!TextUtils.isEmpty(exitStream)) {
                    EventBus.getDefault().post(new RoomMessage(exitStream, 0L, 0L, 0));
                }
            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

            }

            @Override
            public void onRecvCustomCommand(String s, String s1, String s2, String s3) {

            }

            @Override
            public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String s) {

            }
        });
        ZGManager.sharedInstance().api().setZegoLiveEventCallback(new IZegoLiveEventCallback() {
            @Override
            public void onLiveEvent(int type, HashMap<String, String> hashMap) {
                // Events 9 and 7 stamp eventStartTime and streamReadyTime, and event 5 stamps
                // pkStartTime and sets remotePlaying. Events 7 and 5 set score state 2, and event
                // 8 sets 1 unless remotePlaying is true.
                switch (type) {
                    case 9:
                        eventStartTime = System.currentTimeMillis();
                        break;
                    case 7:
                        if (viewModel != null)
                            viewModel.getScoreLive().setValue(2);
                        streamReadyTime = System.currentTimeMillis();
                        break;
                    case 8:
                        if (!remotePlaying) {
                            if (viewModel != null)
                                viewModel.getScoreLive().setValue(1);
                        }
                        // Reports a freeze when at least the configured period has passed since
                        // streamReadyTime. If event 7 never came, streamReadyTime is 0, the gap is
                        // the whole clock value, and the report is sent.
                        if (System.currentTimeMillis() - streamReadyTime >= LiveConfigManager.getFrozenPeriod()) {
                            LiveReporter.reportStreamFrozen(1, 0, playingStreamId, streamReadyTime, System.currentTimeMillis(), false);
                        }
                        break;
                    case 10:
                        // Uses the same threshold as event 8, measured from streamReadyTime, but
                        // the report's start time is eventStartTime from event 9.
                        if (System.currentTimeMillis() - streamReadyTime >= LiveConfigManager.getFrozenPeriod()) {
                            LiveReporter.reportStreamFrozen(1, 1, playingStreamId, eventStartTime, System.currentTimeMillis(), false);
                        }
                        break;
                    case 5:
                        remotePlaying = true;
                        if (viewModel != null)
                            viewModel.getScoreLive().setValue(2);
                        pkStartTime = System.currentTimeMillis();
                        break;

                    case 2:
                        // Reports load time from pkStartTime, set by event 5, to now. pkStartTime
                        // is 0 if event 5 has not arrived.
                        LiveReporter.reportStreamLoad(playingStreamId, pkStartTime, System.currentTimeMillis(), false);
                        break;
                    default:
                        break;
                }
            }
        });
        // Playback starts only after all three callbacks are set. View mode 1 is then applied to
        // the same stream.
        ZGManager.sharedInstance().api().startPlayingStream(streamId, view);
        ZGManager.sharedInstance().api().setViewMode(1, streamId);
    }

    /**
     * Marks the controller stopped, then asks the SDK to stop the given stream.
     */
    public void stopPlaying(String streamId) {
        stopped = true;
        ZGManager.sharedInstance().api().stopPlayingStream(streamId);
    }


    /**
     * Registers this controller for both mix-stream config results and mix sound levels. Calling
     * it again replaces the mixer.
     */
    public void initStreamMixer() {
        streamMixer = new ZegoStreamMixer();
        streamMixer.setMixStreamExCallback(this);
        streamMixer.setSoundLevelInMixStreamCallback(this);
    }

    /**
     * Replaces the default mix stream ID and logs it.
     */
    public void setMixStreamId(String id) {
        mixStreamId = id;
        Log.d("ZegoPKControl", "mix stream id=" + mixStreamId);
    }

    public void setExtraStreamInfo(ZegoMixStreamInfo info) {
        extraStreamInfo = info;
    }

    @Override
    public void onMixStreamExConfigUpdate(int i, String streamId, ZegoMixStreamResultEx zegoMixStreamResultEx) {
        Log.d("ZegoPKControl", "i=" + i + " s=" + streamId + " seq=" + zegoMixStreamResultEx.seq);
    }

    @Override
    public void onStreamAdded(String streamId) {
        ZegoMixStreamInfo info = new ZegoMixStreamInfo();
        info.streamID = streamId;
        info.left = 0;
        info.top = 0;
        info.right = pkWidth;
        info.bottom = pkHeight;
        setExtraStreamInfo(info);
    }

    public interface PkCallback {
    }

    @Override
    public void onSoundLevelInMixStream(ArrayList<ZegoSoundLevelInMixStreamInfo> arrayList) {

    }
}
