/*
 * Assigns the holder's empty view by id and clears it on unbind; a second unbind throws because
 * the target reference is already null.
 */
package cn.cc.hi.ui.contact.holder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.CustomEmptyView;

public class ContactEmptyHolder_ViewBinding implements Unbinder {
  private ContactEmptyHolder target;

  public ContactEmptyHolder_ViewBinding(ContactEmptyHolder target, View source) {
    this.target = target;

    // Fails at bind time if the layout has no view with this id of this type.
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", CustomEmptyView.class);
  }

  @Override
  public void unbind() {
    ContactEmptyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmpty = null;
  }
}
