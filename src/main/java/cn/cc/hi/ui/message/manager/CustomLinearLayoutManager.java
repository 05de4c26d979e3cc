/*
 * A LinearLayoutManager whose vertical scrolling can be turned off at runtime with
 * setScrollEnabled, while horizontal scrolling is left unchanged.
 */
package cn.cc.hi.ui.message.manager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 自定义的LinearLayoutManager，控制是否可以滚动
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    /**
     * Starts true, so the manager behaves like a plain LinearLayoutManager until scrolling is
     * disabled.
     */
    private boolean scrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 设置是否允许滚动
     */
    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    /**
     * 重写是否允许垂直滚动属性
     */
    @Override
    public boolean canScrollVertically() {
        return super.canScrollVertically() && scrollEnabled;
    }
}
