/*
 * Shows one incoming gift as a small animated banner: sender avatar and name, gift name and icon,
 * a multiplier sign and a count drawn from digit images, with a background and flash effect chosen
 * by the gift's price level. showGift fills the views and the GiftNumBuilder, then a chain of
 * callbacks moves the banner through aniStatus. The enter animation ends in startNumAni, which
 * pops each count in turn, then comes a one-second wait, then the exit animation, after which
 * onAniExit either re-enters if counts remain or hides the banner and tells the
 * OnGiftShowFinishListener. Calling showGift again with the same GiftAction, or updateGiftCount,
 * raises the highest count to roll to while the banner is up. The released flag makes every
 * pending step return early; release sets it for good, while stopShow sets it only around its
 * cancels.
 */
package cn.cc.hi.live.ui.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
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

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.live.controller.action.GiftAction;
import cn.cc.hi.live.util.UiUtils;
import cn.cc.hi.live.ui.widgets.CubicBezierInterpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Handles its own clicks as well as those of the avatar and the name, which init registers with
 * this listener.
 */
public class ViewLiveSmallGift extends FrameLayout implements View.OnClickListener {

    /**
     * Digit images for level 1, indexed by digit value 0 to 9; setViewShowGiftCount picks this
     * table or the level 2 or level 3 one and indexes it with each decimal digit of the count.
     */
    private static final int[] kNumMap0_9 = {R.mipmap.live_num_1to9_0, R.mipmap.live_num_1to9_1, R.mipmap.live_num_1to9_2, R.mipmap.live_num_1to9_3, R.mipmap.live_num_1to9_4,
            R.mipmap.live_num_1to9_5, R.mipmap.live_num_1to9_6, R.mipmap.live_num_1to9_7, R.mipmap.live_num_1to9_8,R.mipmap.live_num_1to9_9};
    /**
     * Digit images for level 2 counts, indexed by digit value.
     */
    private static final int[] kNumMap10_99 = {R.mipmap.live_num_10to99_0, R.mipmap.live_num_10to99_1, R.mipmap.live_num_10to99_2, R.mipmap.live_num_10to99_3, R.mipmap.live_num_10to99_4,
            R.mipmap.live_num_10to99_5, R.mipmap.live_num_10to99_6, R.mipmap.live_num_10to99_7, R.mipmap.live_num_10to99_8,R.mipmap.live_num_10to99_9};
    private static final int[] kNumMap0_99 = {R.mipmap.live_num_1to99_0, R.mipmap.live_num_1to99_1, R.mipmap.live_num_1to99_2, R.mipmap.live_num_1to99_3, R.mipmap.live_num_1to99_4,
            R.mipmap.live_num_1to99_5, R.mipmap.live_num_1to99_6, R.mipmap.live_num_1to99_7, R.mipmap.live_num_1to99_8,R.mipmap.live_num_1to99_9};
    /**
     * Digit images for level 3 counts, indexed by digit value.
     */
    private static final int[] kNumMap100_999 = {R.mipmap.live_num_100to999_0, R.mipmap.live_num_100to999_1, R.mipmap.live_num_100to999_2, R.mipmap.live_num_100to999_3, R.mipmap.live_num_100to999_4,
            R.mipmap.live_num_100to999_5, R.mipmap.live_num_100to999_6, R.mipmap.live_num_100to999_7, R.mipmap.live_num_100to999_8,R.mipmap.live_num_100to999_9};
    private static final int[] kNumMap1000 = {R.mipmap.live_num_1000to9999_0, R.mipmap.live_num_1000to9999_1, R.mipmap.live_num_1000to9999_2, R.mipmap.live_num_1000to9999_3, R.mipmap.live_num_1000to9999_4,
            R.mipmap.live_num_1000to9999_5, R.mipmap.live_num_1000to9999_6, R.mipmap.live_num_1000to9999_7, R.mipmap.live_num_1000to9999_8,R.mipmap.live_num_1000to9999_9};

