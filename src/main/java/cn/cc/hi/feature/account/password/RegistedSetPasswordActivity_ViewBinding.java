/*
 * Connects RegistedSetPasswordActivity's annotated view fields to the views of its layout and
 * makes the check button call checkLoginState. The constructor fails if a required view is missing
 * or has the wrong type. unbind clears the fields and the click listener, and a second call
 * throws.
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

public class RegistedSetPasswordActivity_ViewBinding implements Unbinder {
  private RegistedSetPasswordActivity target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  private View checkButtonView;

  public RegistedSetPasswordActivity_ViewBinding(final RegistedSetPasswordActivity target,
      View source) {
    this.target = target;

    target.passwordContainer = Utils.findRequiredViewAsType(source, R.id.epv_registed_set_pwd, "field 'passwordContainer'", EditPasswordView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.btn_check_login, "field 'checkBtn' and method 'checkLoginState'");
    target.checkBtn = Utils.castView(view, R.id.btn_check_login, "field 'checkBtn'", TextView.class);
    checkButtonView = view;
    // Repeat clicks are ignored until the main thread has handled the current one, so one tap
    // sends a single reset request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.checkLoginState();
      }
    });
    target.licence = Utils.findRequiredViewAsType(source, R.id.licence, "field 'licence'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    RegistedSetPasswordActivity target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordContainer = null;
    target.checkBtn = null;
    target.licence = null;

    // Removing the listener releases the button's hold on the activity.
    checkButtonView.setOnClickListener(null);
    checkButtonView = null;
  }
}
