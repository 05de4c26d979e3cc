/*
 * Binds a chat row for a text the user sent: the avatar, the text, the send state taken from the
 * message's review field, a profile click on the avatar and a long-press menu on the text. Resend
 * marks the message as sending, sends it again through PushSessionHelper, and registers a
 * PushListener with PushSessionStore that copies the server's review back into the message. The
 * holder remembers the last message it bound, so an answer only redraws the row while the row
 * still shows that message.
 */
package cn.cc.hi.ui.message.holder;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.cc.hi.R;
import cn.cc.hi.push.PushSessionStore;
import cn.cc.hi.push.callback.PushListener;
import cn.cc.hi.push.data.NotifyData;
import cn.cc.hi.push.notify.PushSessionHelper;
import cn.cc.hi.widget.AvatarView;
import cn.cc.hi.widget.image.WebImageView;
import cn.cc.hi.widget.rich.LineSpaceExtraCompatTextView;

import rx.functions.Action1;

/**
 * Chat row for a text the user sent, with send progress and a resend button.
 */
public class SelfTextHolder extends BaseChatHolder {

    @BindView(R.id.avatar_view)
    AvatarView avatarView;
    @BindView(R.id.avatar)
    WebImageView avatar;
    @BindView(R.id.content)
    LineSpaceExtraCompatTextView content;
    @BindView(R.id.resend)
    View resend;
    @BindView(R.id.progres)
    View progres;
    /**
     * Rows are recycled, so a listener registered for an earlier message checks against this
     * before it touches the views.
     */
    private NotifyData boundData;

    public SelfTextHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void bind(final NotifyData data, int pos) {
        boundData = data;
        bindAvatar(data, pos, avatarView);
        // The send state is drawn on every bind, so a recycled row never keeps the previous
        // message's progress or resend button.
        updateSendState(data.review);
        content.setText(String.valueOf(data.title));

        bindAvatarClick(avatarView, new ProfileAction(session.session_type, data.id, data.url, data.nickname));

        bindClick(resend, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Sending (1) shows the progress and hides resend until the server answers.
                data.review = 1;
                updateSendState(data.review);
                PushSessionHelper.sendMessage(session, data, data.thumbnail);
                PushSessionStore.getInstance().register(session, data, new PushListener() {
                    @Override
                    public void onRead(long ack, NotifyData message) {
                        // Only answers about this message count.
                        if (message.equals(data)) {
                            data.review = message.review;
                            // The message keeps the new state even after its row is recycled; the
                            // views change only while this row still shows the message.
                            if (data == boundData) updateSendState(message.review);
                        }
                    }

                    @Override
                    public void onAck(long ack, NotifyData message) {
                        if (message.equals(data)) {
                            data.review = message.review;
                            if (data == boundData) updateSendState(message.review);
                        }
                    }
                });
            }
        });
        bindLongPress(content, new MessageMenu(data, content.getContext()));
    }

    // 0: sent, 1: sending, 2: failed
    public void updateSendState(int review) {
        // A review outside 0 to 2 leaves both views as they were.
        if (review == 0) {
            resend.setVisibility(View.GONE);
            progres.setVisibility(View.GONE);
        } else if (review == 1) {
            resend.setVisibility(View.GONE);
            progres.setVisibility(View.VISIBLE);
        } else if (review == 2) {
            progres.setVisibility(View.GONE);
            resend.setVisibility(View.VISIBLE);
        }
    }
}
