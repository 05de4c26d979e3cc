/*
 * FrameLayout that fills its whole area with the gradient shader held in the package-visible
 * gradient field. setWillNotDraw(false) is needed because a ViewGroup otherwise skips onDraw. The
 * fill is drawn in onDraw, before children, so it sits behind them.
 */
package cn.cc.hi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LinearGradientView extends FrameLayout {
    private Paint paint;
    LinearGradient gradient;

    public LinearGradientView(Context context) {
        this(context, null);
    }

    public LinearGradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // A null gradient draws nothing. Assigning the field does not invalidate the view, so a
        // redraw must be requested for the change to show.
        if (gradient != null) {
            paint.setShader(gradient);
            canvas.drawRect(0, 0, width, height, paint);
        }
    }

}
