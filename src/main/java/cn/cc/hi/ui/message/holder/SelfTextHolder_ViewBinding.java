/*
 * Binds the five views of a SelfTextHolder (avatar view, avatar image, text content, resend
 * control and progress view) from the source view. unbind clears them again and refuses a second
 * call.
 */
package cn.cc.hi.ui.message.holder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.AvatarView;
import cn.cc.hi.widget.image.WebImageView;
import cn.cc.hi.widget.rich.LineSpaceExtraCompatTextView;

public class SelfTextHolder_ViewBinding implements Unbinder {
  private SelfTextHolder target;

  public SelfTextHolder_ViewBinding(SelfTextHolder target, View source) {
    this.target = target;

    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", AvatarView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", WebImageView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LineSpaceExtraCompatTextView.class);
    target.resend = Utils.findRequiredView(source, R.id.resend, "field 'resend'");
    // The progress view is looked up as a plain View, with no type check, unlike the image
    // holder's ProgressBar.
    target.progres = Utils.findRequiredView(source, R.id.progres, "field 'progres'");
  }

  @Override
  public void unbind() {
    SelfTextHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes a repeated unbind hit the exception above instead of
    // nulling fields twice.
    this.target = null;

    target.avatarView = null;
    target.avatar = null;
    target.content = null;
    target.resend = null;
    target.progres = null;
  }
}
