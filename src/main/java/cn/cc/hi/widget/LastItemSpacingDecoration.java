/*
 * Adds a 16dp bottom gap under the last adapter item of a RecyclerView and leaves every other item
 * with the default zero offsets.
 */
package cn.cc.hi.widget;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.cc.base.BaseApplication;

public class LastItemSpacingDecoration extends RecyclerView.ItemDecoration {


    int spacing;

    public LastItemSpacingDecoration() {
        // Converted once, from the application's display metrics, when the decoration is created.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, BaseApplication.getAppContext().getResources().getDisplayMetrics());
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof RecyclerView.LayoutParams)) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }
        int vPos = ((RecyclerView.LayoutParams) layoutParams).getViewLayoutPosition();
        int itemCount;
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            itemCount = 0;
        } else {
            itemCount = adapter.getItemCount();
        }

        // This is the last item's position: with five items it is 4, so only position 4 gets the
        // gap. A missing adapter gives -1, which matches no position.
        itemCount--;
        if (itemCount != vPos)
            super.getItemOffsets(outRect, view, parent, state);
        else
            outRect.set(0, 0, 0, spacing);
    }
}
