/*
 * Shows a focusable 250 by 80 dp tooltip for a medal, with text picked by the medal's type and an
 * icon fetched through ImageFileFetcher. The constructor fills the text and starts the fetch,
 * loadIcon receives the file and fills the icon, and showAbove places the popup centred over an
 * anchor view.
 */
package cn.cc.hi.widget.medal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.live.net.data.Medal;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.util.ImageFileFetcher;

import java.io.File;

public class MedalTipPopup extends PopupWindow {
    private final AppCompatTextView contentText;
    private final AppCompatImageView iconView;

    /**
     * The width and height given here are the same numbers showAbove uses for its offsets, so
     * changing one means changing the other.
     */
    public MedalTipPopup(Context context, Medal medal) {
        super(View.inflate(context, R.layout.pop_medal_tip, null), ScreenUtil.dpToPx(250f),
                ScreenUtil.dpToPx(80f), true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A transparent background goes with outside-touchable so taps outside can close the popup
        // without it drawing any backdrop of its own.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contentText = getContentView().findViewById(R.id.content);
        iconView = getContentView().findViewById(R.id.icon);

        // A null medal keeps the layout's default text and starts no icon fetch.
        if (medal == null) return;
        // A type not listed here keeps the default text but still fetches the icon below.
        switch (medal.type) {
            case 1001: {
                contentText.setText(StringResources.getString(R.string.medal_desc_ranking_daily));
                break;
            }

            case 1002: {
                contentText.setText(StringResources.getString(R.string.medal_desc_ranking_weekly));
                break;
            }

            case 1003: {
                contentText.setText(StringResources.getString(R.string.medal_desc_ranking_monthly));
                break;
            }

            case 2001: {
                // The app name is formatted into the official-medal description string.
                final String name = context.getString(R.string.app_name);
                contentText.setText(StringResources.getFormattedString(R.string.medal_desc_official, name));
                break;
            }
        }

        // loadIcon is passed as the callback and checks for a null or missing file itself.
        ImageFileFetcher.loadImageFile(medal.url, this::loadIcon);
    }

    private void loadIcon(File iconFile) {
        // The icon view is made visible only after the file exists and decodes to a drawable; any
        // failure returns quietly.
        if (iconFile == null || !iconFile.exists()) return;
        final Drawable drawable = Drawable.createFromPath(iconFile.getAbsolutePath());
        if (drawable == null) return;
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageDrawable(drawable);
    }

    /**
     * 在锚点中央上方展示
     */
    public void showAbove(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Left edge = anchor x + half the anchor width - 125 dp (half the popup width); e.g.
        // anchor at x 300 px, 100 px wide, with 125 dp = 250 px, gives 300 + 50 - 250 = 100.
        final int offsetX = -ScreenUtil.dpToPx(125f) + anchor.getWidth() / 2;
        // Raising by the full 80 dp popup height puts the popup's bottom at the anchor's top edge.
        final int offsetY = -ScreenUtil.dpToPx(80f);
        showAtLocation(anchor, Gravity.TOP | Gravity.START, location[0] + offsetX, location[1] + offsetY);
    }

}
