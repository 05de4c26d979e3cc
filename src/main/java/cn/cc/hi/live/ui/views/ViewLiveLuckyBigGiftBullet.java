/*
 * Shows a one-line lucky-gift banner that slides in from the right edge to the centre, stays, then
 * slides out past the left edge. show stores the action and fills the avatar, background and
 * highlighted text. startAni then runs the enter animator and schedules startExitAction after
 * startInterval ms, which runs the exit animator from wherever the banner is. When the exit ends,
 * the view hides, isAnimating turns false and a BulletInfo event is posted on the default
 * EventBus. After release the animators are null, so show and startExitAni return at once.
 */
package cn.cc.hi.live.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.live.controller.action.LuckGiftAction;
import cn.cc.hi.live.ui.activity.ActivityLivePlay;
import cn.cc.hi.live.ui.event.BulletInfo;
import cn.cc.hi.live.ui.widgets.CubicBezierInterpolator;
import cn.cc.hi.live.util.MainThreadUtils;
import cn.cc.hi.live.util.UiUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

public class ViewLiveLuckyBigGiftBullet extends FrameLayout {
    private SimpleDraweeView avatarImage;
    private MarqueeTextView tvContent;
    private ValueAnimator enterAnimator;
    private ValueAnimator exitAnimator;
    /**
     * Each listener keeps start and end x as fields, so every run can set new positions without
     * adding listeners again.
     */
    private EnterAnimatorUpdateListener enterAniUpdateListener = new EnterAnimatorUpdateListener();
    private ExitAnimatorUpdateListener exitAniUpdateListener = new ExitAnimatorUpdateListener();
    /**
     * Set true by show and false only when the exit animation ends.
     */
    private boolean animating;
    private LuckGiftAction luckyGiftAction;
    private View rootView;
    /**
     * Room id of the screen the viewer is in, compared with the action's sid on click.
     */
    private long curSid;
    private boolean isAnchor;

    public ViewLiveLuckyBigGiftBullet(Context context) {
        this(context, null);
    }

