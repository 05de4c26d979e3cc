package cn.cc.hi.widget.lottie;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * LottieAnimationView that stops its animation when it leaves the window, so a running loop does
 * not keep drawing for a detached view.
 */
public class LottieAnimationExView extends LottieAnimationView {

    public LottieAnimationExView(Context context) {
        super(context);
    }

    public LottieAnimationExView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }
}
