// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.header.MaterialHeader (SmartRefreshHeader,
// not served by any registry): a round spinner that grows while pulled and turns while refreshing,
// over an optional curved (bezier) backdrop.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class MaterialHeader extends InternalAbstract implements RefreshHeader {

    protected ImageView mCircleView;
    protected ProgressDrawable mProgress;
    protected boolean mShowBezierWave;
    protected int mWaveHeight;
    protected int mHeadHeight;
    private final Path mBezierPath = new Path();
    private final Paint mBezierPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RefreshState mState = RefreshState.None;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setMinimumHeight((int) (100 * getResources().getDisplayMetrics().density));
        mProgress = new ProgressDrawable(getResources().getDisplayMetrics().density);
        // This is a plain ImageView, without the shadowed circle that SmartRefreshLayout draws
        // behind its spinner.
        mCircleView = new ImageView(context);
        mCircleView.setImageDrawable(mProgress);
        int diameter = (int) (40 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(diameter, diameter);
        params.addRule(CENTER_HORIZONTAL);
        addView(mCircleView, params);
        mBezierPaint.setColor(0xff11bbff);
        setWillNotDraw(false);
    }

    public MaterialHeader setColorSchemeResources(int... colorIds) {
        int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        }
        mProgress.setColorSchemeColors(colors);
        return this;
    }

    public MaterialHeader setShowBezierWave(boolean show) {
        mShowBezierWave = show;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShowBezierWave && mWaveHeight > 0) {
            mBezierPath.reset();
            mBezierPath.lineTo(getWidth(), 0);
            mBezierPath.lineTo(getWidth(), mHeadHeight);
            mBezierPath.quadTo(getWidth() / 2f, mHeadHeight + mWaveHeight * 1.9f, 0, mHeadHeight);
            mBezierPath.close();
            canvas.drawPath(mBezierPath, mBezierPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onInitialized(com.scwang.smartrefresh.layout.api.RefreshKernel kernel, int height, int maxDragHeight) {
        mHeadHeight = height;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (mState == RefreshState.Refreshing) {
            return;
        }
        if (mShowBezierWave) {
            mHeadHeight = Math.min(offset, height);
            mWaveHeight = Math.max(0, offset - height);
            invalidate();
        }
        float drag = Math.min(1f, Math.abs(percent));
        // The pull only sets sweep and rotation here, and no arrow head is drawn, unlike the
        // Material spinner of SmartRefreshLayout, which shows one while pulled.
        mProgress.setProgress(drag * 0.8f, drag * 0.4f - 0.25f);
        mCircleView.setTranslationY(Math.min(offset, offset / 2 + height / 2) - mCircleView.getHeight());
    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int maxDragHeight) {
        mProgress.start();
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        mState = newState;
        if (newState == RefreshState.None || newState == RefreshState.PullDownToRefresh) {
            mProgress.stop();
            mCircleView.setAlpha(1f);
        }
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        mProgress.stop();
        mCircleView.animate().alpha(0f).setDuration(200);
        return 0;
    }

    /** The spinner: an arc in the scheme colours over a round background, turning while started. */
    protected class ProgressDrawable extends Drawable implements Runnable {

        private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF bounds = new RectF();
        private final float density;
        private int[] colors = {0xff000000};
        private int colorIndex;
        private float sweep;
        private float rotation;
        private boolean running;

        ProgressDrawable(float density) {
            this.density = density;
            arcPaint.setStyle(Paint.Style.STROKE);
            arcPaint.setStrokeCap(Paint.Cap.ROUND);
            arcPaint.setStrokeWidth(3 * density);
            backgroundPaint.setColor(0xfffafafa);
        }

        public void setBackgroundColor(int color) {
            backgroundPaint.setColor(color);
            invalidateSelf();
        }

        void setColorSchemeColors(int... schemeColors) {
            colors = schemeColors;
            colorIndex = 0;
            invalidateSelf();
        }

        void setProgress(float sweepFraction, float rotationFraction) {
            sweep = sweepFraction * 360f;
            rotation = rotationFraction * 360f;
            invalidateSelf();
        }

        /**
         * Unlike the Material spinner, whose arc grows and shrinks as it turns, the arc here stays
         * at 270 degrees and turns 10 degrees every 16 ms, so one turn takes 36 steps, about 576
         * ms, and the colour changes once per turn.
         */
        void start() {
            if (!running) {
                running = true;
                sweep = 270f;
                scheduleSelf(this, android.os.SystemClock.uptimeMillis() + 16);
            }
        }

        void stop() {
            running = false;
            unscheduleSelf(this);
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }
            rotation = (rotation + 10f) % 360f;
            if (rotation < 10f && colors.length > 0) {
                colorIndex = (colorIndex + 1) % colors.length;
            }
            invalidateSelf();
            scheduleSelf(this, android.os.SystemClock.uptimeMillis() + 16);
        }

        @Override
        public void draw(Canvas canvas) {
            float inset = 8 * density;
            bounds.set(getBounds());
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2f, backgroundPaint);
            bounds.inset(inset, inset);
            arcPaint.setColor(colors.length == 0 ? 0xff000000 : colors[colorIndex % colors.length]);
            canvas.drawArc(bounds, rotation - 90f, Math.max(1f, sweep), false, arcPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            arcPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            arcPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
