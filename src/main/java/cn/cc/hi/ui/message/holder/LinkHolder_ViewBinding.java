/*
 * Binds the eleven views a LinkHolder uses, for both the compact and the big-image layouts. The
 * constructor looks up each view by id under the given root and assigns it to the holder's field,
 * and unbind nulls every one of those fields. Because both layouts are bound together, the item
 * layout must contain all eleven ids even though bind shows only one container at a time.
 */
package cn.cc.hi.ui.message.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.ui.message.widget.MsgNoteView;
import cn.cc.hi.widget.AvatarView;
import cn.cc.hi.widget.image.WebImageView;

public class LinkHolder_ViewBinding implements Unbinder {
  private LinkHolder target;

  public LinkHolder_ViewBinding(LinkHolder target, View source) {
    this.target = target;

    // The untyped findRequiredView is used for fields declared as plain View: the containers and
    // the click area only need visibility and clicks.
    target.linkContainer = Utils.findRequiredView(source, R.id.chat_link_container, "field 'linkContainer'");
    target.msgNoteView = Utils.findRequiredViewAsType(source, R.id.msg_note_view, "field 'msgNoteView'", MsgNoteView.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", AvatarView.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", WebImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.click_area = Utils.findRequiredView(source, R.id.click_area, "field 'click_area'");
    // The field name is kept exactly as the holder declares it, because the assignment targets
    // that field directly.
    target.bigModeImageConmtainer = Utils.findRequiredView(source, R.id.bigmode_container, "field 'bigModeImageConmtainer'");
    target.bigModetitle = Utils.findRequiredViewAsType(source, R.id.bigmode_title, "field 'bigModetitle'", TextView.class);
    target.bigModeDesc = Utils.findRequiredViewAsType(source, R.id.bigmode_desc, "field 'bigModeDesc'", TextView.class);
    // This is the view whose layout params applyUiStyle changes, so it must be present even for
    // items that only use the compact row.
    target.bigModeImage = Utils.findRequiredViewAsType(source, R.id.bigmode_image, "field 'bigModeImage'", WebImageView.class);
  }

  @Override
  public void unbind() {
    LinkHolder target = this.target;
    // A second unbind finds the target already null and throws instead of clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linkContainer = null;
    target.msgNoteView = null;
    target.avatarView = null;
    target.thumb = null;
    target.title = null;
    target.content = null;
    target.click_area = null;
    target.bigModeImageConmtainer = null;
    target.bigModetitle = null;
    target.bigModeDesc = null;
    target.bigModeImage = null;
  }
}
