/*
 * ScrollView whose height is capped at a styled maximum, with a default of 400dp.
 */
package cn.cc.hi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;

public class MaxHeightScrollView extends ScrollView {

    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // If reading the attribute throws, the cap falls back to the same 400dp default.
        try {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            maxHeight = attributes.getDimensionPixelSize(0, ScreenUtil.dpToPx(400f));
            attributes.recycle();
        } catch (Exception e) {
            maxHeight = ScreenUtil.dpToPx(400f);
            e.printStackTrace();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced outright with AT_MOST maxHeight. Content shorter
        // than the cap wraps, and taller content scrolls. The parent's own limit is ignored: a
        // parent offering exactly 300 with a cap of 400 lets the view measure up to 400.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
