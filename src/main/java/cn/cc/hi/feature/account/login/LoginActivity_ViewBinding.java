/*
 * Binds the login layout's views into LoginActivity's fields, routes six buttons to its onClick,
 * and undoes all of it in unbind. The constructor looks up each id in the source view and fails if
 * a view is missing or of the wrong type. It also keeps each button view so that its listener can
 * be removed later. unbind clears the target first, so a second call throws; it then nulls every
 * bound field and detaches each click listener.
 */
package cn.cc.hi.feature.account.login;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.toolbar.CommonNavBar;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, where it serves as the one-time guard.
   */
  private LoginActivity target;

  /**
   * Kept only so that unbind can take the listener off each button.
   */
  private View loginByPhoneView;
  private View loginByFacebookView;
  private View loginByGoogleView;
  private View loginByPhoneOut1View;
  private View loginByFacebookOut1View;
  private View loginByGoogleOut1View;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view cannot be cast, and the quoted
    // field name appears in the error message.
    target.rvBg = Utils.findRequiredViewAsType(source, R.id.rv_bg, "field 'rvBg'", RecyclerView.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", FrameLayout.class);
    // Bound as a plain View, so no type check is made.
    target.vStatusBar = Utils.findRequiredView(source, R.id.v_status_bar, "field 'vStatusBar'");
    target.navBar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'navBar'", CommonNavBar.class);
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'mLogo'", AppCompatImageView.class);
    target.mLoginTip = Utils.findRequiredViewAsType(source, R.id.login_tip, "field 'mLoginTip'", AppCompatTextView.class);
    target.mLoginContainer = Utils.findRequiredViewAsType(source, R.id.login_container, "field 'mLoginContainer'", LinearLayout.class);
    target.mLoginContainerOut1 = Utils.findRequiredViewAsType(source, R.id.cl_login_container_out1, "field 'mLoginContainerOut1'", ConstraintLayout.class);
    target.mLicence = Utils.findRequiredViewAsType(source, R.id.licence, "field 'mLicence'", AppCompatTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.login_by_phone, "method 'onClick'");
    loginByPhoneView = view;
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so a double tap
    // starts a login only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view so that onClick can switch on its id, which is shared by each
        // pair of buttons.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_by_facebook, "method 'onClick'");
    loginByFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_by_google, "method 'onClick'");
    loginByGoogleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_by_phone_out1, "method 'onClick'");
    loginByPhoneOut1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_by_facebook_out1, "method 'onClick'");
    loginByFacebookOut1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_by_google_out1, "method 'onClick'");
    loginByGoogleOut1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Guards against a second unbind, after which the fields would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvBg = null;
    target.llRoot = null;
    target.vStatusBar = null;
    target.navBar = null;
    target.mLogo = null;
    target.mLoginTip = null;
    target.mLoginContainer = null;
    target.mLoginContainerOut1 = null;
    target.mLicence = null;

    // Taking the listeners off means the buttons no longer hold the activity through them.
    loginByPhoneView.setOnClickListener(null);
    loginByPhoneView = null;
    loginByFacebookView.setOnClickListener(null);
    loginByFacebookView = null;
    loginByGoogleView.setOnClickListener(null);
    loginByGoogleView = null;
    loginByPhoneOut1View.setOnClickListener(null);
    loginByPhoneOut1View = null;
    loginByFacebookOut1View.setOnClickListener(null);
    loginByFacebookOut1View = null;
    loginByGoogleOut1View.setOnClickListener(null);
    loginByGoogleOut1View = null;
  }
}
