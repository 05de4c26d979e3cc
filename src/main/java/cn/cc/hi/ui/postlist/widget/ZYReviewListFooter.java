package cn.cc.hi.ui.postlist.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.cc.base.util.ColorUtil;
import cn.cc.hi.R;
import cn.cc.hi.resource.StringResources;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.u10bf.u10bf_2;
import com.scwang.smartrefresh.layout.u353d.u2d64;

public class ZYReviewListFooter extends u10bf_2 {
  /**
   * The field initializer runs before the constructor body, so the bounds set there apply to this
   * one shared drawable.
   */
  private Drawable noMoreIcon = ColorUtil.getDrawable(R.mipmap.icon_no_more_review);

  private static final String noMoreHint =
      StringResources.getString(R.string.zyreviewlistfooter_1001);

  public ZYReviewListFooter(Context context) {
    this(context, null);
  }

  public ZYReviewListFooter(Context context, AttributeSet attrs) {
    super(context, attrs);
    // setCompoundDrawables uses these bounds; a drawable left with empty bounds is drawn at zero
    // size.
    noMoreIcon.setBounds(0, 0, noMoreIcon.getMinimumWidth(), noMoreIcon.getMinimumHeight());
  }

  @Override
  public int 㔽(u2d64 layout, boolean success) {
    // Once the flag is set, the superclass call is skipped and 0 is returned.
    if (!ᐠ) {
      super.㔽(layout, success);
    }
    return 0;
  }

  @Override
  public boolean 㔽(boolean noMoreData) {
    if (ᐠ != noMoreData) {
      ᐠ = noMoreData;
      final View header = リ;
      if (noMoreData) {
        ݦ.setText(noMoreHint);
        applyIconStyle();
        header.setVisibility(GONE);
        setBackgroundColor(ColorUtil.getColor(R.color.CO_B));
      } else {
        ݦ.setText(㔽);
        header.setVisibility(VISIBLE);
        clearStyle();
      }
    }
    return true;
  }

  private void applyIconStyle() {
    ݦ.setCompoundDrawables(noMoreIcon, null, null, null);
    ݦ.setCompoundDrawablePadding(12);
    ݦ.setTextColor(ColorUtil.getColor(R.color.color_a9a9a9));
  }

  private void clearStyle() {
    ݦ.setCompoundDrawables(null, null, null, null);
    ݦ.setCompoundDrawablePadding(0);
    ݦ.setTextColor(-10066330);
  }

  @Override
  public void 㔽(u2d64 util, RefreshState oldState, RefreshState newState) {
    // None uses the CO_B background; other states use the header background color.
    if (RefreshState.None.equals(newState)) {
      setBackgroundColor(ColorUtil.getColor(R.color.CO_B));
    } else {
      setBackgroundColor(ColorUtil.getColor(R.color.zy_lite_refresh_header_bg));
    }
    final View header = リ;
    // Text and icon stay frozen once no-more-data is set. Only the background above still follows
    // state.
    if (ᐠ) return;

    switch (newState) {
      case PullUpToLoad:
        ݦ.setText(noMoreHint);
        applyIconStyle();
        header.animate().rotation(180);
        break;

      case ReleaseToLoad:
        ݦ.setText(Ⴟ);
        header.animate().rotation(0);
        break;

      case Loading:
      case LoadReleased:
        header.setVisibility(View.GONE);
        ݦ.setText(㲮);
        break;

      case Refreshing:
        ݦ.setText(㴔);
        header.setVisibility(View.GONE);
        break;
      case None:
        header.setVisibility(View.VISIBLE);
        ݦ.setText(noMoreHint);
        applyIconStyle();
        header.animate().rotation(180);
      default:
        break;
    }

    // This runs after the switch and wins, so the icon applied in the None branch is cleared again
    // right away.
    if (RefreshState.PullUpToLoad.equals(newState)) {
      applyIconStyle();
    } else {
      clearStyle();
    }
  }
}
