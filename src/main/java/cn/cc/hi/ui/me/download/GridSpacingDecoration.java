/*
 * Gives RecyclerView items of view type 2 half the spacing on each side and the full spacing
 * below. Items of any other type get no offset.
 */
package cn.cc.hi.ui.me.download;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;//px值
    private int headerPosition;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemViewType = parent.getAdapter().getItemViewType(position);
        // Scans back to the nearest item of view type 1 and keeps its position in headerPosition.
        for (int i = position; i >= 0; i--) {
            if (parent.getAdapter().getItemViewType(i) == 1) {
                headerPosition = i;
                break;
            }
        }
        if (itemViewType == 2) {
            // Example: a spacing of 20 gives 10 px on each side, so neighbours end up 20 px apart,
            // with 20 px below each item.
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
            outRect.bottom = spacing;
        }
    }
}
