/*
 * Butter Knife binding for NotifyClassificationFragment. The constructor looks up the empty view,
 * the refresh layout and the list by id in source and assigns them to the fragment's fields, and
 * it fails if any of them is missing or has the wrong type. unbind nulls those fields and target,
 * so a second call throws IllegalStateException.
 */
package cn.cc.hi.ui.message.notifypager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NotifyClassificationFragment_ViewBinding implements Unbinder {
    private NotifyClassificationFragment target;

    public NotifyClassificationFragment_ViewBinding(NotifyClassificationFragment target, View source) {
        this.target = target;

        target.customEmptyView = Utils.findRequiredViewAsType(source, R.id.custom_empty_view, "field 'customEmptyView'", CustomEmptyView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'",
                SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'",
                RecyclerView.class);
    }

    @Override
    public void unbind() {
        NotifyClassificationFragment target = this.target;
        // A null target means unbind has already run once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.customEmptyView = null;
        target.refreshLayout = null;
        target.recyclerView = null;
    }
}
