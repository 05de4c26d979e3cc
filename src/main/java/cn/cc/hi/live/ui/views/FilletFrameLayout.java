/*
 * FrameLayout that clips itself and its children to a rounded rectangle, with the corner radius
 * taken from the first RadiusLayout attribute. With a radius of 0 no path is created and drawing
 * is unchanged. Otherwise setWillNotDraw(false) makes the layout's own draw run, so the clip is
 * applied.
 */
package cn.cc.hi.live.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cc.hi.R;

public class FilletFrameLayout extends FrameLayout {

    private float radius;
    private Path path;

    public FilletFrameLayout(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public FilletFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public FilletFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Index 0 of RadiusLayout is the radius in pixels from getDimension; the default of 0
        // means no rounding.
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.RadiusLayout);
        radius = typedArray.getDimension(0, 0);
        typedArray.recycle();

        if (radius > 0) {
            path = new Path();
            setWillNotDraw(false);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // the path only exists when a radius was set
        if (path != null) {
            path.reset();
            // The rectangle is rebuilt on every draw from the measured size, so size changes are
            // picked up. Example: at 200 by 100 px with radius 16, each corner of that box is
            // rounded by 16 px.
            path.addRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), radius, radius, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.draw(canvas);
    }
}
