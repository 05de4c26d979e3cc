/*
 * Draws a two-sided PK bar whose divider position shows each side's share of the coins. enter()
 * sets the divider, slides the left and right halves in from the screen edges while fading the
 * view in, and only when that ends marks the bar as shown. After that, setCoins() animates the
 * left layout's width toward a new divider, moves the marker with it, snaps everything to the
 * final layout on end and plays a one-shot flash on the side that gained. computeDividerX is
 * shared by both paths, and reset() clears state so enter() can run again.
 */
package cn.cc.hi.live.pk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.live.ui.widgets.CubicBezierInterpolator;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * playFlash and enter() cast child layout params to ConstraintLayout.LayoutParams, so the inflated
 * layout must place leftLayout and both flash views in a ConstraintLayout.
 */
public class PkProgressBar extends FrameLayout {

    private SimpleDraweeView animBar;
    private TextView leftCoinView;
    private TextView rightCoinView;
    private View leftLayout;
    private View rightLayout;
    private View tempDivider;
    private SimpleDraweeView leftFlash;
    private SimpleDraweeView rightFlash;

    /**
     * Full bar width in pixels, taken from the screen's short side; divider positions are absolute
     * x values within this width.
     */
    private int totalWidth = ScreenUtil.getShortSide();
    private int horizontalMargin = ScreenUtil.dpToPx(0f);
    private int rightInset = ScreenUtil.dpToPx(0f);
    /**
     * Smallest width kept on each side: computeDividerX clamps the divider into [minBarWidth,
     * totalWidth - minBarWidth].
     */
    private int minBarWidth = ScreenUtil.dpToPx(48f);

    private int coinLabelWidth = ScreenUtil.dpToPx(56f);
    private final int iconSize = ScreenUtil.dpToPx(56f);

    private ValueAnimator progressAnimator;

    /**
     * Set only when the enter animation ends and cleared by reset(); setCoins() ignores every call
     * while it is false.
     */
    private boolean shown;
    private boolean hasPending;
    private int lastVersion;
    /**
     * Last coin values applied; setCoins() compares against them to drop repeats and to compute
     * the deltas.
     */
    private int myCoin;
    private int otherCoin;
    /**
     * Set by the progress animator's start listener and cleared by its end listener, so a new
     * update can finish the run still in progress first.
     */
    private boolean isAnimating = false;

    /**
     * Left layout width when the current progress run began; the run animates from here to
     * leftLayoutWidth + travelWidth.
     */
    private int leftLayoutWidth;
    private int travelWidth;
    private ValueAnimator enterAnimator;
    private boolean entering;

    /**
     * Change in each side's coins for the latest update; only the sign of myCoinDelta is read, to
     * choose which flash plays.
     */
    private int myCoinDelta;
    private int otherCoinDelta;

    public PkProgressBar(Context context) {
        this(context, null);
    }

