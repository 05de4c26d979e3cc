/*
 * Wires the views of a SelfImageHolder by looking up each id in the source view and assigning the
 * result to the matching holder field. ButterKnife's findRequired helpers fail when a view is
 * missing or has the wrong type, so the layout must contain all six ids. unbind clears every field
 * and the target reference.
 */
package cn.cc.hi.ui.message.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.AvatarView;
import cn.cc.hi.widget.CornerRelativeLayout;
import cn.cc.hi.widget.image.WebImageView;

public class SelfImageHolder_ViewBinding implements Unbinder {
  private SelfImageHolder target;

  /**
   * avatar_view, image, image_stroke, progres and image_gif are cast to their field types; resend
   * stays a plain View.
   */
  public SelfImageHolder_ViewBinding(SelfImageHolder target, View source) {
    this.target = target;

    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", AvatarView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", WebImageView.class);
    target.resend = Utils.findRequiredView(source, R.id.resend, "field 'resend'");
    target.cornerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.image_stroke, "field 'cornerRelativeLayout'", CornerRelativeLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progres, "field 'progress'", ProgressBar.class);
    target.image_item_gif = Utils.findRequiredViewAsType(source, R.id.image_item_gif, "field 'image_item_gif'", ImageView.class);
  }

  @Override
  public void unbind() {
    SelfImageHolder target = this.target;
    // A second unbind call throws, because the target reference is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarView = null;
    target.image = null;
    target.resend = null;
    target.cornerRelativeLayout = null;
    target.progress = null;
    target.image_item_gif = null;
  }
}
