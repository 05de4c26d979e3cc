/*
 * Title bar built in code, with a 48dp back arrow at the start and a centred title read from
 * android:text in the layout. Back taps go to the listener's onBack, or with no listener finish
 * the hosting activity. Title taps reach onTitleClick only when a listener is set. Nothing in this
 * class calls onLeftClick or onRightClick.
 */
package cn.cc.hi.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Title bar: back arrow on the left, title (android:text) in the middle. Clicks go to the
 * {@link NavigationListener}; without one, back finishes the hosting activity.
 */
public class NavigationBar extends FrameLayout {

    public interface NavigationListener {
        void onBack();

        void onLeftClick();

        void onRightClick();

        void onTitleClick();
    }

    /**
     * Null until setListener is called. Both click handlers read it on each tap, so replacing or
     * clearing it takes effect at once.
     */
    private NavigationListener listener;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 48dp touch target in pixels, 144px at density 3.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        ImageView back = new ImageView(context);
        back.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setOnClickListener(v -> {
            // The listener takes precedence. Without one, finishing works only when the context is
            // itself an Activity; a wrapped context leaves the tap with no effect.
            if (listener != null) {
                listener.onBack();
            } else if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        addView(back, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        TextView title = new TextView(context);
        // Reads android:text from the XML attributes, leaving the title empty when the attribute
        // is absent; the TypedArray is recycled right after.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        title.setText(a.getText(0));
        a.recycle();
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTitleClick();
            }
        });
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setListener(NavigationListener listener) {
        this.listener = listener;
    }
}
