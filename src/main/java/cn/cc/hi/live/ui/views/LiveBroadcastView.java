/*
 * Shows a queue of live-room broadcast banners one at a time. Each banner slides in from the right
 * edge, pauses, then slides out to the left. show() inserts an action into actionList by weight
 * and calls startAni, which polls the head, binds it through setData and starts the enter
 * animation unless one is already running. When the enter animation ends, the marquee starts and
 * the exit is scheduled either by a fixed delay or by the per-second countdown. The exit animation
 * hides the view, clears running and calls startAni again, so the queue drains itself; release()
 * cancels posted tasks and drops both animators.
 */
package cn.cc.hi.live.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.live.net.data.LiveCommonBroadcastAction;
import cn.cc.hi.live.util.MainThreadUtils;
import cn.cc.hi.live.util.TimeUrlUtils;
import cn.cc.hi.live.ui.gift.BigGiftPresenter;
import cn.cc.hi.live.ui.widgets.LiveCommonDrawable;
import cn.cc.hi.live.ui.widgets.LiveMarqueeView;
import cn.cc.hi.live.ui.widgets.CubicBezierInterpolator;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Iterator;
import java.util.LinkedList;

public class LiveBroadcastView extends FrameLayout {

    /**
     * Corner radius in pixels, computed once when the class loads; setData zeroes individual
     * entries of a four-element radius array built from it for each item.
     */
    private static final float cornerRadius = ScreenUtil.dpToPx(15);

    /**
     * Short side of the screen in pixels; the slide-in starts at this x and the measured banner
     * width is capped to it.
     */
    private int screenWidth;
    private View rootView;
    private View bgView;
    private SimpleDraweeView rightBgView;
    private SimpleDraweeView leftBigIcon;
    private SimpleDraweeView leftSmallIcon;
    private TextView contentText;
    private TextView actionBtn;
    private LiveMarqueeView marqueeView;
    private Guideline leftMarqueeGuideline;
    private TextView tvCountDown;
    private Group countDownGroup;

    /**
     * Anchor mid of the item being shown, copied in startAni before setData so canSwitchRoom sees
     * the new value; compared with currentAnchorMid so a banner for the room already being watched
     * offers no switch.
     */
    private long targetMid;
    private long currentAnchorMid;

    /**
     * True from the start of the enter animation until the exit animation ends (or clear/release
     * cancels it); startAni returns early while it is set, which keeps one banner on screen at a
     * time.
     */
    private boolean running;
    /**
     * tryStart starts the head item only while this is true, and clears it when it does.
     */
    private boolean waiting;
    /**
     * Natural width from setData's unspecified measure, capped at screenWidth, so the centered end
     * x computed in startAni is never negative.
     */
    private int viewWidth;
    /**
     * Remaining display time in milliseconds for stayable items, lowered by countdownTask on each
     * tick.
     */
    private int stayDuration;
    private LiveCommonBroadcastAction currentItem;

    /**
     * Kept in descending weight order by addActionToList; the head is the next banner to show.
     */
    private LinkedList<LiveCommonBroadcastAction> actionList = new LinkedList<>();

    private BigGiftPresenter giftControl;
    private OnClickViewListener onClickViewListener;


    public void setOnClickViewListener(OnClickViewListener l) {
        onClickViewListener = l;
    }

    /**
     * Receives the current item's url and the target anchor mid when the text or button is tapped;
     * switchRoom calls it only when a room switch or a url is available.
     */
    public interface OnClickViewListener {
        void onClick(String url, long mid);
    }

    /**
     * 尝试开始播
     */
    public boolean tryStart(long ts) {
        Log.d("LiveBroadcast","gift->broadcast:"+ts);
        Log.d("LiveBroadcast","actionList:"+actionList);
        // Returns true only when the queue head carries this ts and the view is waiting; it then
        // clears waiting and calls startAni(true), which still does nothing if a banner is already
        // running.
        LiveCommonBroadcastAction currentTaskItem = actionList.peekFirst();
        if (currentTaskItem != null && currentTaskItem.ts == ts && waiting) {
            waiting = false;
            startAni(true);
            return true;
        } else {
            return false;
        }
    }

