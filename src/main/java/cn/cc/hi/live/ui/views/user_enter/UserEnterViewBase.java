/*
 * A base frame view for an entrance banner. It adds itself near the bottom of a ConstraintLayout,
 * slides leftward into place over 2000 ms, waits, slides out past the left edge over 1000 ms, then
 * hides and tells its exit listener. Two instances of one update listener class move x between
 * their stored start and end points; only x changes, not alpha. Subclasses can override the bottom
 * margin.
 */
package cn.cc.hi.live.ui.views.user_enter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.live.ui.widgets.CubicBezierInterpolator;
import cn.cc.hi.live.util.MainThreadUtils;
import cn.cc.hi.live.util.UiUtils;

public class UserEnterViewBase extends FrameLayout {

    private ValueAnimator enterAnimator;
    private ValueAnimator exitAnimator;
    private AnimatorUpdateListener enterAniUpdateListener = new AnimatorUpdateListener();
    private AnimatorUpdateListener exitAniUpdateListener = new AnimatorUpdateListener();
    private MainThreadUtils.ResettableTask startExitAction = new MainThreadUtils.ResettableTask() {
        @Override
        protected void runImp() {
            startExitAni();
        }
    };
    public OnExitListener onExitListener;

    public UserEnterViewBase(Context context) {
        super(context);
    }

    public UserEnterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserEnterViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds the view to the parent at child index 9, so the parent must already hold at least nine
     * children or addView throws. It then builds the animators and starts the entrance.
     */
    protected void show(ConstraintLayout constraintLayout, boolean isLandscape) {

        ConstraintLayout.LayoutParams layoutParams = new Constraints.LayoutParams(Constraints.LayoutParams.WRAP_CONTENT, Constraints.LayoutParams.WRAP_CONTENT);

        // The view is pinned to both sides and the bottom of the parent, then raised by
        // getBottomMargin. With wrap-content size it sits centered horizontally above the bottom
        // edge until the animation moves its x.
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomMargin = getBottomMargin(isLandscape);
        constraintLayout.addView(this, 9, layoutParams);
        initAnimation();
        startAni();
    }

    /**
     * Returns 224dp in both orientations; a subclass can override it to use isLandscape.
     */
    public int getBottomMargin(boolean isLandscape) {
        return ScreenUtil.dpToPx(224);
    }

    private void startExitAni() {
        // enterAnimator is null only before setup and after release, so an exit task that fires
        // late does nothing.
        if (enterAnimator == null) {
            return;
        }
        // The slide-out starts where the view is now and ends at minus its measured width, fully
        // past the left edge.
        float startX = getX();
        float endX = -getMeasuredWidth();
        exitAniUpdateListener.startX = startX;
        exitAniUpdateListener.endX = endX;
        exitAnimator.start();
    }

    private void initAnimation() {

        enterAnimator = ValueAnimator.ofFloat(0, 1);
        enterAnimator.setDuration(2000);
        enterAnimator.setInterpolator(new CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1f));
        enterAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(View.VISIBLE);
            }
        });

        exitAnimator = ValueAnimator.ofFloat(0, 1);
        exitAnimator.setDuration(1000);
        exitAnimator.setInterpolator(new CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1f));
        exitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                UserEnterViewBase.this.setVisibility(View.GONE);
                if (onExitListener != null) {
                    onExitListener.onUserEnterViewExit();
                }
                onExitListener = null;
            }
        });
        enterAnimator.addUpdateListener(enterAniUpdateListener);
        exitAnimator.addUpdateListener(exitAniUpdateListener);
    }

    private void startAni() {

        UiUtils.measureToScreen(this);
        int startX = ScreenUtil.getShortSide();
        int endX = ScreenUtil.dpToPx(10);
        enterAniUpdateListener.startX = startX;
        enterAniUpdateListener.endX = endX;
        enterAnimator.start();
        // The 3000 ms delay counts from the start of the entrance. After the 2000 ms slide-in, the
        // banner holds still for about 1000 ms before the 1000 ms exit.
        MainThreadUtils.postDelayed(3000, startExitAction);
    }

    public void release() {

        // Cleared before cancelling, so the exit's end callback that cancel triggers only hides
        // the view and notifies no one.
        onExitListener = null;
        if (enterAnimator != null) {
            enterAnimator.cancel();
            enterAnimator.removeAllListeners();
            enterAnimator = null;
        }

        if (exitAnimator != null) {
            exitAnimator.cancel();
            exitAnimator.removeAllListeners();
            exitAnimator = null;
        }

        if (startExitAction != null) {
            startExitAction.release();
            startExitAction = null;
        }

        if (this.getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
    }

    public void setOnExitListener(OnExitListener onExitListener) {
        this.onExitListener = onExitListener;
    }

    private class AnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private float startX, endX;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

            float sign = (float) animation.getAnimatedValue();
            // With startX 1080, endX 30 and an animated value of 0.25, the view is placed at 1080
            // + (30 - 1080) * 0.25 = 817.5.
            float x = startX + (endX - startX) * sign;
            UserEnterViewBase.this.setX(x);
        }
    }

    public interface OnExitListener {
        void onUserEnterViewExit();
    }

}
