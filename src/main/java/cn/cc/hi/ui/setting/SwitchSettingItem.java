/*
 * A row view that inflates a layout holding an icon, a title and a switch into itself. It sets up
 * the icon and title from XML attributes and exposes the switch, so the owning screen can attach
 * listeners and set its state.
 */
package cn.cc.hi.ui.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import cn.cc.hi.R;

public class SwitchSettingItem extends RelativeLayout {
    private SwitchCompat switcher;
    private AppCompatImageView icon;
    private AppCompatTextView title;

    public SwitchSettingItem(Context context) {
        this(context, null);
    }

    public SwitchSettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchSettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.item_switch_setting, this);
        icon = findViewById(R.id.icon);
        title = findViewById(R.id.title);
        switcher = findViewById(R.id.switcher);

        // Indices 0 and 1 follow the attribute order in the SwitchSettingItem styleable: index 0
        // is read as a resource id and index 1 as a string. A resource id of 0 means none was
        // given, which hides the icon. An empty or missing title keeps whatever text the inflated
        // layout already has.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.SwitchSettingItem);
        int iconId = array.getResourceId(0, 0);
        String titleText = array.getString(1);
        array.recycle();

        if (iconId != 0) {
            icon.setImageResource(iconId);
        } else {
            icon.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }
    }

    public SwitchCompat getSwitch() {
        return switcher;
    }
}
