/*
 * Binds the four views of the top-gifters screen onto the activity's fields by id, throwing if any
 * is absent or of another type, and clears them again on unbind.
 */
package cn.cc.hi.ui.me.top;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.ui.postdetail.widget.CommonToolbar;
import cn.cc.hi.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TopGiftersActivity_ViewBinding implements Unbinder {
    private TopGiftersActivity target;

    public TopGiftersActivity_ViewBinding(TopGiftersActivity target, View source) {
        this.target = target;

        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.member_list_refresh_layout, "field 'mRefresh'", SmartRefreshLayout.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.member_list_recycler_view, "field 'mRecycler'", RecyclerView.class);
        target.mEmpty = Utils.findRequiredViewAsType(source, R.id.member_list_empty_view, "field 'mEmpty'", CustomEmptyView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.member_list_toolbar, "field 'mToolbar'", CommonToolbar.class);
    }

    @Override
    public void unbind() {
        TopGiftersActivity target = this.target;
        // unbind may run only once; a repeat call throws instead of nulling the fields a second
        // time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // No click listeners were installed, so unbinding only has to clear the fields.
        target.mRefresh = null;
        target.mRecycler = null;
        target.mEmpty = null;
        target.mToolbar = null;
    }
}
