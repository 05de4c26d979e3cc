/*
 * ButterKnife binding for UserListActivity. The constructor finds each bound view in the source
 * view and assigns it to the activity's field, and it fails if a required view is missing or has
 * the wrong type. unbind clears those fields again.
 */
package cn.cc.hi.ui.user.follower;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.CustomEmptyView;
import cn.cc.hi.widget.toolbar.CommonNavBar;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class UserListActivity_ViewBinding implements Unbinder {
  private UserListActivity target;

  public UserListActivity_ViewBinding(UserListActivity target, View source) {
    this.target = target;

    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.member_list_refresh_layout, "field 'mRefresh'", SmartRefreshLayout.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.member_list_recycler_view, "field 'mRecycler'", RecyclerView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.member_list_empty_view, "field 'mEmpty'", CustomEmptyView.class);
    target.navBar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'navBar'", CommonNavBar.class);
    target.rlLoading = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'rlLoading'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    UserListActivity target = this.target;
    // A second unbind throws, because the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields removes the activity's references to the views.
    target.mRefresh = null;
    target.mRecycler = null;
    target.mEmpty = null;
    target.navBar = null;
    target.rlLoading = null;
  }
}