    public void setGiftControl(BigGiftPresenter giftControl) {
        this.giftControl = giftControl;
    }

    public LiveBroadcastView(Context context) {
        super(context);
    }

    public LiveBroadcastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveBroadcastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Inflates the layout into this view, caches the child views and starts hidden; the animators
     * are built here, and startAni needs them. Only the two-argument constructor calls this.
     */
    private void init(Context context) {
        screenWidth = ScreenUtil.getShortSide();
        rootView = LayoutInflater.from(context).inflate(R.layout.live_broadcast_view, this);
        bgView = rootView.findViewById(R.id.bg_view);
        rightBgView = rootView.findViewById(R.id.right_bg_view);
        leftBigIcon = (SimpleDraweeView) rootView.findViewById(R.id.left_big_icon);
        leftSmallIcon = (SimpleDraweeView) rootView.findViewById(R.id.left_small_icon);
        contentText = (TextView) rootView.findViewById(R.id.content_text);
        actionBtn = (TextView) rootView.findViewById(R.id.btn_switch_room);
        marqueeView = (LiveMarqueeView) rootView.findViewById(R.id.marquee_view);
        leftMarqueeGuideline = (Guideline) rootView.findViewById(R.id.left_marquee_guideline);
        tvCountDown = findViewById(R.id.tv_count_down);
        countDownGroup = findViewById(R.id.count_down_group);
        setVisibility(GONE);
        initAnimation();

        // Both the text and the button route to switchRoom, which re-checks availability for the
        // current item.
        contentText.setOnClickListener(v -> switchRoom());
        actionBtn.setOnClickListener(v -> switchRoom());
    }

    private void switchRoom() {
        // canSwitchRoom holds the value setData computed for the current item.
        if (canSwitchRoom || !TextUtils.isEmpty(currentItem.url)) {
            if (onClickViewListener != null) {
                onClickViewListener.onClick(currentItem.url, targetMid);
            }
        }
    }


