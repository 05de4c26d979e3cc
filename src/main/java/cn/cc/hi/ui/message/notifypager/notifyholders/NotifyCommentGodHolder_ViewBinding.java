/*
 * Fills the four view fields of NotifyCommentGodHolder by looking each one up by id under the
 * row's root view, and sets them back to null on unbind.
 */
package cn.cc.hi.ui.message.notifypager.notifyholders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.ui.message.notifypager.widget.LikeHolderAvaterView;

public class NotifyCommentGodHolder_ViewBinding implements Unbinder {
  private NotifyCommentGodHolder target;

  public NotifyCommentGodHolder_ViewBinding(NotifyCommentGodHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has a different type; the quoted
    // field name goes into that error message.
    target.mAvaterViews = Utils.findRequiredViewAsType(source, R.id.avatars_view, "field 'mAvaterViews'", LikeHolderAvaterView.class);
    target.mTextDesc = Utils.findRequiredViewAsType(source, R.id.like_des, "field 'mTextDesc'", AppCompatTextView.class);
    target.mPicsContainer = Utils.findRequiredViewAsType(source, R.id.images_container, "field 'mPicsContainer'", LinearLayout.class);
    target.mTextTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTextTime'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    NotifyCommentGodHolder target = this.target;
    // A second unbind throws, so a binding can be released only once.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes any later unbind call fail the check above.
    this.target = null;

    target.mAvaterViews = null;
    target.mTextDesc = null;
    target.mPicsContainer = null;
    target.mTextTime = null;
  }
}
