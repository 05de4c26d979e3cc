/*
 * Shows a focusable 180 by 80 dp tooltip with a fixed icon and text chosen by an integer type,
 * reusing the medal tooltip layout. Unlike the medal popup it needs no fetched data: both views
 * are filled in the constructor, and showAbove centres the popup just above an anchor view.
 */
package cn.cc.hi.widget.medal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.cc.base.util.ColorUtil;
import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.resource.StringResources;

public class SimpleMedalTipPopup extends PopupWindow {

    /**
     * Only types 1 and 2 set text and image; any other value keeps the layout's defaults.
     */
    public SimpleMedalTipPopup(@NonNull Context context, int iconType) {
        super(View.inflate(context, R.layout.pop_medal_tip, null), ScreenUtil.dpToPx(180f),
                ScreenUtil.dpToPx(80f), true);
        setTouchable(true);
        setOutsideTouchable(true);
        final AppCompatTextView contentText = getContentView().findViewById(R.id.content);
        final AppCompatImageView iconView = getContentView().findViewById(R.id.icon);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The icon is made visible before the switch, so an unmatched type still shows whatever
        // image the layout defines.
        iconView.setVisibility(View.VISIBLE);
        switch (iconType) {
            case 1: {
                final String appName = context.getString(R.string.app_name);
                contentText.setText(StringResources.getFormattedString(R.string.medal_desc_official, appName));
                iconView.setImageDrawable(ColorUtil.getDrawable(R.drawable.ic_notification_official_logo));
                break;
            }

            case 2: {
                contentText.setText(StringResources.getString(R.string.medal_desc_recommended));
                iconView.setImageDrawable(ColorUtil.getDrawable(R.drawable.icon_post_spark));
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * 在锚点中央上方展示
     */
    public void showAbove(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // 90 dp is half of the 180 dp width, so the popup's centre lines up with the anchor's
        // centre; e.g. a 60 px anchor at x 200 with 90 dp = 270 px gives 200 + 30 - 270 = -40. The
        // 80 dp raise equals the popup height.
        final int offsetX = -ScreenUtil.dpToPx(90f) + anchor.getWidth() / 2;
        final int offsetY = -ScreenUtil.dpToPx(80f);
        showAtLocation(anchor, Gravity.TOP | Gravity.START, location[0] + offsetX, location[1] + offsetY);
    }

}
