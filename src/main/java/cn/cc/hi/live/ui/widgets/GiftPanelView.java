/*
 * Lays out item views in a fixed grid of rows and columns, where a DataAdapter creates and fills
 * the views and each adapter call receives the panel's exTag. setGridSize supplies the geometry
 * that onMeasure and onLayout read, and setDataAdapter runs refreshItems right away. refreshItems
 * adds children until their number matches the adapter count and hides surplus children instead of
 * removing them. Each child carries its index as an Integer tag and has this view as its click
 * listener. onClick either moves the selected state (selectable mode) or reports the click, and
 * checkedPosition is shared by the selection methods and reset by refreshItems.
 */
package cn.cc.hi.live.ui.widgets;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.cc.hi.live.ui.views.ItemViewGiftPanelGift;

public class GiftPanelView extends ViewGroup implements View.OnClickListener{
    private DataAdapter dataAdapter;

    /**
     * count gives how many items to show, buildItemViewWithData creates an unbound child, and
     * bindViewData fills the child at an index.
     */
    public interface DataAdapter{
        int count(int exTag);
        View buildItemViewWithData(Context context, int exTag);
        void bindViewData(View view, int index, int exTag);
    }
    public interface OnItemSelectedListener {
        void onItemSelectedAt(GiftPanelView view, int index, int exTag);
    }

    public interface OnItemClickedListener {
        void onItemClickedAt(GiftPanelView view, int index, int exTag);
    }

    private OnItemSelectedListener onItemSelectedListener;
    private OnItemClickedListener onItemClickedListener;
    private int rowCount = 0;
    private int columnCount = 0;
    private int itemWidth;
    int itemHeight;
    int paddingLeft;
    int paddingTop;
    int verticalSpacing;
    private boolean selectable = false;
    private int exTag;

    public void setExTag(int exTag) {
        this.exTag = exTag;
    }

    public int getExTag() {
        return exTag;
    }

    /**
     * Values are in pixels; this method only stores them and does not request a new layout itself.
     */
    public void setGridSize(int rowCount, int columnCount, int itemWidth, int itemHeight, int left, int top, int ySpace){
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.paddingLeft = left;
        this.paddingTop = top;
        this.verticalSpacing = ySpace;
    }

    /**
     * A non-negative defaultSelectAt must name an existing child, because getChildAt is
     * dereferenced; the listener is also told about this default pick.
     */
    public void setSelectable(boolean selectable, int defaultSelectAt) {
        this.selectable = selectable;
        if(selectable){
            if(defaultSelectAt >= 0){
                this.checkedPosition = defaultSelectAt;
                this.getChildAt(defaultSelectAt).setSelected(true);
                if(this.onItemSelectedListener != null){
                    this.onItemSelectedListener.onItemSelectedAt(this, checkedPosition, exTag);
                }
            }

        }
    }

    /**
     * Selecting the index that is already checked returns early, so the listener is not notified
     * twice. Passing -1 clears the old child's selection without any notification.
     */
    public void setSelectItem(int index){
        if (checkedPosition == index) {
            Log.d("giftpanel", "index=" + index + " checkPosition=" + checkedPosition);
            return;
        }

        if (checkedPosition >= 0) {
            Log.d("giftpanel", "checkedPosition >= 0 false, checkedPosition=" + checkedPosition);
            this.getChildAt(checkedPosition).setSelected(false);
        }

        checkedPosition = index;
        if(checkedPosition >= 0){
            Log.d("giftpanel", "checkedPosition >= 0 true, checkedPosition=" + checkedPosition);
            this.getChildAt(checkedPosition).setSelected(true);
            if(onItemSelectedListener != null){
                onItemSelectedListener.onItemSelectedAt(this, checkedPosition, exTag);
            }
        }
    }

