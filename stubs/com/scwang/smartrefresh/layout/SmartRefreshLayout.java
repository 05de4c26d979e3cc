// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.SmartRefreshLayout (not served by
// any registry): a layout around one scrolling content view, with an optional header and footer
// (children that are a RefreshHeader / RefreshFooter). Pulling the content down past its top past the
// header's height refreshes; pulling it up past its end, or (auto load more) scrolling to its end,
// loads more. The caller ends each with finishRefresh() / finishLoadMore().
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.NestedScrollingChild;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {

    /**
     * A pull moves the content half as far as the finger; the library lets setDragRate change this
     * rate, which this stub keeps fixed.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 250;

    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private View scrollTarget;
    private int headerHeight;
    private int footerHeight;
    private int spinner;
    private RefreshState state = RefreshState.None;

    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean manualLoadMore;
    private boolean enableAutoLoadMore = true;
    private boolean enableOverScrollDrag = true;
    private boolean noMoreData;
    private float headerMaxDragRate = 2.5f;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RefreshHeader && header == null) {
            header = (RefreshHeader) child;
        } else if (child instanceof RefreshFooter && footer == null) {
            footer = (RefreshFooter) child;
            footer.setNoMoreData(noMoreData);
        } else if (content == null) {
            content = child;
        }
    }

    /** Finds, once laid out, the view whose scrolling decides when the content may be pulled. */
    private void findScrollTarget() {
        if (scrollTarget == null && content != null) {
            scrollTarget = findScrollTarget(content);
            scrollTarget.setOnScrollChangeListener((v, x, y, oldX, oldY) -> autoLoadMoreIfAtEnd());
        }
    }

    private static boolean isScrollable(View view) {
        return view instanceof AbsListView || view instanceof ScrollView || view instanceof WebView
                || view instanceof NestedScrollingChild;
    }

    /** The first view inside the content that scrolls (the content itself if none does). */
    private static View findScrollTarget(View view) {
        if (!isScrollable(view) && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollTarget(group.getChildAt(i));
                if (isScrollable(found)) {
                    return found;
                }
            }
        }
        return view;
    }

    // ---------------------------------------------------------------- layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (content != null) {
            content.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (header != null) {
            header.getView().measure(exactWidth, unspecified);
            updatePartHeight(header, header.getView().getMeasuredHeight(), true);
        }
        if (footer != null) {
            footer.getView().measure(exactWidth, unspecified);
            updatePartHeight(footer, footer.getView().getMeasuredHeight(), false);
        }
        setMeasuredDimension(width, height);
    }

    private void updatePartHeight(RefreshInternal part, int height, boolean isHeader) {
        if (isHeader && height != headerHeight) {
            headerHeight = height;
            part.onInitialized(this, height, (int) (height * headerMaxDragRate));
        } else if (!isHeader && height != footerHeight) {
            footerHeight = height;
            // The footer's drag limit is fixed here at 2.5 times its height, also in onTouchEvent,
            // onRelease and moveSpinner, while the library lets setFooterMaxDragRate change it;
            // this stub has no such setter.
            part.onInitialized(this, height, (int) (height * 2.5f));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            content.layout(0, 0, width, height);
        }
        if (header != null) {
            header.getView().layout(0, -headerHeight, width, 0);
        }
        if (footer != null) {
            footer.getView().layout(0, height, width, height + footerHeight);
        }
        findScrollTarget();
    }

    // ---------------------------------------------------------------- touch

    private boolean canPullDown() {
        return state == RefreshState.None && (enableRefresh || enableOverScrollDrag)
                && scrollTarget != null && !scrollTarget.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return state == RefreshState.None && (enableLoadMore || enableOverScrollDrag)
                && scrollTarget != null && !scrollTarget.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop && ((dy > 0 && canPullDown()) || (dy < 0 && canPullUp()))) {
                    dragging = true;
                    downY = ev.getY() - (dy > 0 ? touchSlop : -touchSlop);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return event.getActionMasked() == MotionEvent.ACTION_DOWN && (canPullDown() || canPullUp());
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int offset = (int) ((event.getY() - downY) * DRAG_RATE);
                if (offset > 0) {
                    offset = Math.min(offset, (int) (headerHeight * headerMaxDragRate));
                    if (enableRefresh) {
                        setState(offset > headerHeight && headerHeight > 0 ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    }
                } else if (offset < 0) {
                    offset = Math.max(offset, (int) (-footerHeight * 2.5f));
                    if (enableLoadMore && !noMoreData) {
                        setState(-offset > footerHeight && footerHeight > 0 ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    }
                }
                moveSpinner(offset, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                onRelease();
                return true;
            default:
                return true;
        }
    }

    private void onRelease() {
        if (state == RefreshState.ReleaseToRefresh) {
            setState(RefreshState.RefreshReleased);
            header.onReleased(this, headerHeight, (int) (headerHeight * headerMaxDragRate));
            animateSpinner(headerHeight, this::startRefreshing);
        } else if (state == RefreshState.ReleaseToLoad) {
            setState(RefreshState.LoadReleased);
            footer.onReleased(this, footerHeight, (int) (footerHeight * 2.5f));
            animateSpinner(-footerHeight, this::startLoading);
        } else {
            animateSpinner(0, () -> setState(RefreshState.None));
        }
    }

    private void autoLoadMoreIfAtEnd() {
        if (enableLoadMore && enableAutoLoadMore && !noMoreData && state == RefreshState.None
                && scrollTarget != null && !scrollTarget.canScrollVertically(1) && scrollTarget.canScrollVertically(-1)) {
            setState(RefreshState.LoadReleased);
            animateSpinner(-footerHeight, this::startLoading);
        }
    }

    // ---------------------------------------------------------------- state

    private void startRefreshing() {
        setState(RefreshState.Refreshing);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoading() {
        setState(RefreshState.Loading);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private void setState(RefreshState newState) {
        if (state == newState) {
            return;
        }
        RefreshState oldState = state;
        state = newState;
        if (header != null) {
            header.onStateChanged(this, oldState, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, oldState, newState);
        }
    }

    private void moveSpinner(int offset, boolean isDragging) {
        spinner = offset;
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            header.getView().setTranslationY(Math.max(offset, 0));
            if (offset >= 0 && headerHeight > 0) {
                header.onMoving(isDragging, offset / (float) headerHeight, offset, headerHeight, (int) (headerHeight * headerMaxDragRate));
            }
        }
        if (footer != null) {
            footer.getView().setTranslationY(Math.min(offset, 0));
            if (offset <= 0 && footerHeight > 0) {
                footer.onMoving(isDragging, -offset / (float) footerHeight, -offset, footerHeight, (int) (footerHeight * 2.5f));
            }
        }
    }

    private void animateSpinner(int target, final Runnable onEnd) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue(), false));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && onEnd != null) {
                    onEnd.run();
                }
            }
        });
        animator.start();
    }

    // ---------------------------------------------------------------- API

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        // a load-more listener turns loading more on, unless the caller has set it explicitly
        enableLoadMore = enableLoadMore || (!manualLoadMore && listener != null);
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        this.manualLoadMore = true;
        this.enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        this.enableAutoLoadMore = enabled;
        return this;
    }

    /** Whether the content may be dragged past its ends when there is nothing to refresh or load. */
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        this.enableOverScrollDrag = enabled;
        return this;
    }

    /** No fling bounce is drawn by this stand-in: the content stops at its ends after a fling. */
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enabled) {
        return this;
    }

    /** This stand-in keeps the footer below the content's end in every state. */
    public SmartRefreshLayout setEnableFooterFollowWhenLoadFinished(boolean enabled) {
        return this;
    }

    /** This stand-in takes part in no nested scrolling: drags are read from its own touch events. */
    public SmartRefreshLayout setEnableNestedScroll(boolean enabled) {
        return this;
    }

    public SmartRefreshLayout setHeaderMaxDragRate(float rate) {
        this.headerMaxDragRate = rate;
        if (header != null && headerHeight > 0) {
            header.onInitialized(this, headerHeight, (int) (headerHeight * rate));
        }
        return this;
    }

    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer != null) {
            footer.setNoMoreData(noMoreData);
        }
        return this;
    }

    public SmartRefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing || state == RefreshState.RefreshReleased) {
            // Success is always reported to the header here; the library also has
            // finishRefresh(boolean) to report a failed refresh, which this stub does not offer.
            int delay = header == null ? 0 : header.onFinish(this, true);
            setState(RefreshState.RefreshFinish);
            postDelayed(() -> animateSpinner(0, () -> setState(RefreshState.None)), Math.max(delay, 0));
        }
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading || state == RefreshState.LoadReleased) {
            // As with refreshing, the footer is always told the load succeeded; the library's
            // finishLoadMore(boolean) for a failed load is not offered here.
            int delay = footer == null ? 0 : footer.onFinish(this, true);
            setState(RefreshState.LoadFinish);
            postDelayed(() -> animateSpinner(0, () -> setState(RefreshState.None)), Math.max(delay, 0));
        }
        return this;
    }

    /** Ends loading and shows that all data is loaded. */
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        return setNoMoreData(true);
    }

    /** Shows the header and refreshes as if the content had been pulled down. */
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        setState(RefreshState.RefreshReleased);
        if (header != null) {
            header.onReleased(this, headerHeight, (int) (headerHeight * headerMaxDragRate));
        }
        animateSpinner(headerHeight, this::startRefreshing);
        return true;
    }
}
