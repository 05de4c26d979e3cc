/*
 * Draws "like" bubbles that rise from the bottom of the view to the top along one of six fixed
 * curves, growing in and then fading out over a 3-second life. Callers queue bubbles with
 * addBubble, batchAdd or bubbleContinuously. addBubble loads the three bitmaps and six paths on
 * first use, pushes a Bubble onto the bubbles queue and starts one shared animator. That animator
 * repeats every 300 ms: its update listener invalidates while drawBubble is non-empty, and its
 * repeat listener moves queued bubbles into drawBubble, stamps their start time and prunes expired
 * ones. onDraw places each active bubble from its elapsed time, and stop ends everything for good.
 */
package cn.cc.hi.live.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.live.ui.widgets.CubicBezierInterpolator;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

/**
 * 展示点赞漂浮气泡
 */
public class ViewLiveBubbles extends View {

    /* 当前代码对应的TAG标签 */
    private static final String kTag = "ViewLiveBullet";

    /**
     * Shared by all instances; it shapes both each bubble's progress along its path and its early
     * growth.
     */
    private static CubicBezierInterpolator bezierInterpolator;

    static {
        bezierInterpolator = new CubicBezierInterpolator(0.0f, 0.0f, 0.58f, 1.0f);
    }

    private static final long kAniDuration = 3000;  // 单位是ms
    private static final int INTERVAL_BATCH_ADD_BUBBLE = 200;       // 批量添加气泡的时间间隔
    private static final int MIN_COUNT_BATCH_ADD_BUBBLE = 10;        // 批量添加的最少气泡数
    private static final int MAX_COUNT_BATCH_ADD_BUBBLE = 15;        // 批量添加的最多气泡数

    private Handler handler = new Handler();
    /**
     * Queue of bubbles waiting to be shown; push adds at the head and the repeat listener polls
     * the head, so the newest queued bubble is released first.
     */
    public LinkedList<Bubble> bubbles = new LinkedList<>();
    private int drawSize;
    private Paint paint;
    private ValueAnimator valueAnimator;
    /**
     * Filled on the first addBubble call, together with pathMeasures.
     */
    private Bitmap[] images = new Bitmap[3];


    private PathMeasure[] pathMeasures = new PathMeasure[6];
    private Random random= new Random();
    /**
     * Bubbles currently on screen, each with a start time; only these are drawn.
     */
    private LinkedList<Bubble> drawBubble = new LinkedList<>();

    /**
     * Each array is one cubic curve in unit coordinates: start point, two control points, then end
     * point. x is a fraction of the view width and y a fraction of its height, so every curve
     * starts at the bottom (y 1.0) and ends at the top (y 0.0).
     */
    private float kLine1CPoints[] = new float[]{0.5f, 1.0f, 0.25f, 0.75f,  0.75f, 0.25f,  0.5f, 0.0f};
    private float kLine2CPoints[] = new float[]{0.68f, 1.0f, 0.4725f, 0.5425f,  0.265f, 0.625f,  0.4f, 0.0f};
    private float kLine3CPoints[] = new float[]{0.59f, 1.0f, 0.6175f, 0.43f,  0.2675f, 0.615f,  0.5f, 0.0f};
    private float kLine4CPoints[] = new float[]{0.59f, 1.0f, 0.7075f, 0.3975f,  0.1125f, 0.5f,  0.65f, 0.0f};
    private float kLine5CPoints[] = new float[]{0.5f, 1.0f, 0.1875f, 0.7025f,  0.7825f, 0.5f,  0.6f, 0.0f};
    private float kLine6CPoints[] = new float[]{0.75f, 1.0f, 0.1875f, 0.7025f,  0.2375f, 0.2375f,  0.6f, 0.0f};

    private Rect bitmapRect = new Rect();
    private Rect drawRect = new Rect();

    /**
     * Only stop sets this, and nothing clears it, so addBubble, start and the auto timer stay
     * inert once it is set.
     */
    private boolean stoped = false; // ViewLiveBubbles是否已经停止

    public ViewLiveBubbles(Context context) {
        super(context);

        initView();
    }

