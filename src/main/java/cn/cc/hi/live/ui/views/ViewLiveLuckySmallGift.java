/*
 * Shows one lucky-gift notice: it fills in the sender's name, avatar and gift icon, plays a Lottie
 * prize effect, then runs a timed sequence that slides in from the right, holds, and slides out to
 * the left. showGift starts it. The end of the enter set starts the wait timer, and the end of the
 * timer starts the exit set. The end of the exit set hides the view and passes it to the finish
 * listener. aniStatus records the current stage, and the released flag makes every stage return
 * early once release has run.
 */
package cn.cc.hi.live.ui.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.live.controller.action.LuckGiftAction;
import cn.cc.hi.live.util.UiUtils;
import cn.cc.hi.live.ui.widgets.CubicBezierInterpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;

public class ViewLiveLuckySmallGift extends FrameLayout implements View.OnClickListener {
    /**
     * Length in milliseconds of the slide-in; the exit slide and exit fade use it too.
     */
    private static final long kEnterAniDuration = 280L;
    /**
     * Length in milliseconds given to the fade-in inside the enter set.
     */
    private static final long kEnterAlphaAniDuration = 120L;
    private OnLuckGiftShowFinishListener onLuckGiftShowFinishListener;
    private OnUserClickedListener onUserClickedListener;
    private TextView labelUserName;
    private SimpleDraweeView imageAvatar;
    private View viewBg;
    private SimpleDraweeView sdvGift;
    private LottieAnimationView lavLuckEffect;

    public void setup(boolean hidePanda) {

    }

    private AnimatorSet numAni;
    private ValueAnimator numAniWait;
    private ValueAnimator waitAnimator;
    private boolean released = false;
    private LuckGiftAction giftAction;
    /**
     * startX is the screen's short side in pixels and is the x offset the enter slide begins at;
     * endX, 10 dp, is the offset where the slide comes to rest and, with fill-after, stays.
     */
    private int screenWidth = ScreenUtil.getShortSide();
    private int startX = screenWidth;
    private int endX = ScreenUtil.dpToPx(10f);

    /**
     * Sender id from the last shown action; onClick only reports a name or avatar tap when it is
     * above zero, so the initial -1 reports nothing.
     */
    private long mid = -1;

    private final int kAniStatusEnter = 0;
    private final int kAniStatusNumber = 1;
    private final int kAniStatusWait = 2;
    private final int kAniStatusExit = 3;
    private final int kAniStatusEmpty = 4;
    private final int kAniStatusRelease = -1;
    /**
     * Current stage of the show sequence, one of the kAniStatus values; it starts empty, and the
     * exit listener checks it before finishing.
     */
    private int aniStatus = kAniStatusEmpty;

    public ViewLiveLuckySmallGift(Context context) {
        this(context, null);
    }

