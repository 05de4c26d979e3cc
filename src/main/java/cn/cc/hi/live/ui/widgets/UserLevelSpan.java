/*
 * Draws a user's level as an inline badge. setLevelText wraps the level's digits in this span and
 * sets them on a TextView. The constructor picks a background image by level band and reads the
 * text size from a dimension resource. The width, height and inset getters and configurePaint
 * override BaseDrawableSpan hooks that control how the badge is drawn.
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

/**
 * 用户等级 Span 绘制
 *
 */
public class UserLevelSpan extends BaseDrawableSpan {

    /**
     * These three values are used only by getInsetLeft, as the left inset in pixels for each level
     * band.
     */
    private static final int TEXT_SIZE_SMALL = ScreenUtil.dpToPx(10);
    private static final int TEXT_SIZE_MEDIUM = ScreenUtil.dpToPx(11);
    private static final int TEXT_SIZE_LARGE = ScreenUtil.dpToPx(12);
    private static final int PADDING = ScreenUtil.dpToPx(4);
    /**
     * Fixed badge size of 39 by 16 dp, whatever the level.
     */
    private static final int SPAN_WIDTH = ScreenUtil.dpToPx(39);
    private static final int SPAN_HEIGHT = ScreenUtil.dpToPx(16);
    private final int textSize;
    private Drawable drawable;
    private int level;

    /**
     * The span covers the whole text. For example, level 42 shows the text "42" drawn over the
     * 41–45 badge image.
     */
    public static void setLevelText(TextView textView, int level) {
        SpannableString lv = new SpannableString(String.valueOf(level));
        lv.setSpan(new UserLevelSpan(level, textView.getResources()), 0, lv.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(lv, TextView.BufferType.SPANNABLE);
    }

    public UserLevelSpan(int level, Resources resources) {
        // Text size comes from this dimension resource, not from the TEXT_SIZE constants.
        this.textSize = resources.getDimensionPixelSize(R.dimen.live_item_bullet_content_lv_font_size);
        this.level = level;
        this.drawable = getLevelDrawable(level, resources);
    }

    @Override
    public Drawable getDrawable() {
        return this.drawable;
    }

    @Override
    protected int getSpanWidth() {
        return SPAN_WIDTH;
    }

    @Override
    protected int getSpanHeight() {
        return SPAN_HEIGHT;
    }

    /**
     * Three bands: up to 60 uses 10 dp, 61 to 100 uses 11 dp, and anything above uses 12 dp. For
     * example, level 75 gets 11 dp.
     */
    @Override
    protected int getInsetLeft() {
        int off;
        if (this.level <= 60) {
            off = TEXT_SIZE_SMALL;
        } else if (this.level <= 100) {
            off = TEXT_SIZE_MEDIUM;
        } else {
            off = TEXT_SIZE_LARGE;
        }
        return off;
    }

    @Override
    protected Paint configurePaint(Paint pt) {
        pt.setTextSize(this.textSize);
        pt.setColor(Color.WHITE);
        // FILL_AND_STROKE with a 0.7 px stroke makes the white glyphs slightly bolder.
        pt.setStyle(Paint.Style.FILL_AND_STROKE);
        pt.setStrokeWidth(0.7f);
        return pt;
    }

    /**
     * Bands are 10 levels wide up to 30, 5 wide from 31 to 100, and 100 wide up to 300. All higher
     * levels share the last image, and zero or negative levels fall into the first band.
     */
    private Drawable getLevelDrawable(int level, Resources resources) {
        Drawable drawable;
        if (level <= 10) {
            drawable = loadDrawable(resources, R.mipmap.live_user_lv_0_10);
        } else if (level <= 20) {
            drawable = loadDrawable(resources, R.mipmap.live_user_lv_11_20);
        } else if (level <= 30) {
            drawable = loadDrawable(resources, R.mipmap.live_user_lv_21_30);
        } else if (level <= 35) {
            drawable = loadDrawable(resources, R.mipmap.live_user_lv_31_35);
        } else if (level <= 40) {
            drawable = loadDrawable(resources, R.mipmap.live_user_lv_36_40);
        } else if (level <= 45) {
            drawable = loadDrawable(resources, R.mipmap.live_user_lv_41_45);
        } else if (level <= 50) {
            drawable = loadDrawable(resources, R.mipmap.live_user_lv_46_50);
        } else if (level <= 55) {
            drawable = loadDrawable(resources, R.mipmap.live_user_lv_51_55);
        } else if (level <= 60) {
            drawable = loadDrawable(resources, R.mipmap.live_user_lv_56_60);
        } else if (level <= 65) {
            drawable = loadDrawable(resources, R.mipmap.live_user_lv_61_65);
        } else if (level <= 70) {
            drawable = loadDrawable(resources, R.mipmap.live_user_lv_66_70);
        } else if (level <= 75) {
            drawable = loadDrawable(resources, R.mipmap.live_user_lv_71_75);
        } else if (level <= 80) {
            drawable = loadDrawable(resources, R.mipmap.live_user_lv_76_80);
        } else if (level <= 85) {
            drawable = loadDrawable(resources, R.mipmap.live_user_lv_81_85);
        } else if (level <= 90) {
            drawable = loadDrawable(resources, R.mipmap.live_user_lv_86_90);
        } else if (level <= 95) {
            drawable = loadDrawable(resources, R.mipmap.live_user_lv_91_95);
        } else if (level <= 100) {
            drawable = loadDrawable(resources, R.mipmap.live_user_lv_96_100);
        } else if (level <= 200) {
            drawable = loadDrawable(resources, R.mipmap.live_user_lv_101_200);
        } else if (level <= 300) {
            drawable = loadDrawable(resources, R.mipmap.live_user_lv_201_300);
        } else {
            drawable = loadDrawable(resources, R.mipmap.live_user_lv_301_500);
        }
        return drawable;
    }
}
