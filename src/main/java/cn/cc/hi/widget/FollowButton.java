/*
 * Inflates a follow-button layout into this LinearLayout and applies styled text size and weight
 * to its inner text view. setFollowStatus then switches the selected state, label and left icon
 * between three looks: following (1), mutual (2) and not following (any other value).
 */
package cn.cc.hi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.resource.StringResources;

public class FollowButton extends LinearLayout {
    private AppCompatTextView followTextView;
    public FollowButton(Context context) {
        this(context, null);
    }

    public FollowButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_follow_button, this);
        followTextView = findViewById(R.id.follow_button_follow);

        // Attributes are read by index: 0 is the text size, defaulting to 12dp, and 2 is the text
        // style. Any exception is swallowed, leaving the inflated defaults and skipping recycle.
        try {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.FollowButton);
            float textSize = attributes.getDimension(0, ScreenUtil.dpToPx(12f));
            followTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            // 1 selects medium sans-serif and 2 bold sans-serif; 0 or other values keep the
            // layout's typeface.
            int textStyle = attributes.getInt(2, 0);
            if (textStyle == 1) {
                followTextView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            }else if (textStyle == 2) {
                followTextView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
            }
            attributes.recycle();
        }catch (Exception e){

        }
    }

    /**
     * Selected is set on both the container and the text, so selectors on either one react.
     */
    public void setFollowStatus(int followStatus) {
        if (followStatus == 1) {
            setSelected(true);
            followTextView.setSelected(true);
            followTextView.setText(StringResources.getString3(R.string.member_following));
            // Clears the mutual icon that an earlier status 2 may have set on this same view.
            followTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        }else if (followStatus == 2) {
            setSelected(true);
            followTextView.setSelected(true);
            followTextView.setText(StringResources.getString3(R.string.member_following_each));
            followTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_following_each, 0, 0, 0);
            followTextView.setCompoundDrawablePadding(ScreenUtil.dpToPx(3f));
        }else {
            setSelected(false);
            followTextView.setSelected(false);
            followTextView.setText(StringResources.getString3(R.string.member_follow));
            followTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

}
