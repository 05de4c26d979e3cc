/*
 * Shows a live-room square as a two-column RecyclerView grid in which room cards take one column
 * and the follow strip and banner rows take both columns. A SquareList holds the items. Once bound
 * in setup, it reports refresh results, load-more results and item-range changes back through this
 * view's listener callbacks, which pass them on to the adapter and to the inherited loading
 * listener. Exposure trackers on the main list and on the horizontal follow list turn visible
 * positions into analytics view events. Clicks on cards and banners open a live room, an in-app
 * route or a web page, and send click events. setup has to run before data arrives, and destroy
 * releases the trackers and unbinds the list.
 */
package cn.cc.hi.live.ui.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.base.util.BitmapUtil;
import cn.cc.base.util.CollectionUtil;
import cn.cc.base.util.NumberFormatter;
import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.analytics.AnalyticsManager;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.common.list.LifecycleList;
import cn.cc.hi.live.common.list.PagedList;
import cn.cc.hi.live.controller.SquareList;
import cn.cc.hi.live.net.data.LiveBannerItemModel;
import cn.cc.hi.live.net.data.LiveSquareItem;
import cn.cc.hi.live.ui.activity.ActivityLivePlay;
import cn.cc.hi.live.ui.widgets.CubicBezierInterpolator;
import cn.cc.hi.live.ui.widgets.SlidingConflictRecyclerView;
import cn.cc.hi.live.util.Debouncer;
import cn.cc.hi.live.util.UiUtils;
import cn.cc.hi.ui.webview.WebActivity;
import cn.cc.hi.util.route.UrlRouter;
import cn.cc.jsbridge.WebRequest;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.exposure.tracker.ExposureTracker;
import com.exposure.tracker.core.ExposureListener;
import com.exposure.tracker.core.ExposureReporter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the square's page view and as the listener for SquareList refresh, load-more and
 * item-range events, so every change to the list's contents reaches the adapter through the
 * callbacks below.
 */
public class ViewLiveSquare extends LiveConfigManager.LoadingView2 implements View.OnClickListener, PagedList.RefreshListener, PagedList.LoadMoreListener, LifecycleList.ItemRangeListener {
    private RecyclerView rvLive;
    private RelativeLayout rlLoading;
    private LiveAdapter liveAdapter;
    private SimpleDraweeView livePost;

    /**
     * Single source of items for the grid, the follow strip and the banner, and the target of
     * every adapter position lookup, so adapter positions must match its indices one for one.
     */
    private SquareList liveSquare;
    /**
     * These three values serve both as LiveSquareItem.type values and as adapter view types, since
     * getItemViewType maps each type to itself.
     */
    private final static int ITEM_VIEW_TYPE_ROOM = 0;
    private final static int ITEM_VIEW_TYPE_FOLLOW = 1;
    private final static int ITEM_VIEW_TYPE_BANNER = 2;

    /**
     * Tracker on the main grid; it is replaced on every setup and every data-set change, releasing
     * the previous one first.
     */
    private ExposureReporter roomViewReporter;
    /**
     * Tracker on the horizontal follow strip; it is reattached each time a follow row is bound,
     * and stays null until then.
     */
    private ExposureReporter followViewReporter;

    /**
     * Kept from setup so the banner row can tie its autoplay to this lifecycle.
     */
    private LifecycleOwner lifecycleOwner;

