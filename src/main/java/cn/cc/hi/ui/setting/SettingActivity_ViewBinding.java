/*
 * Binds the settings activity to its layout. It stores the clear-cache, log-out and updates rows
 * and the log-out divider in the activity's fields, and sends clicks on those three rows, plus the
 * about and rate rows, to onClick through debouncing listeners. It keeps each clickable view so
 * unbind can detach it, and unbind may run only once.
 */
package cn.cc.hi.ui.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cc.hi.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View clearCacheView;

  private View logOutView;

  private View updatesView;

  private View aboutView;

  private View rateView;

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.clear_cache, "field 'mClearCache' and method 'onClick'");
    // castView checks that the found view is a SettingItem and throws otherwise, so this row must
    // stay a SettingItem in the layout.
    target.mClearCache = Utils.castView(view, R.id.clear_cache, "field 'mClearCache'", SettingItem.class);
    clearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.log_out, "field 'mLogOut' and method 'onClick'");
    target.mLogOut = Utils.castView(view, R.id.log_out, "field 'mLogOut'", SettingItem.class);
    logOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The divider is only stored for visibility changes and gets no click listener.
    target.mLogOutDividingLine = Utils.findRequiredView(source, R.id.log_out_dividing_line, "field 'mLogOutDividingLine'");
    view = Utils.findRequiredView(source, R.id.updates, "field 'mUpdates' and method 'onClick'");
    target.mUpdates = Utils.castView(view, R.id.updates, "field 'mUpdates'", SettingItem.class);
    updatesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The about and rate rows are click targets only; the activity keeps no field for them.
    view = Utils.findRequiredView(source, R.id.about, "method 'onClick'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rate, "method 'onClick'");
    rateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws, since target is cleared right below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields is what lets the null check in updateLogOutVisibility see
    // that the views are gone.
    target.mClearCache = null;
    target.mLogOut = null;
    target.mLogOutDividingLine = null;
    target.mUpdates = null;

    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    logOutView.setOnClickListener(null);
    logOutView = null;
    updatesView.setOnClickListener(null);
    updatesView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    rateView.setOnClickListener(null);
    rateView = null;
  }
}
