/*
 * Shows a 90 dp auto-playing GIF loaded from the app assets through Fresco, and can build a
 * linear, endlessly repeating full-turn rotation of that image.
 */
package cn.cc.hi.live.ui.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import cn.cc.base.util.ScreenUtil;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

public class LoadingView extends FrameLayout {

    /**
     * The GIF view, which is the target of the rotation animation.
     */
    private View loadingView;

    private AnimatorSet animatorSet;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        SimpleDraweeView sdv = new SimpleDraweeView(getContext());
        Uri uri = Uri.parse("asset:///loading.gif");
        sdv.setController(Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build());
        addView(sdv, ScreenUtil.dpToPx(90f), ScreenUtil.dpToPx(90f));
        // The drawee is the only child added, so index 0 is that view.
        loadingView = getChildAt(0);
    }

    /**
     * Builds the set without starting it; one 0–360 degree turn takes 1000 ms at constant speed,
     * then restarts from 0.
     */
    private void initAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                loadingView, "rotation", 0, 360);

        // 设置动画无限旋转
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animator);
    }
}