    public ViewLiveSquare(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Builds the view tree and the adapter but attaches neither list manager nor adapter; that
     * happens in setup.
     */
    private void initView(Context context) {
        liveSquare = new SquareList();

        // Inflating with attachToRoot true places the layout's children directly under this view,
        // so findViewById below searches them.
        LayoutInflater.from(context)
                .inflate(R.layout.view_live_square, this, true);
        rvLive = findViewById(R.id.rv_live);
        // Gives 6dp side margins and 3dp top and bottom margins; see ItemDecoration for how the
        // side margins are split between the two columns.
        rvLive.addItemDecoration(new ItemDecoration(ScreenUtil.dpToPx(6), ScreenUtil.dpToPx(3), ScreenUtil.dpToPx(3)));
        liveAdapter = new LiveAdapter();
        livePost = findViewById(R.id.sdv_post);
    }

    /**
     * Binds the list to the owner and to this view, then installs the grid manager before the
     * adapter, so the first layout already uses the span lookup and LiveViewHolder sees a
     * GridLayoutManager when it sizes its text.
     */
    public void setup(LifecycleOwner lifecycleOwner, RelativeLayout rlLoading) {
        this.lifecycleOwner = lifecycleOwner;
        liveSquare.bind(lifecycleOwner, this);
        setLayoutManager();
        rvLive.setAdapter(liveAdapter);
        // Kept only to pass to launchWithPayCheck when a card is clicked.
        this.rlLoading = rlLoading;

        initExposureListener();
    }

    /**
     * Releasing the old tracker first keeps repeated calls from leaving several trackers reporting
     * on the same RecyclerView.
     */
    private void initExposureListener() {
        if (roomViewReporter != null) {
            roomViewReporter.release();
        }

        roomViewReporter = ExposureTracker.attach(rvLive);
        roomViewReporter.setExposureListener((positions, views) -> {

            for (Integer position : positions) {
                // Exposure positions can refer to rows that no longer exist after the list
                // shrinks, so those positions are skipped rather than read out of range.
                if (position >= liveSquare.getItemCount()) continue;
                LiveSquareItem item = liveSquare.getItem(position);
                reportExposure(item, true);
            }
        });
    }

    /**
     * With isRoomView true, the item comes from the main grid and is handled by type: a room card
     * sends a view event, a follow row asks the follow tracker to check its own cards, and a
     * banner row sends nothing here because banners report on page selection. With false, the item
     * is a card from the follow strip, and it sends a view event with its own sub_event code.
     */
    private void reportExposure(LiveSquareItem item, boolean isRoomView) {
        if (isRoomView) {
            switch (item.type) {
                case ITEM_VIEW_TYPE_ROOM:
                    Map<String, String> map = AnalyticsManager.getCommonProperties();
                    map.put("module", "100000");
                    map.put("page_name", "100100");
                    map.put("sub_event", "100104");
                    map.put("session_id", String.valueOf(item.id));
                    map.put("session_type", String.valueOf(item.roomType));
                    map.put("anchor_id", String.valueOf(item.mid));
                    AnalyticsManager.trackEvent("_view", map);
                    break;

                case ITEM_VIEW_TYPE_FOLLOW:
                    // The follow strip's cards are only reported once its row is exposed in the
                    // grid; before the first follow row is bound there is no tracker, so this is
                    // skipped.
                    if (followViewReporter != null) {
                        followViewReporter.checkExposure();
                    }
                    break;

                case ITEM_VIEW_TYPE_BANNER:

                    break;
            }
        } else {
            Map<String, String> map = AnalyticsManager.getCommonProperties();
            map.put("module", "100000");
            map.put("page_name", "100100");
            map.put("sub_event", "100101");
            map.put("session_id", String.valueOf(item.id));
            map.put("session_type", String.valueOf(item.roomType));
            map.put("anchor_id", String.valueOf(item.mid));
            AnalyticsManager.trackEvent("_view", map);
        }
    }

    /**
     * Releases both trackers and unbinds the list with null arguments, so the list stops calling
     * back into this view.
     */
    public void destroy() {
        if (roomViewReporter != null) {
            roomViewReporter.release();
        }

        if (followViewReporter != null) {
            followViewReporter.release();
        }

        liveSquare.bind(null, null);
    }

    /**
     * isAutoRefresh is not used; every refresh passes this view as the listener, so the outcome
     * arrives in onRefreshSucceeded or onRefreshFailed.
     */
    @Override
    public void refresh(boolean isAutoRefresh) {
        liveSquare.refresh(this);
    }

    @Override
    public void scrollToTop() {
        rvLive.scrollToPosition(0);
    }

    /**
     * Passes this view as the load-more listener, so the result arrives in onLoadMoreSucceeded or
     * onLoadMoreFailed.
     */
    @Override
    public void loadMore() {
        liveSquare.loadMore(this);
    }

    /**
     * Reports success with the new item count and the has-more flag, then updates the poster
     * overlay, may auto-open a recommended room, and ends the timed analytics event.
     */
    @Override
    public void onRefreshSucceeded() {
        if (onLoadingFinishListener != null) {
            onLoadingFinishListener.onLoadingFinished(true, null, liveSquare.getItemCount(), liveSquare.isHasMore());
        }

        // The poster is always removed first, so it is added at most once across repeated
        // refreshes, and it disappears when a refresh finds live time.
        removeView(livePost);
        if (!liveSquare.isLiveTime) {
            GenericDraweeHierarchy rhierarchy = livePost.getHierarchy();
            rhierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
            // With FOCUS_CROP and a focus point of (0,0), the image is scaled to fill the view and
            // cropped so that its top-left corner stays visible.
            rhierarchy.setActualImageFocusPoint(new PointF(0.0f, 0.0f));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            livePost.setImageURI(liveSquare.indexImageUrl);
            // Added last at full size, the poster sits above the list and covers it outside live
            // time.
            addView(livePost, layoutParams);
        }

        // A new audience member with a recommended room is taken straight into that room after the
        // refresh.
        if (liveSquare.isNewAudience && liveSquare.recommendRoom != null) {
            ActivityLivePlay.launch(getContext(), liveSquare.recommendRoom.mid, liveSquare.recommendRoom.id,null,"recommend","",-1);
        }

        // The enabled flag makes the timed event end only once: it is cleared here and in
        // onRefreshFailed, so later refreshes send nothing.
        if (AnalyticsManager.enabled) {
            Map<String, String> map = new HashMap<>();
            map.put("module", "100000");
            map.put("page_name", "100100");
            AnalyticsManager.trackEventEnd("_view", "100109", map);
            AnalyticsManager.enabled = false;
        }
    }

    @Override
    public void onRefreshFailed(int error, String message) {
        if (onLoadingFinishListener != null) {
            // A failed refresh reports a count of -1 and no more pages, along with the server
            // message.
            onLoadingFinishListener.onLoadingFinished(false, message, -1, false);
        }
        if (AnalyticsManager.enabled) {
            Map<String, String> map = new HashMap<>();
            map.put("module", "100000");
            map.put("page_name", "100100");
            map.put("sub_event", "100110");
            // The error code is sent as ret, so a failed first load can be told apart from a timed
            // successful one.
            map.put("ret", String.valueOf(error));
            AnalyticsManager.trackEvent("_view", map);
            AnalyticsManager.enabled = false;
        }
    }

    @Override
    public void onLoadMoreSucceeded(boolean hasMore) {
        // Load-more results go through onLoadingDone and not onLoadingFinished, so the listener
        // can tell appended pages from a full refresh.
        if (onLoadingFinishListener != null) {
            onLoadingFinishListener.onLoadingDone(true, null, hasMore);
        }
    }

    @Override
    public void onLoadMoreFailed(String message) {
        if (onLoadingFinishListener != null) {
            onLoadingFinishListener.onLoadingDone(false, message, false);
        }
    }


    /**
     * Room cards and follow-strip cards share this handler; each view's tag holds its
     * LiveSquareItem, set in the matching setData.
     */
    @Override
    public void onClick(View v) {
        LiveSquareItem item = (LiveSquareItem) v.getTag();
        // When Debouncer.accept rejects this fixed key, the click is dropped before any launch or
        // event, so rapid taps open the room only once.
        if (!Debouncer.accept(2131231409L)) {
            return;
        }

        // Passes the whole list along with the item, and the loading overlay from setup.
        ActivityLivePlay.launchWithPayCheck(v.getContext(), item.mid, item.id, liveSquare, "click_homepagelist", "", -1, item.roomType, rlLoading, null);

        Map<String, String> map = AnalyticsManager.getCommonProperties();
        map.put("module", "100000");
        map.put("page_name", "100100");
        map.put("session_id", String.valueOf(item.id));
        map.put("session_type", String.valueOf(item.roomType));
        map.put("anchor_id", String.valueOf(item.mid));
        // The click event's sub_event tells a follow-strip card apart from any other card.
        map.put("sub_event", item.type == ITEM_VIEW_TYPE_FOLLOW ? "100105" : "100108");
        AnalyticsManager.trackEvent("_click", map);
    }

    private void reportViewBanner(LiveBannerItemModel item) {
        Map<String, String> map = AnalyticsManager.getCommonProperties();
        map.put("module", "100000");
        map.put("page_name", "100100");
        map.put("sub_event", "100103");
        map.put("banner_id", String.valueOf(item.id));
        AnalyticsManager.trackEvent("_view", map);
    }

    /**
     * Does nothing for a missing item or an empty URL, so no click event is sent in those cases.
     */
    private void onBannerItemClick(LiveBannerItemModel item) {

        if (item == null) {
            return;
        }
        String url = item.url;

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // URLs with this prefix go through the in-app router; every other URL opens in a web page.
        // The cast requires this view's context to be an Activity.
        if (url.startsWith("hilive")) {
            Activity activity = (Activity) (getContext());
            UrlRouter.openUrl(activity, url, "");
        } else {
            WebRequest request = WebRequest.of("", url);
            WebActivity.startWebActivity(getContext(), request);
        }

        Map<String, String> map = AnalyticsManager.getCommonProperties();
        map.put("module", "100000");
        map.put("page_name", "100100");
        map.put("banner_id", String.valueOf(item.id));
        map.put("sub_event", "100107");
        AnalyticsManager.trackEvent("_click", map);
    }

    /**
     * Splits the side margin so that the gaps between and around the two columns are equal. With
     * leftRight at 18px, a left-column card gets left 18 and right 9, and a right-column card gets
     * left 9 and right 18, so the gap between the columns is 9 + 9 = 18.
     */
    private class ItemDecoration extends RecyclerView.ItemDecoration {

        private int leftRight;
        private int top;
        private int bottom;

        public ItemDecoration(int leftRight, int top, int bottom) {
            this.leftRight = leftRight;
            this.top = top;
            this.bottom = bottom;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

            // GridLayoutManager extends LinearLayoutManager, so the grid check has to come first
            // or grids would take the linear branch.
            if (layoutManager instanceof GridLayoutManager) {
                int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();

                int position = parent.getChildAdapterPosition(view);
                Log.d("viewlivesquare", "spancount=" + spanCount + " position=" + position);
                // A view that is being removed has no adapter position; it gets no offsets instead
                // of an out-of-range lookup.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (isFullSpan(position)) {   // 满行
                    outRect.left = leftRight;
                    outRect.right = leftRight;
                } else {
                    // The column comes from the card's index among cards only. For items [banner,
                    // follow, room, room, room], position 2 gives 0 (left column), position 3
                    // gives 1 (right column), and position 4 gives 2 (left column).
                    int pos = getPositionExceptBanner(position);
                    if (pos % spanCount == 0) {
                        outRect.left = leftRight;
                        outRect.right = leftRight / 2;
                    } else {
                        outRect.left = leftRight / 2;
                        outRect.right = leftRight;
                    }
                }

                outRect.top = top;
                outRect.bottom = bottom;
            } else if (layoutManager instanceof LinearLayoutManager) {
                outRect.left = leftRight;
                outRect.right = leftRight;

                outRect.top = top;
                outRect.bottom = bottom;
            }
        }
    }

