/*
 * Binds the block list row: the constructor finds the avatar, name and delete button in the row
 * view and stores them on the holder, and unbind clears them again.
 */
package cn.cc.hi.ui.setting.blocklist.adapter;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.AvatarView;
import cn.cc.hi.widget.NickView;

public class BlockListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BlockListAdapter.ViewHolder target;

  public BlockListAdapter$ViewHolder_ViewBinding(BlockListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so a layout mismatch
    // fails as soon as the row is created.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", AvatarView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", NickView.class);
    target.mDelete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'mDelete'", Button.class);
  }

  @Override
  public void unbind() {
    BlockListAdapter.ViewHolder target = this.target;
    // A second unbind fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mName = null;
    target.mDelete = null;
  }
}
