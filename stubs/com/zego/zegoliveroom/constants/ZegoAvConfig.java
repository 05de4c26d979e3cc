// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom), which no registry serves.
package com.zego.zegoliveroom.constants;

/**
 * Video settings for capture and encoding, started from a preset (0 lowest to 5 highest; values
 * outside that range take the nearest preset). Portrait sizes, 9:16.
 */
public class ZegoAvConfig {

    private static final int[][] PRESETS = {
            // width, height, fps, bitrate (bit/s)
            {180, 320, 15, 300000},
            {270, 480, 15, 400000},
            {360, 640, 15, 600000},
            {540, 960, 15, 1200000},
            {720, 1280, 15, 1500000},
            {1080, 1920, 15, 3000000},
    };

    private int encodeWidth;
    private int encodeHeight;
    private int captureWidth;
    private int captureHeight;
    private int fps;
    private int bitrate;

    public ZegoAvConfig(int preset) {
        int[] p = PRESETS[Math.max(0, Math.min(PRESETS.length - 1, preset))];
        encodeWidth = captureWidth = p[0];
        encodeHeight = captureHeight = p[1];
        fps = p[2];
        bitrate = p[3];
    }

    public void setVideoEncodeResolution(int width, int height) {
        encodeWidth = width;
        encodeHeight = height;
    }

    public void setVideoCaptureResolution(int width, int height) {
        captureWidth = width;
        captureHeight = height;
    }

    public int getVideoEncodeResolutionWidth() {
        return encodeWidth;
    }

    public int getVideoEncodeResolutionHeight() {
        return encodeHeight;
    }

    public int getVideoCaptureResolutionWidth() {
        return captureWidth;
    }

    public int getVideoCaptureResolutionHeight() {
        return captureHeight;
    }

    public void setVideoFPS(int fps) {
        this.fps = fps;
    }

    public int getVideoFPS() {
        return fps;
    }

    public void setVideoBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getVideoBitrate() {
        return bitrate;
    }
}
