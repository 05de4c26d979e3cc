/*
 * A collapsible gift-count picker: folded, it shows the current count and a pulsing selector icon.
 * Tapping the count slides the four preset buttons (66, 520, 1314, 9999) left into view; tapping
 * one of those sets the label, folds the buttons back and reports the count to the listener. init
 * computes a start and a destination x for each button from the item width, and the expand and
 * fold animators interpolate between those two positions; each animator is built on first use and
 * reused after that. The scrollable flag is set when expansion ends and cleared when folding ends,
 * and it decides whether the horizontal scroll view may be dragged. The icon pulse runs while the
 * view is visible and is cancelled when the view is hidden or detached.
 */
package cn.cc.hi.live.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.live.util.Debouncer;
import cn.cc.hi.live.ui.widgets.CubicBezierInterpolator;

/** 可折叠的等级gift个数选择器 */
public class FoldableGradeView extends FrameLayout implements View.OnClickListener {
    private TextView bnCountOpen, bnCount66, bnCount520, bnCount1314, bnCount9999;
    private View iconCountSelector;
    private HorizontalScrollView scrollView;

    /**
     * Duration in milliseconds shared by the expand and fold animations.
     */
    private long kGiftCountSelectAniDt = 500;
    private int itemW;
    private int contentW;
    /**
     * Corner radii in Path order (top-left, top-right, bottom-right, bottom-left, each as an x,y
     * pair), so only the two left corners are rounded by 12dp.
     */
    private float[] rids = new float[]{ScreenUtil.dpToPx(12), ScreenUtil.dpToPx(12), 0, 0, 0, 0, ScreenUtil.dpToPx(12), ScreenUtil.dpToPx(12)};
    private OnSelectListener onSelectListener;
    private int kRightPlaceholderW;
    /**
     * False while folded or while the expand animation is still running, which keeps the scroll
     * view from scrolling its content.
     */
    private boolean scrollable = false;

    public FoldableGradeView(Context context) {
        this(context, null);
    }

