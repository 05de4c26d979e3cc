/*
 * Binds four views of a NotifyMsgTabFragment: the constructor looks up the refresh layout, the
 * list, the upload view and the nav bar by id under the given root and stores them in the
 * fragment's fields. unbind clears the same fields again.
 */
package cn.cc.hi.ui.message;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.draft.UploadView;
import cn.cc.hi.widget.toolbar.CommonNavBar;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NotifyMsgTabFragment_ViewBinding implements Unbinder {
  private NotifyMsgTabFragment target;

  public NotifyMsgTabFragment_ViewBinding(NotifyMsgTabFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the requested
    // class, so a layout that lacks any of these views fails here rather than later at first use.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.uploadView = Utils.findRequiredViewAsType(source, R.id.uploadView, "field 'uploadView'", UploadView.class);
    target.navBar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'navBar'", CommonNavBar.class);
  }

  @Override
  public void unbind() {
    NotifyMsgTabFragment target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind call hits this check
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.uploadView = null;
    target.navBar = null;
  }
}
