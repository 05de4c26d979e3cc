/*
 * Links UnregisterSetPWDActivity's layout to its fields. The password widget comes from
 * R.id.epv_unregister_set_pwd, and clicks on the check button go to checkLoginState; unbind clears
 * the fields and the listener again.
 */
package cn.cc.hi.feature.account.password;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.EditPasswordView;

public class UnregisterSetPWDActivity_ViewBinding implements Unbinder {
  private UnregisterSetPWDActivity target;

  private View checkBtnView;

  public UnregisterSetPWDActivity_ViewBinding(final UnregisterSetPWDActivity target, View source) {
    this.target = target;

    View view;
    target.passwordContainer = Utils.findRequiredViewAsType(source, R.id.epv_unregister_set_pwd, "field 'passwordContainer'", EditPasswordView.class);
    // A lookup for a required view throws if the layout lacks that id, so a layout change must
    // keep all three ids.
    view = Utils.findRequiredView(source, R.id.btn_check_login, "field 'checkBtn' and method 'checkLoginState'");
    target.checkBtn = Utils.castView(view, R.id.btn_check_login, "field 'checkBtn'", TextView.class);
    // The button view is kept so that unbind can detach its listener later.
    checkBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkLoginState();
      }
    });
    target.licence = Utils.findRequiredViewAsType(source, R.id.licence, "field 'licence'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    UnregisterSetPWDActivity target = this.target;
    // target is nulled on the first call, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordContainer = null;
    target.checkBtn = null;
    target.licence = null;

    checkBtnView.setOnClickListener(null);
    checkBtnView = null;
  }
}
