package com.tmall.ultraviewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The gift panel's pager: the library's UltraViewPager, declared under the live module's own
 * name so that layouts can place it.
 */
public class LiveUltraViewPager extends UltraViewPager {

    public LiveUltraViewPager(Context context) {
        super(context);
    }

    public LiveUltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveUltraViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
