/*
 * Wires the about activity to its layout: it finds the version text view and the four clickable
 * views in the given root, routes every click to the activity's onClick through a debouncing
 * listener, and keeps the views so unbind can detach them. The constructor must run after the
 * layout is set, and unbind may run only once.
 */
package cn.cc.hi.ui.setting;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cc.hi.R;

public class SettingAboutActivity_ViewBinding implements Unbinder {
  private SettingAboutActivity target;

  private View backView;

  private View termOfServicesView;

  private View privacyPolicyView;

  private View appLogoView;

  public SettingAboutActivity_ViewBinding(final SettingAboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the quoted text names the
    // field or method in that error message.
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersion'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives before the main thread
    // re-enables clicks, so a quick double tap fires onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.term_of_services, "method 'onClick'");
    termOfServicesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.privicy_policy, "method 'onClick'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.app_logo, "method 'onClick'");
    appLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind call fail with IllegalStateException instead of
    // touching fields that are already null.
    SettingAboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVersion = null;

    // Removing the listeners drops their references to the activity, so the views no longer call
    // into it.
    backView.setOnClickListener(null);
    backView = null;
    termOfServicesView.setOnClickListener(null);
    termOfServicesView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    appLogoView.setOnClickListener(null);
    appLogoView = null;
  }
}
