/*
 * Frame layout that measures its height with the same spec as its width, so an exactly sized width
 * also gives it an equal height.
 */
package cn.cc.hi.ui.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * describe 正方形布局
 */
public class SquareLayout extends FrameLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure spec carries both mode and size, so the height gets the width's constraint:
        // an EXACTLY 300 px width spec measures the layout 300 by 300.
        int width = widthMeasureSpec;
        super.onMeasure(width, width);
    }
}
