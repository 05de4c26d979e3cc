/*
 * A full-size frame filled with a fixed background colour; its layout params fill the parent
 * unless a parent adds it with params of its own, which replace these.
 */
package cn.cc.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.cc.base.util.ColorUtil;
import cn.cc.hi.R;

public class CustomLoadingView extends FrameLayout {

    public CustomLoadingView(Context context) {
        super(context);
        initView();
    }


    public CustomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setBackgroundColor(ColorUtil.getColor(R.color.CO_B));
    }
}
