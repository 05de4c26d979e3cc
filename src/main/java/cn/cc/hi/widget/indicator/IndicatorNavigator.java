/*
 * Shows the titles and indicator supplied by an IndicatorAdapter, and rebuilds the whole view tree
 * whenever the adapter is set, its data changes, or onAttach runs. build puts a horizontal row of
 * title views and the indicator in one frame, wraps it in a HorizontalScrollView unless in adjust
 * mode, and then reapplies the selected index. After each layout, onLayout records every title's
 * bounds and text extent as PositionData and passes the list to the indicator, which places itself
 * by it. Page events from the pager are forwarded to the titles and the indicator.
 */
package cn.cc.hi.widget.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the adapter's titles with its indicator drawn over them. In adjust mode the titles
 * share the width by their weights; otherwise they keep their own widths and the row scrolls.
 */
public class IndicatorNavigator extends FrameLayout implements PagerNavigator {
  private IndicatorAdapter adapter;
  private boolean adjustMode;
  /**
   * On by default: an 8dp margin on each side of every title.
   */
  private boolean needMargin = true;
  private LinearLayout titleContainer;
  private PagerIndicator indicator;
  private final List<PositionData> positions = new ArrayList<>();
  /**
   * Kept across rebuilds, so a rebuilt row shows the same selection.
   */
  private int selectedIndex;

  /**
   * Any change in the adapter's data rebuilds the row from scratch.
   */
  private final DataSetObserver observer = new DataSetObserver() {
    @Override
    public void onChanged() {
      build();
    }
  };

  public IndicatorNavigator(Context context) {
    super(context);
  }

  public void setAdapter(IndicatorAdapter adapter) {
    // The old adapter is unregistered so its changes stop triggering rebuilds here.
    if (this.adapter != null) {
      this.adapter.unregisterDataSetObserver(observer);
    }
    this.adapter = adapter;
    if (adapter != null) {
      adapter.registerDataSetObserver(observer);
    }
    build();
  }

  /**
   * Read only in build, so it takes effect at the next rebuild; the same holds for needMargin.
   */
  public void setAdjustMode(boolean adjustMode) {
    this.adjustMode = adjustMode;
  }

  /** Whether the titles keep a gap between each other. */
  public void setIsNeedMargin(boolean needMargin) {
    this.needMargin = needMargin;
  }

  @Override
  public void onAttach() {
    build();
  }

  @Override
  public void onDetach() {
  }

  private void build() {
    removeAllViews();
    positions.clear();
    indicator = null;
    titleContainer = null;
    // Without a parent, the view is left empty; onAttach builds it once attached.
    if (adapter == null || getParent() == null) {
      return;
    }
    titleContainer = new LinearLayout(getContext());
    titleContainer.setOrientation(LinearLayout.HORIZONTAL);
    int margin = needMargin ? (int) (8 * getResources().getDisplayMetrics().density) : 0;
    for (int i = 0; i < adapter.getCount(); i++) {
      TitleView title = adapter.getTitleView(getContext(), i);
      // Titles that are not Views are skipped, so the row can hold fewer children than the adapter
      // count, and child indexes then differ from adapter positions.
      if (!(title instanceof View)) {
        continue;
      }
      LinearLayout.LayoutParams params;
      if (adjustMode) {
        // Width 0 with a weight shares the row by weight; e.g. weights 1 and 2 get one third and
        // two thirds of the space left after margins.
        params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, adapter.getTitleWeight(i));
      } else {
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
      }
      params.leftMargin = margin;
      params.rightMargin = margin;
      titleContainer.addView((View) title, params);
    }
    FrameLayout content = new FrameLayout(getContext());
    // The indicator is added after the row so it is drawn over it, and it fills the same frame as
    // the row.
    content.addView(titleContainer, new LayoutParams(adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    indicator = adapter.getIndicator(getContext());
    if (indicator instanceof View) {
      content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
    if (adjustMode) {
      addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    } else {
      HorizontalScrollView scroll = new HorizontalScrollView(getContext());
      scroll.setHorizontalScrollBarEnabled(false);
      scroll.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
      addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
    // Reapplying the selection gives the fresh title views their selected or normal colours.
    onPageSelected(selectedIndex);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (titleContainer == null) {
      return;
    }
    positions.clear();
    for (int i = 0; i < titleContainer.getChildCount(); i++) {
      View child = titleContainer.getChildAt(i);
      PositionData data = new PositionData();
      data.left = child.getLeft();
      data.top = child.getTop();
      data.right = child.getRight();
      data.bottom = child.getBottom();
      if (child instanceof TextView) {
        TextView text = (TextView) child;
        // For text titles, the content extent is the measured text width taken as centred in the
        // child; e.g. a 100 px child with 60 px of text gives contentLeft = left + 20 and
        // contentRight = left + 80.
        int textWidth = (int) text.getPaint().measureText(text.getText().toString());
        data.contentLeft = data.left + (child.getWidth() - textWidth) / 2;
        data.contentRight = data.contentLeft + textWidth;
      } else {
        data.contentLeft = data.left;
        data.contentRight = data.right;
      }
      data.contentTop = data.top;
      data.contentBottom = data.bottom;
      positions.add(data);
    }
    if (indicator != null) {
      indicator.setPositionData(positions);
      // After every layout the indicator is re-placed at the selected page with zero offset, since
      // the title positions may have moved.
      indicator.onPageScrolled(selectedIndex, 0, 0);
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    if (indicator != null) {
      indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
  }

  @Override
  public void onPageSelected(int position) {
    selectedIndex = position;
    if (titleContainer != null) {
      int count = titleContainer.getChildCount();
      for (int i = 0; i < count; i++) {
        // The cast holds because build adds only TitleView instances to the row.
        TitleView title = (TitleView) titleContainer.getChildAt(i);
        if (i == position) {
          // The total passed is the number of title views in the row, not the adapter count.
          title.onSelected(i, count);
        } else {
          title.onDeselected(i, count);
        }
      }
    }
    if (indicator != null) {
      indicator.onPageSelected(position);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    if (indicator != null) {
      indicator.onPageScrollStateChanged(state);
    }
  }
}