    /**
     * Duration in milliseconds set on both the enter and exit sets and on their translations.
     */
    private final static long kEnterAniDuration = 280;
    private final static long kEnterAlphaAniDuration = 120;

    static final long[] kThreeShowGiftDt = {510, 510, 510};
    static final long[] kFourShowGiftDt = {510, 510, 510, 510};

    /*kAniStatusEnter 关联 enterAni
    * kAniStatusExit 关联 exitAni
    * kAniStatusWait 关联 waitAnimator
    * kAniStatusNumber 关联 numAni
    * kAniStatusEmpty 表示啥都木有
    * kAniStatusRelease 表示已经释放*/
    private final int kAniStatusEnter;
    private final int kAniStatusNumber;
    private final int kAniStatusWait;
    private final int kAniStatusExit;
    private final int kAniStatusEmpty;
    private final int kAniStatusRelease;
    /**
     * Current phase of the banner. Animation end listeners compare it before moving on, so
     * switching it to another phase, as release and stopShow do with kAniStatusEmpty, stops a
     * pending wait or exit from continuing.
     */
    private int aniStatus;

    private AnimationSet enterAni;
    private AnimationSet exitAni;
    private AnimatorSet numAni;
    private ValueAnimator numAniWait;
    private ValueAnimator waitAnimator;

    private SimpleDraweeView imageAvatar;
    private SimpleDraweeView imageGiftIcon;
    private TextView labelUserName;
    private TextView labelGiftName;
    private SimpleDraweeView giftCountViewX;
    private SimpleDraweeView giftCountView0;
    private SimpleDraweeView giftCountView1;
    private SimpleDraweeView giftCountView2;
    private SimpleDraweeView giftCountView3;
    private SimpleDraweeView giftCountView4;
    private SimpleDraweeView sdvFlash;
    private SimpleDraweeView sdvCicleFlash;

    private View viewBg;
    private View vgGiftCount;
    private LottieAnimationView svgaImageView;
    /**
     * Digit image table for the current level, chosen on each count refresh from the level of
     * giftAction.
     */
    private int[] numResMap = null;

    private boolean isAnchor;

    /**
     * Level from the last updateGiftTotalPrice call; it starts at 0, so the first call always
     * counts as a level change and plays the flash.
     */
    private int totalPriceLevel;

    private boolean released = false;  // 用于判断view是否已经被释放
    private int screenWidth = ScreenUtil.getShortSide();
    /**
     * The enter translation runs from the screen's short side in pixels to 10 dp, both as absolute
     * horizontal offsets from the view's laid-out position.
     */
    private int startX = screenWidth;
    private int endX =  ScreenUtil.dpToPx(10);

    /**
     * User id of the shown sender, -1 before any gift; showGift reloads the name and avatar only
     * when a new gift comes from a different id.
     */
    private long mid=-1;

    /**
     * Supplies the sequence of counts the number animation steps through; showGift resets it and
     * updateGiftCount extends it.
     */
    private GiftNumBuilder giftNumBuilder;
    private OnGiftShowFinishListener onGiftShowFinishListener;
    private OnUserClickedListener onUserClickedListener;
    private GiftAction giftAction;

    /**
     * Log tag prefix; setViewTag appends to it and passes a derived tag on to the builder.
     */
    private String kTag = "GiftCache";

    public ViewLiveSmallGift(Context context) {
        this(context, null);
    }

