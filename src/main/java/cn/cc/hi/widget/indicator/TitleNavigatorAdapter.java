/*
 * Indicator adapter that builds one CrumbTitleView per title string and a RoundLineIndicator. Each
 * title's selected state comes from the pager's current item, and its crumb count is looked up by
 * the title text. A click notifies the listener and then moves the pager to that index. A text
 * size or color of zero means unset, so the view keeps its own text size or gets R.color.CO_T2 and
 * R.color.CO_T1.
 */
package cn.cc.hi.widget.indicator;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.cc.base.util.DimenUtils;
import cn.cc.hi.R;

import androidx.viewpager2.widget.ViewPager2;

import java.util.HashMap;

public class TitleNavigatorAdapter extends IndicatorAdapter {
  public interface TitleClickListener {
    void onClick2(int index);
  }

  private int count;
  private String[] titles;
  private TitleClickListener clickListener;
  private View pager;
  private float textSize;
  private int normalColor;
  private int selectedColor;
  private int mode = 2;
  /**
   * Keyed by title text, so duplicate titles share one count.
   */
  private HashMap<String, Integer> crumbCounts = new HashMap<>();
  /**
   * A null or empty array leaves count at 0 and titles null, so getTitleView must not be called.
   */
  public TitleNavigatorAdapter(String[] title) {
    if (title == null || title.length == 0) {
      count = 0;
    } else {
      count = title.length;
      this.titles = title;
      textSize = 0 ;
    }
  }

  public TitleNavigatorAdapter(String[] title,float textSize,int mode) {

    this(title);
    this.textSize = textSize;
    this.mode = mode;
  }

  /**
   * Stored as a plain View so that getTitleView and the click handler can test for either
   * ViewPager or ViewPager2.
   */
  public void setPager(ViewPager2 pager){
    this.pager = pager;
  }

  @Override
  public int getCount() {
    return count;
  }

  @Override
  public TitleView getTitleView(Context context, int index) {
    CrumbTitleView simplePagerTitleView = new CrumbTitleView(context);
    simplePagerTitleView.setText(titles[index]);
    simplePagerTitleView.setNormalColor(normalColor == 0 ? R.color.CO_T2 :normalColor);
    simplePagerTitleView.setSelectedColor(selectedColor == 0 ? R.color.CO_T1 :selectedColor);
    if (textSize!= 0) {
      simplePagerTitleView.setTextSize(textSize);
    }
    // With no pager set, neither check matches, so every title starts deselected.
    if (pager instanceof ViewPager && ((ViewPager)pager).getCurrentItem() == index){
      simplePagerTitleView.onSelected(index, getCount());
    }else if (pager instanceof ViewPager2 && ((ViewPager2)pager).getCurrentItem() == index){
      simplePagerTitleView.onSelected(index, getCount());
    }else {
      simplePagerTitleView.onDeselected(index, getCount());
    }
    Integer count = crumbCounts.get(titles[index]);
    if (count != null){
      simplePagerTitleView.setCrumbCount(count);
    }
    simplePagerTitleView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The listener runs before setCurrentItem is called.
            if (clickListener != null) {
              clickListener.onClick2(index);
            }
            if (pager instanceof ViewPager) {
              ((ViewPager)pager).setCurrentItem(index);
            }else if (pager instanceof ViewPager2) {
              ((ViewPager2)pager).setCurrentItem(index);
            }
          }
        });
    return simplePagerTitleView;
  }

  @Override
  public PagerIndicator getIndicator(Context context) {
    RoundLineIndicator indicator = new RoundLineIndicator(context);

    indicator.setMode(mode);
    indicator.setColors(
            selectedColor == 0 ? R.color.CO_T1 : selectedColor);
    // The corner radius reuses the 2dp line height, and the line width is 15dp; both are converted
    // to pixels.
    float lineHeight = DimenUtils.dpToPx(context.getResources(), 2.0f) ;
    indicator.setLineWidth(DimenUtils.dpToPx(context.getResources(), 15.0f) * 1f);
    indicator.setLineHeight(lineHeight);
    indicator.setRoundRadius(lineHeight);
    return indicator;
  }

  @Override
  public float getTitleWeight(int index) {

    return 1.0f;
  }


}
