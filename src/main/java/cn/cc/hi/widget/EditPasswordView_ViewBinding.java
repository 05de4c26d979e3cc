/*
 * Wires the two EditPasswordView fields to views found by id in the inflated layout, and clears
 * them again on unbind.
 */
package cn.cc.hi.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;

public class EditPasswordView_ViewBinding implements Unbinder {
  private EditPasswordView target;

  public EditPasswordView_ViewBinding(EditPasswordView target, View source) {
    this.target = target;

    // The required lookups throw when a view with that id is absent or not of the given type.
    target.loginWayPasswordEdit = Utils.findRequiredViewAsType(source, R.id.login_way_password_edit, "field 'loginWayPasswordEdit'", EditText.class);
    target.tb_login_password_visible = Utils.findRequiredViewAsType(source, R.id.tb_login_password_visible, "field 'tb_login_password_visible'", ToggleButton.class);
  }

  @Override
  public void unbind() {
    EditPasswordView target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginWayPasswordEdit = null;
    target.tb_login_password_visible = null;
  }
}
