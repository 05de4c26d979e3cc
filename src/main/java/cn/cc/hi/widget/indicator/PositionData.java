/*
 * Outer bounds of an item, plus a separate content rectangle.
 */
package cn.cc.hi.widget.indicator;

public class PositionData {
  public int left;
  public int top;
  public int right;
  public int bottom;
  public int contentLeft;
  public int contentTop;
  public int contentRight;
  public int contentBottom;

  public int getWidth() {
    return right - left;
  }

  /**
   * Integer division rounds down: left 10 and right 25 give width 15 and center 17.
   */
  public int getCenterX() {
    return left + getWidth() / 2;
  }

}
