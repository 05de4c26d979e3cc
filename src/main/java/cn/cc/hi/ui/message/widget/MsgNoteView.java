/*
 * Shows a note line that is hidden, plain text, or text followed by a tappable highlighted tail,
 * and tapping the tail posts the millis passed with that text on the "event_chat_report"
 * LiveEventBus channel. Every constructor ends in initView, which inflates the layout and caches
 * the span color, so setNoteText works any time after construction.
 */
package cn.cc.hi.ui.message.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cc.hi.R;
import cn.cc.hi.event.Millis;

import com.jeremyliao.liveeventbus.LiveEventBus;

public class MsgNoteView extends FrameLayout {

    /**
     * Color for the clickable tail, read once in initView and applied by each span's
     * updateDrawState.
     */
    private int textColor;
    private TextView contentView;

    public MsgNoteView(Context context) {
        this(context, null);
    }

    public MsgNoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgNoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_msg_note_view, this);
        contentView = findViewById(R.id.msg_note_content);

        Resources resources = getResources();

        textColor = resources.getColor(R.color.CO_H2);

        Drawable noteBg = resources.getDrawable(R.drawable.bg_msg_note);
        findViewById(R.id.msg_note_root).setBackground(noteBg);
    }

    /**
     * Picks one of three displays: empty content hides the view and ignores any highlight, an
     * empty highlight shows plain content, and otherwise the highlight is appended and made
     * clickable.
     */
    public void setNoteText(String content, String highlightContent, final long millis) {
        if (contentView == null) {
            return;
        }

        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(GONE);
        } else if (TextUtils.isEmpty(highlightContent)) {
            contentView.setVisibility(VISIBLE);
            contentView.setText(content);
        } else {
            contentView.setVisibility(VISIBLE);
            // The span covers exactly the appended part: content "abc" with highlight "de" gives a
            // 5-character string with the span from 3 to 5.
            SpannableString spannable = new SpannableString(content + highlightContent);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // millis is captured when the span is built, so a tap reports the value passed
                    // with the text that holds this span.
                    LiveEventBus.get("event_chat_report", Millis.class)
                            .post(new Millis(millis));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(textColor);
                    // Removes the default link underline and shadow so only the color marks the
                    // clickable part.
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            };
            spannable.setSpan(clickableSpan, content.length(), content.length() + highlightContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(spannable);
            // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

}
