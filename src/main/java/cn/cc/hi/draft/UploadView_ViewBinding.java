/*
 * ButterKnife binding for UploadView: the constructor finds the four required views in the
 * inflated layout and assigns them to the target's fields, throwing if an id is absent. No click
 * handlers are wired here, and unbind nulls the fields once.
 */
package cn.cc.hi.draft;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;

public class UploadView_ViewBinding implements Unbinder {
  private UploadView target;

  public UploadView_ViewBinding(UploadView target, View source) {
    this.target = target;

    target.uploadFold = Utils.findRequiredViewAsType(source, R.id.upload_fold, "field 'uploadFold'", ImageView.class);
    target.uploadLayout = Utils.findRequiredView(source, R.id.upload_layout, "field 'uploadLayout'");
    target.uploadListLayout = Utils.findRequiredViewAsType(source, R.id.upload_list_layout, "field 'uploadListLayout'", LinearLayout.class);
    target.uploadFoldNumber = Utils.findRequiredViewAsType(source, R.id.upload_fold_number, "field 'uploadFoldNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    UploadView target = this.target;
    // A null target marks bindings already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uploadFold = null;
    target.uploadLayout = null;
    target.uploadListLayout = null;
    target.uploadFoldNumber = null;
  }
}
