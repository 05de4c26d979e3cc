/*
 * Links ResetPasswordActivity's layout to its fields. The constructor looks up each required view
 * by id, casts it to the field's type and sends check-button clicks to checkLoginState; unbind
 * later clears those references and the listener.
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
import cn.cc.hi.widget.EditSMSView;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  private View checkBtnView;

  public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.passwordContainer = Utils.findRequiredViewAsType(source, R.id.passwordContainer, "field 'passwordContainer'", EditPasswordView.class);
    target.smsContainer = Utils.findRequiredViewAsType(source, R.id.smsContainer, "field 'smsContainer'", EditSMSView.class);
    // The button view is kept as checkBtnView so that unbind can remove its click listener.
    view = Utils.findRequiredView(source, R.id.btn_check_login, "field 'checkBtn' and method 'checkLoginState'");
    target.checkBtn = Utils.castView(view, R.id.btn_check_login, "field 'checkBtn'", TextView.class);
    checkBtnView = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap does not submit
    // the reset twice.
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
    ResetPasswordActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordContainer = null;
    target.smsContainer = null;
    target.checkBtn = null;
    target.licence = null;

    checkBtnView.setOnClickListener(null);
    checkBtnView = null;
  }
}
