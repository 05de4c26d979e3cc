package cn.cc.hi.ui.message.manager;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.voice.VoiceItem;

/**
 * 聊天语音控制器
 * 职责：维护当前条目与监听器，音量为零时给出提示
 */
public class ChatInputPresenter {

    private VoiceItem item;
    private ItemListener listener;

    public interface ItemListener {
        void onItemChanged(VoiceItem item);
        void onReset();
    }

    /**
     * The listener is reset before the volume check, even for a null item. A null item only skips
     * the check.
     */
    public void setItem(VoiceItem item) {
        this.item = item;
        if (listener != null) {
            listener.onReset();
        }
        checkVolume(item);
    }

    private void checkVolume(VoiceItem item) {
        // Only items with a non-empty url are checked. The toast shows only when the music stream
        // volume is exactly zero.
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
        // The outgoing listener gets onItemChanged(null) before it is replaced. The incoming one
        // is not notified.
        if (this.listener != null) {
            this.listener.onItemChanged(null);
        }
        this.listener = listener;
    }

    public boolean shouldBlock(long itemId) {
        return false;
    }

    public void reset() {
    }

    public void release() {
    }
}
