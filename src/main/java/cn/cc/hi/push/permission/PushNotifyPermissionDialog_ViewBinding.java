/*
 * Wires a PushNotifyPermissionDialog to views found under a source view and undoes that in unbind.
 * The constructor fills close, titleTv and descTv and sets debouncing click listeners that call
 * clickClose and clickConfirmed. The clicked views are kept so unbind can remove those listeners.
 */
package cn.cc.hi.push.permission;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cc.hi.R;

public class PushNotifyPermissionDialog_ViewBinding implements Unbinder {
  private PushNotifyPermissionDialog dialog;

  private View closeView;

  private View confirmView;

  public PushNotifyPermissionDialog_ViewBinding(PushNotifyPermissionDialog dialog, View source) {
    this.dialog = dialog;

    View view;
    // findRequiredView throws IllegalStateException, quoting this description, when the id is
    // absent from the layout.
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'clickClose'");
    dialog.close = Utils.castView(view, R.id.close, "field 'close'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        dialog.clickClose();
      }
    });
    dialog.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    dialog.descTv = Utils.findRequiredViewAsType(source, R.id.desc, "field 'descTv'", TextView.class);
    // btn_ok has a click handler but no field, so only its view is kept.
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'clickConfirmed'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        dialog.clickConfirmed();
      }
    });
  }

  @Override
  public void unbind() {
    PushNotifyPermissionDialog dialog = this.dialog;
    if (dialog == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first, so a second unbind hits the check above and throws.
    this.dialog = null;

    dialog.close = null;
    dialog.titleTv = null;
    dialog.descTv = null;

    closeView.setOnClickListener(null);
    closeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
