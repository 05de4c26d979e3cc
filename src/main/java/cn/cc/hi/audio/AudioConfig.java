package cn.cc.hi.audio;

import android.media.AudioFormat;

/**
 * PCM format of a recording: sample rate in Hz, channel count (1 or 2) and bytes per sample (1 or
 * 2).
 */
public class AudioConfig {

    public final int sampleRate;
    public final int channels;
    public final int bytesPerSample;

    public AudioConfig(int sampleRate, int channels, int bytesPerSample) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bytesPerSample = bytesPerSample;
    }

    int channelMask() {
        return channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
    }

    int encoding() {
        return bytesPerSample == 1 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
    }
}
