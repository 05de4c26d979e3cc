/*
 * Stacks a text label above a 0–100 SeekBar in a vertical LinearLayout. Callers attach their own
 * change listener and call updateTextview with the new progress. That is the only place that sets
 * the label's text and moves it, so the label stays empty until the first call.
 */
package cn.cc.hi.live.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A 0–100 seek bar with the current value shown in a label that follows the thumb.
 */
public class IndicatorSeekBar extends LinearLayout {

    private final TextView indicator;
    private final SeekBar seekBar;

    public IndicatorSeekBar(@NonNull Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setGravity(Gravity.CENTER);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    /**
     * Shows progress in the label and centres the label over the thumb.
     */
    public void updateTextview(int progress) {
        indicator.setText(String.valueOf(progress));
        // Posted so the bar's width and the label's new width are read after layout rather than as
        // they were before the text changed.
        post(() -> {
            // Example: bar width 500 with 20 padding on each side gives track 460, and progress 50
            // of 100 puts thumbX at left + 20 + 230. A 40-wide label then shifts to thumbX - 20.
            // The position uses the bar's own progress, and the text uses the argument.
            int track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
            float thumbX = seekBar.getLeft() + seekBar.getPaddingLeft()
                    + track * (float) seekBar.getProgress() / seekBar.getMax();
            indicator.setTranslationX(thumbX - indicator.getWidth() / 2f);
        });
    }
}
