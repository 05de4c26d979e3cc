/*
 * Binds MydownloadActivity's recycler view, back and settings views, and the apk-list entry
 * container from a source view, then nulls all four on unbind.
 */
package cn.cc.hi.ui.me.download;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;

public class MydownloadActivity_ViewBinding implements Unbinder {
  private MydownloadActivity target;

  public MydownloadActivity_ViewBinding(MydownloadActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // Unlike the required lookups, findViewById returns null when the id is absent, so back and
    // tv_setting may be null while construction still succeeds.
    target.back = source.findViewById(R.id.back);
    target.tv_setting = source.findViewById(R.id.tv_setting);
    target.viewOpenApksList = Utils.findRequiredView(source, R.id.download_apk_entry_container, "field 'viewOpenApksList'");
  }

  @Override
  public void unbind() {
    MydownloadActivity target = this.target;
    // The target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.back = null;
    target.tv_setting = null;
    target.viewOpenApksList = null;
  }
}
