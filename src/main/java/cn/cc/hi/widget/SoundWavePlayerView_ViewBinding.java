/*
 * Fills the three bound fields of a SoundWavePlayerView from a source hierarchy, and nulls them
 * again on unbind. ButterKnife's required-view helpers throw when an id is absent or when the view
 * has the wrong type.
 */
package cn.cc.hi.widget;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import cn.cc.hi.R;

public class SoundWavePlayerView_ViewBinding implements Unbinder {
  private SoundWavePlayerView target;

  public SoundWavePlayerView_ViewBinding(SoundWavePlayerView target, View source) {
    this.target = target;
    target.soundWaveViewS = Utils.findRequiredViewAsType(source, R.id.soundWaveView_s, "field 'soundWaveViewS'", SoundWaveView.class);
    target.soundWaveViewB = Utils.findRequiredViewAsType(source, R.id.soundWaveView, "field 'soundWaveViewB'", SoundWaveView.class);
    target.vDownloading = Utils.findRequiredView(source, R.id.vDownloading, "field 'vDownloading'");
  }

  @Override
  public void unbind() {
    SoundWavePlayerView target = this.target;
    // The target is nulled on the first unbind, so a second call fails here instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.soundWaveViewS = null;
    target.soundWaveViewB = null;
    target.vDownloading = null;
  }
}
