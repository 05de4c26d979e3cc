/*
 * Lets the viewer swipe vertically between live rooms, with one full-screen page per entry of the
 * ViewModel's room list, snapped by a PagerSnapHelper. A single play view, holding the player
 * container and the content shade, is moved into whichever page is current, while other pages show
 * only a preview image. The current index changes when a user scroll settles on a new page or when
 * the ViewModel's index emits. Live-status emissions show or hide a loading cover that is
 * reparented onto the current page. setup must run before any other method, since it creates the
 * inner views.
 */
package cn.cc.hi.live.ui.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.base.util.NetworkUtil;
import cn.cc.hi.R;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.live.net.data.LiveSquareItem;
import cn.cc.hi.live.ui.viewmodel.LiveSquareViewModel;
import cn.cc.hi.live.ui.widgets.ViewLiveShade;
import cn.cc.hi.live.ui.widgets.NestedScrollFrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zy.network.receiver.NetworkMonitor;

import java.util.List;

/**
 * 上下滑动切换直播间的容器
 */
public class LiveRoomContainer extends NestedScrollFrameLayout {
    private static final String kTag = "LiveRoomContainer";
    /**
     * Blurred cover of the current room, found inside the player container; shown while the
     * loading cover is up and hidden by updateUiPlaying.
     */
    private SimpleDraweeView imageLoadingWithContent; //背景图片占位
    private TextView labelLoading;
    View contentView;
    /**
     * Single play view shared by all pages; setLiveContent moves it into the current page at child
     * index 0, so it is never in two pages at once.
     */
    View livePlayContentView;
    private FrameLayout vgMiddleBetweenPlayerWithContent;//位于播放画面与内容层之间的容器

    private LiveSquareViewModel viewModel;

    private ConstraintLayout loadingRoot;
    /**
     * 主播直播画面根view
     */
    private FrameLayout viewPlayerContainer;
    /**
     * 用于写覆盖在播放界面上的直播离开层
     */
    private View vgLoading;
    private View bonusLabel;

    // 直播房间切换上下滑动容器
    RecyclerView verticalViewPager;
    private PagerSnapHelper roomPagerSnapHelper;
    private ViewContainerAdapter roomAdapter;

    ViewLiveShade viewLiveShade;

    // 当前直播间位置
    private int currentLiveIndex = -1;
    /**
     * Last list emitted by the ViewModel; the adapter reads it directly, so it must be non-null
     * once the adapter is attached.
     */
    private List<LiveSquareItem> rooms;
    private boolean released;
    private boolean pkStartFlag;

    /**
     * Page now hosting the play view, set by setLiveContent; null until the first current page
     * binds.
     */
    private ViewContainerHolder cureentHolder;

    private OnGestureListener onGestureListener;
    private RoomSwitchListener roomSwitchListener;

