/*
 * Turns the adapter's items into child views and places them in rows. buildTags recreates every
 * child on setAdapter and again whenever the adapter's data is set, through the runnable it
 * installs. onMeasure and onLayout walk the children with the same wrap test and spacing, so the
 * height measured matches the rows laid out as long as the final width equals the measured width.
 * The click listener is read when a tag is clicked, so it can be set before or after the adapter.
 */
package cn.cc.hi.widget.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * Lays its adapter's tags out left to right, wrapping to a new line when a tag does not fit. A
 * click on a tag hands its item to the listener.
 */
public class TagCloudLayout extends ViewGroup {
    /**
     * The same gap is used between tags in a row and between rows. At a density of 2 it is 16px.
     */
    private final int spacing;
    private TagAdapter<?> adapter;
    private TagClickedListener tagClickedListener;

    public TagCloudLayout(Context context) {
        this(context, null);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    /**
     * The adapter must not be null. It holds a single change hook, so attaching one adapter to a
     * second layout leaves only the later layout updating on setData.
     */
    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setOnChanged(new Runnable() {
            @Override
            public void run() {
                buildTags();
            }
        });
        buildTags();
    }

    public void setTagClickedListener(TagClickedListener listener) {
        tagClickedListener = listener;
    }

    /**
     * No view reuse: all children are dropped and every tag view is created and bound again.
     */
    private void buildTags() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The item itself is captured for the click, so the listener receives the data rather
            // than a position.
            final Object item = adapter.getItem(i);
            View view = adapter.getView(this, i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tagClickedListener != null) {
                        tagClickedListener.onTagClicked(item);
                    }
                }
            });
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width nothing wraps, and every tag goes on one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // Wraps only when the row already has a tag, so a tag wider than maxWidth gets a row
            // of its own. Example: with maxWidth 200 and spacing 16, a row at 120 plus a tag of 80
            // gives 216 > 200, so a new row starts.
            if (lineWidth > 0 && bounded && lineWidth + spacing + childWidth > maxWidth) {
                height += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            // Spacing goes only between tags, never before the first one in a row.
            lineWidth += (lineWidth > 0 ? spacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            width = Math.max(width, lineWidth);
        }
        // Adds the last row, with no spacing below it. With no visible tags, the height is just
        // the padding.
        height += lineHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x carries the trailing spacing after each tag, so x + childWidth > maxRight is the same
        // test as lineWidth + spacing + childWidth > maxWidth in onMeasure.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            // x past the left padding means the row already holds a tag, which mirrors the
            // lineWidth > 0 check in onMeasure.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
            x += childWidth + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }

    public interface TagClickedListener {
        void onTagClicked(@Nullable Object tag);
    }
}
