/*
 * Compound view showing an icon, a label and an optional red dot, inflated from a fixed layout.
 * init reads the starting icon, text, colour and dot flag once from the CommandView XML
 * attributes, and the public setters change them later. Resource ids and colours of 0 are skipped,
 * so they leave the current content in place.
 */
package cn.cc.hi.live.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cc.hi.R;
import cn.cc.hi.live.ui.widgets.LiveCommonDrawable;
import cn.cc.hi.live.ui.widgets.MediumBoldTextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class CommandView extends FrameLayout {

    private int id_icon;
    private int id_text;
    private int id_text_color=0;

    private SimpleDraweeView vIcon;
    private MediumBoldTextView vText;

    private boolean showRedDot;
    private View redDot;

    public CommandView(@NonNull Context context) {
        this(context, null);
    }

    public CommandView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommandView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_command_item,this);
        id_icon=0;
        id_text=0;
        id_text_color=0;
        vIcon = findViewById(R.id.live_command_icon);
        vText = findViewById(R.id.live_command_text);
        redDot = findViewById(R.id.red_dot);
        // The dot background is a solid red circle built in code.
        redDot.setBackground(new LiveCommonDrawable.Builder().setGradientColors(new int[]{0xFFF74747}).setCircle(true).build());
        if (null != attrs) {
            // Attributes are read by index: 0 icon, 1 red dot flag, 2 text, 3 text colour with a
            // default of 0x99F1F1F1. Without attributes all stay 0, so the calls below change
            // nothing except hiding the dot.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CommandView);
            id_icon = typedArray.getResourceId(0, 0);
            id_text = typedArray.getResourceId(2, 0);
            id_text_color = typedArray.getColor(3,0x99F1F1F1);
            showRedDot = typedArray.getBoolean(1, false);
            typedArray.recycle();
        }
        setText(id_text);
        setTextColor(id_text_color);
        setIcon(id_icon);
        showRedDot(showRedDot);
    }

    public void showRedDot(boolean show){
        redDot.setVisibility(show?VISIBLE:GONE);
    }

    public void setIcon(int icon){
        if (0 != icon){
            vIcon.setImageResource(icon);
        }
    }

    /**
     * Loads the image from a URI through the Fresco drawee; null or empty strings are ignored.
     */
    public void setIcon(String icon){
        if (!TextUtils.isEmpty(icon)){
            vIcon.setImageURI(icon);
        }
    }

    /**
     * A colour of 0 counts as unset, so fully transparent black cannot be applied here.
     */
    public void setTextColor(int textColor){
        if (0 != textColor){
            vText.setTextColor(textColor);
        }
    }

    /**
     * Unlike the int overload, any string, including an empty one, replaces the label.
     */
    public void setText(String text){
        vText.setText(text);
    }

    public void setText(int text){
        if (0 != text){
            vText.setText(text);
        }
    }
}
