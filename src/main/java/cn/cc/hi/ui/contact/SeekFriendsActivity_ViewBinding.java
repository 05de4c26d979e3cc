/*
 * Looks up the activity's three views by id and assigns them to its fields, then clears those
 * fields on unbind. findRequiredViewAsType fails if a view is missing or of the wrong type, and
 * unbind may be called once: a second call finds target null and throws.
 */
package cn.cc.hi.ui.contact;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.ContactIndexIndicateBar;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SeekFriendsActivity_ViewBinding implements Unbinder {
  private SeekFriendsActivity target;

  public SeekFriendsActivity_ViewBinding(SeekFriendsActivity target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SmartRefreshLayout.class);
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'mSideBar'", ContactIndexIndicateBar.class);
  }

  @Override
  public void unbind() {
    SeekFriendsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind call hits the check above.
    this.target = null;

    target.mRecycler = null;
    target.mRefresh = null;
    target.mSideBar = null;
  }
}
