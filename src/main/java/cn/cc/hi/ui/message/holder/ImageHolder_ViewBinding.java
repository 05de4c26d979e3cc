/*
 * Binds the five views an ImageHolder uses: the constructor finds each one by id under the given
 * root view and assigns it to the holder's field, and unbind sets those same fields back to null.
 * A missing id or a view of the wrong class makes the constructor throw.
 */
package cn.cc.hi.ui.message.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.ui.message.widget.MsgNoteView;
import cn.cc.hi.widget.AvatarView;
import cn.cc.hi.widget.CornerRelativeLayout;
import cn.cc.hi.widget.image.WebImageView;

public class ImageHolder_ViewBinding implements Unbinder {
  private ImageHolder target;

  public ImageHolder_ViewBinding(ImageHolder target, View source) {
    this.target = target;

    // Every view here is fetched with a typed lookup, so the cast to MsgNoteView, AvatarView,
    // WebImageView, CornerRelativeLayout or ImageView is checked at bind time.
    target.msgNoteView = Utils.findRequiredViewAsType(source, R.id.msg_note_view, "field 'msgNoteView'", MsgNoteView.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", AvatarView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", WebImageView.class);
    target.cornerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.image_stroke, "field 'cornerRelativeLayout'", CornerRelativeLayout.class);
    target.image_item_gif = Utils.findRequiredViewAsType(source, R.id.image_item_gif, "field 'image_item_gif'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImageHolder target = this.target;
    // Only one unbind per binding is allowed; the target reference is dropped first, so a repeated
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgNoteView = null;
    target.avatarView = null;
    target.image = null;
    target.cornerRelativeLayout = null;
    target.image_item_gif = null;
  }
}
