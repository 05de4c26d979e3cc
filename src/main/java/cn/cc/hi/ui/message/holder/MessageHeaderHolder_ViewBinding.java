/*
 * Binds the seven views a MessageHeaderHolder uses. The constructor finds each by id under the
 * given root and assigns it to the holder's field, and unbind nulls those fields once. The holder
 * calls ButterKnife.bind on itself, which leads to this constructor, so a missing or mistyped view
 * fails while the holder is being constructed.
 */
package cn.cc.hi.ui.message.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.ItemMessageButton;

public class MessageHeaderHolder_ViewBinding implements Unbinder {
  private MessageHeaderHolder target;

  public MessageHeaderHolder_ViewBinding(MessageHeaderHolder target, View source) {
    this.target = target;

    target.mLikeBtn = Utils.findRequiredViewAsType(source, R.id.msg_head_like, "field 'mLikeBtn'", ItemMessageButton.class);
    target.mChatBtn = Utils.findRequiredViewAsType(source, R.id.msg_head_chat, "field 'mChatBtn'", ItemMessageButton.class);
    target.mFansBtn = Utils.findRequiredViewAsType(source, R.id.msg_head_fans, "field 'mFansBtn'", ItemMessageButton.class);
    // The banner and its close button are plain Views, so the untyped lookup is enough; only their
    // visibility and clicks are used.
    target.mPushRemind = Utils.findRequiredView(source, R.id.push_remind, "field 'mPushRemind'");
    target.mPushRemindClose = Utils.findRequiredView(source, R.id.push_remind_close, "field 'mPushRemindClose'");
    target.mPushContent = Utils.findRequiredViewAsType(source, R.id.push_content, "field 'mPushContent'", TextView.class);
    // mPushButton is bound here although the holder's bind method never touches it.
    target.mPushButton = Utils.findRequiredViewAsType(source, R.id.push_button, "field 'mPushButton'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageHeaderHolder target = this.target;
    // Clearing the target first makes a repeated unbind throw rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLikeBtn = null;
    target.mChatBtn = null;
    target.mFansBtn = null;
    target.mPushRemind = null;
    target.mPushRemindClose = null;
    target.mPushContent = null;
    target.mPushButton = null;
  }
}
