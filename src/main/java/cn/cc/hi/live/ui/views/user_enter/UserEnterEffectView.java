/*
 * Renders one audience-entrance banner and runs its slide-in, hold and slide-out cycle.
 * updateWithEffectData fills the background, level badge, colored entrance text and optional
 * animated overlay from an EffectOfActivity, then rebuilds both animators and starts the entrance.
 * The entrance slides the view from the screen's short side to 10dp while fading in, and a delayed
 * task posted at the same moment starts the exit. The exit slides the view left past its own width
 * while fading out, then hides it and notifies the exit listener once. release cancels all of this
 * and detaches the view.
 */
package cn.cc.hi.live.ui.views.user_enter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.live.net.data.EffectOfActivity;
import cn.cc.hi.live.net.data.LiveUserSimpleInfo;
import cn.cc.hi.live.ui.widgets.CubicBezierInterpolator;
import cn.cc.hi.live.util.MainThreadUtils;
import cn.cc.hi.live.util.UiUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserEnterEffectView extends ConstraintLayout {

    public static final String TAG = UserEnterEffectView.class.getName();
    /**
     * ENTER_DURATION sets both the slide-in and the slide-out. STAY_DURATION counts from the start
     * of the entrance, so with 280 ms in and 2280 ms until the exit, the banner rests fully in
     * place for about 2000 ms.
     */
    private static final int ENTER_DURATION = 280;
    private static final int STAY_DURATION = 2280;
    private SimpleDraweeView sdvEnterEffect;
    private ValueAnimator enterAnimator;
    private ValueAnimator exitAnimator;
    private EnterAnimatorUpdateListener enterAniUpdateListener = new EnterAnimatorUpdateListener();
    private ExitAnimatorUpdateListener exitAniUpdateListener = new ExitAnimatorUpdateListener();
    /**
     * Posted by startAni and cancelled by initAnimation, so only the newest cycle's exit runs.
     * release drops it.
     */
    private MainThreadUtils.ResettableTask startExitAction = new MainThreadUtils.ResettableTask() {
        @Override
        protected void runImp() {
            startExitAni();
        }
    };
    /**
     * Cleared after it fires once and again in release, so each cycle needs the listener set anew.
     */
    public UserEnterViewBase.OnExitListener onExitListener;
    private SimpleDraweeView sdvBg;
    private SimpleDraweeView sdvUserLevel;
    private EffectOfActivity effect;
    private TextView tvUserEnter;

    public UserEnterEffectView(Context context) {
        super(context);

        initView(context);
    }

    public UserEnterEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public UserEnterEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {

        View rootView = LayoutInflater.from(context).inflate(R.layout.view_user_enter, this, true);
        sdvBg = rootView.findViewById(R.id.sdv_bg);
        sdvUserLevel = rootView.findViewById(R.id.sdv_user_level);
        tvUserEnter = rootView.findViewById(R.id.tv_user_enter);
        sdvEnterEffect = rootView.findViewById(R.id.sdv_enter_effect);
    }

    /**
     * A null effect is ignored and the view keeps what it showed before. userInfo and its name
     * must be non-null, because the name seeds the text and its length splits the color spans.
     */
    public void updateWithEffectData(LiveUserSimpleInfo userInfo, EffectOfActivity effectData) {

        if (effectData == null) {
            return;
        }
        sdvBg.setImageURI(effectData.background_url);
        sdvUserLevel.setImageURI(effectData.icon_url);
        // Effect type 2 gets a narrow 16dp badge with an 8dp left margin; every other type gets a
        // 39dp badge with a 5dp margin. The layout params are set again so the badge is laid out
        // with its new size.
        if (effectData.effect_type == 2) {

            LayoutParams layoutParams = (LayoutParams) sdvUserLevel.getLayoutParams();
            layoutParams.width = ScreenUtil.dpToPx(16);
            layoutParams.leftMargin = ScreenUtil.dpToPx(8);
            sdvUserLevel.setLayoutParams(layoutParams);
        } else {

            LayoutParams layoutParams = (LayoutParams) sdvUserLevel.getLayoutParams();
            layoutParams.width = ScreenUtil.dpToPx(39);
            layoutParams.leftMargin = ScreenUtil.dpToPx(5);
            sdvUserLevel.setLayoutParams(layoutParams);
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(userInfo.name);
        spannableStringBuilder.append(" ");
        spannableStringBuilder.append(getResources().getString(R.string.live_audience_enter_suffix));
        // start marks where the name ends. For the name "Ann" it is 3, so the name color covers 0
        // to 3 and the description color covers 3 to the end, including the separating space.
        int start = userInfo.name.length();

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so both
        // color fields must be valid color strings when present.
        if (!TextUtils.isEmpty(effectData.name_color)) {
            ForegroundColorSpan nameColorSpan = new ForegroundColorSpan(Color.parseColor(effectData.name_color));
            spannableStringBuilder.setSpan(nameColorSpan, 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(effectData.desc_color)) {
            ForegroundColorSpan descColorSpan = new ForegroundColorSpan(Color.parseColor(effectData.desc_color));
            spannableStringBuilder.setSpan(descColorSpan, start, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvUserEnter.setText(spannableStringBuilder);

        // 入场动效
        loadEffect(effectData.ani_webp_url);
        // The animators are rebuilt before each start, so a banner reused for another user drops
        // the previous cycle's animations.
        initAnimation();
        startAni();
    }

    private void loadEffect(String effectUrl) {

        Log.d(TAG, "loadEffect: url=" + effectUrl);
        // An empty URL leaves the overlay view as it was. Otherwise Fresco plays the animated
        // image automatically once it loads.
        if (TextUtils.isEmpty(effectUrl)) {
            return;
        }
        com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        AbstractDraweeController controller = controllerBuilder
                .setAutoPlayAnimations(true)
                .setUri(effectUrl).build();
        sdvEnterEffect.setController(controller);
        sdvEnterEffect.setVisibility(VISIBLE);
    }

    private void startExitAni() {
        // enterAnimator is null before the first cycle and after release, so a late exit task does
        // nothing then.
        if (enterAnimator == null) {
            return;
        }
        // The exit starts from the current position rather than the entrance end point, and ends
        // at minus the measured width, so the whole banner leaves past the left edge.
        float startX = getX();
        float endX = -getMeasuredWidth();
        exitAniUpdateListener.startX = startX;
        exitAniUpdateListener.endX = endX;
        exitAnimator.start();
    }

    private void initAnimation() {

        // Listeners are removed before cancel because cancel reports the animation as ended.
        // Without this, an old exit would hide the view and notify the listener in the middle of
        // the new cycle.
        if (enterAnimator != null) {
            enterAnimator.removeAllListeners();
            enterAnimator.cancel();
        }
        if (exitAnimator != null) {
            exitAnimator.removeAllListeners();
            exitAnimator.cancel();
        }
        // The previous cycle's scheduled exit would otherwise cut the new cycle short.
        MainThreadUtils.cancelPost(startExitAction);
        enterAnimator = ValueAnimator.ofFloat(0, 1);
        enterAnimator.setDuration(ENTER_DURATION);
        enterAnimator.setInterpolator(new CubicBezierInterpolator(0.42f, 0f, 0.58f, 1.0f));
        enterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(View.VISIBLE);
            }
        });

        exitAnimator = ValueAnimator.ofFloat(0, 1);
        exitAnimator.setDuration(ENTER_DURATION);
        exitAnimator.setInterpolator(new CubicBezierInterpolator(0.42f, 0f, 0.58f, 1.0f));
        exitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                UserEnterEffectView.this.setVisibility(View.GONE);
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
        MainThreadUtils.postDelayed(STAY_DURATION, startExitAction);
    }

    public void release() {

        // The listener is cleared before cancelling, so the exit's end callback that cancel
        // triggers only hides the view and notifies no one.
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

    public void setOnExitListener(UserEnterViewBase.OnExitListener onExitListener) {
        this.onExitListener = onExitListener;
    }

    private class EnterAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private float startX, endX;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

            // With startX 1080 and endX 30, a value of 0.5 puts x at 555. Alpha is the value times
            // 2.3, capped at 1, so the banner is fully opaque from about 0.43 of the way in while
            // it is still sliding.
            float sign = (float) animation.getAnimatedValue();
            float x = startX + (endX - startX) * sign;
            UserEnterEffectView.this.setX(x);
            float alpha = sign * 2.3f;
            if (alpha > 1.0f) {
                alpha = 1.0f;
            }
            UserEnterEffectView.this.setAlpha(alpha);
        }
    }

    private class ExitAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private float startX, endX;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

            // Opacity falls linearly with the animated value, from 1 at the start to 0 when the
            // banner reaches its off-screen end.
            float sign = (float) animation.getAnimatedValue();
            float x = startX + (endX - startX) * sign;
            UserEnterEffectView.this.setX(x);
            float alpha = 1 - sign;
            UserEnterEffectView.this.setAlpha(alpha);
        }
    }

    public interface OnExitListener {
        void onUserEnterViewExit();
    }

    private static class MyShaderFactor extends ShapeDrawable.ShaderFactory {

        private int[] colors;
        private float[] positions;

        MyShaderFactor(int[] colors, float[] positions) {
            this.colors = colors;
            this.positions = positions;
        }

        @Override
        public Shader resize(int width, int height) {
            // 渐变范围
            int gradientWidth = width - ScreenUtil.dpToPx(20f);
            return new LinearGradient(gradientWidth, 0, width, 0, new int[]{Color.TRANSPARENT, Color.BLACK}, null, Shader.TileMode.CLAMP);
        }
    }

}
