package cn.cc.hi.widget.indicator;

/**
 * Selection hooks for one page title. index and totalCount place it among all titles.
 */
public interface TitleView {

  /** called when indicator selected particular pagetitle this title focused */
  void onSelected(int index, int totalCount);

  /** indicator deselected particular pagetitle this title unfocused */
  void onDeselected(int index, int totalCount);

  void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

  void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

}
