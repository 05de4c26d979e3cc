/*
 * Binds a chat row for a voice clip the user sent: the send state from review, the duration and
 * player from the JSON held in title, a profile click on the avatar and a long-press menu. Resend
 * only works for a clip whose JSON already holds its uploaded uri. It marks the message as
 * sending, registers a listener with PushSessionStore, then sends through PushSessionHelper. The
 * last bound message is kept, so an answer that arrives after the row was recycled leaves the row
 * alone.
 */
package cn.cc.hi.ui.message.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import cn.cc.hi.R;
import cn.cc.hi.push.PushSessionStore;
import cn.cc.hi.push.callback.PushListener;
import cn.cc.hi.push.data.NotifyData;
import cn.cc.hi.push.notify.PushSessionHelper;
import cn.cc.hi.widget.AvatarView;
import cn.cc.hi.widget.image.WebImageView;

import org.json.JSONObject;

/**
 * Chat row for a voice message the user sent: like VoiceHolder, plus send progress and resend.
 */
public class SelfVoiceHolder extends BaseChatHolder {

    @BindView(R.id.avatar_view)
    AvatarView avatarView;
    @BindView(R.id.avatar)
    WebImageView avatar;
    @BindView(R.id.container)
    View container;
    @BindView(R.id.progress)
    View progress;
    @BindView(R.id.resend)
    View resend;
    @BindView(R.id.duration)
    AppCompatTextView duration;
    @BindView(R.id.voice_container)
    View voice_container;
    @BindView(R.id.voice_status)
    AppCompatImageView voice_status;
    @BindView(R.id.voice_buffering)
    View voice_buffering;
    /**
     * Rows are recycled, so a pending resend answer compares its message with this before it
     * touches the views.
     */
    private NotifyData boundData;

    public SelfVoiceHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void bind(NotifyData data, int pos) {
        boundData = data;
        bindAvatar(data, pos, avatarView);
        // The send state is drawn on every bind, so a recycled row never keeps the previous
        // message's progress or resend button.
        updateSendState(data.review);
        // title holds the clip's JSON, for example {"dur":5,"uri":...}; when it does not parse to
        // an object, the duration and player views are not touched.
        Object json = parseContent(data.title);
        if (json instanceof JSONObject) {
            int dur = ((JSONObject) json).optInt("dur");
            // Shown as seconds followed by a double-quote mark: dur 5 reads 5".
            duration.setText(dur + "\"");
            // bindDuration takes milliseconds, so 5 seconds becomes 5000.
            bindDuration(dur * 1000L, voice_container);
            bindVoice(((JSONObject) json).optString("uri"), voice_container, voice_status, voice_buffering);
        }
        bindAvatarClick(avatarView, new ProfileAction(session.session_type, data.id, data.url, data.nickname));
        // The lambda captures the message of this bind, so a press resends that message.
        bindClick(resend, aVoid -> resend(data));
        bindLongPress(voice_container, new MessageMenu(data, voice_container.getContext()));
    }

    /**
     * Sends the message again, as sending (1) until the server answers. A clip whose upload failed
     * has no uri yet, so there is nothing to send.
     */
    private void resend(NotifyData data) {
        Object json = parseContent(data.title);
        // optString gives an empty string for a missing uri, and TextUtils.isEmpty catches that
        // case as well as null.
        if (!(json instanceof JSONObject) || TextUtils.isEmpty(((JSONObject) json).optString("uri"))) {
            return;
        }
        data.review = 1;
        updateSendState(data.review);
        // Registering first means the listener is in place before any answer to this send can
        // arrive.
        PushSessionStore.getInstance().register(session, data, new PushListener() {
            @Override
            public void onRead(long ack, NotifyData message) {
            }

            @Override
            public void onAck(long ack, NotifyData message) {
                // The answer comes on a background thread; the row changes on the main thread.
                resend.post(() -> {
                    // Skipped when the row has since been bound to another message.
                    if (data == boundData) updateSendState(message.review);
                });
            }
        });
        PushSessionHelper.sendMessage(session, data, data.thumbnail);
    }

    // 0: sent, 1: sending, 2: failed
    public void updateSendState(int review) {
        // Values other than 0, 1 or 2 change nothing.
        if (review == 0) {
            resend.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
        } else if (review == 1) {
            resend.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        } else if (review == 2) {
            progress.setVisibility(View.GONE);
            resend.setVisibility(View.VISIBLE);
        }
    }
}
