/*
 * Fills the fragment's six annotated view fields from an inflated layout and nulls them on unbind;
 * ButterKnife.bind creates it and returns it as the fragment's Unbinder.
 */
package cn.cc.hi.ui.media;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.ui.preview.dragzoom.DragZoomLayout;
import cn.cc.hi.widget.RoundProgressBar;
import cn.cc.hi.widget.bigImage.BigImageView;

public class ImageFragment_ViewBinding implements Unbinder {
  private ImageFragment target;

  public ImageFragment_ViewBinding(ImageFragment target, View source) {
    this.target = target;

    // Every lookup is required: a missing id, or a view of another type, raises an exception that
    // names the quoted field.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", FrameLayout.class);
    target.zoomImageView = Utils.findRequiredViewAsType(source, R.id.zoomImageView, "field 'zoomImageView'", BigImageView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.roundPBar, "field 'progressView'", RoundProgressBar.class);
    target.progressBackground = Utils.findRequiredViewAsType(source, R.id.ivProgressBg, "field 'progressBackground'", ImageView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.image_loading, "field 'loadingView'", ImageView.class);
    target.dragZoomLayout = Utils.findRequiredViewAsType(source, R.id.dragZoomLayout, "field 'dragZoomLayout'", DragZoomLayout.class);
  }

  @Override
  public void unbind() {
    ImageFragment target = this.target;
    // The target is dropped before the fields are cleared, so any second unbind throws instead of
    // clearing them twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, the fragment's checks on loadingView and dragZoomLayout skip loading
    // callbacks that arrive late.
    target.rootView = null;
    target.zoomImageView = null;
    target.progressView = null;
    target.progressBackground = null;
    target.loadingView = null;
    target.dragZoomLayout = null;
  }
}
