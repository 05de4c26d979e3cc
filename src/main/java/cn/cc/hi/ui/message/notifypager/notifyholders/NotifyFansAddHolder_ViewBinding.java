/*
 * Fills the five view fields of NotifyFansAddHolder by looking each one up by id under the row's
 * root, and sets them to null on unbind.
 */
package cn.cc.hi.ui.message.notifypager.notifyholders;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.ui.message.notifypager.widget.LikeHolderAvaterView;
import cn.cc.hi.widget.FollowButton;
import cn.cc.hi.widget.NickView;

public class NotifyFansAddHolder_ViewBinding implements Unbinder {
  private NotifyFansAddHolder target;

  public NotifyFansAddHolder_ViewBinding(NotifyFansAddHolder target, View source) {
    this.target = target;

    // Each lookup throws at once when the id is absent or the view has another type; the quoted
    // field name is used in that error message.
    target.mAvaterViews = Utils.findRequiredViewAsType(source, R.id.avatars_view, "field 'mAvaterViews'", LikeHolderAvaterView.class);
    target.mTextDesc = Utils.findRequiredViewAsType(source, R.id.like_des, "field 'mTextDesc'", AppCompatTextView.class);
    target.mNick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'mNick'", NickView.class);
    target.mTextTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTextTime'", AppCompatTextView.class);
    target.mFolow = Utils.findRequiredViewAsType(source, R.id.follow, "field 'mFolow'", FollowButton.class);
  }

  @Override
  public void unbind() {
    NotifyFansAddHolder target = this.target;
    // Calling unbind twice throws, so each binding can be released only once.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before the fields makes any repeated unbind fail the null check above.
    this.target = null;

    target.mAvaterViews = null;
    target.mTextDesc = null;
    target.mNick = null;
    target.mTextTime = null;
    target.mFolow = null;
  }
}
