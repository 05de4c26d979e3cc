/*
 * Binds FragmentLiveSquare's view fields by id and clears them again. The constructor looks up
 * each required view under source and stores it in the matching field, throwing when a view is
 * absent or of the wrong type. unbind drops the host and nulls those fields, and a second unbind
 * throws, so it must run exactly once after binding.
 */
package cn.cc.hi.live;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FragmentLiveSquare_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run, which is how a repeated unbind is detected.
     */
    private FragmentLiveSquare host;

    public FragmentLiveSquare_ViewBinding(FragmentLiveSquare target, View source) {
        super();
        this.host = target;
        target.statusBar = Utils.findRequiredView(source, R.id.v_status_bar, "field 'statusBar'");
        target.navBar = Utils.findRequiredView(source, R.id.nav_bar, "field 'navBar'");
        target.navBarOut1 = Utils.findRequiredView(source, R.id.nav_bar_out1, "field 'navBarOut1'");
        // Typed lookups also check the view's class before assigning it.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field \'refreshLayout\'", SmartRefreshLayout.class);
        target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.emptyInfoText = Utils.findRequiredViewAsType(source, R.id.empty_recommend_info, "field \'emptyInfoText\'", TextView.class);
        target.rlLoading = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field \'rlLoading\'", RelativeLayout.class);
    }

    @Override  // butterknife.Unbinder
    public void unbind() {
        FragmentLiveSquare target = this.host;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.host = null;
        target.statusBar = null;
        target.navBar = null;
        target.navBarOut1 = null;
        target.refreshLayout = null;
        target.emptyView = null;
        target.emptyInfoText = null;
        target.rlLoading = null;
    }
}
