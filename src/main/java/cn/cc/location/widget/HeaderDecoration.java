package cn.cc.location.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the title of the group at the top of the list pinned while its rows scroll under it; the
 * next group's title row pushes it up. Clicks on the items a subclass adds go to its listener.
 */
public abstract class HeaderDecoration<T> extends RecyclerView.ItemDecoration {

    public interface OnItemClickListener<T> {
        /**
         * @param index the item's place among the added items
         */
        void onItemClick(View view, int index, T item);
    }

    OnItemClickListener<T> listener;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected HeaderDecoration() {
        backgroundPaint.setColor(Color.parseColor("#F5F5F5"));
        textPaint.setColor(Color.parseColor("#999999"));
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    /**
     * The title of the group the row at this adapter position belongs to, or null.
     */
    protected abstract String getGroupTitle(int position);

    /**
     * Whether the row at this adapter position is a group's title row.
     */
    protected abstract boolean isTitleRow(int position);

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        String title = getGroupTitle(position);
        if (title == null) {
            return;
        }
        float density = parent.getResources().getDisplayMetrics().density;
        int height = (int) (28 * density);
        int top = 0;
        // The next title row pushes the pinned one up as it reaches it.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (childPosition != RecyclerView.NO_POSITION && isTitleRow(childPosition)) {
                if (child.getTop() < height) {
                    top = child.getTop() - height;
                }
                break;
            }
        }
        canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height, backgroundPaint);
        textPaint.setTextSize(14 * density);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = top + (height - metrics.bottom - metrics.top) / 2f;
        canvas.drawText(title, parent.getPaddingLeft() + 16 * density, baseline, textPaint);
    }
}
