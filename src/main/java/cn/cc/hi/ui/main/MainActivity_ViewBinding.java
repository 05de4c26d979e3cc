/*
 * Binds MainActivity's pager and tab indicator from a source view when constructed, and nulls both
 * on unbind. Construction fails if either id is missing or has the wrong view type, and unbind may
 * run only once, as a second call throws.
 */
package cn.cc.hi.ui.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.TabIndicator;

import androidx.viewpager2.widget.ViewPager2;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager2.class);
    target.mTabIndicator = Utils.findRequiredViewAsType(source, R.id.tab_indicator, "field 'mTabIndicator'", TabIndicator.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.mTabIndicator = null;
  }
}