    private void setData() {
        // Concatenates the subtexts, records each one's offsets on the subtext itself, then colors
        // each range; e.g. "Hi " and "Bob" get ranges 0–3 and 3–6.
        if (currentItem.texts != null && !currentItem.texts.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (LiveCommonBroadcastAction.Subtext text : currentItem.texts) {
                text.start = sb.length();
                sb.append(text.subtext);
                text.end = sb.length();
            }

            SpannableString ss = new SpannableString(sb);
            for (LiveCommonBroadcastAction.Subtext text : currentItem.texts) {
                ss.setSpan(new ForegroundColorSpan(text.color), text.start, text.end, Spanned.SPAN_COMPOSING);
            }
            contentText.setText(ss);
        } else {
            contentText.setText(null);
        }

        // A switch is offered only for clickable items with a nonzero target that differs from the
        // room being watched; e.g. target 42 while watching 42 gives false.
        canSwitchRoom = currentItem.clickable && targetMid != 0L && currentAnchorMid != targetMid;
        // The button needs both somewhere to go (a room or a url) and a label; otherwise it is
        // hidden.
        if((canSwitchRoom || !TextUtils.isEmpty(currentItem.url)) && !TextUtils.isEmpty(currentItem.buttonText)) {
            actionBtn.setVisibility(VISIBLE);
            actionBtn.setTextColor(currentItem.buttonColor);
            actionBtn.setText(currentItem.buttonText);
            // Each non-null compound drawable is mutated before filtering, so the tint does not
            // carry over to other views that share the same drawable resource.
            for (Drawable drawableStart : actionBtn.getCompoundDrawables()) {
                if (drawableStart != null) {
                    // tint the button drawables with the arrow color
                    drawableStart.mutate();
                    drawableStart.setColorFilter(currentItem.arrowColor, PorterDuff.Mode.SRC_ATOP);
                }
            }
        } else {
            actionBtn.setVisibility(GONE);
        }

        // The border width in dp becomes the inset of the tail image on all four sides, keeping it
        // inside the stroke drawn by the background.
        int l = ScreenUtil.dpToPx(currentItem.borderWidth);
        ConstraintLayout.LayoutParams rightLp = (ConstraintLayout.LayoutParams) rightBgView.getLayoutParams();
        rightLp.setMargins(l, l, l, l);

        if (!TextUtils.isEmpty(currentItem.tailImageUrl)) {
            rightBgView.setImageURI(currentItem.tailImageUrl);
            rightBgView.setVisibility(VISIBLE);
        } else {
            rightBgView.setVisibility(GONE);
        }

        // Entries 0 and 3 are cleared when a big icon is present, and entries 1 and 2 when the
        // last gradient color is fully transparent.
        float[] roundCorner = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        if (!TextUtils.isEmpty(currentItem.bigIconUrl)) {
            roundCorner[0] = 0;
            roundCorner[3] = 0;
        }

        if (currentItem.bgColors != null && currentItem.bgColors.length > 0 && Color.alpha(currentItem.bgColors[currentItem.bgColors.length - 1]) == 0) {
            roundCorner[1] = 0;
            roundCorner[2] = 0;
        }

        LiveCommonDrawable.Builder drawableBuilder = new LiveCommonDrawable.Builder()
                .setGradientColors(currentItem.bgColors)
                .setGradientPositions(currentItem.bgPositions)
                .setStrokeColors(currentItem.borderColors)
                .setStrokePositions(currentItem.borderPositions)
                .setStrokeWidth((float) ScreenUtil.dpToPx(currentItem.borderWidth))
                .setCornerRadii(roundCorner);
        // innerShadowColor only switches the glow on; the glow color itself comes from a color
        // resource, with a fixed 4 dp size.
        if (currentItem.innerShadowColor != 0) {
            drawableBuilder.setGlowColor(getResources().getColor(R.color.live_emperor_inner_stroke));
            drawableBuilder.setGlowSize(ScreenUtil.dpToPx(4));
        }

        bgView.setBackground(drawableBuilder.build());

        // With a big icon, the background gets a left margin and the small icon is hidden; the big
        // icon wins when both urls are set.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) bgView.getLayoutParams();
        if (!TextUtils.isEmpty(currentItem.bigIconUrl)) {
            lp.leftMargin = 66;
            leftBigIcon.setImageURI(currentItem.bigIconUrl);
            leftBigIcon.setVisibility(VISIBLE);
            leftSmallIcon.setVisibility(GONE);
        } else {
            lp.leftMargin = 0;
            leftBigIcon.setVisibility(GONE);
            if (!TextUtils.isEmpty(currentItem.smallIconUrl)) {
                leftSmallIcon.setImageURI(currentItem.smallIconUrl);
                leftSmallIcon.setVisibility(VISIBLE);
            } else {
                leftSmallIcon.setVisibility(GONE);
            }
        }

        // Stayable items show the countdown and hand timing to countdownTask; other items are
        // timed by a delay posted when the enter animation ends.
        if (currentItem.stayable) {
            countDownGroup.setVisibility(VISIBLE);
            stayDuration = currentItem.stayDuration;
            MainThreadUtils.post(countdownTask);
        } else {
            countDownGroup.setVisibility(GONE);
        }

        // The marquee's left guideline follows the same icon precedence: 36 dp for a big icon, 26
        // dp for a small one, none otherwise.
        if (!TextUtils.isEmpty(currentItem.bigIconUrl)) {
            leftMarqueeGuideline.setGuidelineBegin(ScreenUtil.dpToPx(36));
        } else if (!TextUtils.isEmpty(currentItem.smallIconUrl)) {
            leftMarqueeGuideline.setGuidelineBegin(ScreenUtil.dpToPx(26));
        } else {
            leftMarqueeGuideline.setGuidelineBegin(ScreenUtil.dpToPx(0));
        }

        // Measures with unspecified specs to get the banner's natural width after binding; e.g. a
        // natural 900 px on a 720 px short side gives viewWidth 720.
        rootView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        viewWidth = Math.min(rootView.getMeasuredWidth(), screenWidth);
    }

