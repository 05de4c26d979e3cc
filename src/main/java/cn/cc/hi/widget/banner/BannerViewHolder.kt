/*
 * Binds one banner page: it loads the item's image URL with Glide and logs the start of a timing
 * entry. On click it opens the item's scheme through UrlRouter, closes the timing entry and
 * notifies the listener.
 */
package cn.cc.hi.widget.banner

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.cc.hi.timing.TimingLog
import cn.cc.hi.util.route.UrlRouter
import com.bumptech.glide.Glide

class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val rootView: View = view

    private var imageView: AppCompatImageView? = null

    /**
     * ViewPager2 requires each page to fill the pager, so image pages get MATCH_PARENT in both
     * directions.
     */
    init {
        if (view is AppCompatImageView) {
            imageView = view
            imageView?.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * position is the real data index, not the padded pager position.
     */
    fun bind(position: Int, item: BannerItem, listener: Banner.OnItemClickListener?) {
        imageView?.let { view ->
            Glide
                .with(view.context)
                .load(item.imageUrl)
                .into(view)
        }

        // This runs on every bind, so a rebound or duplicated edge page logs a new start each
        // time.
        TimingLog.logStart(item.activityId, item.scheme, "banner")
        // The listener is replaced on each bind so a recycled view always acts for its current
        // item.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Nothing happens unless the context is an Activity and the scheme is non-null; in
                // that case neither the end log nor the listener fires.
                if (itemView.context is Activity) {
                    item.scheme?.let { router ->
                        UrlRouter.openUrl(itemView.context as Activity, router, "banner")

                        TimingLog.logEnd(item.activityId, router, "banner")

                        listener?.onItemClick(position, item)

                    }
                }
            }
        })
    }

}
