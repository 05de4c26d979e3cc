/*
 * Sends clicks on the block-list row and the back button of the privacy settings activity to its
 * onClick through debouncing listeners, and keeps both views so unbind can detach them. No view
 * fields are injected, so unbind only removes listeners; a second unbind throws
 * IllegalStateException.
 */
package cn.cc.hi.ui.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cc.hi.R;

public class SettingPrivacyActivity_ViewBinding implements Unbinder {
  private SettingPrivacyActivity target;

  private View blockListView;

  private View backView;

  public SettingPrivacyActivity_ViewBinding(final SettingPrivacyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if block_list is missing from the layout; the quoted text names the
    // method in that error.
    view = Utils.findRequiredView(source, R.id.block_list, "method 'onClick'");
    blockListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingPrivacyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    blockListView.setOnClickListener(null);
    blockListView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
