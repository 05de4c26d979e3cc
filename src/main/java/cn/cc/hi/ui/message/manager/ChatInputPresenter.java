/*
 * Drives playback of one voice clip at a time through the single MediaPlayer held in player.
 * setItem is the entry point: it tells the listener to reset, shows a toast when the music stream
 * volume is zero, and then play releases any earlier player before preparing the new url
 * asynchronously. Completion, a player error and a failed setDataSource all lead to reset, which
 * frees the player, clears item and calls onReset.
 */
package cn.cc.hi.ui.message.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.voice.VoiceItem;

/**
 * 聊天语音控制器
 * 职责：维护当前条目与监听器，音量为零时给出提示; plays the current item's audio, one at a time:
 * the listener hears onItemChanged(item) once it plays and onReset when it ends.
 */
public class ChatInputPresenter {

    /**
     * Holds the item last passed to setItem; reset sets it back to null.
     */
    private VoiceItem item;
    private ItemListener listener;
    /**
     * Null whenever nothing is loaded; release frees it and sets it back to null.
     */
    private MediaPlayer player;

    public interface ItemListener {
        void onItemChanged(VoiceItem item);
        void onReset();
    }

    public void setItem(VoiceItem item) {
        this.item = item;
        if (listener != null) {
            listener.onReset();
        }
        checkVolume(item);
        play(item);
    }

    private void play(final VoiceItem item) {
        // Releasing first keeps at most one player alive, so a new setItem stops the clip that was
        // playing before it.
        release();
        if (item == null || TextUtils.isEmpty(item.url)) {
            return;
        }
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // start and onItemChanged wait for prepareAsync to finish, so the listener hears about the
        // item only once the audio can actually play.
        player.setOnPreparedListener(mp -> {
            mp.start();
            if (listener != null) {
                listener.onItemChanged(item);
            }
        });
        player.setOnCompletionListener(mp -> reset());
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener and reset runs once.
        player.setOnErrorListener((mp, what, extra) -> {
            reset();
            return true;
        });
        try {
            player.setDataSource(item.url);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            reset();
        }
    }

    /**
     * The warning only matters when there is something to play, so a null item or empty url skips
     * the volume check.
     */
    private void checkVolume(VoiceItem item) {
        if (item != null && !TextUtils.isEmpty(item.url)) {
            Context context = BaseApplication.getAppContext();
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                int streamVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (streamVolume == 0) {
                    ToastUtil.showLong(StringResources.getString3(R.string.chatvoiceproxy_1001));
                }
            }
        }
    }

    public void setListener(ItemListener listener) {
        if (this.listener != null) {
            this.listener.onItemChanged(null);
        }
        this.listener = listener;
    }

    public boolean shouldBlock(long itemId) {
        return false;
    }

    /** Stops the clip playing; the listener hears onReset. */
    public void reset() {
        release();
        item = null;
        if (listener != null) {
            listener.onReset();
        }
    }

    /**
     * Frees the player without clearing item or notifying the listener; a second call does nothing
     * because player is already null.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
