/*
 * Looks up MemberProfileFragment's refresh layout and header view by id in the inflated view and
 * assigns them to its fields, and unbind clears them again. ButterKnife's findRequiredViewAsType
 * throws when a view is missing or has a different type, so a layout change that drops either id
 * fails at bind time.
 */
package cn.cc.hi.ui.user.member;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MemberProfileFragment_ViewBinding implements Unbinder {
    private MemberProfileFragment target;

    public MemberProfileFragment_ViewBinding(MemberProfileFragment target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source,
                R.id.member_info_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.memberHeaderView = Utils.findRequiredViewAsType(source,
                R.id.member_info_header_view, "field 'memberHeaderView'", MemberHeaderView.class);
    }

    @Override
    public void unbind() {
        MemberProfileFragment target = this.target;
        // The target is cleared on the first unbind, so a second call throws instead of quietly
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.memberHeaderView = null;
    }
}
