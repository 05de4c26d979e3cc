/*
 * Binds the four view fields of BaseNotifyDetailActivity to views found by id under source, and
 * clears them again on unbind.
 */
package cn.cc.hi.ui.message.notifypager.notifydetail.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.CustomEmptyView;
import cn.cc.hi.widget.toolbar.CommonNavBar;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BaseNotifyDetailActivity_ViewBinding implements Unbinder {
    private BaseNotifyDetailActivity target;

    public BaseNotifyDetailActivity_ViewBinding(BaseNotifyDetailActivity target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws if the id is missing or the view has another
        // type; the quoted field name appears in that error message.
        target.mNavBar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNavBar'", CommonNavBar.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
        target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", CustomEmptyView.class);
        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        BaseNotifyDetailActivity target = this.target;
        // Guards against a second unbind, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNavBar = null;
        target.mRecycler = null;
        target.mEmpty = null;
        target.mRefresh = null;
    }
}
