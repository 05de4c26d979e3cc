/*
 * Binds SettingPushActivity's view fields by looking up each required id in source and casting the
 * view to the declared type, and clears those fields on unbind. unbind works once: it nulls target
 * first, so a second call throws IllegalStateException.
 */
package cn.cc.hi.ui.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.toolbar.CommonNavBar;

/**
 * Each lookup fails immediately if the id is absent from source or the view has a different type,
 * so the layout must contain all five ids.
 */
public class SettingPushActivity_ViewBinding implements Unbinder {
  private SettingPushActivity target;

  public SettingPushActivity_ViewBinding(SettingPushActivity target, View source) {
    this.target = target;

    target.navBar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'navBar'", CommonNavBar.class);
    target.mRecommend = Utils.findRequiredViewAsType(source, R.id.recommend, "field 'mRecommend'", SwitchSettingItem.class);
    target.mReview = Utils.findRequiredViewAsType(source, R.id.review, "field 'mReview'", SwitchSettingItem.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", SwitchSettingItem.class);
    target.mSyncContact = Utils.findRequiredViewAsType(source, R.id.sync_contact, "field 'mSyncContact'", SwitchSettingItem.class);
  }

  @Override
  public void unbind() {
    SettingPushActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navBar = null;
    target.mRecommend = null;
    target.mReview = null;
    target.mMessage = null;
    target.mSyncContact = null;
  }
}
