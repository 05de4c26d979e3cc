/*
 * Shows a rotating progress overlay with an optional message over an activity's content view, and
 * removes it again. The overlay is found by a fixed view id, so show() on an activity that already
 * has one only updates the message and returns the same instance. dismiss() finds it the same way,
 * stops the rotation and removes it. While attached, the overlay consumes touch events that reach
 * it.
 */
package cn.cc.hi.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cc.base.util.ColorUtil;
import cn.cc.hi.R;

public class ProgressHub2 extends FrameLayout {
    private TextView progressText;
    private ImageView progressImage;
    private RotateAnimation rotateAnimation;

    /**
     * When showTransparentHub is set, the background of the inner hub view is removed.
     */
    private ProgressHub2(Context context, boolean showTransparentHub) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_sd_progress_hub, this, true);
        this.progressText = (TextView) findViewById(R.id.textProgress);
        this.progressImage = (ImageView) findViewById(R.id.imageProgress);
        this.progressImage.setColorFilter(ColorUtil.getColor(R.color.layer_cover_skin_model_icon));
        if (showTransparentHub) {
            findViewById(R.id.viewProgressHub).setBackgroundResource(0);
        }
        initAnimation();
    }

    private void initAnimation() {
        // One full turn every 1500 ms at linear speed, repeating until stopRotation clears it.
        this.rotateAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
        this.rotateAnimation.setInterpolator(new LinearInterpolator());
        this.rotateAnimation.setDuration(1500L);
        this.rotateAnimation.setRepeatCount(-1);
    }

    public static ProgressHub2 show(Activity activity) {
        return showProgressInternal(activity, (String) null, false);
    }

    public static ProgressHub2 show(Activity activity, String msg) {
        return showProgressInternal(activity, msg, false);
    }

    /**
     * The animation argument is passed on as the constructor's showTransparentHub flag; both
     * public show methods pass false.
     */
    private static ProgressHub2 showProgressInternal(Activity activity, String msg, boolean animation) {
        ProgressHub2 progressHub = (ProgressHub2) findHubView(activity);

        if (progressHub != null) {
            progressHub.setMessage(msg);
            return progressHub;
        }
        progressHub = new ProgressHub2(activity, animation);
        progressHub.setMessage(msg);
        ViewGroup parent = findContentView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // The id is set before adding, so later show and dismiss calls find this instance through
        // findHubView.
        progressHub.setId(R.id.view_progress_hub);
        parent.addView(progressHub);
        progressHub.startRotation();
        return progressHub;
    }

    private static View findHubView(Activity activity) {
        return findContentView(activity).findViewById(R.id.view_progress_hub);
    }

    private static ViewGroup findContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }


    public static void dismiss(Activity activity) {
        // A null or finishing activity, or one without an overlay, is left unchanged.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        ProgressHub2 progressHub = (ProgressHub2) findHubView(activity);
        if (progressHub == null) {
            return;
        }
        progressHub.stopRotation();
        findContentView(activity).removeView(progressHub);
    }


    private void setMessage(String message) {
        // Null or empty text hides the message view entirely instead of leaving an empty label
        // visible.
        if (TextUtils.isEmpty(message)) {
            this.progressText.setVisibility(View.GONE);
        } else {
            this.progressText.setVisibility(View.VISIBLE);
            this.progressText.setText(message);
        }
    }

    private void startRotation() {
        this.progressImage.startAnimation(this.rotateAnimation);
    }

    private void stopRotation() {
        this.progressImage.clearAnimation();
    }

    /**
     * Returning true consumes every touch on the overlay, so touches that land on it do not reach
     * the views it covers.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