    public FoldableGradeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoldableGradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_item_giftpanel_foldableview, this);

        scrollView = findViewById(R.id.scroll_view);
        bnCountOpen = findViewById(R.id.gift_count_selected);
        bnCount66 = findViewById(R.id.gift_count_66);
        bnCount520 = findViewById(R.id.gift_count_520);
        bnCount1314 = findViewById(R.id.gift_count_1314);
        bnCount9999 = findViewById(R.id.gift_count_9999);
        iconCountSelector = findViewById(R.id.image_gift_count_selector);

        bnCountOpen.setOnClickListener(this);
        bnCount66.setOnClickListener(this);
        bnCount520.setOnClickListener(this);
        bnCount1314.setOnClickListener(this);
        bnCount9999.setOnClickListener(this);

        Resources res = getResources();
        itemW = res.getDimensionPixelSize(R.dimen.live_gift_count_item_w);
        kRightPlaceholderW = res.getDimensionPixelSize(R.dimen.live_gift_count_item_right_placeholder);

        // Total scrollable width: four item slots plus the right placeholder. onLayout and the
        // fold animation use it to scroll to the right end.
        contentW = kRightPlaceholderW + itemW * 4;

        int phW = kRightPlaceholderW / 3;

        kBn66DestX = 0;
        kBn520DestX = itemW;
        kBn1314DestX = itemW * 2;
        kBn9999DestX = itemW * 3;

        // Folded start positions begin at three item widths, so every start minus its destination
        // is -3 * itemW. For example, with itemW = 100 the 66 button moves from 300 to 0 and the
        // 9999 button from 600 to 300.
        kBn66StartX = itemW * 3;
        kBn520StartX = kBn66StartX + itemW;
        kBn1314StartX = kBn520StartX + itemW;
        kBn9999StartX = kBn1314StartX + itemW;

        bn9999DestOffset = kBn9999DestX - kBn9999StartX;
        bn1314DestOffset = kBn1314DestX - kBn1314StartX;
        bn520DestOffset = kBn520DestX - kBn520StartX;
        bn66DestOffset = kBn66DestX - kBn66StartX;

        // Returning true skips the scroll view's own touch handling, so the content cannot be
        // dragged until the expand animation has finished.
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // true为直接消费掉，false为继续向父容器传递点击事件。
                return !scrollable;
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Scrolls to the right end so that the folded count label at the right edge is what shows.
        // For example, contentW = 460 in a 200 px wide scroll view gives scrollTo(260).
        int x = contentW - scrollView.getMeasuredWidth();
        scrollView.scrollTo(x, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Clips all children to the left-rounded rectangle; save and restore keep the clip from
        // affecting later drawing.
        canvas.save();

        int h = getMeasuredHeight();
        int w = getMeasuredWidth();
        RectF rect = new RectF(0, 0, w, h);
        Path path = new Path();
        path.addRoundRect(rect, rids, Path.Direction.CW);
        canvas.clipPath(path);

        super.dispatchDraw(canvas);

        canvas.restore();
    }

    private int kBn9999DestX, kBn1314DestX, kBn520DestX, kBn66DestX;
    private int kBn9999StartX, kBn1314StartX, kBn520StartX, kBn66StartX;
    private int bn9999DestOffset, bn1314DestOffset, bn520DestOffset, bn66DestOffset;

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Drops the click when Debouncer does not accept this view id.
        if (!Debouncer.accept(id)) return;

        if (id == R.id.gift_count_selected) {
            openMenu();
        } else if (id == R.id.gift_count_66) {
            onGiftCountSelected(v, 66);
        } else if (id == R.id.gift_count_520) {
            onGiftCountSelected(v, 520);
        } else if (id == R.id.gift_count_1314) {
            onGiftCountSelected(v, 1314);
        } else if (id == R.id.gift_count_9999) {
            onGiftCountSelected(v, 9999);
        }
    }

    private void openMenu() {
        // Resets the scroll to the left edge so the buttons, which animate towards x = 0 .. 3 *
        // itemW, land inside the visible area.
        scrollView.scrollTo(0, 0);

        if (expendAnimator == null) {
            ValueAnimator tmp = ValueAnimator.ofFloat(0, 1);
            tmp.setDuration(kGiftCountSelectAniDt);
            tmp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float v = (Float) animation.getAnimatedValue();
                    // v runs from 0 to 1, moving each button from its start x to its destination x
                    // by the same shift of -3 * itemW.
                    float x66 = kBn66StartX + bn66DestOffset * v;
                    float x520 = kBn520StartX + bn520DestOffset * v;
                    float x1314 = kBn1314StartX + bn1314DestOffset * v;
                    float x9999 = kBn9999StartX + bn9999DestOffset * v;

                    bnCount66.setX(x66);
                    bnCount520.setX(x520);
                    bnCount1314.setX(x1314);
                    bnCount9999.setX(x9999);
                }
            });
            tmp.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Dragging is allowed only after the buttons have fully arrived.
                    scrollable = true;
                }
            });
            expendAnimator = tmp;
        }

        bnCount66.setVisibility(View.VISIBLE);
        bnCount520.setVisibility(View.VISIBLE);
        bnCount1314.setVisibility(View.VISIBLE);
        bnCount9999.setVisibility(View.VISIBLE);
        // The count label and the icon are hidden while the menu is open; hideGiftCountSelector
        // restores them.
        bnCountOpen.setVisibility(INVISIBLE);
        iconCountSelector.setVisibility(INVISIBLE);

        expendAnimator.start();
    }

    private void hideGiftCountSelector(boolean animated) {
        scrollView.scrollTo(100, 0);
        // The non-animated path only swaps visibility. It leaves the button x positions and the
        // scrollable flag as they are.
        if (!animated) {
            bnCount66.setVisibility(View.INVISIBLE);
            bnCount520.setVisibility(View.INVISIBLE);
            bnCount1314.setVisibility(View.INVISIBLE);
            bnCount9999.setVisibility(View.INVISIBLE);
            bnCountOpen.setVisibility(VISIBLE);
            iconCountSelector.setVisibility(View.VISIBLE);
            return;
        }

        // dx is captured when the fold animator is first created, and every later run reuses that
        // value.
        final int dx = contentW - scrollView.getMeasuredWidth();
        if (foldAnimator == null) {
            ValueAnimator tmp = ValueAnimator.ofFloat(1, 0);
            tmp.setDuration(kGiftCountSelectAniDt);
            tmp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float v = (Float) animation.getAnimatedValue();
                    // As v goes from 1 to 0, the scroll moves from 0 towards dx (the right end)
                    // while the buttons slide back from their destinations to their start
                    // positions.
                    float dx2 = dx * (1 - v);
                    scrollView.scrollTo((int) (dx2 - scrollView.getScaleX()), 0);

                    float x66 = kBn66StartX + bn66DestOffset * v;
                    float x520 = kBn520StartX + bn520DestOffset * v;
                    float x1314 = kBn1314StartX + bn1314DestOffset * v;
                    float x9999 = kBn9999StartX + bn9999DestOffset * v;

                    bnCount66.setX(x66);
                    bnCount520.setX(x520);
                    bnCount1314.setX(x1314);
                    bnCount9999.setX(x9999);
                }
            });
            tmp.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // Once folded, the preset buttons are hidden and the label and icon come back,
                    // matching the state openMenu changed.
                    bnCount66.setVisibility(View.INVISIBLE);
                    bnCount520.setVisibility(View.INVISIBLE);
                    bnCount1314.setVisibility(View.INVISIBLE);
                    bnCount9999.setVisibility(View.INVISIBLE);
                    bnCountOpen.setVisibility(VISIBLE);
                    iconCountSelector.setVisibility(View.VISIBLE);

                    scrollable = false;
                }
            });
            foldAnimator = tmp;
        }

        foldAnimator.start();
    }

    /** 设置为默认数值&状态 */
    public void setGiftCountToOne() {
        int value = 1;
        String lb = String.valueOf(value);
        bnCountOpen.setText(lb);
        hideGiftCountSelector(false);
        if (onSelectListener != null) onSelectListener.onSelected(value);

        startIconAni();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private ValueAnimator expendAnimator, foldAnimator;

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility == View.VISIBLE) {
            startIconAni();
        } else {
            // Cancelling triggers the end callback, and the canceled flag in startIconAni's
            // listener stops it from restarting the animation.
            if (shrinkAnimator != null) {
                shrinkAnimator.cancel();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling the animator makes the next startIconAni build a fresh set.
        if (shrinkAnimator != null) {
            shrinkAnimator.cancel();
            shrinkAnimator = null;
        }
    }

    private AnimatorSet shrinkAnimator;
    /**
     * Smallest scale the selector icon reaches in each pulse.
     */
    private float iconAniDestScale = 0.6f;

    /**
     * Builds the pulse once: a shrink from 1 to 0.6 and back to 1, then a hold at 1.
     * AnimatorSet.setDuration(1000) applies to each child, so one cycle lasts 2000 ms. The end
     * listener restarts the set unless it was cancelled, which makes it loop until cancelled.
     */
    private void startIconAni() {
        if (shrinkAnimator == null) {
            ValueAnimator.AnimatorUpdateListener aniListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (Float) valueAnimator.getAnimatedValue();
                    iconCountSelector.setScaleX(value);
                    iconCountSelector.setScaleY(value);
                }
            };

            ValueAnimator shrink = ValueAnimator.ofFloat(1, iconAniDestScale, 1);
            shrink.addUpdateListener(aniListener);
            shrink.setRepeatCount(0);
            shrink.setInterpolator(new CubicBezierInterpolator(0.66f, 0, 0.34f, 1f));
            shrink.setDuration(1000);

            ValueAnimator halt = ValueAnimator.ofFloat(1, 1);
            halt.setDuration(1000);
            halt.setRepeatCount(0);

            shrinkAnimator = new AnimatorSet();
            shrinkAnimator.setDuration(1000);
            shrinkAnimator.playSequentially(shrink, halt);
            shrinkAnimator.addListener(new AnimatorListenerAdapter() {
                // Reset on every start, so a cancel stops only the current loop and a later
                // start() loops again.
                private boolean canceled;

                @Override
                public void onAnimationStart(Animator animation) {
                    canceled = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!canceled) animation.start();
                }
            });
        }

        // Starting again while running would restart the cycle mid-pulse, so an active animation
        // is left alone.
        if (shrinkAnimator.isRunning()) {
            return;
        }

        shrinkAnimator.start();
    }

    private void onGiftCountSelected(View selectedView, int value) {
        // Only one preset button stays selected: all four are cleared and then the tapped one is
        // marked.
        bnCount66.setSelected(false);
        bnCount520.setSelected(false);
        bnCount1314.setSelected(false);
        bnCount9999.setSelected(false);
        selectedView.setSelected(true);

        String lb = String.valueOf(value);
        bnCountOpen.setText(lb);
        hideGiftCountSelector(true);
        if (onSelectListener != null) onSelectListener.onSelected(value);
    }

    /**
     * onSelected receives 1 from setGiftCountToOne or the tapped preset count from a button.
     */
    public interface OnSelectListener {
        void onSelected(int giftCount);

        void onFoldStateChanged(boolean isExpend);
    }
}
