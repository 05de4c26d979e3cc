/*
 * Vertical item that inflates an icon, label and count-badge layout into itself. Its setters write
 * to those child views, and its getters read the label's current color and size.
 */
package cn.cc.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cc.hi.R;

public class ItemMessageButton extends LinearLayout {

    private ImageView imageView;
    private TextView textView;
    private BadgeTextView badgeView;

    public ItemMessageButton(@NonNull Context context) {
        this(context, null);
    }

    public ItemMessageButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemMessageButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Attaching the inflated children to this view lets the findViewById calls below locate
        // them.
        LayoutInflater.from(context).inflate(R.layout.item_fragment_msg, this, true);
        imageView = findViewById(R.id.image);
        textView = findViewById(R.id.text);
        badgeView = findViewById(R.id.count_badge);
    }

    public void setImage(@DrawableRes int resId){
        // Setters return silently when the layout lacks their view.
        if(imageView == null) return;
        imageView.setImageResource(resId);
    }

    public void setText(String text){
        if(textView==null) return;
        textView.setText(text);
    }

    public void setBadgeTextCount(int count){
        if(badgeView == null) return;
        // Only a positive count shows the badge; zero or a negative one hides it with GONE, so it
        // takes no space.
        if(count>0){
            badgeView.setVisibility(VISIBLE);
            badgeView.setBadgeCountForce(count);
        }else {
            badgeView.setVisibility(GONE);
        }
    }

    @ColorInt
    public int getTextColor() {
        // Unlike the setters, these getters have no null guard and need the text view present.
        return textView.getCurrentTextColor();
    }

    public float getTextSize() {
        return textView.getTextSize();
    }
}
