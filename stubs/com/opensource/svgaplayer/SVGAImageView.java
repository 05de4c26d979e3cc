// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves: the player view.
// It draws nothing; it plays the animation's timing (frames at the movie's fps, for the loops
// asked for) and reports the playback through its SVGACallback.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private SVGACallback callback;
    /** Number of loops to play; 0 or less plays until stopped. */
    private int loops;
    private SVGAVideoEntity videoItem;
    private ValueAnimator animator;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        cancel();
        this.videoItem = videoItem;
    }

    /** Plays the video item from its first frame. */
    public void startAnimation() {
        cancel();
        if (videoItem == null) {
            return;
        }
        final int frames = videoItem.getFrames();
        final ValueAnimator playback = ValueAnimator.ofInt(0, frames - 1);
        playback.setInterpolator(new LinearInterpolator());
        playback.setDuration(frames * 1000L / videoItem.getFPS());
        playback.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        playback.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int frame = (Integer) animation.getAnimatedValue();
                if (callback != null) {
                    callback.onStep(frame, (frame + 1) / (double) frames);
                }
            }
        });
        playback.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) {
                    callback.onRepeat();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A playback cancelled by stopAnimation or a new start is no longer the current one.
                if (animator == playback) {
                    animator = null;
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            }
        });
        animator = playback;
        playback.start();
    }

    /** Stops the playback before its end. */
    public void stopAnimation() {
        if (cancel() && callback != null) {
            callback.onPause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancel();
    }

    /** Cancels the current playback, if any, without reporting it; true if one was running. */
    private boolean cancel() {
        ValueAnimator playback = animator;
        animator = null;
        if (playback == null) {
            return false;
        }
        playback.cancel();
        return true;
    }
}