    public ViewLiveLuckySmallGift(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewLiveLuckySmallGift(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_live_lucky_small_gift_show, this, true);

        setOnClickListener(this);
        // Turning clipping off lets children draw outside this frame's bounds.
        setClipChildren(false);

        labelUserName = findViewById(R.id.label_username);
        labelUserName.setOnClickListener(this);

        imageAvatar = findViewById(R.id.image_avatar);
        imageAvatar.setOnClickListener(this);

        viewBg = findViewById(R.id.view_bg);

        sdvGift = findViewById(R.id.sdv_gift);

        lavLuckEffect = findViewById(R.id.lav_luck_effect);
        // The frame starts disabled and invisible; startEnterAni enables and shows it, and
        // onAniExit returns it to this state. setEnabled does not reach the children, so the name
        // and avatar keep their own enabled state.
        setEnabled(false);
        setVisibility(INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Taps on the name or avatar report the sender; any other click reaching here, which among
        // the views wired in init can only be the frame itself, reports the shown gift's id.
        int id = v.getId();
        if (id == R.id.image_avatar || id == R.id.label_username) {//点击头像或者名字
            if (mid > 0&&onUserClickedListener!=null) {
                onUserClickedListener.onUserClicked(mid,null,null,"click_chatname");
            }
        } else {
            if (onUserClickedListener!=null) {
                onUserClickedListener.onUserClickGift(giftAction.giftId);
            }
        }
    }

    /**
     * Stops the view for good: the released flag makes startEnterAni, startWaitAni, startExitAni
     * and onAniExit return at once, the listeners are dropped so no callback fires, and the status
     * reset makes the exit listener skip onAniExit. Later showGift calls still store the action
     * but never show it.
     */
    public void release() {
        aniStatus = kAniStatusEmpty;
        released = true;
        setOnClickListener(null);
        onUserClickedListener = null;
        onLuckGiftShowFinishListener= null;

        if (enterAni != null) {
            enterAni.cancel();
        }
        if (exitAni != null) {
            exitAni.cancel();
        }
    }



    public LuckGiftAction getGiftAction() {
        return giftAction;
    }

    /**
     * Coin value of the shown action: giftCoin times count, and also times continuousCount when
     * that is not zero. For example, giftCoin 10, count 2 and continuousCount 3 give 60; with
     * continuousCount 0 the result is 20. Before any action is shown it returns 0.
     */
    public long getTotalPrice() {
        if (giftAction == null) {
            return 0L;
        }
        long totalPrice;
        if (giftAction.continuousCount != 0) {
            totalPrice = giftAction.giftCoin * giftAction.count * giftAction.continuousCount;
        } else {
            totalPrice = giftAction.giftCoin * giftAction.count;
        }
        return totalPrice;
    }

    /**
     * Built on the first enter and reused for later gifts, since its offsets do not depend on the
     * view's size.
     */
    private AnimationSet enterAni;

    private void startEnterAni() {
        if (released) return;
        setVisibility(VISIBLE);

        aniStatus = kAniStatusEnter;
        setEnabled(true);
        // Only the first call builds the set; the listener added here chains to startWaitAni each
        // time the set ends.
        if (enterAni == null) {
            enterAni = new AnimationSet(false);

            int width = getMeasuredWidth();

            // ABSOLUTE pixel deltas on x, so the view moves from startX to endX to the right of
            // its layout place, with no y movement; fill-before and fill-after hold it at those
            // offsets outside the run.
            final TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, startX,
                    Animation.ABSOLUTE, endX,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(kEnterAniDuration);
            animation.setFillAfter(true);
            animation.setFillBefore(true);
            animation.setInterpolator(new CubicBezierInterpolator(0.42f, 0f, 0.58f, 1.0f));


            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setFillBefore(true);
            alphaAnimation.setDuration(kEnterAlphaAniDuration);
            alphaAnimation.setInterpolator(new CubicBezierInterpolator(0.42f, 0f, 0.58f, 1.0f));


            enterAni.setDuration(kEnterAniDuration);
            enterAni.addAnimation(animation);
            enterAni.addAnimation(alphaAnimation);
            enterAni.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    startWaitAni();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // startAnimation replaces whatever animation the view is running, so a showGift call
        // during a show restarts the slide-in.
        startAnimation(enterAni);
    }

    /**
     * Kept in a field so release can cancel a running exit.
     */
    private AnimationSet exitAni;

    private void startExitAni() {
        Log.d("luckgift", "startExitAni");
        if (released) return;

        float fromX = getX();
        // Slides from the current x to minus the layout x and the view's own width, which leaves
        // it fully past the left edge. The set is rebuilt on each exit, so the width is the one of
        // the gift shown now.
        float toX = -getX() - getMeasuredWidth();

        // The status is set before the set starts. The end listener below finishes only while it
        // is still exit, so an end that arrives after the status has moved on, as after release or
        // a new enter, is ignored.
        aniStatus = kAniStatusExit;
        exitAni = null;
        if (exitAni == null) {
            exitAni = new AnimationSet(false);

            int width = getMeasuredWidth();
            TranslateAnimation animation = new TranslateAnimation(fromX, //fromXDelta
                    toX, // toXDelta
                    0, // fromYDelta
                    0);  // toYDelta


            animation.setDuration(kEnterAniDuration);
            animation.setFillAfter(true);
            animation.setFillBefore(true);
            animation.setInterpolator(new CubicBezierInterpolator(0.42f, 0f, 0.58f, 1.0f));


            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0f);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setFillBefore(true);
            alphaAnimation.setDuration(kEnterAniDuration);
            // The fade-out is held back 160 ms, so the view begins its slide at full opacity.
            alphaAnimation.setStartOffset(160L);
            alphaAnimation.setInterpolator(new CubicBezierInterpolator(0.42f, 0f, 0.58f, 1.0f));


            exitAni.setDuration(kEnterAniDuration);
            exitAni.addAnimation(animation);
            exitAni.addAnimation(alphaAnimation);
            exitAni.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (aniStatus == kAniStatusExit) onAniExit();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
        startAnimation(exitAni);
    }

    /**
     * Returns the view to its idle state (disabled, invisible, status empty), then passes itself
     * to the finish listener.
     */
    private void onAniExit() {
        if (released) return;
        aniStatus = kAniStatusEmpty;
        setEnabled(false);
        setVisibility(View.INVISIBLE);

        if (onLuckGiftShowFinishListener != null) {
            onLuckGiftShowFinishListener.onLuckGiftShowFinish(this);
        }
    }

    /**
     * The value animator serves only as a timer: its 0 to 100 values are never read, and its end
     * starts the exit. It is created once with one listener and reused, and its length is set
     * again for each gift.
     */
    private void startWaitAni() {
        if (released) return;

        aniStatus = kAniStatusWait;
        if (waitAnimator == null) {
            waitAnimator = ValueAnimator.ofInt(0, 100);
            waitAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    startExitAni();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }


        // Hold time is 2000 ms when hasMore is false. When hasMore is true, it is 1000 ms for
        // lucky 1, 2 or 5 and 2000 ms for any other value. For example, hasMore true with lucky 5
        // holds for one second before the exit starts.
        if (!giftAction.hasMore) {
            waitAnimator.setDuration(2000L);
        }else{
            switch (giftAction.lucky){
                case 1:
                case 2:
                case 5:
                    waitAnimator.setDuration(1000L);
                    break;
                default:
                    waitAnimator.setDuration(2000L);
                    break;
            }
        }


        waitAnimator.start();
    }

    /**
     * Entry point for each gift: stores the action, fills the name, avatar and gift icon, starts
     * the prize effect and then the enter slide. The action must be stored before startEnterAni
     * because the wait stage reads hasMore and lucky from it.
     */
    public void showGift(LuckGiftAction action) {
        Log.d("luckgift", "showGift: giftname="+action.giftName + " gifticon="+action.iconUrl + " prize="+action.lucky);
        giftAction = action;

        UiUtils.setEllipsizedText(labelUserName, action.user.name, 15);

        mid = action.user.mid;

        imageAvatar.setImageURI(action.user.avatar);

        sdvGift.setImageURI(action.iconUrl);


       // The Lottie effect is started before the slide-in, so it is already playing while the view
       // moves in.
       playPrizeEffect(action.lucky);

        startEnterAni();
    }

    /**
     * Sizes the effect view and sets its image folder by prize tier: 1, 2 or 5 give 50 by 50 dp
     * with luck_prize_1; 10, 20 or 50 give 62 by 56 dp with luck_prize_10; 100, 200 or 500 give 80
     * by 75 dp with luck_prize_100. Any other value leaves the size and folder from the previous
     * gift. The cast throws ClassCastException unless the effect view's layout params are
     * ConstraintLayout params.
     */
    private void setLuckPrize(int prize){
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) lavLuckEffect.getLayoutParams();
        switch (prize){
            case 1:
            case 2:
            case 5:
                lp.width = ScreenUtil.dpToPx(50f);
                lp.height = ScreenUtil.dpToPx(50f);
                lavLuckEffect.setImageAssetsFolder("luck_prize_1");
                break;
            case 10:
            case 20:
            case 50:
                lp.width = ScreenUtil.dpToPx(62f);
                lp.height = ScreenUtil.dpToPx(56f);
                lavLuckEffect.setImageAssetsFolder("luck_prize_10");
                break;
            case 100:
            case 200:
            case 500:
                lp.width = ScreenUtil.dpToPx(80f);
                lp.height = ScreenUtil.dpToPx(75f);
                lavLuckEffect.setImageAssetsFolder("luck_prize_100");
                break;
        }
    }

    /**
     * 获奖结果
     */
    private void playPrizeEffect(int prize) {
        // The JSON name uses the exact prize while the image folder is per tier, so prize 20 loads
        // luck_prize_20.json with images from luck_prize_10.
        setLuckPrize(prize);

        String animName = "luck_prize_" + prize+".json";
        lavLuckEffect.setAnimation(animName);
        lavLuckEffect.playAnimation();
    }

    /**
     * Called from onAniExit with the view that finished its show; it is never called after
     * release.
     */
    public interface OnLuckGiftShowFinishListener {
        void onLuckGiftShowFinish(ViewLiveLuckySmallGift view);
    }

    /**
     * Holds one listener at a time; a later call replaces the earlier one, and release clears it.
     */
    public void setOnLuckGiftShowFinishListener(OnLuckGiftShowFinishListener listener) {
        onLuckGiftShowFinishListener = listener;
    }


    public void setOnUserClickedListener(OnUserClickedListener onUserClickedListener) {
        this.onUserClickedListener = onUserClickedListener;
    }
}