    /**
     * Must agree with the span lookup in setLayoutManager: follow and banner rows take both
     * columns.
     */
    private boolean isFullSpan(int position) {
        LiveSquareItem item = liveSquare.getItem(position);
        return (item.type == ITEM_VIEW_TYPE_FOLLOW || item.type == ITEM_VIEW_TYPE_BANNER);
    }

    /**
     * Subtracts one for each full-width row before position. The loop walks every earlier item, so
     * each call costs time in proportion to position.
     */
    private int getPositionExceptBanner(int position) {
        int pos = position;
        for (int i = 0; i < position; i++) {
            LiveSquareItem item = liveSquare.getItem(i);

            if (item.type == ITEM_VIEW_TYPE_FOLLOW || item.type == ITEM_VIEW_TYPE_BANNER) {
                --pos;
            }

        }
        return pos;
    }

    @Override
    public void onInvisible() {

    }

    @Override
    public void onVisible() {

    }


    /**
     * Each call installs a new grid manager and a new tracker, refreshes every row, and then
     * checks exposure right away, so cards already on screen are reported without waiting for a
     * scroll.
     */
    @Override
    public void onDataSetChanged() {
        setLayoutManager();
        initExposureListener();
        liveAdapter.notifyDataSetChanged();
        roomViewReporter.checkExposure();
    }

