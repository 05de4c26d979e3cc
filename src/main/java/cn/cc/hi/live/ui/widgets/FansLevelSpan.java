/*
 * Draws a 52x16 dp level image and the span's text over it in white 9 sp, centered in the part
 * right of a 15 dp inset. setLevelText wraps a whole string in one span and sets it on a TextView.
 * The constructor picks the image by level through the shared drawable cache.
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

public class FansLevelSpan extends BaseDrawableSpan {

    private static final int SPAN_WIDTH = ScreenUtil.dpToPx(52);
    private static final int SPAN_HEIGHT = ScreenUtil.dpToPx(16);

    private Drawable drawable;

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    public static void setLevelText(TextView tv, String text, int level) {
        SpannableString ss = new SpannableString(text);
        // One span covers the whole string, so the text is drawn as a single centered label rather
        // than laid out normally.
        ss.setSpan(new FansLevelSpan(level, tv.getResources()), 0, ss
                .length(), Spannable.SPAN_COMPOSING);
        tv.setText(ss, TextView.BufferType.SPANNABLE);
    }

    public FansLevelSpan(int level, Resources resources) {
        super();
        drawable = loadLevelDrawable(level, resources);
    }

    private Drawable loadLevelDrawable(int level, Resources resources) {
        int resid = 0;
        // Levels 1 to 8 map to their own images; any other value, including 0 or a negative one,
        // gets the plain background image.
        switch (level) {
            case 1:
                resid = R.mipmap.live_fans_level1;
                break;
            case 2:
                resid = R.mipmap.live_fans_level2;
                break;
            case 3:
                resid = R.mipmap.live_fans_level3;
                break;
            case 4:
                resid = R.mipmap.live_fans_level4;
                break;
            case 5:
                resid = R.mipmap.live_fans_level5;
                break;
            case 6:
                resid = R.mipmap.live_fans_level6;
                break;
            case 7:
                resid = R.mipmap.live_fans_level7;
                break;
            case 8:
                resid = R.mipmap.live_fans_level8;
                break;
            default:
                resid = R.mipmap.live_fans_level_bg;
                break;
        }
        if (resid != 0) {
            return loadDrawable(resources, resid);
        } else {
            return null;
        }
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
        // The text is centered in the remaining 37 dp to the right of this inset.
        return ScreenUtil.dpToPx(15);
    }

    @Override
    protected void drawDrawable() {
        // The base draw sets bounds just before calling this, and drawable always has a value
        // because every level maps to an image.
        drawable.setBounds(bounds);
        drawable.draw(canvas);
    }

    @Override
    protected Paint configurePaint(Paint paint) {
        // FILL_AND_STROKE with a 0.7 px stroke slightly thickens the small glyphs.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(0.7f);
        paint.setTextSize(ScreenUtil.spToPx(9));
        paint.setColor(Color.WHITE);
        return paint;
    }
}
