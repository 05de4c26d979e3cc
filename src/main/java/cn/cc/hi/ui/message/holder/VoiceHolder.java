/*
 * Fills one received voice row from a NotifyData. Avatar and note go through the base holder's
 * helpers. When the title parses to a JSON object, it also sets the duration label, the bubble
 * width and the playback wiring for the audio uri. Avatar clicks and long presses are wired in
 * every case.
 */
package cn.cc.hi.ui.message.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import cn.cc.hi.R;
import cn.cc.hi.push.data.NotifyData;
import cn.cc.hi.ui.message.widget.MsgNoteView;
import cn.cc.hi.widget.AvatarView;
import cn.cc.hi.widget.BadgeTextView;
import cn.cc.hi.widget.image.WebImageView;

import org.json.JSONObject;

/**
 * Chat row for a received voice message: avatar, note, and a bubble whose width grows with the
 * duration. The content is the audio JSON ({"uri", "dur" in seconds}).
 */
public class VoiceHolder extends BaseChatHolder {

    @BindView(R.id.msg_note_view)
    MsgNoteView msgNoteView;
    @BindView(R.id.avatar_view)
    AvatarView avatarView;
    @BindView(R.id.avatar)
    WebImageView avatar;
    @BindView(R.id.container)
    View container;
    @BindView(R.id.duration)
    AppCompatTextView duration;
    @BindView(R.id.voice_status)
    AppCompatImageView voice_status;
    @BindView(R.id.voice_buffering)
    View voice_buffering;
    @BindView(R.id.badge_new)
    BadgeTextView badge_new;

    public VoiceHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void bind(NotifyData data, int pos) {
        bindAvatar(data, pos, avatarView);
        bindNote(data, msgNoteView);
        // The audio JSON travels in data.title. If parseContent returns anything but a JSONObject,
        // the duration, width and playback steps are skipped and those views keep whatever they
        // were last given.
        Object json = parseContent(data.title);
        if (json instanceof JSONObject) {
            int dur = ((JSONObject) json).optInt("dur");
            // optInt yields 0 when "dur" is absent, so the label then reads 0"; a 12-second clip
            // shows 12".
            duration.setText(dur + "\"");
            // Seconds are scaled to milliseconds before sizing the bubble, e.g. 12 becomes 12000L.
            bindDuration(dur * 1000L, container);
            bindVoice(((JSONObject) json).optString("uri"), container, voice_status, voice_buffering);
        }
        bindAvatarClick(avatarView, new ProfileAction(session.session_type, data.id, data.url, data.nickname));
        bindLongPress(container, new MessageMenu(data, container.getContext()));
    }
}