    public ViewLiveLuckyBigGiftBullet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewLiveLuckyBigGiftBullet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_live_lucky_big_gift_bullet, this);
        rootView = view.findViewById(R.id.root_view);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click opens the room given by luckyId, except for the anchor, when there is no
                // user, when the viewer is already in that room, or when the sender is the
                // signed-in account.
                if (isAnchor) {
                    return;
                }

                if (luckyGiftAction == null || luckyGiftAction.user == null) {
                    return;
                }

                if (curSid == luckyGiftAction.sid) {
                    return;
                }

                if (luckyGiftAction.user.mid == Account.INSTANCE.getUserId()) {
                    return;
                }
                ActivityLivePlay.launch(context, -1L, luckyGiftAction.luckyId, null, "", "", -1);
            }
        });
        avatarImage = (SimpleDraweeView) rootView.findViewById(R.id.avatar_image);
        tvContent = (MarqueeTextView) rootView.findViewById(R.id.tv_content);
        tvContent.setMarqueeEnable(true);

        // Hidden until the enter animator starts.
        setVisibility(GONE);

        initAnimation();
    }

    private void initAnimation() {
        enterAnimator = ValueAnimator.ofFloat(0, 1);
        enterAnimator.setDuration(1000);
        // The control points (0.42, 0, 0.58, 1) give the standard ease-in-out curve; both
        // animators run a 0 to 1 fraction that the update listeners turn into x and alpha.
        enterAnimator.setInterpolator(new CubicBezierInterpolator(0.42f, 0f, 0.58f, 1f));
        enterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
            }
        });

        exitAnimator = ValueAnimator.ofFloat(0, 1);
        exitAnimator.setDuration(1000);
        exitAnimator.setInterpolator(new CubicBezierInterpolator(0.42f, 0f, 0.58f, 1f));
        exitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }
        });

        enterAnimator.addUpdateListener(enterAniUpdateListener);
        exitAnimator.addUpdateListener(exitAniUpdateListener);
        exitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // ValueAnimator.cancel also calls onAnimationEnd on a running animator, so cancelling
            // a running exit hides the view, clears animating and posts the event too.
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                EventBus.getDefault().post(new BulletInfo());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Hides at once; animating is cleared only if an exit was running, because only the exit's end
     * listener resets it.
     */
    public void clear() {
        setVisibility(GONE);
        if (enterAnimator != null) {
            enterAnimator.cancel();
        }
        if (exitAnimator != null) {
            exitAnimator.cancel();
        }
    }

    public void show(boolean isAnchor, long curSid, LuckGiftAction luckyGiftAction, int startInterval) {
        if (enterAnimator == null) {
            return;
        }
        this.isAnchor = isAnchor;
        this.curSid = curSid;
        this.luckyGiftAction = luckyGiftAction;
        // Set before the data check, so a null action still runs the animation with the previous
        // content.
        animating = true;
        if (luckyGiftAction != null && luckyGiftAction.user != null) {
            avatarImage.setVisibility(VISIBLE);
            avatarImage.setImageURI(luckyGiftAction.user.avatar);
            // Only 100, 200 and 500 have a background; any other value keeps whatever background
            // the root view already had.
            switch (luckyGiftAction.lucky) {
                case 100: {
                    rootView.setBackgroundResource(R.mipmap.pic_enter_luck100);
                    break;
                }
                case 200: {
                    rootView.setBackgroundResource(R.mipmap.pic_enter_luck200);
                    break;
                }
                case 500: {
                    rootView.setBackgroundResource(R.mipmap.pic_enter_luck500);
                    break;
                }
            }

            String userName = luckyGiftAction.user.name;
            String shouxi = getResources().getString(R.string.live_luck_gift_send_out);
            String giftName = luckyGiftAction.giftName;
            String eld = getResources().getString(R.string.live_luck_gift_get);
            String luck = luckyGiftAction.lucky + "";
            String zhuanshi = getResources().getString(R.string.live_luck_gift_diamond);
            SpannableStringBuilder builder = new SpannableStringBuilder(luckyGiftAction.user.name);
            builder.append(" ")
                    .append(shouxi)
                    .append(" ")
                    .append(giftName)
                    .append(" ")
                    .append(eld)
                    .append(" ")
                    .append(luck)
                    .append(" ")
                    .append(zhuanshi);


            // Start index of the gift name: the name, a space, the sent-out text and a space. A
            // 3-char name and a 4-char text give 3 + 1 + 4 + 1 = 9.
            int p1s = userName.length() + 1 + shouxi.length() + 1;
            // Start index of the lucky number, after the gift name, a space, the get text and a
            // space; a 5-char gift and a 2-char text give 9 + 5 + 1 + 2 + 1 = 18.
            int p2s = p1s + giftName.length() + 1 + eld.length() + 1;

            // The name, gift name and number are coloured; the fixed texts keep the view's own
            // text colour.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffff66")), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffff66")), p1s, p1s + giftName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffff66")), p2s, p2s + luck.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvContent.setText(builder);
        }

        startAni(startInterval);
    }

    private void startAni(long startInterval) {
        // Stops an exit still running from the last show, so only the enter listener moves the
        // view.
        if (exitAnimator != null) {
            exitAnimator.cancel();
        }

        // The banner must be measured before the centre is computed, since it may not have been
        // laid out yet.
        UiUtils.measureToScreen(this);

        int width = ScreenUtil.getShortSide();
        // Centred on the screen's short side: 1080 wide and a 600 px banner give x = 240, entering
        // from x = 1080.
        int targetX = (width - getMeasuredWidth()) / 2;

        enterAniUpdateListener.startX = width;
        enterAniUpdateListener.endX = targetX;
        enterAnimator.start();

        // The delay counts from the enter start, so the 1000 ms enter is part of startInterval.
        MainThreadUtils.postDelayed(startInterval, startExitAction);
    }

    private void startExitAni() {
        if (enterAnimator == null) {
            return;
        }
        // The exit starts from the current x, so a banner still entering leaves without a jump,
        // and it ends at minus its width, fully off the left edge.
        float curX = getX();
        float targetX = -getMeasuredWidth();
        exitAniUpdateListener.startX = curX;
        exitAniUpdateListener.endX = targetX;
        exitAnimator.start();
    }

    /**
     * Nulls both animators and the exit task, so later show and startExitAni calls return at once.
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

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Field initialisers run before the constructor body, so this task exists before any show
     * schedules it.
     */
    private MainThreadUtils.ResettableTask startExitAction = new MainThreadUtils.ResettableTask() {
        @Override
        protected void runImp() {
            startExitAni();
        }
    };

    private class EnterAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private float startX;
        private float endX;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float percent = (float) animation.getAnimatedValue();
            float curX = startX + (endX - startX) * percent;
            setX(curX);
            // Alpha reaches 1 once the eased fraction passes 1/1.66, about 0.6, and is capped
            // there.
            float temp = percent * 1.66f;
            if (temp > 1) {
                temp = 1;
            }
            setAlpha(temp);
        }
    }

    private class ExitAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private float startX;
        private float endX;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float percent = (float) animation.getAnimatedValue();
            float curX = startX + (endX - startX) * percent;
            setX(curX);
            // Fades with the same eased fraction that drives the slide.
            setAlpha(1 - percent);
        }
    }
}
