package cn.cc.hi.live.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view base for bullet lines that carry medal images in their text.
 */
public class MedalTextView extends AppCompatTextView {

    public MedalTextView(Context context) {
        super(context);
    }

    public MedalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
