/*
 * Hosts a ViewPager that sizes itself to its tallest page, with an optional dot indicator layered
 * over it in the same FrameLayout and a main-thread timer that advances pages. The timer task
 * reschedules itself after every run, is cancelled on detach, and is restarted on attach only
 * while auto scrolling is on. The indicator reads the pager's adapter and current item each time
 * it measures or draws. Page changes and adapter swaps invalidate it, so the focus dot follows the
 * pager. initIndicator must be called before the indicator is configured, and build places it in
 * the layout.
 */
package com.tmall.ultraviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The live module's paged carousel (gift panel, op banners, activity list): an androidx ViewPager
 * with an optional dot indicator drawn over it and timed auto scrolling. Written for the module
 * because the served UltraViewPager AAR is built on the old support-library ViewPager types.
 */
public class LiveUltraViewPager extends FrameLayout {

    /**
     * Has a single value, so any non-null mode passed to setScrollMode keeps the pager visible.
     */
    public enum ScrollMode {
        HORIZONTAL
    }

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    private final ViewPager viewPager;
    private Indicator indicator;
    private boolean infiniteLoop;
    private int autoScrollInterval;
    private boolean autoScrolling;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Moves one page forward with animation. From the last page it jumps to page 0 without
     * animation only when looping, else it stays. With 3 pages on item 2, next is 3, which is not
     * below 3, so a loop goes to 0. It posts itself again even when there are fewer than two
     * pages, so the timer keeps running until cancelled.
     */
    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                if (next < adapter.getCount()) {
                    viewPager.setCurrentItem(next, true);
                } else if (infiniteLoop) {
                    viewPager.setCurrentItem(0, false);
                }
            }
            handler.postDelayed(this, autoScrollInterval);
        }
    };

    public LiveUltraViewPager(Context context) {
        this(context, null);
    }

    public LiveUltraViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveUltraViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new WrapContentViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Redraws the dots on each page change so the focus dot moves with the pager.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.invalidate();
                }
            }
        });
    }

    /** Pages are laid out side by side; horizontal is the only mode the pager scrolls in. */
    public void setScrollMode(ScrollMode mode) {
        viewPager.setVisibility(mode == ScrollMode.HORIZONTAL ? VISIBLE : GONE);
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        if (indicator != null) {
            indicator.invalidate();
        }
    }

    /**
     * Adds to the pager's listeners rather than replacing them, so each call adds one more
     * listener and earlier ones stay registered.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        viewPager.setCurrentItem(item, smoothScroll);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /** With the loop on, auto scrolling goes back to the first page after the last one. */
    public void setInfiniteLoop(boolean loop) {
        infiniteLoop = loop;
    }

    /**
     * Removing the pending task first keeps repeated calls from stacking two timers. The flag lets
     * onAttachedToWindow restart the timer after a detach.
     */
    public void setAutoScroll(int intervalMillis) {
        autoScrollInterval = intervalMillis;
        autoScrolling = true;
        handler.removeCallbacks(autoScrollTask);
        handler.postDelayed(autoScrollTask, intervalMillis);
    }

    public void disableAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(autoScrollTask);
    }

    /**
     * Only creates the view; it is not shown until build adds it. A second call keeps the existing
     * indicator and its settings.
     */
    public void initIndicator() {
        if (indicator == null) {
            indicator = new Indicator(getContext());
        }
    }

    public Indicator getIndicator() {
        return indicator;
    }

    /**
     * Drops the reference as well, so a later initIndicator makes a fresh indicator with default
     * settings that must be built again.
     */
    public void disableIndicator() {
        if (indicator != null) {
            removeView(indicator);
            indicator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrolling) {
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, autoScrollInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the main-thread handler from running the task for a view that is off screen.
        // autoScrolling stays set, so attaching again resumes the timer.
        handler.removeCallbacks(autoScrollTask);
    }

    /** Takes the height of its tallest page (a page's own fixed height counts) when its own height is not fixed. */
    private static class WrapContentViewPager extends ViewPager {
        WrapContentViewPager(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // With an exact height, the pager is measured normally and pages are not inspected.
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                // the pager adds the adapter's pages while it measures: let it, then measure them
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int height = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    int fixed = child.getLayoutParams().height;
                    // A page with a positive fixed height is measured at exactly that height, and
                    // any other page at its natural height. With pages at fixed 120 and
                    // wrap-content 80, the pager becomes 120 tall.
                    child.measure(widthMeasureSpec, fixed > 0 ? MeasureSpec.makeMeasureSpec(fixed, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = Math.max(height, child.getMeasuredHeight());
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
            // On the wrap path this second pass uses the computed exact height, so the pages are
            // laid out at the tallest page's size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Row (or column) of dots over the pager, one per page of the current range, the current page
     * in the focus colour.
     */
    public class Indicator extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Orientation orientation = Orientation.HORIZONTAL;
        /**
         * Colours default to 0 and radius to 0, so an indicator built without setting them
         * measures and draws nothing visible.
         */
        private int focusColor;
        private int normalColor;
        private int radius;
        private int padding;
        private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        private int marginLeft, marginTop, marginRight, marginBottom;
        private int rangeStart;
        /**
         * A negative count means the range is not set and every page gets a dot.
         */
        private int rangeCount = -1;

        Indicator(Context context) {
            super(context);
        }

        public Indicator setMargin(int left, int top, int right, int bottom) {
            marginLeft = left;
            marginTop = top;
            marginRight = right;
            marginBottom = bottom;
            return this;
        }

        public Indicator setOrientation(Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public Indicator setFocusColor(int color) {
            focusColor = color;
            return this;
        }

        public Indicator setNormalColor(int color) {
            normalColor = color;
            return this;
        }

        public Indicator setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Indicator setIndicatorPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public Indicator setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Shows only the pages start .. start + count - 1; before any call, all pages. */
        public void setPageRange(int start, int count) {
            rangeStart = start;
            rangeCount = count;
            invalidate();
        }

        /** Places the indicator over the pager with the settings made so far. */
        public void build() {
            // Gravity and margins place it within the FrameLayout over the pager. Calling build
            // again after changing settings only replaces the layout params.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
            params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            if (getParent() == null) {
                LiveUltraViewPager.this.addView(this, params);
            } else {
                setLayoutParams(params);
            }
        }

        private int dotCount() {
            PagerAdapter adapter = viewPager.getAdapter();
            int pages = adapter == null ? 0 : adapter.getCount();
            // The range is capped at the page count. With 5 pages, a range count of 3 gives 3 dots
            // and a count of 8 gives 5.
            return rangeCount < 0 ? pages : Math.min(rangeCount, pages);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int count = dotCount();
            // Dot diameters plus the gaps between them. Three dots of radius 4 with padding 6 give
            // 3*8 + 2*6 = 36 by 8. With no dots, max keeps the gap term at 0.
            int length = count * radius * 2 + Math.max(0, count - 1) * padding;
            int thickness = radius * 2;
            if (orientation == Orientation.HORIZONTAL) {
                setMeasuredDimension(length, thickness);
            } else {
                setMeasuredDimension(thickness, length);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = dotCount();
            int length = count * radius * 2 + Math.max(0, count - 1) * padding;
            boolean horizontal = orientation == Orientation.HORIZONTAL;
            // The page count can change without a new measure pass, for example after the
            // adapter's data changes. A mismatch between the measured size and the current count
            // asks for a new layout.
            if (getMeasuredWidth() != (horizontal ? length : radius * 2)
                    || getMeasuredHeight() != (horizontal ? radius * 2 : length)) {
                requestLayout();
            }
            // The focus is relative to the range start. When the current item lies outside the
            // range, no index matches and every dot uses the normal colour.
            int focus = viewPager.getCurrentItem() - rangeStart;
            for (int i = 0; i < count; i++) {
                paint.setColor(i == focus ? focusColor : normalColor);
                // Centre of dot i along the main axis. With radius 4 and padding 6, the centres
                // fall at 4, 18 and 32.
                float offset = radius + i * (radius * 2 + padding);
                if (orientation == Orientation.HORIZONTAL) {
                    canvas.drawCircle(offset, radius, radius, paint);
                } else {
                    canvas.drawCircle(radius, offset, radius, paint);
                }
            }
        }
    }
}
