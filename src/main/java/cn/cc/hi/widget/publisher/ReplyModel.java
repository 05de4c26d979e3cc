package cn.cc.hi.widget.publisher;

import android.text.TextUtils;

import cn.cc.hi.data.media.AudioBean;

import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * What the comment bar is about to send: text, picked media or a voice clip, and the reply
 * target. Changes that open an input move the publisher to the matching panel state (10 text,
 * 11 images, 12 video).
 */
public class ReplyModel {
    private PublisherLifecycle publisher;
    public String content;
    public List<ResultItem> selectedMedia = new ArrayList<>();
    public AudioBean voiceBean;
    public String replyName;
    public long replyId;
    /** 0: a post, otherwise a comment. */
    public int sourceType;
    public boolean isLiked;
    public boolean isCollected;
    public int savedPanelState;

    public ReplyModel(PublisherLifecycle publisher) {
        this.publisher = publisher;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Empty when there is no text (blank counts as none), no media and no voice clip. */
    public boolean isContentEmpty() {
        return (content == null || TextUtils.isEmpty(content.trim()))
                && (selectedMedia == null || selectedMedia.isEmpty()) && voiceBean == null;
    }

    public void setSelectedMedia(List<ResultItem> media) {
        selectedMedia = media == null ? new ArrayList<ResultItem>() : new ArrayList<>(media);
        showMediaState();
    }

    /** Removes the media when it is picked, else adds it. */
    public void toggleMedia(ResultItem media) {
        if (!selectedMedia.remove(media)) {
            selectedMedia.add(media);
        }
        showMediaState();
    }

    private void showMediaState() {
        if (publisher == null) {
            return;
        }
        if (selectedMedia.isEmpty()) {
            publisher.onPanelStateChanged(10);
            return;
        }
        ResultItem first = selectedMedia.get(0);
        boolean video = new Item(first.id, first.mimeType, first.path, 0, first.width, first.height, 0, 0).isVideo();
        publisher.onPanelStateChanged(video ? 12 : 11);
    }

    public void setType(int type) {
        sourceType = type;
    }

    /** Sets who is replied to (an empty name or id 0: nobody) and opens text input. */
    public void setReplyTarget(String name, long id) {
        replyName = name;
        replyId = id;
        if (publisher != null) {
            publisher.onPanelStateChanged(10);
        }
    }

    /** The finished clip; the recognized text is kept in it. */
    public void setVoiceResult(AudioBean voiceBean, String text) {
        this.voiceBean = voiceBean;
        if (voiceBean != null) {
            voiceBean.text = text;
        }
    }

    /**
     * Voice input is left. The clip stays for a later return to voice input; the model plays and
     * records nothing itself (the recorder panel stops its own recording), so nothing else stops.
     */
    public void stopVoice() {
    }

    /** Drops the clip and the text. */
    public void clearReply() {
        voiceBean = null;
        content = null;
    }

    public void saveState(int panelState) {
        savedPanelState = panelState;
    }

    public void release() {
        publisher = null;
    }
}
