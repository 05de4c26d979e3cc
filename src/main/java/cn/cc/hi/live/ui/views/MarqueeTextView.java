/*
 * A TextView whose marquee scrolling is switched by a flag instead of by real focus: while the
 * flag is on, the view reports itself focused and passes that flag into both focus callbacks, so
 * the marquee keeps running even when focus moves away.
 */
package cn.cc.hi.live.ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    /** 是否可以跑马灯 */
    private boolean isMarqueeEnable = false;

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置跑马灯开关
     * @param enable 是否开启
     */
    public void setMarqueeEnable(boolean enable){
        // Only a real change applies the new ellipsize mode and replays window focus with the new
        // flag, which starts or stops the marquee.
        if (isMarqueeEnable != enable){
            isMarqueeEnable = enable;
            if (enable) {
                setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                setEllipsize(TextUtils.TruncateAt.END);
            }
            onWindowFocusChanged(enable);
        }
    }

    public boolean isMarqueeEnable() {
        return isMarqueeEnable;
    }

    @Override
    public boolean isFocused() {
        // TextView runs a marquee only for a focused or selected view, so this ties the scrolling
        // to the flag.
        return isMarqueeEnable;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // The real focus value is replaced by the flag, so losing focus does not stop the marquee.
        super.onFocusChanged(isMarqueeEnable, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(isMarqueeEnable);
    }
}
