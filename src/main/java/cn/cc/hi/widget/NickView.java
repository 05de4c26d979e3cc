package cn.cc.hi.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cc.hi.data.member.MemberInfoBean;

/**
 * A user's nickname on one ellipsized line, with optional icons (e.g. the official badge) beside
 * it. Text size and colour come from android:textSize / android:textColor in the layout.
 */
public class NickView extends LinearLayout {

    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor};

    private final TextView nameView;

    public NickView(Context context) {
        this(context, null);
    }

    public NickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        nameView = new TextView(context);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        int textSize = a.getDimensionPixelSize(0, 0);
        if (textSize > 0) {
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        ColorStateList color = a.getColorStateList(1);
        if (color != null) {
            nameView.setTextColor(color);
        }
        a.recycle();
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.weight = 0;
        addView(nameView, lp);
    }

    public void setNick(String nick) {
        nameView.setText(nick == null ? "" : nick);
    }

    public void setNick(MemberInfoBean member) {
        setNick(member == null ? null : member.nickName);
    }

    /**
     * Adds the icon drawableRes at child position index (the name is child 0), in place of the
     * icon that an earlier bind put there.
     */
    public void addIconView(int drawableRes, int index) {
        if (index > 0 && index < getChildCount()) {
            removeViewAt(index);
        }
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(drawableRes);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) (4 * getResources().getDisplayMetrics().density);
        addView(icon, Math.max(0, Math.min(index, getChildCount())), lp);
    }
}
