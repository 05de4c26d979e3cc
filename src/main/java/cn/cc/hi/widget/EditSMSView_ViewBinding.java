/*
 * Wires an EditSMSView's verification-code input and send-code text view from a source view
 * hierarchy, and nulls those fields on unbind. The constructor fills the fields, and unbind can
 * succeed only once per binding.
 */
package cn.cc.hi.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;

public class EditSMSView_ViewBinding implements Unbinder {
  private EditSMSView target;

  public EditSMSView_ViewBinding(EditSMSView target, View source) {
    this.target = target;

    // Both lookups are required ones, so a layout lacking either id, or holding a view of another
    // type there, fails here during construction.
    target.mEtInputVerifyCode = Utils.findRequiredViewAsType(source, R.id.login_code_edit, "field 'mEtInputVerifyCode'", EditText.class);
    target.sendcode = Utils.findRequiredViewAsType(source, R.id.sendcode, "field 'sendcode'", TextView.class);
  }

  @Override
  public void unbind() {
    EditSMSView target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtInputVerifyCode = null;
    target.sendcode = null;
  }
}
