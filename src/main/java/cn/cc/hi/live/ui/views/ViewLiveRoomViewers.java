/*
 * Shows the room audience as a horizontal row of avatars whose right edge fades out. refresh
 * replaces the list from a LiveRoomMembers snapshot. An observer on the activity-scoped
 * GiftQueueViewModel removes a user from the row when an enter-effect action for that user
 * arrives. memberList is the list handed to the adapter, so a click position is looked up in it
 * and passed to the OnUserClickedListener. Callbacks are set together through
 * setOnUserClickedListener, and the ones invoked here are null-checked first.
 */
package cn.cc.hi.live.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.live.controller.action.EnterEffectEvent;
import cn.cc.hi.live.net.data.LiveRoomMembers;
import cn.cc.hi.live.net.data.LiveUserSimpleInfo;
import cn.cc.hi.live.ui.viewmodel.GiftQueueViewModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ViewLiveRoomViewers extends FrameLayout {

    /**
     * Obtained through ViewModelProviders.of(activity), so it is the same instance that other
     * views and fragments of this activity get.
     */
    private GiftQueueViewModel userEnterViewModel;
    private FragmentActivity activity;
    private ImageView ivCover;
    private View extremeView;
    private SimpleDraweeView extremeViewer;
    private LiveUserSimpleInfo kingMember;
    private static final int MAX_COUNT = 14;
    private ImageView allViewers;
    private RecyclerView recyclerView;
    private AudienceAdapter adapter;
    private OnUserClickedListener onUserClickedListener;
    private OnSuperManClickListener onSuperManClickListener;
    private OnAllAudienceClickListener onAllAudienceClickListener;
    /**
     * A synchronized wrapper, so single add, remove and get calls are atomic.
     */
    private List<LiveUserSimpleInfo> memberList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Scratch set reused by filterAndSort to drop duplicates by equals and hashCode.
     */
    private Set<LiveUserSimpleInfo> tempSet = new HashSet<>();

    public ViewLiveRoomViewers(Context context) {
        super(context);
        initView(context);
    }

    public ViewLiveRoomViewers(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewLiveRoomViewers(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ViewLiveRoomViewers(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // The view must be inflated with a FragmentActivity context or the cast fails. The
        // activity supplies both the ViewModel scope and the observer lifecycle.
        activity = (FragmentActivity) context;
        userEnterViewModel = ViewModelProviders.of(activity).get(GiftQueueViewModel.class);
        // The observer is tied to the activity lifecycle, so it stops receiving events once the
        // activity is destroyed.
        userEnterViewModel.getCurrentGiftLive().observe(activity, new Observer<EnterEffectEvent>() {
            @Override
            public void onChanged(EnterEffectEvent event) {
                //空指针问题，先判空在说
                if (event == null) return;
                LiveUserSimpleInfo user = event.user;
                // Only effect actions remove a user. contains and remove match by
                // LiveUserSimpleInfo.equals, so the event user need not be the same object as the
                // listed one.
                if (event.isEffectAction()) {
                    if (memberList.contains(user)) {
                        memberList.remove(user);
                        // observe can deliver the current value at once, before the adapter is
                        // created further down, hence the null check.
                        if (adapter != null) {
                            adapter.setNewData(memberList);
                        }
                    }
                }
            }

        });
        View v = LayoutInflater.from(context).inflate(R.layout.view_item_live_room_extreme_viewer, this, true);
        allViewers = v.findViewById(R.id.iv_users);
        allViewers.setOnClickListener(view -> {
            if (onAllAudienceClickListener != null) {
                onAllAudienceClickListener.onAllAudienceClicked();
            }
        });
        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new ItemDecoration());
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new AudienceAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View v, int position) {
                if (onUserClickedListener != null) {
                    // Positions line up with memberList because the adapter is only ever given
                    // this list; a null entry is ignored.
                    LiveUserSimpleInfo info = memberList.get(position);
                    if (info == null) {
                        return;
                    }
                    // Only the member id and a fixed source label are passed on; the two middle
                    // arguments are always null here.
                    onUserClickedListener.onUserClicked(info.mid, null, null, "click_viewerlist_avatar");
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null snapshot is ignored and the current row stays, while a snapshot with no users empties
     * the row.
     */
    public void refresh(LiveRoomMembers members) {
        if (members == null) {
            return;
        }
        kingMember = null;
        memberList.clear();
        List<LiveUserSimpleInfo> users = members.users;
        if (users != null && !users.isEmpty()) {
            memberList.addAll(users);
        }
        adapter.setNewData(memberList);
    }

    /**
     * Removes duplicates through a HashSet, which loses order, then sorts by rank and keeps at
     * most MAX_COUNT entries. For example, 20 distinct members leave the 14 highest ranked.
     */
    private void filterAndSort() {
        tempSet.clear();
        tempSet.addAll(memberList);
        memberList.clear();
        memberList.addAll(tempSet);
        Collections.sort(memberList, (this::comPare));
        if (memberList.size() > MAX_COUNT) {
            memberList = memberList.subList(0, MAX_COUNT);
        }
        adapter.setNewData(memberList);
    }

    private int comPare(LiveUserSimpleInfo o1, LiveUserSimpleInfo o2) {
        // Sorts by rank, highest first: ranks 3 and 8 give 8 - 3 = 5, which is greater than 0, so
        // the rank-8 user comes first.
        return o2.rank - o1.rank;
    }

    public void setOnUserClickedListener(OnUserClickedListener onUserClickedListener,
                                         OnSuperManClickListener onSuperManClickListener,
                                         OnAllAudienceClickListener onAllAudienceClickListener) {
        this.onUserClickedListener = onUserClickedListener;
        this.onSuperManClickListener = onSuperManClickListener;
        this.onAllAudienceClickListener = onAllAudienceClickListener;
    }

    class AudienceAdapter extends BaseQuickAdapter<LiveUserSimpleInfo, BaseViewHolder> {

        public AudienceAdapter() {
            super(R.layout.view_item_live_room_viewer);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, LiveUserSimpleInfo item) {
            SimpleDraweeView imageView = helper.getView(R.id.image_avatar);
            imageView.setImageURI(item.avatar);
        }
    }

    public interface OnSuperManClickListener {
        void onSupermanClicked(LiveUserSimpleInfo user);
    }

    public interface OnAllAudienceClickListener {
        void onAllAudienceClicked();
    }

    /**
     * Fades the right edge of the row. onDraw opens an offscreen layer before the items are drawn,
     * and onDrawOver masks its right end and restores the layer. RecyclerView calls onDraw before
     * drawing its children and onDrawOver after them, so layerId is always set before it is
     * restored.
     */
    private static class ItemDecoration extends RecyclerView.ItemDecoration {

        private int layerId;

        private LinearGradient linearGradient;

        private int rightGradientWidth = ScreenUtil.dpToPx(14);
        private Paint mPaint;

        ItemDecoration() {
            mPaint = new Paint();
            mPaint.setXfermode(xfermode);
        }

        final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        private boolean recycleViewFirstDraw = true;

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
            RectF layerRectF = new RectF(0, 0, parent.getWidth(), parent.getHeight());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layerId = c.saveLayer(layerRectF, mPaint);
            } else {
                layerId = c.saveLayer(layerRectF, mPaint, Canvas.ALL_SAVE_FLAG);
            }
        }

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDrawOver(c, parent, state);

            mPaint.setXfermode(xfermode);
            // The gradient runs from opaque at the left of the rightGradientWidth strip to
            // transparent at the right end. Drawn with DST_IN, it scales the items' existing alpha
            // by the gradient's alpha, so they fade toward the edge.
            linearGradient = new LinearGradient(parent.getRight() - rightGradientWidth, 0, parent.getRight(), 0, new int[]{0xFF000000, 0x00000000}, null, Shader.TileMode.CLAMP);
            mPaint.setShader(linearGradient);
            c.drawRect(parent.getRight() - rightGradientWidth, 0, parent.getRight(), parent.getBottom(), mPaint);
            // Cleared once the mask is drawn, then set again at the start of the next onDrawOver.
            mPaint.setXfermode(null);
            c.restoreToCount(layerId);

            // Requests one extra redraw after the very first pass; the flag keeps it from
            // repeating.
            if (recycleViewFirstDraw) {
                recycleViewFirstDraw = false;
                parent.postInvalidate();
            }
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Adds a 6 dp gap to the left of every avatar, including the first.
            outRect.left = ScreenUtil.dpToPx(6);
        }
    }
}