    public PkProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PkProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.view_live_pk_progress_bar, this, true);

        animBar = rootView.findViewById(R.id.anim_bar);
        // setOldController hands the view's existing controller to the builder for reuse; the
        // marker animation is not given the one-shot backend.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(animBar.getController())
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("asset:///pk_bar.webp"))
                .build();
        animBar.setController(controller);
        animBar.setVisibility(View.VISIBLE);

        leftCoinView = rootView.findViewById(R.id.left_coin);
        rightCoinView = rootView.findViewById(R.id.right_coin);
        leftLayout = rootView.findViewById(R.id.left_layout);
        rightLayout = rootView.findViewById(R.id.right_layout);
        leftFlash = rootView.findViewById(R.id.sdv_left_flash);
        rightFlash = rootView.findViewById(R.id.sdv_right_flash);
        tempDivider = rootView.findViewById(R.id.temp_divider);
    }

    /**
     * Animates the divider to the new coin split over 300 ms, then plays a flash on the gaining
     * side. Calls are dropped before the bar is shown, during entry, and when both totals are
     * unchanged.
     */
    public void setCoins(int myCoin, int otherCoin, boolean hasPending, int version) {
        Log.d("progressbar", "mycoin=" + myCoin + " otherCoin=" + otherCoin);
        if (!shown) return;
        if (entering) return;
        // Identical totals also skip the flash, since nothing moved.
        if (myCoin == this.myCoin && otherCoin == this.otherCoin) return;
        if (this.hasPending && lastVersion == version) return;

        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofFloat(0f, 1f);
            progressAnimator.setDuration(300);
            progressAnimator.setInterpolator(new CubicBezierInterpolator(0.93F, 0.0F, 1.0F, 1.0F));
        }
        // Ending the running run fires its end listener, which snaps the left layout to that run's
        // target; the width read below is therefore the completed one and the new run starts
        // there, not mid-way.
        if (isAnimating) {
            progressAnimator.end(); // triggers onAnimationEnd for the current animation
        }

        leftCoinView.setText(String.valueOf(myCoin));
        rightCoinView.setText(String.valueOf(otherCoin));

        // Deltas are taken before the fields are overwritten at the end of this method; for
        // example 30 to 45 gives +15, so the left flash plays.
        this.myCoinDelta = (myCoin - this.myCoin);
        this.otherCoinDelta = (otherCoin - this.otherCoin);

        int divider = computeDividerX(myCoin, otherCoin);

        final ViewGroup.LayoutParams params = leftLayout.getLayoutParams();

        leftLayoutWidth = params.width;
        // Distance the left edge must travel; with width 540, margin 0 and a new divider of 810 it
        // is 270, and a shrinking side gives a negative value.
        travelWidth = divider - leftLayoutWidth - horizontalMargin;
        // Only update listeners are cleared here; the end listener removes itself when it fires.
        progressAnimator.removeAllUpdateListeners();
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (entering) return;
                if (travelWidth == 0) return;
                if (leftLayout == null) return;
                float value = (float) animation.getAnimatedValue();
                // At value 0.5 with leftLayoutWidth 540 and travelWidth 270 the width is 540 + 135
                // = 675.
                params.width = leftLayoutWidth + (int) (value * travelWidth);
                leftLayout.setLayoutParams(params);
                // While animating, the marker sits 50dp left of the moving edge.
                animBar.setX(leftLayoutWidth + value * travelWidth + horizontalMargin - ScreenUtil.dpToPx(50f));
            }
        });

        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                isAnimating = false;
                // Setting the exact target drops the int truncation of the last frame and also
                // completes runs cut short by end().
                params.width = leftLayoutWidth + travelWidth;
                leftLayout.setLayoutParams(params);
                leftLayout.setX(horizontalMargin);
                rightLayout.setRight(totalWidth - rightInset);
                // the right side starts where the left one now ends, so no gap opens when it shrinks
                rightLayout.setX(params.width + horizontalMargin);
                // After the run, the marker is centred on the edge using half its measured width.
                animBar.setX(params.width + horizontalMargin - animBar.getWidth() / 2);
                // The flash is anchored at the divider computed for this update; a zero or
                // negative myCoinDelta plays the right flash.
                playFlash(divider, myCoinDelta > 0);
            }
        });
        progressAnimator.start();
        this.myCoin = myCoin;
        this.otherCoin = otherCoin;
    }

    /**
     * Gives each finished flash image a backend with a loop count of 1, so the flash animation
     * plays once instead of repeating.
     */
    BaseControllerListener<ImageInfo> imageListener = new BaseControllerListener() {
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            applyLoopingBackend(id, (ImageInfo) imageInfo, animatable);
        }

        public void applyLoopingBackend(String id, ImageInfo imageInfo, Animatable animatable) {
            if (animatable instanceof com.facebook.fresco.animation.drawable.AnimatedDrawable2) {
                com.facebook.fresco.animation.drawable.AnimatedDrawable2 animatedDrawable2 = (com.facebook.fresco.animation.drawable.AnimatedDrawable2) animatable;
                animatedDrawable2.setAnimationBackend(new LoopingAnimationBackend(animatedDrawable2.getAnimationBackend(), 1));
            }
        }
    };

    /**
     * Places and starts a flash at divider x: the left flash ends at x and the right flash begins
     * at x, so they sit on opposite sides of the divider.
     */
    private void playFlash(float x, boolean left) {

        if (left) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) leftFlash.getLayoutParams();
            // Right edge lands on x; for example x 810 and width 120 give a left margin of 690.
            params.leftMargin = (int) x - params.width;
            leftFlash.setLayoutParams(params);
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true).setControllerListener(imageListener)
                    .setUri(Uri.parse("asset:///pk_pushing_left.webp")).build();
            leftFlash.setController(controller);
            leftFlash.setVisibility(View.VISIBLE);
        } else {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rightFlash.getLayoutParams();
            // The right flash's left edge starts at x.
            params.leftMargin = (int) x;
            rightFlash.setLayoutParams(params);
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true).setControllerListener(imageListener)
                    .setUri(Uri.parse("asset:///pk_pushing_right.webp")).build();
            rightFlash.setController(controller);
            rightFlash.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Maps coin totals to the divider's x position and moves tempDivider there. For example width
     * 1080, margin 0, coins 30 and 10 give 1080 * 30 / 40 = 810.
     */
    private int computeDividerX(int myCoin, int otherCoin) {
        int barWidth = totalWidth - horizontalMargin * 2;
        int dividerX;
        // No coins on either side centres the divider; one side at zero pushes it to the minimum
        // width against that side.
        if (myCoin == 0 && otherCoin == 0) {
            dividerX = totalWidth / 2;
        } else if (myCoin == 0) {
            dividerX = minBarWidth;
        } else if (otherCoin == 0) {
            dividerX = totalWidth - minBarWidth;
        } else {
            // The long multiplication keeps barWidth * myCoin from overflowing int for large
            // totals before the division.
            dividerX = horizontalMargin + (int) (((long) barWidth * myCoin) / (myCoin + otherCoin));
            if (dividerX < minBarWidth) dividerX = minBarWidth;
            if (dividerX > totalWidth - minBarWidth) dividerX = totalWidth - minBarWidth;
        }
        tempDivider.setX(dividerX);
        return dividerX;
    }

    /**
     * Shows the bar at the given coin split with a 300 ms slide-in and fade. It does nothing once
     * shown, and setCoins() stays blocked until the slide-in ends.
     */
    public void enter(int myCoin, int otherCoin) {
        if (shown) return;
        Log.d("progressbar", "enter: from=" + myCoin + " target=" + otherCoin);
        // Clears pending state from any earlier round before the bar appears.
        lastVersion = 0;
        hasPending = false;
        entering = true;
        setVisibility(VISIBLE);
        leftCoinView.setText(String.valueOf(myCoin));
        rightCoinView.setText(String.valueOf(otherCoin));

        int divider = computeDividerX(myCoin, otherCoin);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) leftLayout.getLayoutParams();
        // The left layout spans from the left margin to the divider.
        params.width = divider - horizontalMargin;
        leftLayout.setLayoutParams(params);

        if (enterAnimator == null) {
            enterAnimator = ValueAnimator.ofFloat(0f, 1f);
            enterAnimator.setDuration(300);
            enterAnimator.setInterpolator(new CubicBezierInterpolator(0.8F, 0.0F, 1.0F, 1.0F));
        }

        enterAnimator.removeAllUpdateListeners();
        enterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (leftLayout == null) return;
                float value = (float) animation.getAnimatedValue();
                // The left half slides from -width (fully off screen) to divider - width, which
                // equals the margin; the right half slides in from totalWidth to the divider.
                leftLayout.setX(divider * value - params.width);
                rightLayout.setX(totalWidth - (totalWidth - divider) * value);
                // Fades the whole bar in along with the slide.
                PkProgressBar.this.setAlpha(value);
            }
        });

        enterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                entering = false;
                shown = true;
                if (animBar == null) return;
                // Only after entry does the marker become visible at the divider, 50dp to its
                // left, and the halves are snapped to their resting x.
                animBar.setX(divider - ScreenUtil.dpToPx(50f));
                animBar.setVisibility(View.VISIBLE);
                leftLayout.setX(horizontalMargin);
                rightLayout.setX(divider);
            }
        });
        enterAnimator.start();
        // Recording the totals here makes a later setCoins() with the same values a no-op.
        this.myCoin = myCoin;
        this.otherCoin = otherCoin;
    }

    /**
     * Returns to the hidden state so enter() can run again. Zeroed coins mean the next real totals
     * are not taken as repeats.
     */
    public void reset() {
        shown = false;
        hasPending = false;
        entering = false;
        myCoin = 0;
        otherCoin = 0;
        lastVersion = 0;
        // Cancelling leaves the bar where it stopped; the next enter() sets the left width again.
        if (progressAnimator != null) progressAnimator.cancel();
    }

    /**
     * Wraps an existing animation backend and reports level as its loop count, leaving everything
     * else to the wrapped backend.
     */
    public class LoopingAnimationBackend extends com.facebook.fresco.animation.backend.AnimationBackendDelegate {
        private int level;

        public LoopingAnimationBackend(com.facebook.fresco.animation.backend.AnimationBackend backend, int level) {
            super(backend);
            this.level = level;
        }

        @Override
        public int getLoopCount() {
            return level;
        }
    }

}