    /**
     * Room cards take one of the two spans, and follow and banner rows take both. Positions past
     * the item count also take both spans instead of reading out of range.
     */
    private void setLayoutManager() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position >= liveSquare.getItemCount()) {
                    return 2;
                }

                LiveSquareItem item = liveSquare.getItems().get(position);
                Log.d("livesquare", "item: type=" + item.type + " pos=" + position);
                if (item.type == ITEM_VIEW_TYPE_FOLLOW || item.type == ITEM_VIEW_TYPE_BANNER) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        rvLive.setLayoutManager(gridLayoutManager);
    }

    /**
     * These callbacks forward SquareList's finer changes straight to the adapter, so their indices
     * are adapter positions.
     */
    public void onItemChanged(int index) {
        liveAdapter.notifyItemChanged(index);
    }

    @Override
    public void onItemRangeInserted(int start, int count) {
        liveAdapter.notifyItemRangeInserted(start, count);
    }

    public void onItemMoved(int from, int to) {
        liveAdapter.notifyItemMoved(from, to);
    }

    public void onItemRangeChanged(int start, int count) {
        liveAdapter.notifyItemRangeChanged(start, count);
    }

    public void onItemRangeRemoved(int start, int count) {
        liveAdapter.notifyItemRangeRemoved(start, count);
    }

    public void onItemRemoved(int index) {
        liveAdapter.notifyItemRemoved(index);
    }

    /**
     * Each row's view type comes from its item's type. Room rows bind their own item, while the
     * follow and banner rows read their data from the list directly.
     */
    private class LiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // getItemViewType maps unknown types to ROOM, so viewType here is always one of the
            // three cases below.
            switch (viewType) {
                case ITEM_VIEW_TYPE_ROOM:
                    View view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.view_live_square_item, parent, false);
                    // The shared click listener is set once per created view; the item it acts on
                    // comes from the tag that setData sets on each bind.
                    view.setOnClickListener(ViewLiveSquare.this);

                    RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(params);
                    holder = new LiveViewHolder(view);
                    break;

                case ITEM_VIEW_TYPE_FOLLOW:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_live_follow, null);
                    holder = new FollowListViewHolder(view);
                    break;

                case ITEM_VIEW_TYPE_BANNER:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_live_banner, null);
                    holder = new BannerViewHolder(view);
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case ITEM_VIEW_TYPE_ROOM:
                    LiveViewHolder liveViewHolder = (LiveViewHolder) holder;
                    liveViewHolder.setData(liveSquare.getItem(position));
                    break;

                case ITEM_VIEW_TYPE_FOLLOW:
                    FollowListViewHolder followListViewHolder = (FollowListViewHolder) holder;
                    followListViewHolder.setData();
                    break;

                case ITEM_VIEW_TYPE_BANNER:
                    BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
                    bannerViewHolder.setData();
                    break;
            }

        }

        @Override
        public int getItemCount() {
            return liveSquare.getItemCount();
        }

        /**
         * Any item type other than the three known ones is shown as a room card.
         */
        @Override
        public int getItemViewType(int position) {
            int viewType = ITEM_VIEW_TYPE_ROOM;
            int type = liveSquare.getItem(position).type;
            switch (type) {
                case ITEM_VIEW_TYPE_ROOM:
                    viewType = ITEM_VIEW_TYPE_ROOM;
                    break;
                case ITEM_VIEW_TYPE_FOLLOW:
                    viewType = ITEM_VIEW_TYPE_FOLLOW;
                    break;
                case ITEM_VIEW_TYPE_BANNER:
                    viewType = ITEM_VIEW_TYPE_BANNER;
            }
            return viewType;
        }
    }

    /**
     * One room card: cover, owner name, heat, an optional corner badge or PK marker, a user label
     * image and the room title.
     */
    private class LiveViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView cover;
        private TextView labelHeat;
        private TextView labelTitle;
        private ImageView ivPk;
        private ImageView ivLabel;
        private SimpleDraweeView sdvPk;
        private SimpleDraweeView sdvPkStar;

        private final TextView roomLabelText;
        private TextView extraRoomInfoText;

        public LiveViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.image_live_room_cover);
            cover.setBackgroundResource(R.drawable.hi_live_bg_live_cover);

            labelHeat = itemView.findViewById(R.id.label_live_heat);
            labelTitle = itemView.findViewById(R.id.label_title);
            ivPk = itemView.findViewById(R.id.iv_pk);
            ivLabel = itemView.findViewById(R.id.iv_label);
            sdvPk = itemView.findViewById(R.id.sdv_pk);
            sdvPkStar = itemView.findViewById(R.id.sdv_pk_star);
            extraRoomInfoText = itemView.findViewById(R.id.extra_room_info);
            roomLabelText = itemView.findViewById(R.id.room_label_text);

            // Sizes are chosen from the manager set at the moment this holder is created: 13sp
            // text and 8dp margins for the grid, and 18 or 16sp text and 12dp margins for a linear
            // list. The grid check comes first because GridLayoutManager is also a
            // LinearLayoutManager.
            RecyclerView.LayoutManager layoutManager = rvLive.getLayoutManager();
            ConstraintLayout.LayoutParams titleLayoutParams = (ConstraintLayout.LayoutParams) labelTitle.getLayoutParams();
            ConstraintLayout.LayoutParams heatLayoutParams = (ConstraintLayout.LayoutParams) labelHeat.getLayoutParams();
            ConstraintLayout.LayoutParams roomLabelLayoutParams = (ConstraintLayout.LayoutParams) roomLabelText.getLayoutParams();
            if (layoutManager instanceof GridLayoutManager) {
                labelTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                labelHeat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

                int bottom = ScreenUtil.dpToPx(8);
                titleLayoutParams.bottomMargin = bottom;
                titleLayoutParams.leftMargin = bottom;
                heatLayoutParams.bottomMargin = bottom;
                heatLayoutParams.rightMargin = bottom;
                roomLabelLayoutParams.topMargin = bottom;
                roomLabelLayoutParams.leftMargin = bottom;
                roomLabelLayoutParams.height = ScreenUtil.dpToPx(20);
                roomLabelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else if (layoutManager instanceof LinearLayoutManager) {
                labelTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                labelHeat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                int bottom = ScreenUtil.dpToPx(12);
                titleLayoutParams.bottomMargin = bottom;
                titleLayoutParams.leftMargin = bottom;
                heatLayoutParams.bottomMargin = bottom;
                heatLayoutParams.rightMargin = bottom;
                roomLabelLayoutParams.topMargin = bottom;
                roomLabelLayoutParams.leftMargin = bottom;
                roomLabelLayoutParams.height = ScreenUtil.dpToPx(24);
                roomLabelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }

        /**
         * Overwrites every view the card shows on each bind, since holders are reused across
         * items.
         */
        public void setData(LiveSquareItem item) {
            labelTitle.setText(item.user.name);
            // A negative heat is shown as "0" instead of being formatted.
            if (item.heat >= 0) {
                labelHeat.setText(NumberFormatter.formatCount(item.heat));
            } else {
                labelHeat.setText("0");
            }

            // The cover is requested at a fixed 200x200dp size built into the image name, whatever
            // the card's actual size.
            int width = ScreenUtil.dpToPx(200);
            int height = ScreenUtil.dpToPx(200);
            cover.setImageURI(BitmapUtil.buildSizedName(width, height, item.cover));

            // An enabled corner badge takes priority and hides both PK views. Otherwise pkState
            // values 2 and 3 show the animated PK icon.
            if (item.corner != null && item.corner.on) {
                ivPk.setVisibility(GONE);
                sdvPk.setVisibility(GONE);
                sdvPkStar.setVisibility(VISIBLE);
                UiUtils.loadImageKeepAspect(sdvPkStar, item.corner.img_url);
            } else {
                sdvPkStar.setVisibility(GONE);
                if (item.pkState == 2 || item.pkState == 3) {
                    ivPk.setVisibility(VISIBLE);
                    AbstractDraweeController controller;
                    // Passing the old controller lets Fresco reuse it when the card is rebound.
                    controller = Fresco.newDraweeControllerBuilder()
                            .setOldController(sdvPk.getController())
                            .setAutoPlayAnimations(true)
                            .setUri(Uri.parse("asset:///feed_pk_icon.webp"))
                            .build();
                    sdvPk.setController(controller);
                    sdvPk.setVisibility(VISIBLE);
                } else {
                    ivPk.setVisibility(GONE);
                    sdvPk.setVisibility(GONE);
                }
            }

            // Only the first user label is shown, and it is hidden when the list is empty or the
            // first entry is empty.
            if (CollectionUtil.isEmpty(item.user.labels) || TextUtils.isEmpty(item.user.labels.get(0))) {
                ivLabel.setVisibility(GONE);
            } else {
                ivLabel.setVisibility(VISIBLE);
                Glide.with(getContext()).load(item.user.labels.get(0)).centerCrop().into(ivLabel);
            }

            // The click handler reads the item back from this tag.
            itemView.setTag(item);

            extraRoomInfoText.setVisibility(View.GONE);
            roomLabelText.setText(item.title);
        }
    }

    /**
     * Full-width row with a horizontal strip of followed anchors and its own exposure tracker.
     */
    private class FollowListViewHolder extends RecyclerView.ViewHolder {

        private SlidingConflictRecyclerView rvFollowing;
        private FollowingAdapter followingAdapter;

        public FollowListViewHolder(@NonNull View itemView) {
            super(itemView);
            rvFollowing = itemView.findViewById(R.id.rv_following);
            followingAdapter = new FollowingAdapter();
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            rvFollowing.setLayoutManager(layoutManager);
        }

        /**
         * Each bind reattaches the adapter and replaces the follow tracker. The old one is
         * released first, so only the strip of the most recently bound row reports.
         */
        public void setData() {
            rvFollowing.setAdapter(followingAdapter);
            followingAdapter.notifyDataSetChanged();

            if (followViewReporter != null) {
                followViewReporter.release();
            }

            followViewReporter = ExposureTracker.attach(rvFollowing);
            followViewReporter.setExposureListener(new ExposureListener() {
                @Override
                public void onExpose(@NonNull List<Integer> positionList, @NonNull List<View> viewList) {
                    for (Integer position : positionList) {
                        // Skips positions beyond the followed list, which can be stale after the
                        // list shrinks.
                        if (position >= liveSquare.followedItems.size()) continue;
                        reportExposure(liveSquare.getFollowedItem(position), false);
                    }
                }
            });
        }


    }

    /**
     * Positions map one for one onto SquareList's followed items, and each card shares the grid's
     * click handler.
     */
    private class FollowingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(
                    R.layout.view_live_following, parent, false);
            view.setOnClickListener(ViewLiveSquare.this);
            return new FollowingViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FollowingViewHolder followingViewHolder = (FollowingViewHolder) holder;
            followingViewHolder.setData(liveSquare.getFollowedItem(position));
        }

        @Override
        public int getItemCount() {
            return liveSquare.getFollowedCount();
        }
    }

    /**
     * One followed-anchor card with two looping Lottie views and a pulsing avatar.
     */
    private class FollowingViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView avatar;
        private TextView nickName;
        private LottieAnimationView circle;
        private LottieAnimationView living;

        private AnimatorSet animatorSet;
        private boolean avatarAnimCanceled;

        /**
         * Both halves of the pulse feed this listener, which writes the same animated value to the
         * X and Y scale.
         */
        private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (avatar == null) {
                    return;
                }

                avatar.setScaleX((float) animation.getAnimatedValue());
                avatar.setScaleY((float) animation.getAnimatedValue());
            }
        };

        public FollowingViewHolder(@NonNull View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.sdv_avatar);
            nickName = itemView.findViewById(R.id.tv_name);
            circle = itemView.findViewById(R.id.lav_circle);
            living = itemView.findViewById(R.id.lav_living);

            // The pulse runs only while the card is attached: attaching starts it, and detaching
            // cancels it so it does not restart.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    startAvatarAnim();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (animatorSet != null) {
                        animatorSet.cancel();
                    }
                }
            });
        }

        public void setData(LiveSquareItem item) {
            Log.d("htdebug", "id:" + item.id);
            // A missing user shows an empty avatar and an empty name instead of failing.
            avatar.setImageURI(item.user != null ? item.user.avatar : "");
            nickName.setText(item.user != null ? item.user.name : "");
            itemView.setTag(item);


            // Cancelling before play makes a reused card restart both Lottie animations from their
            // start.
            if (circle.isAnimating()) {
                circle.cancelAnimation();
            }
            circle.playAnimation();

            if (living.isAnimating()) {
                living.cancelAnimation();
            }
            living.playAnimation();

            // Cancelling here stops the running cycle, so the start below begins a fresh one for
            // the new item.
            if (animatorSet != null) {
                animatorSet.cancel();
                avatar.clearAnimation();
            }
            startAvatarAnim();
        }

        /**
         * Builds the pulse once per holder: the avatar scales from 1.0 to 0.95 over 600ms, then
         * back to 1.0 over another 600ms. The end callback starts the set again, so it loops every
         * 1200ms until cancelled.
         */
        private void startAvatarAnim() {
            if (animatorSet == null) {
                animatorSet = new AnimatorSet();

                final float toSacle = 0.95f;
                final float duration = 600.0f;

                ValueAnimator animator1 = ValueAnimator.ofFloat(1.0f, toSacle);
                animator1.setInterpolator(new CubicBezierInterpolator(0.42f, 0f, 0.58f, 1f));
                animator1.setDuration((long) duration);
                animator1.addUpdateListener(animatorUpdateListener);


                ValueAnimator animator2 = ValueAnimator.ofFloat(toSacle, 1.0f);
                animator2.setInterpolator(new CubicBezierInterpolator(0.42f, 0f, 0.58f, 1f));
                animator2.setDuration((long) duration);
                animator2.addUpdateListener(animatorUpdateListener);

                // Runs the shrink first and the grow after it, inside one set, so a single cancel
                // stops both.
                animatorSet.play(animator2).after(animator1);

                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The cancel flag is used only once: it is reset here, so the next start
                        // loops normally again.
                        if (avatarAnimCanceled) {
                            avatarAnimCanceled = false;
                            return;
                        }
                        startAvatarAnim();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        avatarAnimCanceled = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
            // Calling cancel() also runs onAnimationEnd, which then does not restart the set.
            // Checking isStarted() keeps the starts from setData and from attaching the view
            // from starting the same set twice.
            if (!animatorSet.isStarted()) {
                animatorSet.start();
            }
        }
    }

    /**
     * Full-width row holding the image banner, built from the list's banner items on each bind.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder {

        private Banner liveBanner;
        private ImageAdapter imageAdapter;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            liveBanner = itemView.findViewById(R.id.live_banner);
            // Lets the user swipe between banner pages by hand.
            liveBanner.setUserInputEnabled(true);
        }

        public void setData() {
            // A new adapter is built from the current banner list on every bind, so the row always
            // shows the latest items.
            imageAdapter = new ImageAdapter(liveSquare.banner.banner_list);
            liveBanner.setAdapter(imageAdapter)
                    .addBannerLifecycleObserver(lifecycleOwner)
                    .setIndicator(new CircleIndicator(getContext()))
                    .setOnBannerListener((data, position) -> {
                        LiveBannerItemModel item = (LiveBannerItemModel) data;
                        onBannerItemClick(item);
                    });

            // Rounds the banner's corners by 6dp, the same radius as each page image.
            liveBanner.setBannerRound(ScreenUtil.dpToPx(6));
            liveBanner.addOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The selected page index is looked up in the same banner list that fed the
                    // adapter, and that banner's view event is sent.
                    reportViewBanner(liveSquare.banner.banner_list.get(position));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Banner adapter that shows each banner item's image, with rounded corners and a placeholder.
     */
    public class ImageAdapter extends BannerAdapter<LiveBannerItemModel, ImageHolder> {

        public ImageAdapter(List<LiveBannerItemModel> data) {
            super(data);
        }

        /**
         * Replaces the items in place, in the same order as given, and redraws all pages.
         */
        public void setData(List<LiveBannerItemModel> data) {
            mDatas.clear();
            mDatas.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
            // The page view is built in code and fills the page. Its 6dp corner radius matches the
            // banner's own rounding, and the placeholder is stretched to fit until the image
            // loads.
            SimpleDraweeView sdv = new SimpleDraweeView(parent.getContext());
            sdv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(ScreenUtil.dpToPx(6));
            sdv.getHierarchy().setRoundingParams(roundingParams);
            sdv.getHierarchy().setPlaceholderImage(R.drawable.image_topic_bg_n, ScalingUtils.ScaleType.FIT_XY);
            return new ImageHolder(sdv);
        }

        @Override
        public void onBindView(ImageHolder holder, LiveBannerItemModel data, int position, int size) {
            holder.sdvBanner.setImageURI(data.image);
        }
    }

    /**
     * The item view itself is the drawee, so the cast below depends on onCreateHolder passing a
     * SimpleDraweeView.
     */
    private class ImageHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView sdvBanner;

        public ImageHolder(View itemView) {
            super(itemView);
            sdvBanner = (SimpleDraweeView) itemView;
        }
    }

}