    public ViewLiveBubbles(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public ViewLiveBubbles(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public ViewLiveBubbles(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView();
    }

    private void initView() {
        paint = new Paint();
    }

    /**
     * 批量添加气泡，延时1s之后开始添加
     */
    public void batchAdd() {
        // nextInt(6) gives 0 to 5, so count is 10 to 15.
        int rn = random.nextInt(MAX_COUNT_BATCH_ADD_BUBBLE - MIN_COUNT_BATCH_ADD_BUBBLE + 1);
        int count = MIN_COUNT_BATCH_ADD_BUBBLE + rn;
        // Runs for count * 200 ms with a 200 ms tick, adding about one bubble per tick; for
        // example, count 12 runs for 2400 ms.
        CountDownTimer countDownTimer = new CountDownTimer(count * INTERVAL_BATCH_ADD_BUBBLE, INTERVAL_BATCH_ADD_BUBBLE) {
            @Override
            public void onTick(long millisUntilFinished) {
                addBubble();
            }

            @Override
            public void onFinish() {
                this.cancel();
            }
        };
        // View.postDelayed starts the timer 1 s later on the UI thread.
        postDelayed(countDownTimer::start, 1000);
    }

    private AutoBubbleRunnable autoBubbleRunnable;

    /**
     * Starts a batch now (shown from 1 s) and, after 5 s, a steady stream that reposts itself
     * until stop.
     */
    public void bubbleContinuously() {
        batchAdd();
        autoBubbleRunnable = new AutoBubbleRunnable(this);
        handler.postDelayed(autoBubbleRunnable, 5*1000);    // 5秒后，开始持续漂浮点赞气泡
    }

    private void onAutoBubbleTime() {
        // After stop the chain ends here, because no further post is made.
        if (stoped) {
            return;
        }
        addBubble();
        // rn is 1 to 3, so the next bubble comes after 1000, 500 or 333 ms.
        int rn = random.nextInt(3) + 1;
        int dt = 1000 / rn ;
        postDelayed(autoBubbleRunnable, dt);
    }

    /**
     * Holds the view weakly so a pending post does not keep the view alive; if the view is gone,
     * run does nothing.
     */
    private static class AutoBubbleRunnable implements Runnable {

        private WeakReference<ViewLiveBubbles> viewReference;

        AutoBubbleRunnable(ViewLiveBubbles bubbleView) {
            viewReference = new WeakReference<>(bubbleView);
        }

        @Override
        public void run() {
            if (viewReference!=null && viewReference.get()!=null) {
                viewReference.get().onAutoBubbleTime();
            }
        }
    }

    public void addBubble() {
        if(stoped){
            return;
        }
        // pathMeasures[0] doubles as the flag that the bitmaps and paths are loaded, so this block
        // runs only once.
        if (pathMeasures[0] == null) {
            Resources resources = getResources();
            images[0] = BitmapFactory.decodeResource(resources, R.mipmap.live_like_float_0);
            images[1] = BitmapFactory.decodeResource(resources, R.mipmap.live_like_float_1);
            images[2] = BitmapFactory.decodeResource(resources, R.mipmap.live_like_float_2);

            pathMeasures[0] = buildPathMeasure(kLine1CPoints);
            pathMeasures[1] = buildPathMeasure(kLine2CPoints);
            pathMeasures[2] = buildPathMeasure(kLine3CPoints);
            pathMeasures[3] = buildPathMeasure(kLine4CPoints);
            pathMeasures[4] = buildPathMeasure(kLine5CPoints);
            pathMeasures[5] = buildPathMeasure(kLine6CPoints);
        }

        // Each bubble gets one of three images and one of six paths; paths are shared, while
        // positions are written into each bubble's own arrays.
        int rn = Math.abs(random.nextInt())%3;
        int rn2 = Math.abs(random.nextInt())%6;

        Bubble bubble = new Bubble(kAniDuration, images[rn], pathMeasures[rn2]);
        bubbles.push(bubble);
        // start returns early while the animator exists, so repeated adds only queue bubbles.
        start();
    }

    public void start() {
        if(stoped){
            return;
        }
        if (valueAnimator != null) {
            return;
        }

        // Bubble edge length is 28 dp, converted to pixels.
        drawSize =  28;
        drawSize = ScreenUtil.dpToPx(drawSize);

        // The animated value is unused; the infinite 300 ms repeat acts as a frame ticker and as a
        // clock for the repeat listener.
        valueAnimator = ValueAnimator.ofInt(0, 1);
        valueAnimator.setDuration(300);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!drawBubble.isEmpty()) {
                    refreshBubbles();
                }
            }
        });
        valueAnimator.addListener(new MyAnimatorListener(this));
        valueAnimator.start();
    }

    /**
     * Releases queued bubbles at a paced rate and prunes finished ones, holding the view weakly.
     */
    private static class MyAnimatorListener extends AnimatorListenerAdapter {

        private WeakReference<ViewLiveBubbles> viewReference;
        private long index = 0;

        MyAnimatorListener(ViewLiveBubbles bubbleView) {
            viewReference = new WeakReference<>(bubbleView);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            ViewLiveBubbles bubble = viewReference.get();
            // Resets the counter so the parity test keeps alternating over long runs.
            if (index == Integer.MAX_VALUE) {
                index = 0;
            }
            index += 1;
            // Normally one bubble is released every two repeats (600 ms); with 10 or more queued,
            // one is released every repeat (300 ms) to drain the backlog. Pruning also runs only
            // on these repeats.
            if (bubble.bubbles.size() >= 10 || index%2 == 0) {
                Bubble b = bubble.bubbles.pollFirst();
                if (b != null) {
                    b.setStartTime();
                    bubble.drawBubble.add(b);
                }
                Iterator<Bubble> iterator = bubble.drawBubble.iterator();
                long ctt = System.currentTimeMillis();
                while (iterator.hasNext()) {
                    Bubble ibubble = iterator.next();
                    // A bubble is removed once the current time passes startT + 3000 ms; until
                    // then, onDraw skips it once its elapsed time reaches dt.
                    if (ibubble !=null && ctt > ibubble.destTs) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private void refreshBubbles() {
        invalidate();
    }

    /**
     * The path stays in the unit square; calculateLoc scales it to the view.
     */
    private PathMeasure buildPathMeasure(float[] points) {
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        path.cubicTo(points[2], points[3], points[4], points[5], points[6], points[7]);
        return new PathMeasure(path, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Sizes are read on every frame, so a resize rescales the curves at once.
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        long ctt = System.currentTimeMillis();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(10f);
        for (Bubble bubble: drawBubble) {
            long dt = ctt - bubble.startT;
            // Skips bubbles that are past their life but not yet pruned by the repeat listener.
            if (dt < 0 || dt >= bubble.dt) {
                continue;
            }
            // Example: 1500 ms into a 3000 ms life gives ratio 0.5 and alpha 255 - 127 = 128;
            // drawBitmap applies the paint's alpha, so the bubble fades linearly to invisible.
            float ratio = dt*1.0f/ bubble.dt;
            int alpha = 255 - (int) (255*ratio);
            int color = Color.argb(alpha, 0, 255, 0);
            paint.setColor(color);

            bubble.calculateLoc(ratio, width, height);

            // The path point becomes the bitmap's top-left corner, so the bubble sits to the right
            // of and below its curve.
            drawRect.left = (int) bubble.x;
            drawRect.top = (int) bubble.y;
            int drawWidthReal = this.drawSize;
            int drawHeightReal = this.drawSize;
            // During the first 20% (600 ms) the bubble grows from 0 to full size; dividing by the
            // interpolated value at 0.2 makes r2 reach exactly 1 at ratio 0.2.
            if (ratio < 0.2) {
                float r2 = bezierInterpolator.getInterpolation(ratio)/bezierInterpolator.getInterpolation(0.2f);
                drawHeightReal = (int) (this.drawSize *r2);
                drawWidthReal = (int) (this.drawSize *r2);
            }
            drawRect.right = drawRect.left + drawWidthReal;
            drawRect.bottom = drawRect.top + drawHeightReal;

            // The whole source bitmap is scaled into drawRect.
            bitmapRect.left = 0;
            bitmapRect.top = 0;
            bitmapRect.right = bubble.bitmap.getWidth();
            bitmapRect.bottom = bubble.bitmap.getHeight();
            paint.setStyle(Paint.Style.FILL);
            canvas.drawBitmap(bubble.bitmap, bitmapRect, drawRect, paint);
        }
    }

    public void stop(){
        // Cancels and drops the animator, clears the on-screen bubbles and drops the auto
        // runnable; since stoped stays true, start never creates a new animator.
        stoped = true;
        if (valueAnimator!=null) {
            valueAnimator.cancel();
            valueAnimator.removeAllListeners();
            valueAnimator.removeAllUpdateListeners();
            valueAnimator = null;
        }
        if(drawBubble!=null){
            drawBubble.clear();
        }
        autoBubbleRunnable = null;
    }

    /**
     * Holds one bubble's timing, bitmap, path and last computed position; dt is its lifetime,
     * which addBubble sets to kAniDuration.
     */
    public static class Bubble {
        long dt;        // in millisecond
        long startT;    // in millisecond
        long destTs;    // destination timestamp, in millisecond
        PathMeasure interpolator;
        Bitmap bitmap;
        private float loc[] = new float[2];
        private float tan[] = new float[2];

        float x;
        float y;

        Bubble(long dt, Bitmap bitmap, PathMeasure interpolator) {
            this.dt = dt;
            this.interpolator = interpolator;
            this.bitmap = bitmap;
        }

        /**
         * Called when the bubble is released from the queue, not when it is created, so time spent
         * queued does not shorten its life.
         */
        void setStartTime() {
            this.startT = System.currentTimeMillis();
            this.destTs = this.startT + dt;
        }

        void calculateLoc(float ratio, int viewWidth, int viewHeight) {
            float length = interpolator.getLength();
            // Progress is eased by the shared interpolator, then turned into a distance along the
            // curve; for example, an eased value of 0.5 on a curve of length L gives the point at
            // L/2, which is then scaled by the view size.
            float ratio2 = bezierInterpolator.getInterpolation(ratio);
            interpolator.getPosTan(length * ratio2, loc, tan);
            x = loc[0] * viewWidth;
            y = loc[1] * viewHeight;
        }
    }

}
