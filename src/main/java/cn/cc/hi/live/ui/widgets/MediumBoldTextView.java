/*
 * Draws text with a medium-bold look by stroking the glyph outlines 0.7 px wide in addition to
 * filling them.
 */
package cn.cc.hi.live.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MediumBoldTextView extends androidx.appcompat.widget.AppCompatTextView {
    public MediumBoldTextView(Context context) {
        super(context);
    }

    public MediumBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint is set just before each draw, so the stroke applies whatever state the paint
        // had.
        TextPaint tp = getPaint();
        tp.setStrokeWidth(0.7f);
        tp.setStyle(Paint.Style.FILL_AND_STROKE);
        super.onDraw(canvas);
    }
}
