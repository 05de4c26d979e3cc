/*
 * Fills TextHolder's three view fields from the inflated item view by id and type, and clears them
 * again on unbind, which is allowed once.
 */
package cn.cc.hi.ui.message.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.ui.message.widget.MsgNoteView;
import cn.cc.hi.widget.AvatarView;

public class TextHolder_ViewBinding implements Unbinder {
  private TextHolder target;

  public TextHolder_ViewBinding(TextHolder target, View source) {
    this.target = target;

    // A missing id or a view of another type throws here, during holder creation.
    target.msgNoteView = Utils.findRequiredViewAsType(source, R.id.msg_note_view, "field 'msgNoteView'", MsgNoteView.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", AvatarView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  public void unbind() {
    TextHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Dropping target first is what makes a repeated unbind throw.
    this.target = null;

    target.msgNoteView = null;
    target.avatarView = null;
    target.content = null;
  }
}
