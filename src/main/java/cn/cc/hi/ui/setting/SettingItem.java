/*
 * Builds a settings row from the item_setting layout and fills it from XML attributes: icon,
 * title, description, whether the right arrow shows, and a fixed row height. The height is applied
 * whenever layout params are set, and the description can carry a trailing help icon through
 * setDescWithHelpIcon.
 */
package cn.cc.hi.ui.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;

public class SettingItem extends RelativeLayout {

    private AppCompatImageView icon;
    private AppCompatTextView title;
    private AppCompatTextView desc;
    private View rightArrow;

    /**
     * Row height in pixels from the attributes; 0 means no override.
     */
    private int minHeight;

    public SettingItem(Context context) {
        this(context, null);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the row's children directly to this layout, so
        // the findViewById calls below find them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_setting, this);
        icon = (AppCompatImageView) view.findViewById(R.id.icon);
        title = (AppCompatTextView) view.findViewById(R.id.title);
        desc = (AppCompatTextView) view.findViewById(R.id.desc);
        rightArrow = view.findViewById(R.id.right_arrow);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SettingItem);
        // Attributes are read by raw index, which must match the order of the SettingItem
        // styleable array: 0 is the description, 1 the icon, 2 the height, 3 the title and 4 the
        // arrow flag, which defaults to true.
        int drawableResId = ta.getResourceId(1, 0);
        String titleText = ta.getString(3);
        String descText = ta.getString(0);
        boolean arrowVisible = ta.getBoolean(4, true);
        // getDimension returns pixels as a float, and the cast truncates, so 48.7 becomes 48.
        minHeight = (int) ta.getDimension(2, 0);
        // recycle hands the TypedArray back for reuse, so it must come after the last read.
        ta.recycle();
        if (drawableResId != 0) {
            icon.setImageResource(drawableResId);
        } else {
            // Without an icon, the icon view is GONE and takes no space.
            icon.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }

        if (!TextUtils.isEmpty(descText)) {
            desc.setText(descText);
        }

        if (!arrowVisible) {
            // INVISIBLE rather than GONE keeps the arrow's space in the layout.
            rightArrow.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The attribute height replaces whatever height the parent asked for, wrap_content
        // included, so it acts as an exact height, not a minimum; null params pass through
        // unchanged.
        if (minHeight > 0 && params != null) {
            params.height = minHeight;
        }
        super.setLayoutParams(params);
    }

    public void setIconResource(int resId) {
        icon.setImageResource(resId);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setDesc(String desc) {
        this.desc.setText(desc);
    }

    public AppCompatTextView getDesc() {
        return desc;
    }
    
    /**
     * 设置设置条目的描述(可以显示帮助图标)
     *
     * @param needShowHelpIcon 是否需要设置帮助的图标
     * @param desc  描述
     */
    public void setDescWithHelpIcon(boolean needShowHelpIcon, String desc) {
        if (needShowHelpIcon) {
            this.desc.setText(desc);
            this.desc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.crumb_setting_help, 0);
            // The 5 dp gap is only used when there is text; with empty text the icon gets no
            // padding.
            this.desc.setCompoundDrawablePadding(ScreenUtil.dpToPx(TextUtils.isEmpty(desc) ? 0.0F : 5.0F));
            return;
        }
        // Without the icon, the drawables and padding are reset, so a row that showed the icon
        // earlier drops it.
        this.desc.setText(desc);
        this.desc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        this.desc.setCompoundDrawablePadding(0);

    }


}
