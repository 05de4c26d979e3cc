/*
 * Supplies the pages for a looping ViewPager2. Data is padded with a copy of the last item in
 * front and a copy of the first item at the end. Each page is a plain image view whose holder is
 * bound with the real data index. A click on any page is passed to every listener in the set.
 */
package cn.cc.hi.widget.banner

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

/**
 * 轮播图控件数据提供器
 */
class BannerAdapter2 : RecyclerView.Adapter<BannerViewHolder>() {

    private var items: ArrayList<BannerItem> = ArrayList()

    /**
     * A HashSet holds each listener object once, so a listener is called at most once per click,
     * in no fixed order.
     */
    private val listeners: HashSet<Banner.OnItemClickListener> = HashSet()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * viewType is ignored, so every page is the same kind of view; the holder gives it full-size
     * layout params.
     */
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        return BannerViewHolder(AppCompatImageView(parent.context))
    }


    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        bindItemViewHolder(holder, position)
    }

    override fun getItemCount(): Int {
        // Two extra pages: position 0 repeats the last item and the final position repeats the
        // first. With no items there are no pages at all.
        return if (items.isEmpty()) 0 else items.size + 2
    }

    /**
     * Maps the padded position to a data index. With 3 items the positions are 0..4: 0 shows item
     * 2, 4 shows item 0, and 1..3 show items 0..2. This needs at least one item, which
     * getItemCount guarantees by reporting no pages when empty.
     */
    fun bindItemViewHolder(holder: BannerViewHolder, position: Int) {
        if (position == 0) {
            val realPosition = items.size - 1
            val item = items[items.size - 1]
            // The click reports the real index, not the padded position, and passes it to every
            // registered listener.
            holder.bind(realPosition, item, object : Banner.OnItemClickListener {
                override fun onItemClick(position: Int, bannerItem: BannerItem) {
                    for (listener in listeners) {
                        listener.onItemClick(position, bannerItem)
                    }
                }
            })
        } else if (position == items.size + 1) {
            val realPosition = 0
            val item = items[0]
            holder.bind(realPosition, item, object : Banner.OnItemClickListener {
                override fun onItemClick(position: Int, bannerItem: BannerItem) {
                    for (listener in listeners) {
                        listener.onItemClick(position, bannerItem)
                    }
                }
            })
        } else {
            val realPosition = position - 1
            val item = items[realPosition]
            holder.bind(realPosition, item, object : Banner.OnItemClickListener {
                override fun onItemClick(position: Int, bannerItem: BannerItem) {
                    for (listener in listeners) {
                        listener.onItemClick(position, bannerItem)
                    }
                }
            })
        }
    }
}
