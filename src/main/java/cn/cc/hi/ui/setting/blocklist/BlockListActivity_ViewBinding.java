/*
 * Binds BlockListActivity's empty view and list fields from source, and forwards clicks on the
 * back view to onClick through ButterKnife's debouncing listener, which drops rapid repeat clicks.
 * unbind nulls those fields and removes the back listener; a second unbind throws
 * IllegalStateException.
 */
package cn.cc.hi.ui.setting.blocklist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.CustomEmptyView;

public class BlockListActivity_ViewBinding implements Unbinder {
  private BlockListActivity target;

  /**
   * Kept so that unbind can detach the click listener from the back view.
   */
  private View backView;

  public BlockListActivity_ViewBinding(final BlockListActivity target, View source) {
    this.target = target;

    target.customEmptyView = Utils.findRequiredViewAsType(source, R.id.custom_empty_view, "field 'customEmptyView'", CustomEmptyView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BlockListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customEmptyView = null;
    target.recyclerView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