    private ValueAnimator enterAnimator;
    private ValueAnimator exitAnimator;

    /**
     * Repeats every 1000 ms and lowers stayDuration (in ms) by 1000 per tick. Once it reaches 0 the
     * exit is posted instead of updating the text.
     */
    private MainThreadUtils.RepeatingTask countdownTask = new MainThreadUtils.RepeatingTask(1000L) {
        @Override
        protected void runImp() {
            if (tvCountDown == null) {
                return;
            }
            // Each tick first subtracts a second; e.g. stayDuration 3000 shows 2000, then 1000,
            // and the third tick posts the exit instead.
            stayDuration -= 1000;
            if (stayDuration <= 0) {
                MainThreadUtils.post(startExitAction);
            } else {
                tvCountDown.setText(TimeUrlUtils.formatMillis(stayDuration));
            }
        }
    };

    /**
     * Cancels any previous animators before building new ones, so repeated calls do not leave an
     * old animation driving the view.
     */
    private void initAnimation() {
        if (enterAnimator != null) {
            enterAnimator.removeAllUpdateListeners();
            enterAnimator.cancel();
        }

        enterAnimator = ValueAnimator.ofFloat(0, 1);
        enterAnimator.setDuration(1000L);
        enterAnimator.setInterpolator(new CubicBezierInterpolator(0.32f, 0.94f, 0.60f, 1.00f));
        enterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Setting visibility and running here ties the busy state to the animation
                // actually starting.
                LiveBroadcastView.this.setVisibility(VISIBLE);
                marqueeView.stopMarquee();
                running = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (marqueeView != null) {
                    marqueeView.startMarquee();

                    // Non-stayable items leave stayDuration plus one second after the slide-in
                    // ends; e.g. 3000 gives an exit 4000 ms later.
                    if (!currentItem.stayable) {
                        MainThreadUtils.postDelayed((currentItem.stayDuration + 1000), startExitAction);
                    }
                }
            }
        });

        if (exitAnimator != null) {
            exitAnimator.removeAllUpdateListeners();
            exitAnimator.cancel();
        }

        exitAnimator = ValueAnimator.ofFloat(0, 1);
        exitAnimator.setDuration(1000L);
        exitAnimator.setInterpolator(new CubicBezierInterpolator(0.64f, 0.00f, 0.78f, 0.00f));
        exitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding the view and clearing running before startAni(false) lets the next queued
                // item begin straight away.
                LiveBroadcastView.this.setVisibility(GONE);
                marqueeView.stopMarquee();
                running = false;
                startAni(false);
            }
        });

        enterAnimator.addUpdateListener(enterAniUpdateListener);
        exitAnimator.addUpdateListener(exitAniUpdateListener);
    }

    /**
     * A running non-global banner is cancelled together with its posted exit and countdown, and
     * queued non-global items are dropped; global items survive both steps.
     */
    public void clear() {
        // 正在显示的全局任务不动
        if (running && currentItem != null && !currentItem.showGlobal) {
            enterAnimator.cancel();
            MainThreadUtils.cancelPost(startExitAction);
            MainThreadUtils.cancelPost(countdownTask);
            setVisibility(GONE);
            running = false;
        }
        // 待显示的非全局任务去除
        if (actionList != null && !actionList.isEmpty()) {
            Iterator<LiveCommonBroadcastAction> iterator = this.actionList.iterator();
            while (iterator.hasNext()) {
                if (!iterator.next().showGlobal) {
                    iterator.remove();
                }
            }
        }

    }

    /**
     * Takes effect at the next setData, when canSwitchRoom is recomputed against it.
     */
    public void setAnchorMid(long anchorMid) {
        this.currentAnchorMid = anchorMid;
    }

    /**
     * Null actions are ignored; otherwise the action is queued, and startAni shows it at once only
     * if nothing is running.
     */
    public void show(LiveCommonBroadcastAction action) {
        if (action == null) {
            return;
        }
        addActionToList(action);
        startAni(false);
    }

    /**
     * Walks the list until the new weight beats an entry and inserts there; e.g. weights [5,3,3]
     * plus a 3 gives [5,3,3,3], and plus a 4 gives [5,4,3,3].
     */
    private void addActionToList(LiveCommonBroadcastAction action) {
        Log.d("LiveBroadcast","BroadcastAction:"+action);
        for (int i = 0; i < actionList.size(); i++) {
            LiveCommonBroadcastAction item = actionList.get(i);
            // 加入到相同优先级的最后一条
            if (action.weight > item.weight) {
                actionList.add(i, action);
                Log.d("LiveBroadcast","broadcastList:"+actionList);
                return;
            }
        }
        actionList.addLast(action);
        Log.d("LiveBroadcast","broadcastList:"+actionList);
    }

    private void startAni(boolean success) {
        // Also returns after release, when enterAnimator is null.
        if (running || enterAnimator == null) {
            return;
        }
        if (!success) {
            LiveCommonBroadcastAction taskItem = actionList.peekFirst();
            if (taskItem != null) {
                boolean needWaitDynamicEffect = taskItem.needWaitDynamicEffect;
            }
        }

        // Removes the head; an empty queue leaves the view idle with running false.
        currentItem = actionList.pollFirst();
        if (currentItem != null) {
            targetMid = currentItem.anchorMid;
            setData();
            // Ends centered horizontally; e.g. screenWidth 1080 and viewWidth 800 give endX 140.
            int endX = (screenWidth - viewWidth) / 2;

            enterAniUpdateListener.startX = screenWidth;
            enterAniUpdateListener.endX = endX;
            enterAnimator.start();
        }
    }

    /**
     * Posted by countdownTask or after the fixed delay in the enter animation's end callback;
     * release() releases and nulls it.
     */
    private MainThreadUtils.ResettableTask startExitAction = new MainThreadUtils.ResettableTask() {
        @Override
        protected void runImp() {
            startExitAni();
        }
    };

    /**
     * Stops the countdown so it cannot post a second exit, then slides from the current x to one
     * full width left of zero.
     */
    private void startExitAni() {
        if (enterAnimator == null) {
            return;
        }
        MainThreadUtils.cancelPost(countdownTask);
        float startX = getX();
        float endX = -getMeasuredWidth();
        exitAniUpdateListener.startX = startX;
        exitAniUpdateListener.endX = endX;
        exitAnimator.start();
    }

    private AnimatorUpdateListener enterAniUpdateListener = new AnimatorUpdateListener();
    private AnimatorUpdateListener exitAniUpdateListener = new AnimatorUpdateListener();

    /**
     * One instance each for enter and exit; startX and endX are set before each start, and the
     * animated fraction from 0 to 1 drives both position and alpha.
     */
    private class AnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private float startX;
        private float endX;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float alpha = (float) animation.getAnimatedValue();
            // A negative end marks the exit, which fades out; the enter end is never negative, so
            // it fades in.
            if (endX < 0) {
                LiveBroadcastView.this.setAlpha(1 - alpha);
            } else {
                LiveBroadcastView.this.setAlpha(alpha);
            }
            // Linear in the interpolated fraction; e.g. from 1080 to 140 at 0.5 gives x 610.
            float x = startX + (endX - startX) * alpha;
            LiveBroadcastView.this.setX(x);
        }
    }

    /**
     * After this, enterAnimator is null, so startAni and startExitAni return early on later calls.
     */
    public void release() {
        running = false;
        waiting = false;
        MainThreadUtils.cancelPost(startExitAction);
        MainThreadUtils.cancelPost(countdownTask);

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

    /**
     * Recomputed in setData for each item and read by switchRoom.
     */
    private boolean canSwitchRoom;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops all pending timers and animations through release.
        release();
    }

}
