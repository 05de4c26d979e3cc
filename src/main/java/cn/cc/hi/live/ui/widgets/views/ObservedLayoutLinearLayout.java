/*
 * LinearLayout that calls an optional listener after every layout pass.
 */
package cn.cc.hi.live.ui.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ObservedLayoutLinearLayout extends LinearLayout {
    public ObservedLayoutLinearLayout(Context context) {
        super(context);
    }

    public ObservedLayoutLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public interface OnLayoutListener {
        //onLayout回调
        void onLayoutChanged();
    }

    private OnLayoutListener layoutListener;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The parent layout runs first so child positions are final when the listener runs. A
        // listener may set itself to null to act only once.
        super.onLayout(changed, l, t, r, b);
        if (layoutListener != null) {
            layoutListener.onLayoutChanged();
        }
    }

    public void setOnLayoutListener(OnLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

}
