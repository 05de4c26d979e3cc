/*
 * Connects the fragment's annotated fields to the views of an inflated layout and clears them
 * again; ButterKnife.bind constructs it and returns it as the fragment's Unbinder.
 */
package cn.cc.hi.ui.media;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.ui.preview.dragzoom.DragZoomLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import pl.droidsonroids.gif.GifImageView;

public class GifFragment_ViewBinding implements Unbinder {
  private GifFragment target;

  public GifFragment_ViewBinding(GifFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or its view is not the stated type,
    // and the quoted field name goes into that message.
    target.dragZoomLayout = Utils.findRequiredViewAsType(source, R.id.dragZoomLayout, "field 'dragZoomLayout'", DragZoomLayout.class);
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.ivThumb, "field 'ivThumb'", SimpleDraweeView.class);
    target.gitDrawee = Utils.findRequiredViewAsType(source, R.id.ivGif, "field 'gitDrawee'", GifImageView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", FrameLayout.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.ivLoading, "field 'ivLoading'", ImageView.class);
  }

  @Override
  public void unbind() {
    GifFragment target = this.target;
    // A second unbind throws, because the first one drops the target reference before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dragZoomLayout = null;
    target.ivThumb = null;
    target.gitDrawee = null;
    target.rootView = null;
    target.ivLoading = null;
  }
}
