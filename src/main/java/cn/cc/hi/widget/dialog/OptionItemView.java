package cn.cc.hi.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cc.base.util.ScreenUtil;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One option of an option sheet's grid: an icon (a resource or an image uri) over a label. Its
 * position staggers the entry animation.
 */
public class OptionItemView extends LinearLayout {
    private final SimpleDraweeView iconView;
    private final TextView labelView;
    private int position;

    public OptionItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = ScreenUtil.dpToPx(10);
        setPadding(0, padding, 0, padding);
        iconView = new SimpleDraweeView(context);
        int size = ScreenUtil.dpToPx(48);
        addView(iconView, new LayoutParams(size, size));
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        labelView.setTextSize(12);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = ScreenUtil.dpToPx(6);
        addView(labelView, labelParams);
    }

    public void setOption(String label, int iconRes, int position) {
        labelView.setText(label);
        iconView.setActualImageResource(iconRes);
        this.position = position;
    }

    /** An option whose icon is loaded from uri; checked marks the option as the chosen one. */
    public void setOptionUri(String label, String uri, int position, boolean checked) {
        labelView.setText(label);
        iconView.setImageURI(uri);
        this.position = position;
        setSelected(checked);
    }

    /** Rises into place, each option a little after the one before it. */
    public void startAnimation() {
        setTranslationY(ScreenUtil.dpToPx(60));
        setAlpha(0f);
        animate().translationY(0).alpha(1f).setStartDelay(position * 30L).setDuration(300)
                .setInterpolator(new OvershootInterpolator()).start();
    }
}