    public GiftPanelView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // The tag is the child index assigned in refreshItems.
        Integer tag = (Integer) v.getTag();
        if(selectable){
            // A second tap on the child that is already selected, when it is a gift item, triggers
            // clickGift instead of selecting again.
            if (checkedPosition == tag && v instanceof ItemViewGiftPanelGift) {
                ((ItemViewGiftPanelGift) v).clickGift();
            } else {
                if(checkedPosition >= 0){
                    this.getChildAt(checkedPosition).setSelected(false);
                }
                v.setSelected(true);
                if(onItemSelectedListener != null){
                    onItemSelectedListener.onItemSelectedAt(this, tag, exTag);
                }
            }
        }else{
            if(onItemClickedListener != null){
                onItemClickedListener.onItemClickedAt(this, tag, exTag);
            }
        }
    }

    /**
     * -1 means nothing is selected.
     */
    private int checkedPosition = -1;

    public int getCheckedPosition() {
        return checkedPosition;
    }

    /**
     * Only stores the index; the children's selected state is left as it is.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener){
        this.onItemSelectedListener = listener;
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.onItemClickedListener = listener;
    }

    /**
     * Requires dataAdapter to be set. Example: with 8 children and a count of 5, nothing is built,
     * children 5 to 7 become INVISIBLE and 0 to 4 are rebound; with a count of 10, two new views
     * are tagged 8 and 9 and added first.
     */
    public void refreshItems(){
        checkedPosition = -1;
        int childCount = getChildCount();
        int count = dataAdapter.count(exTag);
        // Zero or negative when enough children already exist, so the build loop is skipped.
        int l = count - childCount;
        for(int i = 0; i < l; i++){
            View v = dataAdapter.buildItemViewWithData(getContext(), exTag);
            v.setTag(childCount + i);
            v.setOnClickListener(this);
            addView(v);
        }
        for(int i = 0; i < getChildCount(); i++){
            View v = getChildAt(i);
            if(i >= count){
                // INVISIBLE keeps surplus children in the layout, so they still take up grid
                // cells.
                v.setVisibility(View.INVISIBLE);
            }else{
                v.setVisibility(View.VISIBLE);
                // Stale selection is cleared because checkedPosition was reset to -1 above.
                v.setSelected(false);
                dataAdapter.bindViewData(v, i, exTag);
            }
        }
    }

    public void setDataAdapter(DataAdapter dataAdapter) {
        this.dataAdapter = dataAdapter;
        refreshItems();
    }

    public DataAdapter getDataAdapter() {
        return dataAdapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until setGridSize gives a row count, default ViewGroup measuring applies.
        if(rowCount == 0){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is the rows plus the gaps between them: 2 rows of 100 px with 10 px spacing give
        // 210 px. Width is the spec size as given.
        setMeasuredDimension(width, itemHeight * rowCount + (rowCount - 1) * verticalSpacing);

        int count = getChildCount();
        int widthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
        for(int i = 0; i < count; i++){
            View child = getChildAt(i);
            child.measure(widthSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if(childCount == 0){
            return;
        }
        // Every cell uses the first child's measured size, which onMeasure forced to itemWidth by
        // itemHeight.
        int width = getChildAt(0).getMeasuredWidth();
        int height = getChildAt(0).getMeasuredHeight();

        // Leftover width is shared evenly between columns: 400 px with 3 columns of 100 px gives
        // dx = 50. columnCount, and rowCount below, must be at least 2 because each is used minus
        // one as a divisor.
        int dx = (r - l - width * columnCount) / (columnCount - 1);
        // The vertical gap comes from the actual bounds, so verticalSpacing only affects this
        // through the measured height.
        int dy = (b - t - height * rowCount) / (rowCount - 1);

        int tx = 0;
        int ty = 0;

        int xIndex = 0;
        for(int i = 0; i < childCount; i++){
            // After columnCount cells the position wraps to the start of the next row.
            if(xIndex >= columnCount){
                xIndex = 0;
                tx = 0;
                ty += height + dy;
            }
            View child = getChildAt(i);
            child.layout(tx, ty, tx + width, ty + height);
            tx += width + dx;
            xIndex++;
        }
    }
}
