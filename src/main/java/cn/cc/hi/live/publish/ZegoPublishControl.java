/*
 * Drives a Zego live broadcast through the shared engine from ZGManager.sharedInstance().
 * startPreview2 configures encoding from remote video config and starts the camera preview,
 * loginRoom3 joins the room, and startPublishing2 installs publisher, room and event callbacks
 * before it starts the stream. Those callbacks turn engine events into numeric states posted to
 * the inherited publishState, into network-quality reports for the QualityListener, and into
 * throttled analytics. onPause stops publishing and flags a restart, and onResume republishes to
 * the stored room id and reports the paused span. stop tears down preview, stream, room and
 * callbacks.
 */
package cn.cc.hi.live.publish;

import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;

import cn.cc.base.BaseApplication;
import cn.cc.hi.analytics.AnalyticsManager;
import cn.cc.hi.common.instance.InstanceHolder;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.net.data.LiveVideoConfig;
import cn.cc.hi.live.pk.PkStreamListener;
import cn.cc.hi.live.report.LiveReporter;
import cn.cc.hi.live.ui.event.RoomMessage;
import cn.cc.hi.live.util.ZegoStreamUtils;

import com.zego.common.ZGBaseHelper;
import com.zego.common.ZGManager;
import com.zego.common.util.AppLogger;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zy.network.receiver.NetworkMonitor;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ZegoPublishControl extends PublishControl {
    private PkStreamListener pkListener;
    /**
     * Set by onPause and cleared once onResume has republished, so a resume without a prior pause
     * leaves the stream alone.
     */
    private boolean needResume;
    private QualityListener qualityListener;

    /**
     * The view and SDK context are set, and the final AV config is applied, before startPreview
     * runs. This order makes the preview start with the chosen resolution, latency mode and the
     * 80000 audio bitrate.
     */
    @Override
    public void startPreview2(TextureView textureView) {
        ZGManager.sharedInstance().resetFaceUnity();
        ZGManager.sharedInstance().api().setPreviewView(textureView);
        ZGManager.sharedInstance().api().setPreviewViewMode(1);
        // The SDK user id is the account id with "-hilive" appended; for example, user 42 becomes
        // "42-hilive".
        ZGBaseHelper.sharedInstance().setSDKContextEx(Account.INSTANCE.getUserId()+"-hilive", "hilive123",
                InstanceHolder.getInstance().getAppContext(),
                null,
                10 * 1024 * 1024, BaseApplication.__getApplication());
        LiveVideoConfig videoConfig = LiveConfigManager.getVideoConfig();
        ZegoAvConfig avConfig = new ZegoAvConfig(3);
        if (videoConfig != null) {
            // traffic control flags: 1 = adapt fps, 2 = adapt resolution
            int config = 0;
            if (videoConfig.traffic_control_adaptive_fps) {
                config = config | 1;
            }
            if (videoConfig.traffic_control_adaptive_resolution) {
                config = config | 2;
            }
            // If both adaptive flags are true, config is 1 | 2 = 3; fps alone gives 1 and neither
            // gives 0. The on/off switch is passed separately as enable_traffic_control.
            ZGManager.sharedInstance().api().enableTrafficControl(config, videoConfig.enable_traffic_control);


            ZegoLiveRoom.requireHardwareEncoder(videoConfig.hardware_encoder);
            ZegoLiveRoom.requireHardwareDecoder(videoConfig.hardware_decoder);
            // Replaces the default preset 3 with the configured preset, so the resolution that
            // preset carries is what the rounding below inspects.
            avConfig = new ZegoAvConfig(LiveConfigManager.getVideoConfig().av_config_preset);
        } else {
            // Without remote config, hardware encoding and decoding are both turned off and preset
            // 3 is kept.
            ZegoLiveRoom.requireHardwareEncoder(false);
            ZegoLiveRoom.requireHardwareDecoder(false);
        }

        // round known widths to a multiple of 16
        if (avConfig.getVideoEncodeResolutionWidth() % 16 > 0) {
        // Only the five listed widths change, with encode and capture widths set together and
        // heights kept. For example, 540 % 16 = 12, so 540 becomes 544 = 34 * 16. Other widths not
        // divisible by 16, such as 500, pass through unchanged.
        switch (avConfig.getVideoEncodeResolutionWidth()) {
            case 180:
                avConfig.setVideoEncodeResolution(176, avConfig.getVideoEncodeResolutionHeight());
                avConfig.setVideoCaptureResolution(176, avConfig.getVideoCaptureResolutionHeight());
                break;
            case 270:
                avConfig.setVideoEncodeResolution(272, avConfig.getVideoEncodeResolutionHeight());
                avConfig.setVideoCaptureResolution(272, avConfig.getVideoCaptureResolutionHeight());
                break;
            case 360:
                avConfig.setVideoEncodeResolution(368, avConfig.getVideoEncodeResolutionHeight());
                avConfig.setVideoCaptureResolution(368, avConfig.getVideoCaptureResolutionHeight());
                break;
            case 540:
                avConfig.setVideoEncodeResolution(544, avConfig.getVideoEncodeResolutionHeight());
                avConfig.setVideoCaptureResolution(544, avConfig.getVideoCaptureResolutionHeight());
                break;
            case 1080:
                avConfig.setVideoEncodeResolution(1088, avConfig.getVideoEncodeResolutionHeight());
                avConfig.setVideoCaptureResolution(1088, avConfig.getVideoCaptureResolutionHeight());
                break;
        }}
        ZGManager.sharedInstance().api().setAVConfig(avConfig);

        ZGManager.sharedInstance().api().setLatencyMode(2);
        ZGManager.sharedInstance().api().setAudioBitrate(80000);

        ZGManager.sharedInstance().api().startPreview();

    }

    /**
     * Logs the room id, then joins with the room name and role value 1, passing the caller's
     * callback through to loginRoom.
     */
    @Override
    public void loginRoom3(String roomId, String roomName, IZegoLoginCompletionCallback callback) {
        Log.d("ZegoPKControl","roomId"+roomId);
        ZGManager.sharedInstance().api().loginRoom(roomId, roomName, 1, callback);
    }

    /**
     * Time of the last bitrate analytics event; because it starts at 0, the first quality update
     * always reports.
     */
    private long lastReportTime;

    /**
     * Running total sent, in KB, at the previous quality update; it turns the cumulative total
     * into a per-update difference.
     */
    private double lastTotalKb;

    /**
     * Room of the current publish, kept for republishing in onResume, for the paused-span report,
     * and for matching streams in onStreamUpdated.
     */
    private String roomId;

    /**
     * Records the room, tells the PK listener, and registers all three callbacks before calling
     * startPublishing, so state changes from the very start of the publish reach them. Each call
     * sets the callbacks afresh, which is what happens when onResume republishes.
     */
    @Override
    public void startPublishing2(String roomId, String streamId, int flag) {
        this.roomId = roomId;
        // The PK listener receives the room id, not the stream id, and is skipped when none is
        // set.
        if(pkListener!=null){
            pkListener.onStreamAdded(roomId);
        }

        ZGManager.sharedInstance().api().setZegoLivePublisherCallback(new IZegoLivePublisherCallback() {
            @Override
            public void onPublishStateUpdate(int i, String s, HashMap<String, Object> hashMap) {
                AppLogger.getInstance().i(AppLogger.class, "onPublishStateUpdate==i:" + i +
                        ", s:" + s);
                // Any nonzero result code posts state 4 and zero posts state 2; postValue lets
                // this run off the main thread.
                if (i != 0) {
                    publishState.postValue(4);
                } else {
                    publishState.postValue(2);
                }
            }

            @Override
            public void onJoinLiveRequest(int i, String s, String s1, String s2) {
                AppLogger.getInstance().i(AppLogger.class, "onJoinLiveRequest==i:" + i +
                        ", s:" + s +
                        ", s1:" + s1 +
                        ", s2:" + s2);
            }

            @Override
            public void onPublishQualityUpdate(String s, ZegoPublishStreamQuality zegoPublishStreamQuality) {
                AppLogger.getInstance().i(AppLogger.class, "onPublishQualityUpdate==s:" + s +
                        ", zegoPublishStreamQuality:" + zegoPublishStreamQuality.akbps);
                // Bitrate analytics go out at most once per 5 * 60 * 1000 = 300,000 ms.
                if (System.currentTimeMillis() - lastReportTime > 5 * 60 * 1000) {
                    Map<String, String> params = AnalyticsManager.getCommonProperties();
                    params.put("module", "130000");
                    params.put("page_name", "130100");
                    params.put("sub_event", "130105");
                    params.put("kbps", String.valueOf(zegoPublishStreamQuality.vkbps));
                    AnalyticsManager.trackEvent("_view", params);
                    lastReportTime = System.currentTimeMillis();
                }
                if (zegoPublishStreamQuality == null) {
                    return;
                }
                if(qualityListener!=null){
                    // totalBytes is cumulative, so the speed passed on is the KB sent since the
                    // previous update. For example, 2,048,000 bytes is 2000.0 KB; with 1500.0 last
                    // time, the listener gets 500, truncated to int. The first update passes the
                    // whole total, since lastTotalKb starts at 0.
                    double current = (double) zegoPublishStreamQuality.totalBytes/1024;
                    qualityListener.onNetworkQuality(NetworkMonitor.getNetworkType(),zegoPublishStreamQuality.quality, (int) (current-lastTotalKb));
                    lastTotalKb = current;
                }
            }

            @Override
            public void onCaptureVideoSizeChangedTo(int i, int i1) {

            }

            @Override
            public void onCaptureVideoFirstFrame() {

            }

            @Override
            public void onCaptureAudioFirstFrame() {

            }
        });


        // Room events also drive publishState: a disconnect posts 3 and a temporary break posts 1,
        // while kick-outs and custom commands are only logged.
        ZGManager.sharedInstance().api().setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int i, String s, String s1) {
                AppLogger.getInstance().i(AppLogger.class, "onKickOut==i:" + i +
                        ", s:" + s +
                        ", s1:" + s1);
            }

            @Override
            public void onDisconnect(int i, String s) {
                AppLogger.getInstance().i(AppLogger.class, "onDisconnect==i:" + i +
                        ", s:" + s);
                publishState.postValue(3);
            }

            @Override
            public void onTempBroken(int i, String s) {
                AppLogger.getInstance().i(AppLogger.class, "onTempBroken==i:" + i +
                        ", s:" + s);
                publishState.postValue(1);
            }

            @Override
            public void onReconnect(int i, String s) {

            }

            @Override
            public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String s) {

            }

            @Override
            public void onStreamUpdated(int type, ZegoStreamInfo[] pStreamList, String s) {
                AppLogger.getInstance().i(AppLogger.class, "onStreamExtraInfoUpdated==s:" + s);
                // Stream update type 2002 posts state 3, the same as a disconnect; any other type
                // checks the updated streams for a forced-stop session in this room.
                if(2002==type){
                    publishState.postValue(3);
                }else{
                    String foreStopSession = ZegoStreamUtils.extractForeStopSession(ZegoPublishControl.this.roomId, pStreamList);
                    if(!TextUtils.isEmpty(foreStopSession)){
                        // A non-empty session is broadcast on the EventBus as a RoomMessage with
                        // zero numeric fields.
                        EventBus.getDefault().post(new RoomMessage(foreStopSession,0L,0L,0));
                    }
                }

            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfo, String s) {
                AppLogger.getInstance().i(AppLogger.class, "onStreamExtraInfoUpdated==s:" + s);
            }

            @Override
            public void onRecvCustomCommand(String s, String s1, String s2, String s3) {
                AppLogger.getInstance().i(AppLogger.class, "s:" + s +
                        ", s1:" + s1 +
                        ", s2:" + s2 +
                        ", s3:" + s3);
            }
        });

        ZGManager.sharedInstance().api().setZegoLiveEventCallback(new IZegoLiveEventCallback() {
            @Override
            public void onLiveEvent(int i, HashMap<String, String> hashMap) {


            }
        });

        // Publishing starts only after all the callbacks above are in place.
        ZGManager.sharedInstance().api().startPublishing(roomId, streamId, flag);
    }

    /**
     * Stops only the stream; preview, room and callbacks stay, so onResume can publish again
     * without another login.
     */
    public void stopPublishing2() {
        ZGManager.sharedInstance().api().stopPublishing();
    }

    @Override
    public void stop() {
        // The preview stops before its view is detached. Publishing stops before logout. The
        // publisher, player, room and event callbacks are cleared last.
        ZGManager.sharedInstance().api().stopPreview();
        ZGManager.sharedInstance().api().setPreviewView(null);
        ZGManager.sharedInstance().api().stopPublishing();
        ZGManager.sharedInstance().api().logoutRoom();
        ZGManager.sharedInstance().api().setZegoLivePublisherCallback(null);
        ZGManager.sharedInstance().api().setZegoLivePlayerCallback(null);
        ZGManager.sharedInstance().api().setZegoRoomCallback(null);
        ZGManager.sharedInstance().api().setZegoLiveEventCallback(null);
    }

    /**
     * Moment of the last onPause; it stays 0 until the first pause, which keeps onResume from
     * reporting a span.
     */
    private long pauseTime;

    /**
     * Republishes only after a pause, then reports the span from pauseTime to now for the stored
     * room. roomId must parse as a decimal int here, or Integer.valueOf throws
     * NumberFormatException.
     */
    @Override
    public void onResume() {
        if(needResume){
            publishRoom(roomId);
            needResume = false;
        }
        if(!TextUtils.isEmpty(roomId)&&pauseTime!=0){
            LiveReporter.reportPlaySegment(Integer.valueOf(roomId),pauseTime,System.currentTimeMillis());
        }

    }

    /**
     * Sets the resume flag before stopping the stream, then stamps the pause time for the next
     * onResume report.
     */
    @Override
    public void onPause() {
        needResume = true;
        stopPublishing2();
        pauseTime = System.currentTimeMillis();
    }

    @Override
    public void setQualityListener(QualityListener qualityListener) {
        this.qualityListener = qualityListener;
    }

    @Override
    public void setPkListener(PkStreamListener pkListener) {
        this.pkListener = pkListener;
    }

    /**
     * Republishes to the room with an empty stream id and flag 0 through the full startPublishing2
     * path, so the callbacks are set again and the PK listener is notified again.
     */
    private void publishRoom(String roomId) {
        startPublishing2(roomId,"",0);
    }

    /**
     * Delegates to the shared manager, replacing the base no-op.
     */
    @Override
    public void switchCamera2() {
        ZGManager.sharedInstance().switchCamera();
    }

    /**
     * True only when the engine reports camera facing 1.
     */
    @Override
    public boolean isFrontCamera() {
        return ZGManager.sharedInstance().getCameraFacing() ==
                1;
    }


}
