/*
 * Links SearchActivity's fields to the views with ids edit, clear, indicator, pager, search and
 * history, and sends clicks on clear and cancel to SearchActivity.onClick. The constructor throws
 * if a required view is missing or has the wrong type. The clear and cancel views are kept so
 * unbind can remove their listeners. unbind also sets every bound field to null and throws if it
 * is called twice.
 */
package cn.cc.hi.ui.follow.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.ui.follow.search.widget.SearchHistoryView;
import cn.cc.hi.widget.indicator.MagicIndicator;

import androidx.viewpager2.widget.ViewPager2;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  /**
   * Held only so that unbind can detach the click listeners set in the constructor.
   */
  private View clearView;
  private View cancelView;

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.mEdit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'mEdit'", EditText.class);
    View clear = Utils.findRequiredView(source, R.id.clear, "field 'mClear' and method 'onClick'");
    target.mClear = Utils.castView(clear, R.id.clear, "field 'mClear'", ImageView.class);
    clearView = clear;
    // Butter Knife's DebouncingOnClickListener ignores a click that follows another one too
    // quickly, then calls doClick.
    clear.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", MagicIndicator.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager2.class);
    target.mSearch = Utils.findRequiredView(source, R.id.search, "field 'mSearch'");
    target.mHistory = Utils.findRequiredViewAsType(source, R.id.history, "field 'mHistory'", SearchHistoryView.class);
    // cancel has no field; it is looked up only so the click handler can be attached.
    View cancel = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    cancelView = cancel;
    cancel.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdit = null;
    target.mClear = null;
    target.mIndicator = null;
    target.mPager = null;
    target.mSearch = null;
    target.mHistory = null;

    // Removing the listeners drops the anonymous handlers, each of which holds a reference to the
    // activity.
    clearView.setOnClickListener(null);
    clearView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