    public ViewLiveSmallGift(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Assigns the phase constants as instance fields and starts in the empty phase before
     * inflating the layout.
     */
    public ViewLiveSmallGift(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        kAniStatusEnter = 0;
        kAniStatusNumber = 1;
        kAniStatusWait = 2;
        kAniStatusExit = 3;
        kAniStatusEmpty = 4;
        kAniStatusRelease = -1;
        aniStatus = kAniStatusEmpty;
        init(context);
    }

    /**
     * Each call appends another ':' and the tag, so calls with "a" and then "b" give
     * GiftCache:a:b. It needs giftNumBuilder, which init has already created by the time any
     * constructor returns.
     */
    public void setViewTag(String tag) {
        kTag += ":" + tag;
        giftNumBuilder.kTag = kTag + " num build";
    }

    /**
     * Inflates the banner layout into this view, caches its children and hooks clicks for the
     * banner, the name and the avatar.
     */
    private void init(Context context) {
        giftNumBuilder = new GiftNumBuilder();
        LayoutInflater.from(context).inflate(R.layout.view_live_small_gift_show, this, true);
        setOnClickListener(this);
        // Children may draw past this view's bounds; the count group is scaled up to twice its
        // size at the start of each number pop.
        this.setClipChildren(false);
        labelUserName = findViewById(R.id.label_username);
        labelUserName.setOnClickListener(this);
        labelGiftName = findViewById(R.id.label_title);
        imageAvatar = findViewById(R.id.image_avatar);
        imageAvatar.setOnClickListener(this);
        imageGiftIcon = findViewById(R.id.image_icon);
        viewBg = findViewById(R.id.view_bg);
        sdvCicleFlash = findViewById(R.id.sdv_circle_flash);
        sdvFlash = findViewById(R.id.sdv_flash);
        giftCountViewX = findViewById(R.id.image_gift_count_icon_x);
        giftCountView0 = findViewById(R.id.image_gift_count_icon_0);
        giftCountView1 = findViewById(R.id.image_gift_count_icon_1);
        giftCountView2 = findViewById(R.id.image_gift_count_icon_2);
        giftCountView3 = findViewById(R.id.image_gift_count_icon_3);
        giftCountView4 = findViewById(R.id.image_gift_count_icon_4);
        svgaImageView = findViewById(R.id.live_svga_gift_count_ani);
        vgGiftCount = findViewById(R.id.vg_small_gift_count_ani);

        // Starts hidden and disabled. A disabled view does not run its click listener, so clicks
        // on the banner are ignored until startEnterAni enables it.
        setEnabled(false);
        setVisibility(INVISIBLE);
    }


    /**
     * Renders the count as one image per decimal digit, left to right from giftCountView0, and
     * hides unused slots. For example, 1234 puts 1, 2, 3 and 4 in views 0 to 3 and hides view 4,
     * while 12345 fills all five slots. It then measures the count group and starts the burst
     * animation for the level.
     */
    private void setViewShowGiftCount(int count) {
        // Gift level 1, 2 or 3 selects the digit image set used for every slot.
        switch (giftAction.calcLevel()) {
            case 1:
                numResMap = kNumMap0_9;
                break;
            case 2:
                numResMap = kNumMap10_99;
                break;
            case 3:
                numResMap = kNumMap100_999;
                break;
        }
        if (count >= 10000) {
            giftCountView4.setVisibility(VISIBLE);
            giftCountView3.setVisibility(VISIBLE);
            giftCountView2.setVisibility(VISIBLE);
            giftCountView1.setVisibility(VISIBLE);
            giftCountView0.setActualImageResource(numResMap[(count / 10000) % 10]);
            giftCountView1.setActualImageResource(numResMap[(count / 1000) % 10]);
            giftCountView2.setActualImageResource(numResMap[(count / 100) % 10]);
            giftCountView3.setActualImageResource(numResMap[(count / 10) % 10]);
            giftCountView4.setActualImageResource(numResMap[(count) % 10]);
        } else if (count >= 1000) {
            giftCountView4.setVisibility(GONE);
            giftCountView3.setVisibility(VISIBLE);
            giftCountView2.setVisibility(VISIBLE);
            giftCountView1.setVisibility(VISIBLE);
            giftCountView0.setActualImageResource(numResMap[(count / 1000) % 10]);
            giftCountView1.setActualImageResource(numResMap[(count / 100) % 10]);
            giftCountView2.setActualImageResource(numResMap[(count / 10) % 10]);
            giftCountView3.setActualImageResource(numResMap[(count) % 10]);
        } else if (count >= 100) {
            giftCountView4.setVisibility(GONE);
            giftCountView3.setVisibility(GONE);
            giftCountView2.setVisibility(VISIBLE);
            giftCountView1.setVisibility(VISIBLE);
            giftCountView0.setActualImageResource(numResMap[(count / 100) % 10]);
            giftCountView1.setActualImageResource(numResMap[(count / 10) % 10]);
            giftCountView2.setActualImageResource(numResMap[(count) % 10]);
        } else if(count >= 10){
            giftCountView4.setVisibility(GONE);
            giftCountView3.setVisibility(GONE);
            giftCountView2.setVisibility(GONE);
            giftCountView1.setVisibility(VISIBLE);
            giftCountView0.setActualImageResource(numResMap[(count / 10) % 10]);
            giftCountView1.setActualImageResource(numResMap[(count) % 10]);
        } else {
            giftCountView4.setVisibility(GONE);
            giftCountView3.setVisibility(GONE);
            giftCountView2.setVisibility(GONE);
            giftCountView1.setVisibility(GONE);
            // Single digit: only view 0 stays visible and shows the count itself, e.g. 7.
            giftCountView0.setActualImageResource(numResMap[(count) % 10]);
        }
        // Measures the count group with no size limit after the digit slots changed, so its
        // measured size matches the digits now visible.
        int measex = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.UNSPECIFIED);
        int measey = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.UNSPECIFIED);
        vgGiftCount.measure(measex, measey);
        startExplodeAni();

    }

    /**
     * Plays the Lottie burst over the count at levels 2 and 3, each with its own asset, and hides
     * it at level 1. It runs on every count refresh, so the burst replays with each number.
     */
    private void startExplodeAni(){
        switch (giftAction.calcLevel()) {
            case 1:
                svgaImageView.setVisibility(INVISIBLE);
                break;
            case 2:
                svgaImageView.setAnimation("live_small_gift_10.json");
                svgaImageView.setVisibility(VISIBLE);
                svgaImageView.playAnimation();
                break;
            case 3:
                svgaImageView.setAnimation("live_small_gift_100.json");
                svgaImageView.setVisibility(VISIBLE);
                svgaImageView.playAnimation();
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_avatar:
            case R.id.label_username: {
                // The avatar and the name report the user only once a positive mid has been set
                // by showGift.
                if (mid > 0 && onUserClickedListener != null)
                    onUserClickedListener.onUserClicked(mid, null, null, "click_chatname");
                break;
            }
            // Any other click comes from the banner itself. The banner only performs clicks while
            // enabled, which is from startEnterAni to the end of the exit, after showGift has set
            // giftAction.
            default: {
                if (onUserClickedListener != null) {
                    onUserClickedListener.onUserClickGift(giftAction.giftId);
                }
                break;
            }
        }
    }

    /**
     * Ends the banner for good. It clears the listeners and cancels the enter, exit and number
     * animations while released stays true, so any end callback these cancels fire returns at its
     * released check instead of advancing. The wait animator keeps running, but its end handler
     * moves on only in the wait phase, and the phase is now empty.
     */
    public void release() {
        aniStatus = kAniStatusEmpty;
        released = true;
        setOnClickListener(null);
        onUserClickedListener = null;
        onGiftShowFinishListener = null;

        if (enterAni != null) {
            enterAni.cancel();
        }

        if (exitAni != null) {
            exitAni.cancel();
        }

        if (numAni != null) {
            numAni.cancel();
        }
    }

    /**
     * Cancels the running animations and hides the banner, but keeps it reusable. released is true
     * only across the cancels, so end callbacks they trigger return early; it is then cleared so a
     * later showGift can run the chain again. Listeners stay attached.
     */
    public void stopShow() {
        aniStatus = kAniStatusEmpty;
        released = true;
        if (enterAni != null) {
            enterAni.cancel();
        }
        if (exitAni != null) {
            exitAni.cancel();
        }
        if (numAni != null) {
            numAni.cancel();
        }

        setVisibility(INVISIBLE);
        released = false;

    }

    public void setup(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    public GiftAction getGiftAction() {
        return giftAction;
    }

    /**
     * Value of the shown gift: coin price times count, also multiplied by continuousCount when
     * that is nonzero. For example, giftCoin 10, count 2 and continuousCount 3 give 60. Returns 0
     * before any gift.
     */
    public long getTotalPrice() {
        if (giftAction == null) {
            return 0;
        } else {
            if(giftAction.continuousCount != 0) {
                return giftAction.giftCoin * giftAction.count * giftAction.continuousCount;
            } else {
                return giftAction.giftCoin * giftAction.count;
            }
        }
    }

    /**
     * Slides and fades the banner in, enables clicks and enters the enter phase. The set is built
     * once and reused, and its end listener starts the number phase.
     */
    private void startEnterAni() {
        if (released) {
            return;
        }
        setVisibility(VISIBLE);
        aniStatus = kAniStatusEnter;
        setEnabled(true);
        if (enterAni == null) {
            // false: each child keeps its own interpolator instead of sharing the set's.
            enterAni = new AnimationSet(false);
            // 移动
            int width = getMeasuredWidth();
            TranslateAnimation translateAni = new TranslateAnimation(

                    TranslateAnimation.ABSOLUTE, startX,
                    TranslateAnimation.ABSOLUTE, endX,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f
            );
            translateAni.setDuration(kEnterAniDuration);
            translateAni.setFillAfter(true);
            // Fill before and after keep the start offset applied before the first frame and the
            // end offset after the last, so the banner rests at endX once the animation stops.
            translateAni.setFillBefore(true);
            translateAni.setInterpolator(new CubicBezierInterpolator(0.42f, 0, 0.58f, 1.0f));

            // 渐显
            AlphaAnimation alphaShowAni = new AlphaAnimation(0.0f, 1.0f);
            alphaShowAni.setFillAfter(true);
            alphaShowAni.setFillBefore(true);
            alphaShowAni.setDuration(kEnterAlphaAniDuration);
            alphaShowAni.setInterpolator(new CubicBezierInterpolator(0.42f, 0, 0.58f, 1.0f));


            enterAni.setDuration(kEnterAniDuration);
            enterAni.addAnimation(translateAni);
            enterAni.addAnimation(alphaShowAni);
            enterAni.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    startNumAni();
                }
            });
        }
        // The count stays hidden while the banner slides in and is shown when startNumAni runs.
        vgGiftCount.setVisibility(INVISIBLE);
        startAnimation(enterAni);
    }

    /**
     * Moves the banner by horizontal offsets running from its current x to minus its width while
     * fading it out. The offsets are taken when the set is first built and reused on later exits.
     * The end listener calls onAniExit only while still in the exit phase, so release or stopShow,
     * which set the empty phase, stop the chain there.
     */
    private void startExitAni() {
        if (released) {
            return;
        }

        final float curX = getX();
        float targetX = -getMeasuredWidth();
        aniStatus = kAniStatusExit;
        if (exitAni == null) {
            exitAni = new AnimationSet(false);

            // 移动
            int width = getMeasuredWidth();
            TranslateAnimation translateAni = new TranslateAnimation(
                    curX, targetX,
                    0.0f, 0.0f
            );
            translateAni.setDuration(kEnterAniDuration);
            translateAni.setFillAfter(true);
            translateAni.setFillBefore(true);
            translateAni.setInterpolator(new CubicBezierInterpolator(0.42f, 0, 0.58f, 1.0f));

            // 渐隐
            AlphaAnimation alphaShowAni = new AlphaAnimation(1.0f, 0.0f);
            alphaShowAni.setFillAfter(true);
            alphaShowAni.setFillBefore(true);
            alphaShowAni.setDuration(280);
            // 不与 translateAni 同步进行。
            alphaShowAni.setStartOffset(160);
            alphaShowAni.setInterpolator(new CubicBezierInterpolator(0.42f, 0, 0.58f, 1.0f));


            exitAni.setDuration(kEnterAniDuration);
            exitAni.addAnimation(translateAni);
            exitAni.addAnimation(alphaShowAni);
            exitAni.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (aniStatus == kAniStatusExit)
                        onAniExit();
                }
            });
        }
        startAnimation(exitAni);
    }

    /**
     * Decides after the exit whether the banner comes back. If the builder still has a positive
     * count to show, the banner re-enters, and the end of the enter resumes the number phase from
     * that count. Otherwise it hides, disables clicks and reports to the finish listener so the
     * owner can give the banner another gift.
     */
    private void onAniExit() {
        if (released) {
            return;
        }

        if (giftNumBuilder.getShowNum() > 0) {
            // 重新播放一次
            startEnterAni();
        } else {
            aniStatus = kAniStatusEmpty;
            setEnabled(false);
            setVisibility(INVISIBLE);
            vgGiftCount.setVisibility(INVISIBLE);

            if (onGiftShowFinishListener != null) {
                onGiftShowFinishListener.onGiftShowFinish(this);
            }
        }
    }

    /**
     * Shows the builder's current count and pops it: the count group scales from 2.0 to 0.8 in 80
     * ms, then from 0.8 to 1.0 in 120 ms. On end the builder advances and this runs again, so
     * counts roll at one per 200 ms. Once the builder returns -1 it hands over to the wait phase
     * instead. Example: set(5, 5) followed by setMaxNum(7) shows 5, 6 and 7, then waits.
     */
    private void startNumAni() {
        if (released) {
            return;
        }
        aniStatus = kAniStatusNumber;
        setVisibility(VISIBLE);
        vgGiftCount.setVisibility(VISIBLE);

        // -1 from the builder means no count is left to show.
        if (giftNumBuilder.getShowNum() < 0) {
            startWaitAni();
            return;
        }

        setViewShowGiftCount(giftNumBuilder.getShowNum());

        if (numAni == null) {
            numAni = new AnimatorSet();
            // 2->0.8
            ValueAnimator scaleAni1 = ValueAnimator.ofFloat(2.0f, 0.8f);
            scaleAni1.setDuration(80);
            scaleAni1.setInterpolator(new CubicBezierInterpolator(0.42f, 0, 0.58f, 1.0f));
            scaleAni1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    vgGiftCount.setScaleX(value);
                    vgGiftCount.setScaleY(value);
                }
            });

            // 0.8 -> 1.0
            ValueAnimator scaleAni2 = ValueAnimator.ofFloat(0.8f, 1.0f);
            scaleAni2.setDuration(120);
            scaleAni2.setInterpolator(new CubicBezierInterpolator(0.42f, 0, 0.58f, 1.0f));
            scaleAni2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    vgGiftCount.setScaleX(value);
                    vgGiftCount.setScaleY(value);
                }
            });

            // Plays the shrink first and the settle right after it.
            numAni.play(scaleAni2).after(scaleAni1);
            numAni.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    giftNumBuilder.next();
                    startNumAni();
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                }
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        if (numAni.isStarted()) {
            numAni.cancel();
            numAni.start();
            Log.d("startnum"," is running");
        } else {
            numAni.start();
            Log.d("startnum"," not is running");
        }
    }

    private void cancelWaitAndContinueUpdateNum() {
        // 取消等待状态，直接刷新
        if (aniStatus == kAniStatusWait) {
            aniStatus = kAniStatusNumber;
            if (waitAnimator != null && waitAnimator.isRunning()) {
                waitAnimator.cancel();
            }
            startNumAni();
        }
    }

    /**
     * Holds the finished count on screen for 1000 ms before exiting; the animator only times the
     * delay, and its values are unused. It proceeds only from the number phase, so a call after
     * release or stopShow, which leave the empty phase, does nothing. Its end starts the exit only
     * if still waiting, so a startNumAni call from updateGiftCount during the wait, which switches
     * to the number phase, keeps the banner up.
     */
    private void startWaitAni() {
        if (released) {
            return;
        }

        if (aniStatus != kAniStatusNumber) {
            return;
        }
        aniStatus = kAniStatusWait;
        if (waitAnimator == null) {
            waitAnimator = ValueAnimator.ofInt(0, 100);
            waitAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (aniStatus == kAniStatusWait) {
                        // 等待1.0s后，才开始退出动画
                        startExitAni();
                    }
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                }
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            waitAnimator.setDuration(1000);
        }
        waitAnimator.start();
    }

    ///////////////////////////// 更新礼物 //////////////////////////////


    public void updateGiftCount(int count) {
        giftNumBuilder.setMaxNum(count);
        startNumAni();
    }

    /**
     * Applies the price level of the gift: a gray, red or yellow background for levels 1, 2 and 3,
     * each with its own multiplier sign image. The flash replays only when the level differs from
     * the previous call, and the circle flash only when level 3 is newly reached; levels 1 and 2
     * hide the circle flash.
     */
    public void updateGiftTotalPrice(GiftAction giftAction) {
        int level = giftAction.calcLevel();
        switch (level) {
            case 1:
                giftCountViewX.setActualImageResource(R.mipmap.live_num_1to9_x);
                viewBg.setBackgroundResource(R.mipmap.pic_live_gift_gray);
                sdvCicleFlash.setVisibility(GONE);
                break;
            case 2:
                giftCountViewX.setActualImageResource(R.mipmap.live_num_10to99_x);
                viewBg.setBackgroundResource(R.mipmap.pic_live_gift_red);
                sdvCicleFlash.setVisibility(GONE);
                break;
            case 3:
                giftCountViewX.setActualImageResource(R.mipmap.live_num_100to999_x);
                viewBg.setBackgroundResource(R.mipmap.pic_live_gift_yellow);
                if ( totalPriceLevel != level ) {
                    playCircleFlash();
                }
                break;
        }
        if ( totalPriceLevel != level ) {
            playFlash();
        }
        totalPriceLevel = level;
    }

    /**
     * Loads an animated WebP from the app assets into the flash view with autoplay, reusing the
     * old controller, and shows it.
     */
    private void playFlash(){
        AbstractDraweeController flashController = Fresco.newDraweeControllerBuilder()
                .setOldController(sdvFlash.getController())
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("asset:///live_small_gift_flash.webp"))
                .build();
        sdvFlash.setController(flashController);
        sdvFlash.setVisibility(VISIBLE);
    }

    /**
     * Does the same as playFlash for the circular flash used at level 3.
     */
    private void playCircleFlash(){
        Log.d("smallgift","playCircleFlash");
        AbstractDraweeController flashController = Fresco.newDraweeControllerBuilder()
                .setOldController(sdvCicleFlash.getController())
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("asset:///live_small_gift_circle_flash.webp"))
                .build();
        sdvCicleFlash.setController(flashController);
        sdvCicleFlash.setVisibility(VISIBLE);
    }

    /**
     * Entry point for a gift. Passing the same GiftAction object as the one shown counts as a
     * continued combo: only the level visuals and the maximum count change, and counting resumes
     * without a new entry. A new action refills the texts and icon, resets the counts and plays
     * the enter animation.
     */
    public void showGift(GiftAction action, int[] countGroup) {
        Log.d("smallgift","showgift: giftcoin=" + action.giftCoin + " count=" +action.count+ " continuecount=" +action.continuousCount+ " countGroup="+ countGroup);
        if (action == giftAction) {
            updateGiftTotalPrice(action);
            updateGiftCount(action.continuousCount);
            return;
        }
        giftAction = action;
        updateGiftTotalPrice(giftAction);
        // The name and avatar are reloaded only when the sender changed.
        if(mid != giftAction.user.mid) {
            UiUtils.setEllipsizedText(labelUserName, giftAction.user.name, 15);
            mid = giftAction.user.mid;
            imageAvatar.setImageURI(giftAction.user.avatar);
        }
        labelGiftName.setText(giftAction.giftName);

        // Without a count list the banner shows a single number: continuousCount when positive,
        // else count. set(n, n) makes the builder return n once, then -1 after next. A list is
        // shown entry by entry.
        if (countGroup == null) {
            if(action.continuousCount > 0 ) {
                giftNumBuilder.set(action.continuousCount, action.continuousCount);
            } else {
                giftNumBuilder.set(action.count, action.count);
            }
        } else {
            giftNumBuilder.set(countGroup);
        }

        imageGiftIcon.setImageURI(giftAction.iconUrl);
        startEnterAni();
    }

    public void setOnGiftShowFinishListener(OnGiftShowFinishListener onGiftShowFinishListener) {
        this.onGiftShowFinishListener = onGiftShowFinishListener;
    }

    public void setOnUserClickedListener(OnUserClickedListener onUserClickedListener) {
        this.onUserClickedListener = onUserClickedListener;
    }

    /**
     * Called once the banner has exited with nothing left to show, so the owner can hand it the
     * next gift.
     */
    public interface OnGiftShowFinishListener {
        void onGiftShowFinish(ViewLiveSmallGift smallGift);
    }

    /**
     * Supplies the counts to display in one of two modes: a fixed list walked by index, or a
     * running number that counts up to maxNum. getShowNum returns -1 when the sequence is used up,
     * which startNumAni treats as the end of counting.
     */
    private static class GiftNumBuilder {
        private int[] numbers;
        private int maxNum;
        private int index;
        private int showNum;

        private String kTag = "GiftNumBuilder";

        /**
         * List mode: counts come from numbers in order, starting with the first. The
         * running-number fields keep their values but are ignored while numbers is non-null.
         */
        public void set(int[] numbers) {
            this.numbers = numbers;
            this.index = 0;
        }


        /**
         * Running mode: starts at showNum, allows counts up to maxNum and clears any list. For
         * example, set(3, 3) yields 3, then -1 after one next.
         */
        public void set(int showNum, final int maxNum) {
            this.showNum = showNum;
            this.numbers = null;
            this.maxNum = maxNum;
        }

        /**
         * Raising the limit lets the running number continue; it has no effect in list mode.
         */
        public void setMaxNum(int num) {
            this.maxNum = num;
        }

        /**
         * In list mode returns the entry at index, or -1 past the end. In running mode returns
         * showNum while it does not exceed maxNum, else -1; e.g. showNum 6 with maxNum 5 gives -1.
         */
        public int getShowNum() {
            if (numbers != null) {
                if (index >= numbers.length) return -1;
                return numbers[index];
            } else {
                if (showNum > maxNum) {
                    return -1;
                } else {
                    return showNum;
                }
            }
        }

        /**
         * Advances by one in whichever mode is active. There is no bound check here; getShowNum
         * reports the end.
         */
        public void next() {
            if (numbers != null) {
                index++;
            } else {
                showNum++;
            }
        }

        public long getNextShowDt() {
            if (numbers == null) {
                return 500;
            }
            return numbers.length == 3 ? kThreeShowGiftDt[index] : kFourShowGiftDt[index];
        }
    }


}
