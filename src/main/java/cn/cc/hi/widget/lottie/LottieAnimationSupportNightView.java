package cn.cc.hi.widget.lottie;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Tab icon animation: playing it selects the tab, cancelling returns it to the first frame. In
 * night mode the animation is drawn dimmed.
 */
public class LottieAnimationSupportNightView extends LottieAnimationView {

    public LottieAnimationSupportNightView(Context context) {
        this(context, null);
    }

    public LottieAnimationSupportNightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (night == Configuration.UI_MODE_NIGHT_YES) {
            setAlpha(0.8f);
        }
    }

    public void playSelectAnimation() {
        setProgress(0f);
        playAnimation();
    }

    public void cancelSelectAnimation() {
        cancelAnimation();
        setProgress(0f);
    }
}
