// Stand-in for ZGManager of the Zego example "common" module (not in any registry): the engine
// holder of the live code. It hands out the ZegoLiveRoom stand-in and keeps the camera, orientation
// and beauty-filter settings that the calls make; the stand-in renderer applies none of them to a
// picture, since it draws none.
package com.zego.common;

import com.zego.videofilter.faceunity.entity.Effect;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.util.HashMap;
import java.util.Map;

public class ZGManager {

    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;

    /** Beauty and filter levels when nothing was set: no processing. */
    private static final float DEFAULT_LEVEL = 0f;

    private static ZGManager instance;

    private ZegoLiveRoom liveRoom;
    private int cameraFacing = CAMERA_FACING_FRONT;
    private int deviceOrientation;
    private final Map<String, Float> beautyParams = new HashMap<>();
    private float filterLevel = DEFAULT_LEVEL;
    private String filterName;
    private Effect effect;

    public static synchronized ZGManager sharedInstance() {
        if (instance == null) {
            instance = new ZGManager();
        }
        return instance;
    }

    /** The engine; made on first use and again after unInitSDK. */
    public ZegoLiveRoom api() {
        if (liveRoom == null) {
            liveRoom = new ZegoLiveRoom();
        }
        return liveRoom;
    }

    /** Leaves the room and drops the engine. */
    public void unInitSDK() {
        if (liveRoom != null) {
            liveRoom.logoutRoom();
            liveRoom = null;
        }
    }

    /**
     * Readies the beauty renderer for a new preview. The stand-in keeps no per-preview renderer
     * state, so the settings made so far stay in force.
     */
    public void resetFaceUnity() {
    }

    public void switchCamera() {
        cameraFacing = cameraFacing == CAMERA_FACING_FRONT ? CAMERA_FACING_BACK : CAMERA_FACING_FRONT;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    /** Device rotation in degrees (0, 90, 180, 270), which the capture picture follows. */
    public void onDeviceOrientationChanged(int degrees) {
        deviceOrientation = degrees;
    }

    public float getDefaultBeautyParamScaleValue(String name) {
        return DEFAULT_LEVEL;
    }

    public void setBeautyParamScaleValue(String name, float value) {
        beautyParams.put(name, value);
    }

    public float getDefaultFilterLevel() {
        return DEFAULT_LEVEL;
    }

    public float getFilterLevel() {
        return filterLevel;
    }

    public void setFilterLevel(float level) {
        filterLevel = level;
    }

    public void setFilterName(String name) {
        filterName = name;
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
    }
}
