/*
 * Material-style refresh header with a transparent progress background, all three spinner colors
 * set to the same resource, and the bezier wave turned off.
 */
package cn.cc.hi.widget.animators;

import android.content.Context;
import android.util.AttributeSet;

import cn.cc.hi.R;

public class ZYLiteRefreshMaterialHeader extends com.scwang.smartrefresh.header.MaterialHeader {

    public ZYLiteRefreshMaterialHeader(Context context) {
        this(context, null);
    }

    public ZYLiteRefreshMaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // mProgress can be null at this point and is checked first.
        if (null != mProgress) {
            mProgress.setBackgroundColor(0);
        }
        // With the same color listed three times, the spinner stays a single color through its
        // whole cycle.
        setColorSchemeResources(new int[]{R.color.CO_T1, R.color.CO_T1, R.color.CO_T1});
        setShowBezierWave(false);
    }
}
