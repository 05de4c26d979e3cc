/*
 * Gift combo button that turns touches into send callbacks. On release it fires onOneFire, unless
 * the press had already fired repeats, in which case it fires onLongTouchFree. While a press is
 * held and the ring image is spinning, onLongTouchFire fires every 150 ms. restart(true) starts a
 * single 3-second spin of the first child image and a press-scale pulse. The inAnimation flag set
 * by that spin gates the repeats, and stop or onProgressFill clears it. When a spin ends, the view
 * hides and the registered fill listener is told.
 */
package cn.cc.hi.live.ui.views.panel;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cc.hi.live.ui.widgets.CubicBezierInterpolator;
import cn.cc.hi.live.ui.widgets.ViewCircleProgress;

public class BnGiftContinuous extends FrameLayout implements ViewCircleProgress.ProgressFillListener {

    ViewCircleProgress.ProgressFillListener onProgressFillListener;
    private ViewCircleProgress viewCircleProgress;
    private ContinueActionListener continueActionListener;
    private ScaleAnimation animation;
    private RotateAnimation rotateAnimation;
    private ImageView combo;
    /**
     * Set by start() and cleared by stop() or onProgressFill(); the long-press runnable only
     * repeats while it is set.
     */
    private boolean inAnimation;
    /**
     * Applies one animated value to both axes, so the whole button scales evenly.
     */
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            BnGiftContinuous.this.setScaleX((float) animation.getAnimatedValue());
            BnGiftContinuous.this.setScaleY((float) animation.getAnimatedValue());
        }
    };
    /**
     * longTouch records that at least one repeat fired during this press. touched is true between
     * down and up. canceled stops the pending runnable and makes later moves and ups of the press
     * be ignored.
     */
    private boolean longTouch = false;
    private boolean touched = false;
    private boolean canceled = false;
    private Handler mHandler = new Handler();
    /**
     * Delay in ms before the first repeat and between repeats.
     */
    private long kLongTouchEventDt = 150;

    /**
     * Keeps a second runnable from being posted while one is pending; only the runnable resets it,
     * when it finds the press over or the spin flag clear.
     */
    private boolean inLongTouchTest = false;

    /**
     * Hides the view and ends the spin and the flag without telling the fill listener. combo must
     * already have been taken by restart, since it is only assigned there.
     */
    public void stop(){
        setVisibility(GONE);
        combo.clearAnimation();
        inAnimation = false;
        clearAnimation();
        setVisibility(GONE);
    }
    public interface ContinueActionListener {
        void onOneFire();

        void onLongTouchFire();

        void onLongTouchFree();
    }

    public BnGiftContinuous(Context context) {
        super(context);
    }

    public BnGiftContinuous(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BnGiftContinuous(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void start() {
        if (rotateAnimation == null) {
            // Built once: one turn from 0 to 360 degrees over 3000 ms with no repeat, pivoting on
            // the centre of combo as measured at the first start.
            rotateAnimation = new RotateAnimation(0, 360, combo.getWidth() / 2, combo.getHeight() / 2);
            rotateAnimation.setDuration(3000);
            rotateAnimation.setRepeatCount(0);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the turn finishes, the button hides itself and notifies the fill
                    // listener, so that listener has to be registered before any spin can finish.
                    BnGiftContinuous.this.clearAnimation();
                    setVisibility(GONE);
                    BnGiftContinuous.this.onProgressFillListener.onProgressFill();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        combo.startAnimation(rotateAnimation);
        inAnimation = true;
    }

    /**
     * Ends the spin at once and hides the view; long-press repeats use it. inAnimation stays set,
     * so the repeats keep coming.
     */
    private void setFill() {
        combo.clearAnimation();
        clearAnimation();
        setVisibility(GONE);
    }

    public void restart() {
        restart(true);
    }
    private void restart(boolean animate) {
        if (combo == null) {
            // Taken on the first restart as the first child, which must be an ImageView.
            combo = (ImageView) getChildAt(0);
        }
        if (animate) {
            start();
        } else {
            setFill();
        }

        // Press pulse played on every restart: scale goes from 1 to 0.70 over 400 ms, then back to
        // 1 over 200 ms, both on an ease-in-out curve, 600 ms in total.
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator zoomIn = ValueAnimator.ofFloat(1, 0.70f);
        zoomIn.setInterpolator(new CubicBezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f));
        zoomIn.setDuration(400);
        zoomIn.addUpdateListener(animatorUpdateListener);
        ValueAnimator zoomOut = ValueAnimator.ofFloat(0.70f, 1);
        zoomOut.setInterpolator(new CubicBezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f));
        zoomOut.setDuration(200);
        zoomOut.addUpdateListener(animatorUpdateListener);
        animatorSet.play(zoomOut).after(zoomIn);
        animatorSet.start();
    }

    public void setOnProgressFillListener(ViewCircleProgress.ProgressFillListener onProgressFillListener) {
        this.onProgressFillListener = onProgressFillListener;
    }

    @Override
    public void onProgressFill() {
        inAnimation = false;
        clearAnimation();
        if (this.onProgressFillListener != null) {
            this.onProgressFillListener.onProgressFill();
        }
    }

    public void setContinueActionListener(ContinueActionListener continueActionListener) {
        this.continueActionListener = continueActionListener;
    }

    public void setAnimation(ScaleAnimation animation) {
        this.animation = animation;
    }

    private void startLongTouchEvent() {
        if (inLongTouchTest) return;
        inLongTouchTest = true;
        mHandler.postDelayed(runnable, kLongTouchEventDt);
    }

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Example: a press held while the ring spins reaches 150 ms; longTouch is set,
            // onLongTouchFire fires, restart(false) resets the ring and the runnable reposts
            // itself. At 300 ms the same happens again, until release clears touched or the spin
            // flag is cleared.
            if (touched && !canceled) {
                if (inAnimation) {
                    BnGiftContinuous.this.longTouch = true;
                    if (continueActionListener != null) {
                        continueActionListener.onLongTouchFire();
                        restart(false);
                    }
                    mHandler.postDelayed(this, kLongTouchEventDt);
                } else {
                    inLongTouchTest = false;
                }
            } else {
                inLongTouchTest = false;
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A second down during an active press is not consumed.
                if (touched) {
                    break;
                }
                longTouch = false;
                touched = true;
                canceled = false;
                startLongTouchEvent();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (canceled) {
                    return false;
                }
                // Leaving the view would restart the ring and cancel the press. inView returns
                // true for every event, so moves just keep the press going.
                if (!inView(event)) {
                    restart(true);
                    canceled = true;
                    touched = false;
                    return false;
                }
                return true;
            case MotionEvent.ACTION_UP:
                touched = false;
                if (canceled) {
                    return false;
                }
                // A press that fired repeats ends with onLongTouchFree; otherwise the release
                // counts as one send. In both cases the ring spin and pulse restart, but only when
                // a listener is set.
                if (longTouch) {
                    if (continueActionListener != null) {
                        continueActionListener.onLongTouchFree();
                        restart(true);
                    }
                } else {
                    if (inView(event)) {
                        if (continueActionListener != null) {
                            continueActionListener.onOneFire();
                            restart(true);
                        }
                    }
                }
                // Marks the press finished, so a runnable that is still pending stops on its next
                // run.
                canceled = true;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A system cancel ends the press without any callback.
                touched = false;
                canceled = true;
                return true;
        }
        return false;
    }

    private boolean inView(MotionEvent event) {
        return true;
    }

}
