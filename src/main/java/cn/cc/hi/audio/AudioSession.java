/*
 * Wraps AudioManager transient focus on the music stream around a recording. acquire() reports
 * whether focus was granted, and release() gives it back.
 */
package cn.cc.hi.audio;

import android.content.Context;
import android.media.AudioManager;

import cn.cc.hi.app.AppController;

/**
 * Takes transient audio focus before a recording, so other apps pause their playback, and gives
 * it back when the recording ends.
 */
public class AudioSession {

    /**
     * The same listener instance is passed to both request and abandon, which is how AudioManager
     * matches the two; focus changes are ignored.
     */
    private static final AudioManager.OnAudioFocusChangeListener FOCUS_LISTENER =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            };

    public static boolean acquire() {
        AudioManager audioManager = (AudioManager) AppController.instance().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            // A missing audio service gives false, the same as a refused request.
            return false;
        }
        return audioManager.requestAudioFocus(FOCUS_LISTENER, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public static void release() {
        AudioManager audioManager = (AudioManager) AppController.instance().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(FOCUS_LISTENER);
        }
    }
}
