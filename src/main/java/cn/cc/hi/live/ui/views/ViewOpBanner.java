/*
 * A closable banner that pages through operation images and reports taps as the item's h5 link.
 * Constructors inflate nothing; the first `setData` with a non-empty list inflates the layout
 * once, and every such call installs a new adapter. With more than one item it turns on dot
 * indicators, looping and auto-scroll; with exactly one it turns them off. A null or empty list
 * hides the view. The close button and `reset` only toggle visibility, so the adapter and its list
 * stay in place between them.
 */
package cn.cc.hi.live.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.live.net.data.OpBannerInfo;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tmall.ultraviewpager.LiveUltraViewPager;

import java.util.List;

public class ViewOpBanner extends FrameLayout {


    /**
     * Stays null until the first non-empty `setData`; that null check is what stops the layout
     * from being inflated a second time.
     */
    private LiveUltraViewPager ultraViewPager;
    private UltraPagerAdapter adapter;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClicked(String url);
    }

    public ViewOpBanner(Context context) {
        this(context, null);
    }

    public ViewOpBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewOpBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates straight into this view. The close button only sets `GONE`, so the adapter survives
     * and `reset` can show the banner again.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_op_banner, this);
        view.findViewById(R.id.iv_close).setOnClickListener(v->setVisibility(GONE));
        ultraViewPager = view.findViewById(R.id.ultra_viewpager);
        ultraViewPager.setScrollMode(LiveUltraViewPager.ScrollMode.HORIZONTAL);
    }

    /**
     * Runs on each `setData` with two or more items. The dot radius is 2dp turned into pixels with
     * the current display metrics, and the dots sit at the bottom centre.
     */
    private void initIndicator(){
        ultraViewPager.setBackground(new ColorDrawable(0));
        ultraViewPager.initIndicator();
        ultraViewPager.getIndicator()
                .setMargin(0, 0, 0, 0)
                //设置indicator排列方式
                .setOrientation(LiveUltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(Color.WHITE)
                .setNormalColor(0x66ffffff)
                .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, getResources().getDisplayMetrics()));
        ultraViewPager.getIndicator().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ultraViewPager.getIndicator().build();

        //auto scroll time in milliseconds
        ultraViewPager.setInfiniteLoop(true);
        // Together with the infinite loop, this moves to the next page every 5 seconds.
        ultraViewPager.setAutoScroll(5000);
    }

    public void setData(List<OpBannerInfo.OpBannerItem> list) {
        if (list != null && !list.isEmpty()) {
            setVisibility(VISIBLE);
            if (ultraViewPager == null) {
                initView(getContext());
            }
            // The adapter keeps the caller's list itself, which `getCount`, page creation and
            // `reset` all read from.
            adapter = new UltraPagerAdapter(list);
            ultraViewPager.setAdapter(adapter);
            // For example, two items get dots, looping and auto-scroll. One item gets none of
            // them, because there is nothing to page to.
            if (list.size() > 1) {
                initIndicator();
            } else {
                ultraViewPager.disableIndicator();
                ultraViewPager.setInfiniteLoop(false);
                ultraViewPager.disableAutoScroll();
            }
        } else {
            setVisibility(GONE);
        }
    }
    /**
     * Restores visibility after the close button hid the banner. It goes by the list of the most
     * recent adapter, and does nothing before any adapter exists.
     */
    public void reset() {
        if (adapter == null) {
            return;
        }
        setVisibility(adapter.mData.isEmpty() ? GONE : VISIBLE);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * An inner, non-static class, so that pages can use the outer view's context and read
     * `onItemClickListener`.
     */
    class UltraPagerAdapter extends PagerAdapter {

        private List<OpBannerInfo.OpBannerItem> mData;

        UltraPagerAdapter(List<OpBannerInfo.OpBannerItem> data) {
            mData = data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        /**
         * Builds a 50dp by 50dp centre-cropped image per page, showing the placeholder until the
         * URL loads. The click handler reads the listener when tapped, so a listener set after
         * `setData` still receives clicks. Taps on items with an empty `h5Url` are ignored.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            OpBannerInfo.OpBannerItem item = mData.get(position);
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            layoutParams.width = ScreenUtil.dpToPx(50.0F);
            layoutParams.height = ScreenUtil.dpToPx(50.0F);
            image.setLayoutParams(layoutParams);
            image.setImageURI(item.imageUrl);
            GenericDraweeHierarchy hierarchy = image.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            hierarchy.setPlaceholderImage(R.drawable.ph_live_image);
            image.setHierarchy(hierarchy);
            image.setOnClickListener(v -> {
                if (!TextUtils.isEmpty(item.h5Url) && onItemClickListener != null) {
                    onItemClickListener.onItemClicked(item.h5Url);
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that `instantiateItem` returned; `isViewFromObject` matches
            // them by identity.
            container.removeView((SimpleDraweeView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
