/*
 * Inflates a one-line bar that shows the reply target's nickname alongside a close icon.
 * setRelayName controls the text and visibility, and setOnClearListener forwards close-icon taps
 * to the caller.
 */
package cn.cc.hi.widget.publisher;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cc.hi.R;
import cn.cc.hi.resource.StringResources;

/**
 * 评论回复某人栏
 */
public class ReplaySomeoneTipView extends LinearLayout {
    private TextView replyText;
    private ImageView closeIcon;

    public ReplaySomeoneTipView(Context context) {
        super(context);
        init();
    }

    public ReplaySomeoneTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_reply_someonetip_view, this);
        bindViews();
    }

    private void bindViews() {
        replyText = (TextView) findViewById(R.id.reply_tv);
        closeIcon = (ImageView) findViewById(R.id.close);
    }

    /**
     * A null or empty nickname hides the whole bar. Otherwise the text is the comment_reply
     * string, a space, then the nickname.
     */
    public void setRelayName(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            replyText.setText(StringResources.getString(R.string.comment_reply) + " " + nickname);
        }
    }

    /**
     * Each call replaces the icon's click handler, and a null listener leaves taps doing nothing.
     */
    public void setOnClearListener(final ReplyTipClearListener listener) {
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClear();
                }
            }
        });
    }

    public interface ReplyTipClearListener {
        void onClear();
    }
}