    /**
     * Acts only when scrolling stops: the snap helper names the settled page, and if it differs
     * from currentLiveIndex the play view moves there. Example: settling from page 2 onto page 3
     * sets the index to 3, rebinds page 2 back to preview, fills page 3 and reports
     * switchToRoom(3, 2).
     */
    private RecyclerView.OnScrollListener roomOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE){
                // 滑动位置有变化
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                View snapView = roomPagerSnapHelper.findSnapView(layoutManager);
                if (snapView == null) {
                    return;
                }
                int targetIndex = layoutManager.getPosition(snapView);
                // Ignores a settled position past the end of the current list, such as after the
                // list shrank.
                if (targetIndex >= rooms.size()) {
                    return;
                }

                if (targetIndex != currentLiveIndex) {
                    int formerIndex = currentLiveIndex;
                    // The index is updated before the former page is rebound, so onBindViewHolder
                    // sends that page to setLivePreview, not setLiveContent.
                    currentLiveIndex = targetIndex;
                    roomAdapter.notifyItemChanged(formerIndex);
                    ViewContainerHolder viewHolder = (ViewContainerHolder) recyclerView.findViewHolderForLayoutPosition(currentLiveIndex);
                    viewHolder.setLiveContent(rooms.get(currentLiveIndex));
                    if (roomSwitchListener != null) {
                        roomSwitchListener.switchToRoom(currentLiveIndex, formerIndex);
                    }
                    setItemIndex(currentLiveIndex, roomAdapter.getItemCount());
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Each page is a full-size FrameLayout whose first child is the preview drawee; only the
     * current page also holds the play view, beneath it.
     */
    private class ViewContainerHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView simpleDraweeView; // 预览背景图

        public final ViewGroup itemView;

        public ViewContainerHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = (ViewGroup) itemView;
        }

        /**
         * Marks this page current, loads the room's blurred cover, then moves the play view here.
         * If the play view is already in this page, it returns after the cover update and leaves
         * the preview visibility unchanged.
         */
        public void setLiveContent(LiveSquareItem info) {
            cureentHolder = this;

            // 设置显示当前直播间画面
            setImageBlurSrc(imageLoadingWithContent, info.coverUrl);
            // A view can have only one parent, and addView throws if it already has one, so the
            // play view leaves the former page first.
            ViewParent viewParent = livePlayContentView.getParent();
            if (viewParent != null) {
                if (viewParent!=itemView) {
                    ((ViewGroup) viewParent).removeView(livePlayContentView);
                }else {
                    return;
                }

            }

            simpleDraweeView.setVisibility(View.VISIBLE);
            // Index 0 keeps the player under the preview image, which covers it until
            // updateUiPlaying hides it.
            itemView.addView(livePlayContentView,0);
        }

        public void setLivePreview(LiveSquareItem info) {
            simpleDraweeView.setVisibility(View.VISIBLE);
        }

    }


    private class ViewContainerAdapter extends RecyclerView.Adapter<ViewContainerHolder> {

        @NonNull
        @Override
        public ViewContainerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout root = new FrameLayout(parent.getContext());
            // MATCH_PARENT in both directions makes each page fill the RecyclerView, so one
            // snapped page shows one room.
            root.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));

            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(LiveRoomContainer.this.getContext());
            simpleDraweeView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            root.addView(simpleDraweeView);

            ViewContainerHolder holder = new ViewContainerHolder(root);
            holder.simpleDraweeView = simpleDraweeView;
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewContainerHolder holder, int position) {
            LiveSquareItem info = rooms.get(position);
            if (position == currentLiveIndex) {
                holder.setLiveContent(info);
            }else {
                holder.setLivePreview(info);
            }

        }

        @Override
        public int getItemCount() {
            return rooms.size();
        }
    }

    public LiveRoomContainer(@NonNull Context context) {
        super(context);
    }

    public LiveRoomContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRoomContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Finds the shade inside the play view, inflates the room content layer with iv_skin hidden,
     * creates the transparent middle layer and hands both to the shade; the shade's enter and exit
     * callbacks become didShowContentView and didDismissContentView.
     */
    private void setupHorizontalContentView(@NonNull View container){
        //横向
        viewLiveShade = container.findViewById(R.id.view_pager_room_content);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_room_content, null);
        contentView.findViewById(R.id.iv_skin).setVisibility(GONE);
        vgMiddleBetweenPlayerWithContent = new FrameLayout(getContext());
        vgMiddleBetweenPlayerWithContent.setBackgroundColor(Color.TRANSPARENT);
        viewLiveShade.setViews(contentView,vgMiddleBetweenPlayerWithContent);
        viewLiveShade.setOnShadeSwitchListener(new ViewLiveShade.ShadeSwitchListener() {
            @Override
            public void onShadeExit() {
                if (onGestureListener !=null) {
                    onGestureListener.didDismissContentView();
                }
            }

            @Override
            public void onShadeEnter() {
                if (onGestureListener !=null) {
                    onGestureListener.didShowContentView();
                }
            }
        });

    }

    public FrameLayout getMiddleVg() {
        return vgMiddleBetweenPlayerWithContent;
    }


    /**
     * Order matters: the room list is read before the adapter counts it,
     * setupHorizontalContentView must create the middle layer before its tap listener is set, and
     * initLeaveCover needs viewPlayerContainer. The room LiveData must already hold a non-null
     * list. Observers are registered last, so any delivery finds every view in place.
     */
    public void setup(@NonNull FragmentActivity lifecycleOwner , LiveSquareViewModel viewModel) {
        rooms = viewModel.getSquareItems().getValue();
        this.viewModel = viewModel;

        verticalViewPager = findViewById(R.id.view_pager_switch_room);

        livePlayContentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_room_play_content, null);
        viewPlayerContainer = livePlayContentView.findViewById(R.id.container_live_room);


        setupHorizontalContentView(livePlayContentView);

        vgMiddleBetweenPlayerWithContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onGestureListener !=null) {
                    onGestureListener.onTap();
                }
            }
        });

        verticalViewPager.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        roomAdapter = new ViewContainerAdapter();
        roomPagerSnapHelper = new PagerSnapHelper();
        // Makes each fling settle on one page; the scroll listener reads the settled position
        // through this helper's findSnapView.
        roomPagerSnapHelper.attachToRecyclerView(verticalViewPager);
        verticalViewPager.addOnScrollListener(roomOnScrollListener);

        verticalViewPager.setAdapter(roomAdapter);

        // 初始化直播间关播浮层
        initLeaveCover();

        // --- 观察者设置 ---
        // 监听直播间列表
        viewModel.getSquareItems().observe(lifecycleOwner, new Observer<List<LiveSquareItem>>() {
            @Override
            public void onChanged(List<LiveSquareItem> items) {
                // Rebinding every page also re-runs setLiveContent for the page at
                // currentLiveIndex.
                rooms = items;
                roomAdapter.notifyDataSetChanged();
                setItemIndex(currentLiveIndex, roomAdapter.getItemCount());
            }
        });
        //监听当前位置
        viewModel.getCurrentIndex().observe(lifecycleOwner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer idx) {
                if (currentLiveIndex == idx) {
                    return;
                }
                currentLiveIndex = idx;
                // Rebinding the new position makes onBindViewHolder run setLiveContent there, and
                // scrollToPosition jumps to it without animation. Unlike a user scroll, this path
                // does not call roomSwitchListener.
                roomAdapter.notifyItemChanged(currentLiveIndex);
                setItemIndex(currentLiveIndex, roomAdapter.getItemCount());
                verticalViewPager.scrollToPosition(currentLiveIndex);

            }
        });


        // 直播流变化监听
        viewModel.getLiveStatus().observe(lifecycleOwner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                // Codes not listed leave the UI unchanged. Codes -1 and -2 behave the same and
                // pick the leave text or the load-failed text by connectivity; code 4 likewise
                // picks between two buffering texts.
                switch (status) {
                    case -1:
                        if (NetworkMonitor.isConnected()) {
                            updateUiLoadingWithContent(getResources().getString(R.string.live_anchor_temp_leave));
                        } else {
                            updateUiLoadingWithContent(getResources().getString(R.string.live_load_room_info_failed));
                        }
                        break;
                    case -2:
                        if (NetworkMonitor.isConnected()) {
                            updateUiLoadingWithContent(getResources().getString(R.string.live_anchor_temp_leave));
                        } else {
                            updateUiLoadingWithContent(getResources().getString(R.string.live_load_room_info_failed));
                        }
                        break;
                    case 1:
                        // 当前直播间不是自己时显示加载层
                        if (!rooms.isEmpty()) {
                            // No cover is shown when the current room's mid equals
                            // Account.INSTANCE.getUserId().
                            if (rooms.get(currentLiveIndex).mid != Account.INSTANCE.getUserId()) {
                                updateUiLoadingWithContent(null);
                            }
                        }
                        break;
                    case 2:
                        updateUiLoadingWithContent(null);

                        break;
                    case 3:
                        updateUiPlaying();
                        break;
                    case 4:
                        if (NetworkMonitor.isConnected()) {
                            updateUiLoadingWithContent(getResources().getString(R.string.live_play_buffering_anchor));
                        } else {
                            updateUiLoadingWithContent(getResources().getString(R.string.live_play_buffering_me));
                        }
                        break;
                    case 5:
                        updateUiLoadingWithContent(getResources().getString(R.string.live_anchor_temp_leave));
                        break;

                }
            }
        });
    }


    /**
     * 更新UI
     * 直播流开始正常播放
     */
    private void updateUiPlaying(){
        // Hides the cover, the blurred image and the current page's preview, which leaves the
        // player at child index 0 visible.
        vgLoading.setVisibility(View.INVISIBLE);
        imageLoadingWithContent.setVisibility(View.INVISIBLE);

        if (cureentHolder !=null) {
            cureentHolder.simpleDraweeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新直播间，当前直播间UI上各元素的层级
     * */
    private void setVgLoadingViewLayout(){
        // Moves the shared cover onto the current page after removing it from any other parent; it
        // returns early when no page is current or when the cover is already there.
        ViewGroup vg = (ViewGroup) vgLoading.getParent();
        if (cureentHolder == null) {
            // 还没有直播内容页面
            return;
        }

        if (vg!=null && vg!=cureentHolder.itemView) {
            vg.removeView(vgLoading);
            vg = null;
        }


        if (vg == cureentHolder.itemView) {
            return;
        }

        // Index -1 appends, so the cover draws above both the play view and the preview drawee.
        cureentHolder.itemView.addView(vgLoading,-1);
    }

    /**
     * @param text nullable
     * */
    public void updateUiLoadingWithContent(String text) {
        // With a network, the page preview is hidden and a null text hides the label. Without one,
        // the preview stays visible with its click listener cleared, and the network-error string
        // replaces any given text. The cover is reparented last so it lands on the current page.
        vgLoading.setVisibility(View.VISIBLE);
        imageLoadingWithContent.setVisibility(View.VISIBLE);
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            if (cureentHolder !=null) {
                cureentHolder.simpleDraweeView.setVisibility(View.INVISIBLE);
            }

            if (text !=null) {
                labelLoading.setText(text);
                labelLoading.setVisibility(View.VISIBLE);
            }else {
                labelLoading.setVisibility(View.INVISIBLE);
            }

        }else {
            // 无网络
            if (cureentHolder !=null) {
                cureentHolder.simpleDraweeView.setVisibility(View.VISIBLE);
                cureentHolder.simpleDraweeView.setOnClickListener(null);
            }

            labelLoading.setText(R.string.hi_live_net_error);
            labelLoading.setVisibility(View.VISIBLE);

        }

        setVgLoadingViewLayout();
    }



    /**
     * Skips a null URI and any URI equal, ignoring case, to the one kept in the view's tag, so
     * rebinding the same room does not restart the load.
     */
    private void setImageBlurSrc(SimpleDraweeView draweeView, String uri) {
        if (uri==null ||uri.equalsIgnoreCase((String)draweeView.getTag())) {
            return;
        }
        try {
            // 以10x10的尺寸加载，得到模糊的封面
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(uri))
                    .setResizeOptions(new ResizeOptions(10,10))
                    .build();

            // Set controller
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(draweeView.getController())
                    .setImageRequest(request)
                    .build();
            draweeView.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tag is written even when building the request threw, so a later call with the same
        // URI returns early.
        draweeView.setTag(uri);
    }

    private void initLeaveCover() {
        // Inflated against viewPlayerContainer only to get FrameLayout layout params; it is not
        // attached here, and setVgLoadingViewLayout later adds it to the current page.
        vgLoading = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_leave_cover, viewPlayerContainer, false);
        View closeBtn = vgLoading.findViewById(R.id.bn_close2);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) closeBtn.getLayoutParams();
        params.topMargin += cn.dreamtobe.kpswitch.util.StatusBarHeightUtil.getStatusBarHeight(getContext());
        loadingRoot = vgLoading.findViewById(R.id.cl_root);
        labelLoading = vgLoading.findViewById(R.id.tv_loading_msg);
        // Casts the context to Activity, so this view needs an Activity context.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ((Activity)getContext()).onBackPressed();
            }
        });
        imageLoadingWithContent = viewPlayerContainer.findViewById(R.id.image_live_loading_cover_content);
    }


    public View getContentView() {
        return contentView;
    }

    public View getLivePlayContentView() {
        return livePlayContentView;
    }

    /**
     * The layers use fixed child indices 0, 1 and 2. addView throws when the index exceeds the
     * child count, so addPlayView needs one existing child and addPlayViewCover needs two.
     */
    public void addPlayViewBg(View view, FrameLayout.LayoutParams params) {
        viewPlayerContainer.addView(view,0,params);
    }

    public void addPlayView(View view, FrameLayout.LayoutParams params) {
        viewPlayerContainer.addView(view,1,params);

    }

    public void addPlayViewCover(View view, FrameLayout.LayoutParams params) {
        viewPlayerContainer.addView(view,2,params);
    }

    /**
     * Appended after all current children, so it draws above the indexed layers.
     */
    public void addPkContainer(View view, FrameLayout.LayoutParams params) {
        viewPlayerContainer.addView(view,params);


    }
    public void removePlayerView(View child) {
        viewPlayerContainer.removeView(child);

    }

    public void release() {
        released = true;
    }

    public void setRoomSwitchListener(RoomSwitchListener roomSwitchListener) {
        this.roomSwitchListener = roomSwitchListener;
    }

    public void setOnGestureListener(OnGestureListener onGestureListener) {
        this.onGestureListener = onGestureListener;
    }


    /**
     * onTap comes from the middle layer's click listener; the other two come from the shade's
     * enter and exit callbacks.
     */
    public interface OnGestureListener{
        /**
         *  点击事件
         * */
        void onTap();


        /**
         *  展示内容状态
         * */
        void didShowContentView();


        /**
         *  隐藏内容状态
         * */
        void didDismissContentView();
    }

    /**
     * Called only after a user scroll settles on a new page, with the target index first; index
     * changes from the ViewModel do not call it.
     */
    public interface RoomSwitchListener {
        void switchToRoom(int targetIdx,int formerIdx);
    }
}
