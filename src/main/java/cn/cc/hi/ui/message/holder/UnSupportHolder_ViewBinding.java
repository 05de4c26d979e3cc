/*
 * Binds UnSupportHolder's avatar and content fields to the views with those ids in the item view,
 * and nulls them on unbind.
 */
package cn.cc.hi.ui.message.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.AvatarView;

public class UnSupportHolder_ViewBinding implements Unbinder {
  private UnSupportHolder target;

  public UnSupportHolder_ViewBinding(UnSupportHolder target, View source) {
    this.target = target;

    // The avatar field is looked up under avatar_view, and either lookup throws if its view is
    // missing or of the wrong type.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatar'", AvatarView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  public void unbind() {
    UnSupportHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.avatar = null;
    target.content = null;
  }
}
