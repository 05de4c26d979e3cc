/*
 * Shows a badge for two divid values: 2 and 3 each get a fixed label and icon. The icon is drawn
 * at 39x16 dp, with the label in white 10 sp centered to the right of a 10 dp inset. Any other
 * value gives empty text and a null drawable, so nothing is drawn.
 */
package cn.cc.hi.live.ui.widgets;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;

public class UserBadgeSpan extends BaseDrawableSpan {
    private static final int SPAN_WIDTH = ScreenUtil.dpToPx(39);
    private static final int SPAN_HEIGHT = ScreenUtil.dpToPx(16);
    private Drawable drawable;


    /**
     * The label and the icon come from separate checks on divid, so a new value must be added to
     * both setBadgeText and loadBadgeDrawable.
     */
    public static void setBadgeText(TextView tv, int divid) {
        String badge = "";
        if (divid == 2) {
            badge = "超管";
        } else if (divid == 3) {
            badge = "播妞";
        }
        SpannableString ms = new SpannableString(badge);
        ms.setSpan(new UserBadgeSpan(divid, tv.getResources()), 0, ms
                .length(), Spannable.SPAN_COMPOSING);
        tv.setText(ms, TextView.BufferType.SPANNABLE);
    }

    public UserBadgeSpan(int divid, Resources resources) {
        super();
        drawable = loadBadgeDrawable(divid, resources);
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    private Drawable loadBadgeDrawable(int divid, Resources rs) {
        if (divid == 2) {
            return loadDrawable(rs, R.mipmap.user_chaoguan_icon);
        } else if (divid == 3) {
            return loadDrawable(rs, R.mipmap.user_boniu_icon);
        }
        return null;
    }

    @Override
    protected int getSpanWidth() {
        return SPAN_WIDTH;
    }

    @Override
    protected int getSpanHeight() {
        return SPAN_HEIGHT;
    }

    @Override
    protected int getInsetLeft() {
        // The label is centered in the 29 dp to the right of this inset.
        return ScreenUtil.dpToPx(10);
    }

    @Override
    protected Paint configurePaint(Paint paint) {
        paint.setTextSize(ScreenUtil.spToPx(10));
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(0.7f);
        return paint;
    }
}
