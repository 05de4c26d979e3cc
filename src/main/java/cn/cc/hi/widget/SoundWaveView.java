/*
 * Draws five white rounded bars side by side whose heights rise and fall with time, and schedules
 * its own next frame every 60 ms while visible. Time counts from construction, so the phase of the
 * motion does not depend on when drawing starts.
 */
package cn.cc.hi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Animated sound wave of a playing voice clip: vertical bars whose heights move while the view
 * is visible.
 */
public class SoundWaveView extends View {

    private static final int BARS = 5;
    private static final long FRAME_MS = 60;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long startTime;

    public SoundWaveView(Context context) {
        this(context, null);
    }

    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // Each bar gets an equal slot and is half the slot's width, centred in it; e.g. w = 100
        // gives slots of 20, bars 10 wide, starting at x 5, 25, 45 and so on.
        float slot = w / (float) BARS;
        float barWidth = slot / 2f;
        double t = (System.currentTimeMillis() - startTime) / 150.0;
        for (int i = 0; i < BARS; i++) {
            // The level runs from 0.3 to 1.0, so a bar never drops below 30% of the view height; t
            // grows by 1 every 150 ms and neighbouring bars are 0.9 apart in phase.
            float level = (float) (0.3 + 0.7 * Math.abs(Math.sin(t + i * 0.9)));
            float barHeight = h * level;
            float left = i * slot + (slot - barWidth) / 2f;
            float top = (h - barHeight) / 2f;
            canvas.drawRoundRect(left, top, left + barWidth, top + barHeight, barWidth / 2f, barWidth / 2f, paint);
        }
        // A new frame is requested only while VISIBLE; once hidden, the loop stops until something
        // else invalidates the view.
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(FRAME_MS);
        }
    }
}
