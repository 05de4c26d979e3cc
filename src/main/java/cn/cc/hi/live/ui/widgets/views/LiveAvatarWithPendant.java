/*
 * Custom view group that draws a circular avatar and, when a pendant image is given, a square
 * pendant image over it. With a pendant, the view takes the size its parent gives, and the avatar
 * is avatarSize and centred. Without one, the view and the avatar both become defaultSize.
 * setAvatarWithBorder sets the pendant's visibility, and onMeasure and onLayout read it to choose
 * between these two layouts.
 */
package cn.cc.hi.live.ui.widgets.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import cn.cc.hi.R;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 头像+头饰用的widget
 */
public class LiveAvatarWithPendant extends ViewGroup {
    private SimpleDraweeView avatarView;
    private SimpleDraweeView pendantView;

    private int avatarSize;
    private int defaultSize;

    public LiveAvatarWithPendant(Context context) {
        this(context, null);
    }

    public LiveAvatarWithPendant(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveAvatarWithPendant(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LiveAvatarWithPendant);
            // Styleable index 0 goes to avatarSize and index 1 to defaultSize. Both stay 0 when no
            // attributes are given.
            avatarSize = ta.getDimensionPixelSize(0, 0);
            defaultSize = ta.getDimensionPixelSize(1, 0);
            ta.recycle();
        }

        // 圆形头像
        avatarView = new SimpleDraweeView(context);
        RoundingParams roundingParams = RoundingParams.asCircle();
        avatarView.getHierarchy().setRoundingParams(roundingParams);
        addView(avatarView);

        // 默认头像
        avatarView.setImageResource(R.drawable.hi_live_ic_avatar_default);

        // 头饰
        pendantView = new SimpleDraweeView(context);
        // Added after the avatar so it draws on top of it.
        addView(pendantView);

    }

    public void setAvatar(String avatarUrl, String pendantUrl) {
        setAvatarWithBorder(avatarUrl, pendantUrl, 0, 0.0F);
    }

    public void setAvatarWithBorder(String avatarUrl, String pendantUrl, int borderColor, float borderWidth) {
        // An empty avatar URL leaves the current images and visibility as they are.
        if (TextUtils.isEmpty(avatarUrl)) {
            // 如果头像Url 为空，不做任何处理
            return;
        }

        RoundingParams roundingParams = avatarView.getHierarchy().getRoundingParams();
        if (TextUtils.isEmpty(pendantUrl)) {
            // 没有头饰
            pendantView.setVisibility(GONE);

            // 设置边框
            if (roundingParams != null && borderWidth > 0.0f) {
                roundingParams.setBorderColor(borderColor).setBorderWidth(borderWidth);
                avatarView.getHierarchy().setRoundingParams(roundingParams);
            }
        } else {
            // 有头饰
            pendantView.setImageURI(pendantUrl);
            pendantView.setVisibility(VISIBLE);
        }

        // 设置头像
        avatarView.setImageURI(avatarUrl);
        avatarView.setVisibility(VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int avatarSize;
        if (pendantView.getVisibility() == VISIBLE) {
            // 头饰
            avatarSize = this.avatarSize;
            // 测量头饰
            int wvmSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            // The pendant is measured as a square of the given width.
            pendantView.measure(wvmSpec, wvmSpec);
        } else {
            // Without a pendant the requested spec is ignored. For example, a defaultSize of 40
            // makes both the view and the avatar 40 by 40.
            avatarSize = width = height = this.defaultSize;
        }

        // 测量头像
        int wvmSpec = MeasureSpec.makeMeasureSpec(avatarSize, MeasureSpec.EXACTLY);
        avatarView.measure(wvmSpec, wvmSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // l,t,r,b 都是相对于父 View 的绝对值
        int width = r - l;
        if (pendantView.getVisibility() == VISIBLE) {
            // 有头饰
            pendantView.layout(0, 0, width, width);
        }

        // The same offset is used for x and y, centring the avatar in a square of side width. For
        // example, width 60 and avatar 40 put it at 10,10 to 50,50.
        l = (width - avatarView.getMeasuredWidth()) / 2;
        avatarView.layout(l, l, l + avatarView.getMeasuredWidth(), l + avatarView.getMeasuredHeight());
    }
}
