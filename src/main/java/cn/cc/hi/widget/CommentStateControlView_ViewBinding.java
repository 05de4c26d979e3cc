/*
 * Connects CommentStateControlView's annotated fields to the views of its inflated layout and
 * clears them again. The constructor looks up each id under source and assigns the view to the
 * matching field of target. unbind nulls every one of those fields and drops the target reference.
 */
package cn.cc.hi.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import cn.cc.hi.R;
import cn.cc.hi.widget.image.WebImageView;

public class CommentStateControlView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are gone.
   */
  private CommentStateControlView target;

  /**
   * findRequiredViewAsType throws IllegalStateException, naming the field, when an id is missing
   * under source or its view has another type; errorLine only has to exist, as it is a plain View.
   */
  public CommentStateControlView_ViewBinding(CommentStateControlView target, View source) {
    this.target = target;

    target.commentContent = Utils.findRequiredViewAsType(source, R.id.comment_retry_content, "field 'commentContent'", AppCompatTextView.class);
    target.sendState = Utils.findRequiredViewAsType(source, R.id.comment_retry_send_state, "field 'sendState'", AppCompatTextView.class);
    target.controlContainer = Utils.findRequiredViewAsType(source, R.id.comment_retry_control_container, "field 'controlContainer'", LinearLayout.class);
    target.resend = Utils.findRequiredViewAsType(source, R.id.comment_retry_send, "field 'resend'", AppCompatImageView.class);
    target.sendDelete = Utils.findRequiredViewAsType(source, R.id.comment_retry_send_delete, "field 'sendDelete'", AppCompatImageView.class);
    target.sendProgress = Utils.findRequiredViewAsType(source, R.id.comment_retry_send_progress, "field 'sendProgress'", ProgressBar.class);
    target.topicHead = Utils.findRequiredViewAsType(source, R.id.post_retry_topic_head, "field 'topicHead'", WebImageView.class);
    target.sendStatePost = Utils.findRequiredViewAsType(source, R.id.post_retry_send_state, "field 'sendStatePost'", AppCompatTextView.class);
    target.commentContentContainer = Utils.findRequiredViewAsType(source, R.id.comment_retry_content_container, "field 'commentContentContainer'", LinearLayout.class);
    target.postContentContainer = Utils.findRequiredViewAsType(source, R.id.post_retry_content_container, "field 'postContentContainer'", LinearLayout.class);
    target.errorLine = Utils.findRequiredView(source, R.id.error_line, "field 'errorLine'");
  }

  @Override
  public void unbind() {
    CommentStateControlView target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentContent = null;
    target.sendState = null;
    target.controlContainer = null;
    target.resend = null;
    target.sendDelete = null;
    target.sendProgress = null;
    target.topicHead = null;
    target.sendStatePost = null;
    target.commentContentContainer = null;
    target.postContentContainer = null;
    target.errorLine = null;
  }
}
