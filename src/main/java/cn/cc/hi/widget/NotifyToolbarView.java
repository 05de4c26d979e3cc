/*
 * Toolbar built in code from three children of one FrameLayout: a 48dp back icon at the start, a
 * single-line ellipsized title in the centre and a 48dp right icon at the end. The right icon
 * stays hidden until setRightImage gives it an image and a click listener. The back icon does
 * nothing on tap until setBackClickListener is called.
 */
package cn.cc.hi.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Toolbar of the notification screens: back button, centred title and an optional image button
 * on the right.
 */
public class NotifyToolbarView extends FrameLayout {

    private final ImageView backView;
    private final TextView titleView;
    private final ImageView rightView;

    public NotifyToolbarView(Context context) {
        this(context, null);
    }

    public NotifyToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp in pixels, shared by both icon squares.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        backView = new ImageView(context);
        backView.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        addView(backView, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        // Long titles end in an ellipsis. The title is centred over the whole bar, so a long one
        // can run under the side icons.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightView = new ImageView(context);
        rightView.setScaleType(ImageView.ScaleType.CENTER);
        // GONE keeps the hidden right icon out of the layout entirely.
        rightView.setVisibility(GONE);
        addView(rightView, new LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setBackClickListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Once shown, the right icon is never hidden again by this class; a later call replaces both
     * its image and its listener.
     */
    public void setRightImage(int drawableRes, View.OnClickListener listener) {
        rightView.setImageResource(drawableRes);
        rightView.setOnClickListener(listener);
        rightView.setVisibility(VISIBLE);
    }
}
