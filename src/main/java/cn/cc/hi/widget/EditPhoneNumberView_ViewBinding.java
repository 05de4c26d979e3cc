/*
 * Assigns EditPhoneNumberView's four bound fields from views looked up by id in the given source
 * view, and nulls them on unbind.
 */
package cn.cc.hi.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;

public class EditPhoneNumberView_ViewBinding implements Unbinder {
  private EditPhoneNumberView target;

  public EditPhoneNumberView_ViewBinding(EditPhoneNumberView target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the layout or the view has the wrong
    // type.
    target.loginWayNumberRegion = Utils.findRequiredViewAsType(source, R.id.login_way_number_region, "field 'loginWayNumberRegion'", TextView.class);
    target.loginWayNumberEdit = Utils.findRequiredViewAsType(source, R.id.login_way_number_edit, "field 'loginWayNumberEdit'", AppCompatEditText.class);
    target.loginWayNumberClear = Utils.findRequiredViewAsType(source, R.id.login_way_number_clear, "field 'loginWayNumberClear'", ImageView.class);
    // The divider is typed as a plain View, so it is looked up without a cast.
    target.lineView = Utils.findRequiredView(source, R.id.line1, "field 'lineView'");
  }

  @Override
  public void unbind() {
    EditPhoneNumberView target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginWayNumberRegion = null;
    target.loginWayNumberEdit = null;
    target.loginWayNumberClear = null;
    target.lineView = null;
  }
}
