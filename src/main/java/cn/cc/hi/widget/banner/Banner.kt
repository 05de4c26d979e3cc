/*
 * Hosts a swipeable banner: the pager and dot indicator come from an inflated layout, and pages
 * come from BannerAdapter2. Clicks are reported to callers through OnItemClickListener.
 */
package cn.cc.hi.widget.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import cn.cc.hi.R
import androidx.viewpager2.widget.ViewPager2

/**
 * 轮播图控件
 */
class Banner @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Property initializers and init blocks run in source order, so this inflate must stay above
     * the findViewById fields or they would find nothing and the !! would throw.
     */
    init {
        View.inflate(context, R.layout.view_banner, this)
    }

    private val pager: ViewPager2 = findViewById(R.id.pager2)!!
    private val indicator: BannerIndicator = findViewById(R.id.indicator)!!
    private val adapter = BannerAdapter2()

    private var items: MutableList<BannerItem> = mutableListOf()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 2 = 正在滑向目标页（settling）
        if (pager.scrollState == 2) {
            // Jumping to the same page without animation ends the unfinished settle so the pager
            // is not left between pages after it is reattached.
            pager.setCurrentItem(pager.currentItem, false)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, bannerItem: BannerItem)
    }

}
