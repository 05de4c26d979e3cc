/*
 * Connects a SelfVoiceHolder's view fields to the views with matching ids inside an inflated item
 * layout, and later releases them. The constructor fills every field at once, and unbind clears
 * them and can run only once per binding.
 */
package cn.cc.hi.ui.message.holder;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.AvatarView;
import cn.cc.hi.widget.image.WebImageView;

public class SelfVoiceHolder_ViewBinding implements Unbinder {
  private SelfVoiceHolder target;

  public SelfVoiceHolder_ViewBinding(SelfVoiceHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source, and the AsType variants also cast, so a
    // layout missing one of these views fails at construction rather than at first use.
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", AvatarView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", WebImageView.class);
    // These fields only need a plain View, so no cast is made.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.resend = Utils.findRequiredView(source, R.id.resend, "field 'resend'");
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", AppCompatTextView.class);
    target.voice_container = Utils.findRequiredView(source, R.id.voice_container, "field 'voice_container'");
    target.voice_status = Utils.findRequiredViewAsType(source, R.id.voice_status, "field 'voice_status'", AppCompatImageView.class);
    target.voice_buffering = Utils.findRequiredView(source, R.id.voice_buffering, "field 'voice_buffering'");
  }

  @Override
  public void unbind() {
    SelfVoiceHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Because target is cleared before the fields, a second unbind call hits the check above and
    // throws.
    this.target = null;

    target.avatarView = null;
    target.avatar = null;
    target.container = null;
    target.progress = null;
    target.resend = null;
    target.duration = null;
    target.voice_container = null;
    target.voice_status = null;
    target.voice_buffering = null;
  }
}
