/*
 * Adapts SmartRefresh's ClassicsFooter for a content list. With no more data it shows a fixed hint
 * with an icon and hides the arrow; otherwise the refresh state drives the title text, the arrow
 * rotation and the icon styling. mNoMoreData, mArrowView and mTitleText come from the superclass.
 * setNoMoreData updates the flag and the views together, and onStateChanged stops after setting
 * the background while the flag is set.
 */
package cn.cc.hi.ui.postlist.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.cc.base.util.ColorUtil;
import cn.cc.hi.R;
import cn.cc.hi.resource.StringResources;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class ZYContentListFooter extends ClassicsFooter {
  /**
   * Resource id; applyIconStyle loads a new Drawable from it on every call.
   */
  private int noMoreIconRes = R.mipmap.icon_no_more_review;

  private static final String noMoreHint =
      StringResources.getString(R.string.zycontentlistfooter_1001);

  public ZYContentListFooter(Context context) {
    this(context, null);
  }

  public ZYContentListFooter(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public int onFinish(RefreshLayout layout, boolean success) {
    super.onFinish(layout, success);
    // 0 is returned whatever the superclass gave, so no extra delay is asked for before the footer
    // closes.
    return 0;
  }

  @Override
  public boolean setNoMoreData(boolean noMoreData) {
    // Only a real change touches the views; repeating the current value does nothing but still
    // returns true.
    if (mNoMoreData != noMoreData) {
      mNoMoreData = noMoreData;
      final View header = mArrowView;
      if (noMoreData) {
        mTitleText.setText(noMoreHint);
        applyIconStyle();
        header.setVisibility(GONE);
        setBackgroundColor(ColorUtil.getColor(R.color.CO_B));
      } else {
        mTitleText.setText(REFRESH_FOOTER_PULLING);
        header.setVisibility(VISIBLE);
        clearIconStyle();
      }
    }
    return true;
  }

  @Override
  public void onStateChanged(RefreshLayout util, RefreshState oldState, RefreshState newState) {
    if (RefreshState.None.equals(newState)) {
      setBackgroundColor(ColorUtil.getColor(R.color.CO_B));
    } else {
      setBackgroundColor(ColorUtil.getColor(R.color.CO_B));
    }
    final View header = mArrowView;
    if (mNoMoreData) return;

    switch (newState) {
      case PullUpToLoad:
        mTitleText.setText(noMoreHint);
        applyIconStyle();
        header.animate().rotation(180);
        break;

      case ReleaseToLoad:
        mTitleText.setText(REFRESH_FOOTER_RELEASE);
        header.animate().rotation(0);
        break;

      case Loading:
      case LoadReleased:
        header.setVisibility(View.GONE);
        mTitleText.setText(REFRESH_FOOTER_LOADING);
        break;

      case Refreshing:
        mTitleText.setText(REFRESH_FOOTER_REFRESHING);
        header.setVisibility(View.GONE);
        break;
      case None:
        header.setVisibility(View.VISIBLE);
        mTitleText.setText(noMoreHint);
        applyIconStyle();
        header.animate().rotation(180);
      default:
        break;
    }

    // Runs after the switch and settles the icon style: only PullUpToLoad keeps the icon, so the
    // one applied in the None case is cleared again.
    if (RefreshState.PullUpToLoad.equals(newState)) {
      applyIconStyle();
    } else {
      clearIconStyle();
    }
  }

  private void applyIconStyle() {
    Drawable drawable = ColorUtil.getDrawable(noMoreIconRes);
    // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's minimum
    // size first.
    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    mTitleText.setCompoundDrawables(drawable, null, null, null);
    mTitleText.setCompoundDrawablePadding(12);
    mTitleText.setTextColor(ColorUtil.getColor(R.color.CO_T2));
  }

  private void clearIconStyle() {
    mTitleText.setCompoundDrawables(null, null, null, null);
    mTitleText.setCompoundDrawablePadding(0);
    mTitleText.setTextColor(ColorUtil.getColor(R.color.CO_T2));
  }
}
