/*
 * Overlays a full-size sliding panel on a bottom view and lets a horizontal drag slide the panel
 * off to the right and back. onInterceptTouchEvent decides when a drag starts, onTouchEvent moves
 * the panel with the finger, and on release settleByVelocity chooses show or hide from speed and
 * position, animated by the Scroller through computeScroll. The shown flag is the shared state:
 * shown means the panel's X is 0, hidden means X equals the measured width.
 */
package cn.cc.hi.live.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import cn.cc.base.util.ScreenUtil;

/**
 * 直播间侧边栏的开合控件
 */

public class ViewLiveShade extends ViewGroup {
    private View slidingView;
    private View bottomView;//底部view
    /**
     * Top band in which a move is not intercepted while the panel is shown.
     */
    private int edgeHeight = ScreenUtil.dpToPx(58.0F);
    private float lastX;//上一次的x坐标
    private int minFlingVelocity;//最小滑动速率
    private int touchSlop;//被认为是滑动而不是点击的最小距离
    private boolean isDragging;
    private Scroller scroller;//过度动画
    private long downTime;
    private boolean shown = true;
    private ShadeSwitchListener shadeSwitchListener;

    public ViewLiveShade(Context context) {
        this(context, null);
    }

    public ViewLiveShade(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewLiveShade(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 设置监听
     */
    public void setOnShadeSwitchListener(ShadeSwitchListener listener) {
        this.shadeSwitchListener = listener;
    }

    private void init(Context ctx) {
        scroller = new Scroller(ctx);
        ViewConfiguration conf = ViewConfiguration.get(ctx);
        minFlingVelocity = conf.getScaledMinimumFlingVelocity();
        //如果想要判定为滑动，最小的滑动距离
        touchSlop = conf.getScaledPagingTouchSlop() * 1;
    }

    /**
     * Needed before touches are handled, since both touch methods return false while the views are
     * null. bottomView is added first so slidingView draws above it.
     */
    public void setViews(View slidingView, View bottomView) {
        this.slidingView = slidingView;
        this.bottomView = bottomView;
        addView(bottomView);
        addView(slidingView);
    }

    /**
     * Puts the panel back at the resting X of the current shown state.
     */
    private void reset() {
        lastX = 0;
        isDragging = false;
        if (shown) {
            slidingView.setX(0);
        } else {
            slidingView.setX(getMeasuredWidth());
        }
    }

    /**
     * Aborting the scroller stops a running settle animation so the finger takes over from the
     * current X.
     */
    private void beginDrag() {
        // 停止所有动画
        scroller.abortAnimation();
        if (!isDragging) {
            //不要让view上一级的parent把touch事件给抢走
            getParent().requestDisallowInterceptTouchEvent(true);
            isDragging = true;
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (bottomView == null) {
            return false;
        }

        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                reset();
                return false;
        }
        // Once dragging, later events of the gesture are intercepted so they reach onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && isDragging) {
            return true;
        }
        //屏幕右下方的指定区域和底部区域不拦截
        if ((event.getX() >= ScreenUtil.getShortSide() - ScreenUtil.dpToPx(64.0F)
                && event.getX() <= ScreenUtil.getShortSide() - ScreenUtil.dpToPx(14.0F)
                && event.getY() >= ScreenUtil.getLongSide() - ScreenUtil.dpToPx(268.0F)
                && event.getY() <= ScreenUtil.getLongSide() - ScreenUtil.dpToPx(136.0F)
                && !isDragging)
                || event.getY() >= ScreenUtil.getLongSide() - ScreenUtil.dpToPx(150.0F)
                && !isDragging) {
            // A rectangle 14 to 64dp from the screen's short side and 136 to 268dp from its long
            // side, and a strip within 150dp of the long side, are left to child views unless a
            // drag is under way.
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                downTime = System.currentTimeMillis();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = event.getX();
                if (event.getY() <= edgeHeight && shown) {
                    return false;
                }
                // lastX keeps the down position, so deltaX is the total travel since the down
                // event.
                final float deltaX = x - lastX;
                if (Math.abs(deltaX) > touchSlop) {
                    //开始滑动
                    beginDrag();
                }
                break;
        }
        return isDragging;
    }

    /**
     * Called by a parent to request that a child update its values for mScrollX
     * and mScrollY if necessary. This will typically be done if the child is
     * animating a scroll using a {link Scroller Scroller} object.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        // The Scroller animates slidingView's X, not this view's scroll offset; invalidate
        // requests the next frame until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            slidingView.setX(scroller.getCurrX());
            invalidate();
        }
    }

    /**
     * 展开侧边栏
     */
    private void showShade() {
        // The listener is notified before the animation starts, even when the panel is already at
        // 0.
        if (shadeSwitchListener != null) {
            shadeSwitchListener.onShadeEnter();
        }
        int startX = (int) slidingView.getX();
        int targetX = 0;
        scroller.startScroll(startX, 0, targetX - startX, 0, 200);
        invalidate();
    }

    /**
     * 隐藏侧边栏
     */
    private void hideShade() {
        if (shadeSwitchListener != null) {
            shadeSwitchListener.onShadeExit();
        }
        int startX = (int) slidingView.getX();
        int targetX = getMeasuredWidth();
        scroller.startScroll(startX, 0, (int) (targetX - slidingView.getX()), 0, 200);
        invalidate();
    }

    /**
     * 松手时,侧边栏应该自动归位
     * 根据滑动速率+侧边栏的位置
     * 决定动画
     */
    private void settleByVelocity(float xVelocity) {
        float mLeft = slidingView.getX();
        // With width 900, a release past 300 hides a shown panel and a release left of 600 shows a
        // hidden one. A fling faster than minFlingVelocity wins over position only when it points
        // away from the current state.
        float mOffsetForClose = getMeasuredWidth() / 3;
        float mOffsetForOpen = 2.0F * mOffsetForClose;

        if (Math.abs(xVelocity) > minFlingVelocity) {
            if (xVelocity > 0 && shown) {
                //向右推
                hideShade();
                shown = false;
                return;
            } else if (xVelocity < 0 && !shown) {
                //向左推
                showShade();
                shown = true;
                return;
            }
        }

        if (shown) {
            if (mLeft > mOffsetForClose) {
                hideShade();
                shown = false;
            } else {
                // Snapping to 0 first makes showShade's scroll zero-length, so the panel stops at
                // once and onShadeEnter still fires.
                slidingView.setX(0);
                showShade();
                shown = true;
            }
        } else {
            if (mLeft < mOffsetForOpen) {
                showShade();
                shown = true;
            } else {
                hideShade();
                shown = false;
            }
        }
    }

    /**
     * dx is the total offset since the down event. While shown only rightward offsets move the
     * panel, while hidden only leftward ones: hidden with width 900 and dx -200 gives X 700.
     */
    private void moveBy(float dx) {
        //移动距离大于touchSlop时开始拖动
        if (Math.abs(dx) > touchSlop) {
            beginDrag();
        }
        if (shown) {
            if (dx >= 0) {
                slidingView.setX(dx);
            }
        } else {
            if (dx <= 0) {
                slidingView.setX(getMeasuredWidth() + dx);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (slidingView == null) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
            // Lifting a secondary pointer does not end the gesture, so the panel is not settled.
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is the average over the whole gesture in pixels per second: 300 px in
                // 150 ms is 2 px per ms, times 1000 gives 2000.
                long duration = System.currentTimeMillis() - downTime;
                final float x = event.getX();
                final float dx = x - lastX;
                float vx = dx / duration;//速率时间=== ms动的像素
                vx *= 1000; //1000ms慢慢挪的像素
                settleByVelocity(vx);
                break;
            case MotionEvent.ACTION_MOVE:
                float mx = event.getX();
                final float ds = mx - lastX;
                moveBy(ds);
                break;
            case MotionEvent.ACTION_DOWN:
                // When the drag began in onInterceptTouchEvent, this case is not reached, and
                // lastX and downTime come from that method instead.
                scroller.abortAnimation();
                lastX = event.getX();
                downTime = System.currentTimeMillis();
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Both children are measured to exactly this view's size, whatever mode the parent spec
        // has.
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        if (slidingView != null) {
            slidingView.measure(childWidthSpec, childHeightSpec);
        }
        if (bottomView != null) {
            bottomView.measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both children fill the bounds; the panel's horizontal offset comes only from setX.
        int width = r - l;
        int height = b - t;
        if (slidingView != null) {
            slidingView.layout(0, 0, width, height);
        }
        if (bottomView != null) {
            bottomView.layout(0, 0, width, height);
        }
    }

    //侧边栏展开和收起监听
    public interface ShadeSwitchListener {
        void onShadeEnter();

        void onShadeExit();
    }
}
