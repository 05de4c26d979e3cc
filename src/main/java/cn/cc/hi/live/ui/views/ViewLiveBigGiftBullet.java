/*
 * Shows a big-gift announcement card that slides in from the right edge of the screen to the
 * horizontal centre, stays there, then slides out past the left edge and hides itself. show fills
 * the avatar, name and message from a GiftAction and calls startAni. startAni runs the enter
 * animator and posts startExitAction, which calls startExitAni after a delay derived from dt. Two
 * ValueAnimators drive the moves, and each passes its progress to an update listener that holds
 * the start and end x for that run. clear hides the card and stops both animators but keeps them;
 * after release, show and startExitAni do nothing.
 */
package cn.cc.hi.live.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.live.controller.action.GiftAction;
import cn.cc.hi.live.util.MainThreadUtils;
import cn.cc.hi.live.util.TextWidthUtils;
import cn.cc.hi.live.util.UiUtils;
import cn.cc.hi.live.ui.widgets.CubicBezierInterpolator;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 直播间公屏-大礼物布局
 */
public class ViewLiveBigGiftBullet extends FrameLayout {

    /**
     * Reassigned in initView from the inflated container to its root_view child, and the other
     * child views are looked up inside that child.
     */
    private View rootView;
    private TextView tvName;
    private TextView tvContent;
    private SimpleDraweeView avatarImage;
    private SimpleDraweeView sdvEffect; // 入场特效

    private ValueAnimator enterAnimator;
    private ValueAnimator exitAnimator;

    /**
     * Kept as fields so startAni and startExitAni can set each run's start and end x before
     * starting the matching animator.
     */
    private EnterAnimatorUpdateListener enterAniUpdateListener = new EnterAnimatorUpdateListener();
    private ExitAnimatorUpdateListener exitAniUpdateListener = new ExitAnimatorUpdateListener();
    private MainThreadUtils.ResettableTask startExitAction = new MainThreadUtils.ResettableTask() {
        @Override
        protected void runImp() {
            startExitAni();
        }
    };

    public ViewLiveBigGiftBullet(Context context) {
        this(context, null);
    }

    public ViewLiveBigGiftBullet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewLiveBigGiftBullet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With this view passed as the parent, inflate attaches the layout to this FrameLayout and
        // returns this view, so a second lookup is needed to reach root_view.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_live_big_gift_bullet, this);
        rootView = rootView.findViewById(R.id.root_view);
        avatarImage = rootView.findViewById(R.id.avatar_image);
        tvName = rootView.findViewById(R.id.tv_name);
        tvContent = rootView.findViewById(R.id.tv_content);
        sdvEffect = rootView.findViewById(R.id.sdv_effect);
        setVisibility(View.GONE);
        initAnimation();
    }

    private void initAnimation() {
        enterAnimator = ValueAnimator.ofFloat(0f, 1f);
        enterAnimator.setDuration(400);
        enterAnimator.setInterpolator(new CubicBezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f));
        enterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The card becomes visible at the start of each enter run, and the webp effect
                // restarts with it.
                setVisibility(View.VISIBLE);

                // 播放webp动画
                loadEffect();
            }
        });

        exitAnimator = ValueAnimator.ofFloat(0f, 1f);
        exitAnimator.setDuration(400);
        exitAnimator.setInterpolator(new CubicBezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f));
        exitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator.cancel also fires onAnimationEnd, so cancelling a running exit
                // hides the card as well.
                setVisibility(View.GONE);
            }
        });

        enterAnimator.addUpdateListener(enterAniUpdateListener);
        exitAnimator.addUpdateListener(exitAniUpdateListener);
    }

    /**
     * 入场特效
     */
    public void loadEffect() {
        // The current controller is passed as the old one so Fresco can reuse it, and auto-play
        // starts the animated webp from the app assets once it loads.
        AbstractDraweeController dc = Fresco.newDraweeControllerBuilder()
                .setOldController(sdvEffect.getController())
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("asset:///gift_big_enter_effect.webp"))
                .build();
        sdvEffect.setController(dc);
    }

    public void clear() {
        setVisibility(View.GONE);
        if (enterAnimator != null) {
            enterAnimator.cancel();
        }
        if (exitAnimator != null) {
            exitAnimator.cancel();
        }
    }

    /**
     * 展示大礼物
     */
    public void show(GiftAction giftAction, int dt) {
        // After release the animators are null, so the call is ignored.
        if (enterAnimator == null) {
            return;
        }
        // With a null action or user, the previous texts stay and only the animation replays.
        if (giftAction != null && giftAction.user != null) {
            avatarImage.setVisibility(View.VISIBLE);
            avatarImage.setImageURI(giftAction.user.avatar);
            String name = giftAction.user.name;
            // Names wider than 22 in stringWidth's units are cut to 20 units and given an
            // ellipsis.
            if (TextWidthUtils.stringWidth(name) > 22) {
                String str = TextWidthUtils.truncateToWidth(name, 20);
                name = str + "...";
            }
            tvName.setText(name);
            tvContent.setText(String.format(getResources().getString(R.string.live_give_a_big_gift), giftAction.giftName));
        }
        startAni(dt);
    }

    private void startAni(long dt) {
        // Cancelling a running exit first fires its end listener, which hides the card; the enter
        // animator's start listener then shows it again, so this order matters.
        if (exitAnimator != null) {
            exitAnimator.cancel();
        }

        // The view is measured before getMeasuredWidth is read, because the centring below depends
        // on that width.
        UiUtils.measureToScreen(this);

        int screenWidth = ScreenUtil.getShortSide();

        int widthSelf = getMeasuredWidth();

        int startX = screenWidth;
        // Example: a short side of 1080 px and a card width of 600 px give startX 1080 and centerX
        // 240, so the card enters from just past the right edge.
        int centerX = (screenWidth-widthSelf)/2;
        enterAniUpdateListener.startX = startX;
        enterAniUpdateListener.endX = centerX;
        enterAnimator.start();

        // 在指定的时间之后，进行退出动画
        MainThreadUtils.postDelayed((dt - 1) * 1000 - 200, startExitAction);
    }

    private void startExitAni() {
        if (enterAnimator == null) {
            return;
        }
        // The exit starts from the card's current x, so it also works if the card is still
        // mid-entry; endX = -width puts the card's right edge at the screen's left edge.
        int width = getMeasuredWidth();
        float startX = getX();
        int endX = -width;
        exitAniUpdateListener.startX = startX;
        exitAniUpdateListener.endX = endX;
        exitAnimator.start();
    }

    /**
     * 入场动画
     */
    private class EnterAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private float startX;
        private float endX;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float)animation.getAnimatedValue();
            float currentX = startX + (endX-startX) * value;
            setX(currentX);
            // Alpha rises 1.66 times as fast as progress and stays at 1 from about 60% of the run
            // (1 / 1.66 ≈ 0.6), so the card is opaque well before it stops.
            float alpha = value * 1.66f;
            if (alpha > 1.0f) {
                alpha = 1.0f;
            }
            setAlpha(alpha);
        }
    }

    /**
     * 退出动画
     */
    private class ExitAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private float startX;
        private float endX;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float)animation.getAnimatedValue();
            float currentX = startX + (endX-startX) * value;
            setX(currentX);
            // The card fades out completely as it reaches endX.
            setAlpha(1-value);
        }
    }

    /**
     * Permanent teardown: once the animators are null, show and startExitAni return at once, and
     * startExitAction is released and dropped.
     */
    public void release() {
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
    }

}
