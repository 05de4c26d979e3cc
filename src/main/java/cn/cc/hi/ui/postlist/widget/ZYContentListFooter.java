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

/**
 * Footer whose no-more-data look is a hint text with a leading icon and the header hidden.
 */
public class ZYContentListFooter extends u10bf_2 {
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
  public int 㔽(u2d64 layout, boolean success) {
    // Returns 0 whatever the superclass returned.
    super.㔽(layout, success);
    return 0;
  }

  @Override
  public boolean 㔽(boolean noMoreData) {
    // Runs only when the flag differs from noMoreData, so repeating the same value leaves text,
    // icon and header alone.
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
        clearIconStyle();
      }
    }
    return true;
  }

  @Override
  public void 㔽(u2d64 util, RefreshState oldState, RefreshState newState) {
    if (RefreshState.None.equals(newState)) {
      setBackgroundColor(ColorUtil.getColor(R.color.CO_B));
    } else {
      setBackgroundColor(ColorUtil.getColor(R.color.CO_B));
    }
    final View header = リ;
    // The background is set before this check, so it still follows state after no-more-data; text
    // and icon don't.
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

    // This runs after the switch and wins. For every state but PullUpToLoad the icon is cleared,
    // including after the None branch above.
    if (RefreshState.PullUpToLoad.equals(newState)) {
      applyIconStyle();
    } else {
      clearIconStyle();
    }
  }

  private void applyIconStyle() {
    // A fresh drawable is fetched on each call. Its bounds must be set because
    // setCompoundDrawables draws it at its bounds.
    Drawable drawable = ColorUtil.getDrawable(noMoreIconRes);
    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    ݦ.setCompoundDrawables(drawable, null, null, null);
    ݦ.setCompoundDrawablePadding(12);
    ݦ.setTextColor(ColorUtil.getColor(R.color.CO_T2));
  }

  private void clearIconStyle() {
    ݦ.setCompoundDrawables(null, null, null, null);
    ݦ.setCompoundDrawablePadding(0);
    ݦ.setTextColor(ColorUtil.getColor(R.color.CO_T2));
  }
}
