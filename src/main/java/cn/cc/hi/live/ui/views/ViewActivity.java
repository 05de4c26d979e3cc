/*
 * Shows a closable carousel of activity icons built from a mixed list of items and reports taps on
 * them through OnItemClickListener. The constructors inflate nothing: the first setData call with
 * a non-empty list inflates the layout, and every such call installs a new adapter. With more than
 * one item the pager gets a dot indicator, infinite looping and auto-scroll, and with one item all
 * three are turned off; a null or empty list hides the view. The adapter makes a sized ImageView
 * per item and keeps one JSONObject icon pulsing between scale 1 and 0.8 while its page exists.
 */
package cn.cc.hi.live.ui.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.live.net.data.FirstRechargeInfo;

import com.alibaba.fastjson.JSONObject;
import com.tmall.ultraviewpager.LiveUltraViewPager;

import java.util.List;

public class ViewActivity extends FrameLayout {
    private LiveUltraViewPager ultraViewPager;
    private UltraPagerAdapter adapter;

    public interface OnItemClickListener {
        void onItemClicked(@NonNull Object item);
    }

    private OnItemClickListener onItemClickListener;

    public ViewActivity(@NonNull Context context) {
        this(context, null);
    }

    public ViewActivity(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ViewActivity(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.view_activity, this);
        // Close only hides the view; reset() can show it again while the adapter still has items.
        content.findViewById(R.id.iv_close).setOnClickListener(v -> setVisibility(GONE));
        ultraViewPager = content.findViewById(R.id.ultra_viewpager);
        ultraViewPager.setScrollMode(LiveUltraViewPager.ScrollMode.HORIZONTAL);
    }

    private void initIndicator() {
        // Transparent background; the indicator dots use opaque white for the current page and
        // partly transparent white for the rest, with a 2 dp radius converted to pixels.
        ultraViewPager.setBackground(new ColorDrawable(0));
        ultraViewPager.initIndicator();
        //内置indicator初始化
        ultraViewPager.getIndicator()
                .setMargin(0, 0, 0, 0)
                .setOrientation(LiveUltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(0xFFFFFFFF)
                .setNormalColor(0x66FFFFFF)
                .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                        getResources().getDisplayMetrics()));

        ultraViewPager.getIndicator().setGravity(Gravity.BOTTOM|Gravity.CENTER);
        ultraViewPager.getIndicator().build();
        ultraViewPager.setInfiniteLoop(true);
        ultraViewPager.setAutoScroll(5000);
    }

    public void setData(List<Object> data) {
        if (data != null && !data.isEmpty()) {
            setVisibility(VISIBLE);
            // The layout is inflated once, on the first non-empty data.
            if (ultraViewPager == null) {
                initView(getContext());
            }
            adapter = new UltraPagerAdapter(data);
            ultraViewPager.setAdapter(adapter);
            // Indicator, looping and auto-scroll only serve several pages, so a single item has
            // all of them disabled.
            if (data.size() > 1) {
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

    public void reset() {
        if (adapter == null) return;
        // Shows the view again after close when the last data still has items; before any setData
        // it changes nothing.
        setVisibility(adapter.mData.isEmpty() ? GONE : VISIBLE);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class UltraPagerAdapter extends PagerAdapter {
        /**
         * The caller's list itself is kept, so the caller's later changes show in getCount and
         * reset.
         */
        private List<Object> mData;
        /**
         * The icon currently pulsing; it is cleared when its page is destroyed, which ends the
         * pulse chain.
         */
        private View fissionView;

        UltraPagerAdapter(List<Object> data) {
            this.mData = data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Object item = mData.get(position);
            ImageView itemView = new ImageView(getContext());
            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            // First-recharge items get a 50 × 50 dp icon centered in its box, JSONObject items a
            // 50 × 60 dp icon aligned to the start, and any other item an empty ImageView with
            // default pager params.
            if (item instanceof FirstRechargeInfo) {
                layoutParams.width = ScreenUtil.dpToPx(50f);
                layoutParams.height = ScreenUtil.dpToPx(50f);
                itemView.setImageResource(R.drawable.hi_live_ic_first_recharge_live);
                itemView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else if (item instanceof JSONObject) {
                layoutParams.width = ScreenUtil.dpToPx(50f);
                layoutParams.height = ScreenUtil.dpToPx(60f);
                itemView.setImageResource(R.drawable.hi_live_ic_fission_live);
                itemView.setScaleType(ImageView.ScaleType.FIT_START);
                // Only a JSONObject with a counter key starts the pulse; a newer such page takes
                // over the pulsing slot.
                if (((JSONObject) item).containsKey("counter")) {
                    fissionView = itemView;
                    fissionPosiAna.run();
                }
            }
            // The listener is read at tap time, so a listener set after the page was built is
            // still used.
            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClicked(item);
                }
            });
            container.addView(itemView, layoutParams);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ImageView itemView = (ImageView) object;
            // Clearing the field makes the next pulse step find null and stop.
            if (fissionView == itemView) {
                fissionView = null;
            }
            container.removeView(itemView);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * The two runnables start each other as end actions: this one scales to 1 over 200 ms and
         * then runs fissionNegaAna, which scales to 0.8 over 200 ms and runs this one again, a 400
         * ms cycle. The view starts at scale 1, so the first step shows no change.
         */
        private final Runnable fissionPosiAna = new Runnable() {
            @Override
            public void run() {
                if (fissionView != null) {
                    fissionView.animate()
                            .scaleX(1)
                            .scaleY(1)
                            .setDuration(200)
                            .withEndAction(fissionNegaAna)
                            .start();
                }
            }
        };

        private final Runnable fissionNegaAna = new Runnable() {
            @Override
            public void run() {
                if (fissionView != null) {
                    fissionView.animate()
                            .scaleX(0.8f)
                            .scaleY(0.8f)
                            .setDuration(200)
                            .withEndAction(fissionPosiAna)
                            .start();
                }
            }
        };
    }
}
