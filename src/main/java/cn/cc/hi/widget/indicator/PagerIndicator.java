/*
 * Receives page scroll, selection and state events, plus a list of PositionData bounds.
 */
package cn.cc.hi.widget.indicator;

import java.util.List;

public interface PagerIndicator {

  void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

  void onPageSelected(int position);

  void onPageScrollStateChanged(int state);

  void setPositionData(List<PositionData> list);

}
