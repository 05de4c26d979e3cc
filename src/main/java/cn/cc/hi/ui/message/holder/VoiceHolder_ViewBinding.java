/*
 * Connects a VoiceHolder's view fields to the views in its inflated row and later clears them. The
 * constructor looks up each id under the source view and assigns it to the matching field. It
 * fails when a required view is missing or has the wrong type. unbind nulls every field and drops
 * the target, so the holder no longer keeps those views.
 */
package cn.cc.hi.ui.message.holder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import cn.cc.hi.R;
import cn.cc.hi.ui.message.widget.MsgNoteView;
import cn.cc.hi.widget.AvatarView;
import cn.cc.hi.widget.BadgeTextView;
import cn.cc.hi.widget.image.WebImageView;

public class VoiceHolder_ViewBinding implements Unbinder {
  private VoiceHolder target;

  @UiThread
  public VoiceHolder_ViewBinding(VoiceHolder target, View source) {
    this.target = target;

    // Each lookup passes a field description that names the field in the error raised when the
    // view is absent.
    target.msgNoteView = Utils.findRequiredViewAsType(source, R.id.msg_note_view, "field 'msgNoteView'", MsgNoteView.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", AvatarView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", WebImageView.class);
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", AppCompatTextView.class);
    target.voice_status = Utils.findRequiredViewAsType(source, R.id.voice_status, "field 'voice_status'", AppCompatImageView.class);
    target.voice_buffering = Utils.findRequiredView(source, R.id.voice_buffering, "field 'voice_buffering'");
    target.badge_new = Utils.findRequiredViewAsType(source, R.id.badge_new, "field 'badge_new'", BadgeTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceHolder target = this.target;
    // A second unbind finds the target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgNoteView = null;
    target.avatarView = null;
    target.avatar = null;
    target.container = null;
    target.duration = null;
    target.voice_status = null;
    target.voice_buffering = null;
    target.badge_new = null;
  }
}
