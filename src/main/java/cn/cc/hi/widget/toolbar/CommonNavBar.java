/*
 * Builds its three children in code in the constructor and keeps them in final fields, so no
 * layout file is needed. The title is centred across the whole bar, while the buttons sit at its
 * two ends.
 */
package cn.cc.hi.widget.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The screens' common title bar: back arrow (finishes the activity), centred title
 * (android:text or setTitle) and a "more" button on the right that shows once a listener is set.
 */
public class CommonNavBar extends FrameLayout {

    private final ImageView backView;
    private final TextView titleView;
    private final ImageView moreView;

    public CommonNavBar(Context context) {
        this(context, null);
    }

    public CommonNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp is both the size of each button and the title's margin on either side, so a long
        // title ellipsizes before it reaches the buttons. The margins stay even when the back
        // button is hidden.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        ImageView back = new ImageView(context);
        back.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setOnClickListener(v -> {
            // Only an Activity context is handled. A view inflated with a wrapping context, such
            // as a theme wrapper, gets a back button that does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        addView(back, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        backView = back;

        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // Reads android:text from the XML attributes. When built from code, attrs is null, getText
        // gives null and the title starts empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(a.getText(0));
        // The TypedArray must be recycled once it has been read.
        a.recycle();
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        titleLp.leftMargin = size;
        titleLp.rightMargin = size;
        addView(titleView, titleLp);

        moreView = new ImageView(context);
        moreView.setImageResource(androidx.appcompat.R.drawable.abc_ic_menu_overflow_material);
        moreView.setScaleType(ImageView.ScaleType.CENTER);
        // Hidden until setOnMoreClickListener gives it a listener.
        moreView.setVisibility(GONE);
        addView(moreView, new LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setBackVisible(boolean visible) {
        backView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnMoreClickListener(View.OnClickListener listener) {
        moreView.setOnClickListener(listener);
        // Passing null removes the listener and hides the button again.
        moreView.setVisibility(listener == null ? GONE : VISIBLE);
    }
}
