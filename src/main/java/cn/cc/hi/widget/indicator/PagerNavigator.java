package cn.cc.hi.widget.indicator;

public interface PagerNavigator {

  /** Called after the navigator view has been added to a MagicIndicator. */
  void onAttach();

  /**
   * Receives the pager callbacks as MagicIndicator forwards them.
   */
  void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

  void onPageSelected(int position);

  void onPageScrollStateChanged(int state);

  /** Called when the MagicIndicator replaces this navigator with another one. */
  void onDetach();
}
