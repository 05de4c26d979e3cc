/*
 * Abstract data source for an indicator: subclasses supply the title count, a view for each title
 * and the indicator itself. notifyDataSetChanged tells every registered DataSetObserver that the
 * data changed.
 */
package cn.cc.hi.widget.indicator;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class IndicatorAdapter {

  private final DataSetObservable observable = new DataSetObservable();

  public abstract int getCount();

  public abstract TitleView getTitleView(Context context, int index);

  public abstract PagerIndicator getIndicator(Context context);

  /**
   * By default every title gets equal weight.
   */
  public float getTitleWeight(int index) {
    return 1.0f;
  }

  public final void registerDataSetObserver(DataSetObserver observer) {
    observable.registerObserver(observer);
  }

  public final void unregisterDataSetObserver(DataSetObserver observer) {
    observable.unregisterObserver(observer);
  }

  public final void notifyDataSetChanged() {
    observable.notifyChanged();
  }

}
