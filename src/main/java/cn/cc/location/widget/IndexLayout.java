/*
 * A RecyclerView that draws its adapter's index letters as a vertical bar on the right and turns
 * touches on that bar into jumps. It watches the IndexedAdapter through a DataObserver, so the
 * letters are read again after every regrouping. It passes its compare mode down to the adapter
 * whenever either the mode or the adapter is set. barWidth, letterHeight and barTop lay out the
 * bar for both drawing and touch handling, so a touch maps to the letter drawn under it. Gestures
 * that start outside the bar go to the list as usual.
 */
package cn.cc.location.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.location.widget.observer.DataObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * A list with an alphabetical index bar along its right edge: touching or sliding over a letter
 * scrolls to that group of its {@link IndexedAdapter}.
 */
public class IndexLayout extends RecyclerView {
    /**
     * Compare mode in which items keep their given order within each group; in any other mode they
     * are ordered by pinyin.
     */
    public static final int MODE_KEEP_ORDER = 2;

    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each adapter rebuild notifies this observer, which rereads the letters and clears the
     * highlight.
     */
    private final DataObserver observer = new DataObserver() {
        @Override
        public void onChanged() {
            refresh();
        }
    };
    private IndexedAdapter<?> indexAdapter;
    private List<String> indexes = new ArrayList<>();
    /**
     * Kept here so that an adapter set later gets the same mode.
     */
    private int compareMode;
    /**
     * Set on ACTION_DOWN and kept for the whole gesture, so a slide that leaves the bar still
     * drives the index.
     */
    private boolean touchingBar;
    /**
     * Letter under the finger, or -1 when none is highlighted.
     */
    private int touchedIndex = -1;

    public IndexLayout(Context context) {
        this(context, null);
    }

    public IndexLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        letterPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCompareMode(int compareMode) {
        this.compareMode = compareMode;
        if (indexAdapter != null) {
            indexAdapter.setCompareMode(compareMode);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Stops the old adapter from notifying this view, so its changes no longer overwrite the
        // new letters.
        if (indexAdapter != null) {
            indexAdapter.unregisterDataObserver(observer);
        }
        // Any other adapter type leaves the bar empty.
        indexAdapter = adapter instanceof IndexedAdapter ? (IndexedAdapter<?>) adapter : null;
        if (indexAdapter != null) {
            // setCompareMode rebuilds before the observer is registered, so that rebuild does not
            // call back here; refresh below reads the result.
            indexAdapter.setCompareMode(compareMode);
            indexAdapter.registerDataObserver(observer);
        }
        super.setAdapter(adapter);
        refresh();
    }

    /**
     * Reads the index letters again from the adapter and redraws the bar.
     */
    public void refresh() {
        indexes = indexAdapter == null ? new ArrayList<String>() : indexAdapter.getIndexes();
        touchedIndex = -1;
        invalidate();
    }

    private float barWidth() {
        return 24 * getResources().getDisplayMetrics().density;
    }

    private float letterHeight() {
        // Each letter gets an equal share of the padded height, capped at 18dp; e.g. 27 letters in
        // 400px of content at density 2 get min(36, 14.8) = 14.8px.
        float max = 18 * getResources().getDisplayMetrics().density;
        return Math.min(max, (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / Math.max(1, indexes.size()));
    }

    private float barTop() {
        // Centres the column vertically in the full view height.
        return (getHeight() - letterHeight() * indexes.size()) / 2f;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (indexes.isEmpty()) {
            return;
        }
        float x = getWidth() - getPaddingRight() - barWidth() / 2f;
        float letterHeight = letterHeight();
        float top = barTop();
        Paint.FontMetrics metrics = letterPaint.getFontMetrics();
        for (int i = 0; i < indexes.size(); i++) {
            letterPaint.setColor(i == touchedIndex ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            // With the font's top negative, (h - bottom - top) / 2 puts the middle of the glyph
            // box at the middle of the letter's cell.
            float baseline = top + letterHeight * i + (letterHeight - metrics.bottom - metrics.top) / 2f;
            canvas.drawText(indexes.get(i), x, baseline, letterPaint);
        }
    }

    private boolean inBar(MotionEvent e) {
        // Only the rightmost barWidth inside the right padding counts, and only within the height
        // of the drawn column.
        if (indexes.isEmpty() || e.getX() < getWidth() - getPaddingRight() - barWidth()) {
            return false;
        }
        float top = barTop();
        return e.getY() >= top && e.getY() <= top + letterHeight() * indexes.size();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Taking ACTION_DOWN inside the bar keeps child rows from starting a click and the list
        // from scrolling.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && inBar(e)) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchingBar = inBar(e);
        }
        if (!touchingBar) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The offset below barTop divided by the cell height gives the letter; clamping
                // keeps slides above or below the column on the first or last letter.
                int index = (int) ((e.getY() - barTop()) / letterHeight());
                index = Math.max(0, Math.min(indexes.size() - 1, index));
                // Scrolling only when the letter changes avoids repeating the jump for every move
                // event within one cell.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    scrollToIndex(indexes.get(index));
                    invalidate();
                }
                break;
            default:
                // Up or cancel ends the gesture and clears the highlight.
                touchingBar = false;
                touchedIndex = -1;
                invalidate();
                break;
        }
        return true;
    }

    private void scrollToIndex(String index) {
        // Gives -1 when no title row has this letter; then nothing scrolls.
        int position = indexAdapter.getIndexPosition(index);
        if (position < 0) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // An offset of 0 puts the title row at the very top, while plain scrollToPosition only
        // scrolls until the row is visible.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
    }
}
