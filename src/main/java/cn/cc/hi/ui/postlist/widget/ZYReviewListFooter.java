/*
 * Adapts SmartRefresh's ClassicsFooter for a review list. With no more data it shows a fixed hint
 * with an icon and hides the arrow; otherwise the refresh state drives the title text, the arrow
 * rotation and the icon styling. The background is CO_B in the None state and the refresh header
 * color in any other state, and it is set even while no more data is flagged. onFinish skips the
 * superclass in that mode.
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

public class ZYReviewListFooter extends ClassicsFooter {
  /**
   * Created per instance during field initialisation, before the constructor gives it bounds;
   * applyIconStyle reuses this one Drawable.
   */
  private Drawable noMoreIcon = ColorUtil.getDrawable(R.mipmap.icon_no_more_review);

  private static final String noMoreHint =
      StringResources.getString(R.string.zyreviewlistfooter_1001);

  public ZYReviewListFooter(Context context) {
    this(context, null);
  }

  public ZYReviewListFooter(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Bounds are needed because setCompoundDrawables draws nothing without them.
    noMoreIcon.setBounds(0, 0, noMoreIcon.getMinimumWidth(), noMoreIcon.getMinimumHeight());
  }

  @Override
  public int onFinish(RefreshLayout layout, boolean success) {
    // While no more data is flagged, the superclass finish handling is skipped; 0 is returned
    // either way.
    if (!mNoMoreData) {
      super.onFinish(layout, success);
    }
    return 0;
  }

  @Override
  public boolean setNoMoreData(boolean noMoreData) {
    // Only a real change of the flag touches the views.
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
        clearStyle();
      }
    }
    return true;
  }

  private void applyIconStyle() {
    mTitleText.setCompoundDrawables(noMoreIcon, null, null, null);
    mTitleText.setCompoundDrawablePadding(12);
    mTitleText.setTextColor(ColorUtil.getColor(R.color.color_a9a9a9));
  }

  private void clearStyle() {
    mTitleText.setCompoundDrawables(null, null, null, null);
    mTitleText.setCompoundDrawablePadding(0);
    mTitleText.setTextColor(-10066330);
  }

  @Override
  public void onStateChanged(RefreshLayout util, RefreshState oldState, RefreshState newState) {
    if (RefreshState.None.equals(newState)) {
      setBackgroundColor(ColorUtil.getColor(R.color.CO_B));
    } else {
      setBackgroundColor(ColorUtil.getColor(R.color.zy_lite_refresh_header_bg));
    }
    final View header = mArrowView;
    // Everything below runs only while more data may come.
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

    // Settles the final style after the switch: only PullUpToLoad keeps the icon, so the None case
    // ends with it cleared.
    if (RefreshState.PullUpToLoad.equals(newState)) {
      applyIconStyle();
    } else {
      clearStyle();
    }
  }
}
