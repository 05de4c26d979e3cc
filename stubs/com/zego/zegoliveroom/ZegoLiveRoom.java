// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom.ZegoLiveRoom), a vendor binary that no
// registry serves. A plain device and renderer: it keeps the room, publish, play and preview state
// that the calls ask for and reports it through the registered callbacks on the main thread, the
// way the SDK does; it captures, sends and draws no media.
package com.zego.zegoliveroom;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoavkit2.ZegoStreamExtraPlayInfo;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;
import java.util.Map;

public class ZegoLiveRoom {

    /** State code of a publish or play request made while not logged in to a room. */
    private static final int STATE_NOT_IN_ROOM = 1;

    private static String userId;
    private static String userName;
    private static boolean hardwareEncoder;
    private static boolean hardwareDecoder;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePlayerCallback2 playerCallback;
    private IZegoRoomCallback roomCallback;
    private IZegoLiveEventCallback liveEventCallback;

    private String roomId;
    private int role;
    private String publishingStreamId;
    /** Streams being played, with the view each one is shown in. */
    private final Map<String, View> playingStreams = new HashMap<>();
    private final Map<String, Integer> viewModes = new HashMap<>();

    private View previewView;
    private int previewViewMode;
    private boolean previewing;
    private ZegoAvConfig avConfig;
    private int trafficControlFlags;
    private boolean trafficControlEnabled;
    private int latencyMode;
    private int audioBitrate;

    /** Sets the user that later logins and streams belong to. */
    public static boolean setUser(String id, String name) {
        if (id == null || id.isEmpty() || name == null || name.isEmpty()) {
            return false;
        }
        userId = id;
        userName = name;
        return true;
    }

    public static void requireHardwareEncoder(boolean required) {
        hardwareEncoder = required;
    }

    public static void requireHardwareDecoder(boolean required) {
        hardwareDecoder = required;
    }

    public boolean setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
        return true;
    }

    public boolean setZegoLivePlayerCallback(IZegoLivePlayerCallback2 callback) {
        playerCallback = callback;
        return true;
    }

    public boolean setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
        return true;
    }

    public void setZegoLiveEventCallback(IZegoLiveEventCallback callback) {
        liveEventCallback = callback;
    }

    /**
     * Logs in to the room (leaving the one logged in to before, with its streams) and reports the
     * login. The stand-in knows of no other user's streams, so the room's stream list is empty.
     */
    public boolean loginRoom(final String roomId, String roomName, int role, final IZegoLoginCompletionCallback callback) {
        if (roomId == null || roomId.isEmpty() || callback == null) {
            return false;
        }
        if (!roomId.equals(this.roomId)) {
            logoutRoom();
        }
        this.roomId = roomId;
        this.role = role;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (roomId.equals(ZegoLiveRoom.this.roomId)) {
                    callback.onLoginCompletion(0, new ZegoStreamInfo[0]);
                }
            }
        });
        return true;
    }

    /** Leaves the room: publishing and playing stop with it. */
    public boolean logoutRoom() {
        publishingStreamId = null;
        playingStreams.clear();
        viewModes.clear();
        roomId = null;
        return true;
    }

    public boolean setPreviewView(View view) {
        previewView = view;
        return true;
    }

    public boolean setPreviewViewMode(int mode) {
        previewViewMode = mode;
        return true;
    }

    public boolean setAVConfig(ZegoAvConfig config) {
        if (config == null) {
            return false;
        }
        avConfig = config;
        return true;
    }

    public void enableTrafficControl(int flags, boolean enable) {
        trafficControlFlags = flags;
        trafficControlEnabled = enable;
    }

    public void setLatencyMode(int mode) {
        latencyMode = mode;
    }

    public boolean setAudioBitrate(int bitrate) {
        audioBitrate = bitrate;
        return true;
    }

    public boolean startPreview() {
        previewing = true;
        return true;
    }

    public boolean stopPreview() {
        previewing = false;
        return true;
    }

    /**
     * Publishes a stream into the room logged in to and reports the publish state: 0 once it is
     * publishing, STATE_NOT_IN_ROOM when no room is logged in to.
     */
    public boolean startPublishing(final String streamId, String title, int flag) {
        if (streamId == null || streamId.isEmpty()) {
            return false;
        }
        final boolean inRoom = roomId != null;
        if (inRoom) {
            publishingStreamId = streamId;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (publisherCallback == null) {
                    return;
                }
                if (!inRoom) {
                    publisherCallback.onPublishStateUpdate(STATE_NOT_IN_ROOM, streamId, new HashMap<String, Object>());
                } else if (streamId.equals(publishingStreamId)) {
                    publisherCallback.onPublishStateUpdate(0, streamId, new HashMap<String, Object>());
                }
            }
        });
        return inRoom;
    }

    /** Stops publishing; like the SDK, reports no state for it. */
    public boolean stopPublishing() {
        publishingStreamId = null;
        return true;
    }

    public boolean startPlayingStream(String streamId, View view) {
        return startPlayingStream(streamId, view, null);
    }

    /**
     * Plays a stream of the room logged in to into the view and reports the play state (0 once it
     * is playing, STATE_NOT_IN_ROOM when no room is logged in to), then the first frame rendered
     * into the view. The renderer draws nothing over the view.
     */
    public boolean startPlayingStream(final String streamId, View view, ZegoStreamExtraPlayInfo extraInfo) {
        if (streamId == null || streamId.isEmpty()) {
            return false;
        }
        final boolean inRoom = roomId != null;
        if (inRoom) {
            playingStreams.put(streamId, view);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playerCallback == null) {
                    return;
                }
                if (!inRoom) {
                    playerCallback.onPlayStateUpdate(STATE_NOT_IN_ROOM, streamId);
                } else if (playingStreams.containsKey(streamId)) {
                    playerCallback.onPlayStateUpdate(0, streamId);
                    playerCallback.onRenderRemoteVideoFirstFrame(streamId);
                }
            }
        });
        return inRoom;
    }

    /** Stops playing the stream; like the SDK, reports no state for it. */
    public boolean stopPlayingStream(String streamId) {
        viewModes.remove(streamId);
        return playingStreams.remove(streamId) != null;
    }

    public boolean setViewMode(int mode, String streamId) {
        if (streamId == null || !playingStreams.containsKey(streamId)) {
            return false;
        }
        viewModes.put(streamId, mode);
        return true;
    }
}
