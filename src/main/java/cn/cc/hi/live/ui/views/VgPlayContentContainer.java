/*
 * Reorders the children offered touch events so that the PK container gets the first chance to
 * handle them.
 */
package cn.cc.hi.live.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cc.hi.R;

import java.util.ArrayList;

public class VgPlayContentContainer extends FrameLayout {

    public VgPlayContentContainer(@NonNull Context context) {
        super(context);
    }

    public VgPlayContentContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VgPlayContentContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private View pkContainer;

    ArrayList<View> viewOrderList = new ArrayList<>();

    @Override
    public ArrayList<View> buildTouchDispatchChildList() {

        // The PK container is looked up once by id and then cached.
        if (pkContainer == null) {
            pkContainer = findViewById(R.id.vg_pk_container);
        }

        // The list is reused across calls and rebuilt from the current children in child order.
        viewOrderList.clear();
        for (int i = 0; i < getChildCount(); i++) {
            viewOrderList.add(getChildAt(i));
        }

        // 将pk容器放到最上层进行事件的处理分发
        viewOrderList.remove(pkContainer);
        // Touch dispatch walks this list from its end, so the last entry is tried first.
        viewOrderList.add(pkContainer);

        return viewOrderList;
    }
}
