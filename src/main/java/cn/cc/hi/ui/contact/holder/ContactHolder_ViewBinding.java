/*
 * Assigns the contact row's five views by id and type, and nulls them again on unbind. Each lookup
 * fails when the view is missing or has another type, and unbind works once: the second call finds
 * target null and throws.
 */
package cn.cc.hi.ui.contact.holder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.AvatarView;
import cn.cc.hi.widget.FollowButton;
import cn.cc.hi.widget.NickView;

public class ContactHolder_ViewBinding implements Unbinder {
  private ContactHolder target;

  public ContactHolder_ViewBinding(ContactHolder target, View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", AvatarView.class);
    target.mContactName = Utils.findRequiredViewAsType(source, R.id.contactName, "field 'mContactName'", AppCompatTextView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'mNickName'", NickView.class);
    target.mFollow = Utils.findRequiredViewAsType(source, R.id.follow, "field 'mFollow'", FollowButton.class);
    target.mInvite = Utils.findRequiredViewAsType(source, R.id.invite, "field 'mInvite'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    ContactHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the guard above catches a repeated unbind.
    this.target = null;

    // Drops the holder's references to its views.
    target.mAvatar = null;
    target.mContactName = null;
    target.mNickName = null;
    target.mFollow = null;
    target.mInvite = null;
  }
}
