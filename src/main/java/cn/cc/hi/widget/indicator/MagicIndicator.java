/*
 * Frame layout that hosts at most one PagerNavigator and forwards the pager's scroll, selection
 * and state events to it, dropping them while none is set.
 */
package cn.cc.hi.widget.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MagicIndicator extends FrameLayout {
  private PagerNavigator navigator;

  public MagicIndicator(Context context) {
    super(context);
  }

  public MagicIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    if (navigator != null) {
      navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
  }

  public void onPageSelected(int position) {
    if (navigator != null) {
      navigator.onPageSelected(position);
    }
  }

  public void onPageScrollStateChanged(int state) {
    if (navigator != null) {
      navigator.onPageScrollStateChanged(state);
    }
  }

  public PagerNavigator getNavigator() {
    return navigator;
  }

  /**
   * Setting the same instance does nothing. The old navigator is detached before the views are
   * cleared, and onAttach runs only after the new one is added at full size. A navigator that is
   * not a View is stored and still gets events, but it is never added or attached.
   */
  public void setNavigator(PagerNavigator navigator) {
    if (this.navigator == navigator) {
      return;
    }
    if (this.navigator != null) {
      this.navigator.onDetach();
    }
    this.navigator = navigator;
    removeAllViews();
    if (this.navigator instanceof View) {
      LayoutParams params =
          new LayoutParams(
              LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      addView((View) this.navigator, params);
      this.navigator.onAttach();
    }
  }
}
