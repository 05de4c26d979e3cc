/*
 * Looks up each view of a PostHolder row inside the given source view and stores it in the
 * holder's fields, then sets those fields back to null on unbind.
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

/**
 * Binds the views of a PostHolder. A missing id, or a view of a different class, throws while the
 * binding is built.
 */
public class PostHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are gone.
   */
  private PostHolder target;

  public PostHolder_ViewBinding(PostHolder target, View source) {
    this.target = target;

    // Each lookup names its field in the message, so a failed lookup says which field it could not
    // fill.
    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", WebImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", WebImageView.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", AvatarView.class);
    // click_area is taken as a plain View, so a view of any class fits.
    target.click_area = Utils.findRequiredView(source, R.id.click_area, "field 'click_area'");
    target.msgNoteView = Utils.findRequiredViewAsType(source, R.id.message_note_view, "field 'msgNoteView'", MsgNoteView.class);
  }

  @Override
  public void unbind() {
    PostHolder target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so the binding no longer holds the holder.
    this.target = null;

    target.thumb = null;
    target.title = null;
    target.content = null;
    target.avatar = null;
    target.avatarView = null;
    target.click_area = null;
    target.msgNoteView = null;
  }
}
