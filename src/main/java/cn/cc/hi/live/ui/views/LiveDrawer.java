/*
 * Side drawer listing live rooms, with a close button and a scroll-to-top link. setData copies the
 * given list into liveRoomList and refreshes LiveAdapter, whose view holders bind each room's
 * cover, heat, name, title and badges. Tapping a row moves the selection frame to that row and
 * opens the live play screen for the room. The close button is forwarded to IDrawerListener.
 */
package cn.cc.hi.live.ui.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.base.util.NumberFormatter;
import cn.cc.hi.R;
import cn.cc.hi.live.net.data.LiveRoomModel;
import cn.cc.hi.live.ui.activity.ActivityLivePlay;
import cn.cc.hi.live.util.UiUtils;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class LiveDrawer extends ConstraintLayout {

    /**
     * Copy of the rooms owned by this view; replaced wholesale by setData and read by position in
     * the adapter.
     */
    private List<LiveRoomModel> liveRoomList = new ArrayList<>();
    private RecyclerView rvLives;
    private ImageView ivClose;
    private TextView tvGoTop;
    private LiveAdapter liveAdapter;
    /**
     * Row drawn with the selection frame; as an int field it starts at 0, so the first row is
     * framed until another is tapped.
     */
    private int selectPos;

    public LiveDrawer(Context context) {
        super(context);
        initView(context);
    }

    public LiveDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_drawer, this, true);
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the close tap does nothing.
                if (drawerListener != null) {
                    drawerListener.onDrawerCloseClick();
                }
            }
        });

        tvGoTop = findViewById(R.id.tv_go_top);
        tvGoTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the list back to the first room with animation.
                rvLives.smoothScrollToPosition(0);
            }
        });
        rvLives = findViewById(R.id.rv_lives);
        liveAdapter = new LiveAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvLives.setAdapter(liveAdapter);
        rvLives.setLayoutManager(linearLayoutManager);
    }

    private class LiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Item views get no parent at inflation; the RecyclerView attaches them itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer_live, null);
            return new LiveViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LiveViewHolder liveViewHolder = (LiveViewHolder) holder;
            LiveRoomModel liveRoomModel = liveRoomList.get(position);
            liveViewHolder.setData(liveRoomModel, position);
        }

        @Override
        public int getItemCount() {
            return liveRoomList.size();
        }
    }


    private class LiveViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView sdvCover;
        private ImageView ivPk;
        private SimpleDraweeView sdvPk;
        private SimpleDraweeView sdvPkStar;
        private TextView tvHeat;
        private TextView tvTitle;
        private TextView tvName;
        private ImageView ivFrame;
        private View vMask;
        private LiveRoomModel model;

        public LiveViewHolder(@NonNull View itemView) {
            super(itemView);
            sdvCover = itemView.findViewById(R.id.sdv_cover);
            ivPk = itemView.findViewById(R.id.iv_pk);
            sdvPk = itemView.findViewById(R.id.sdv_pk);
            sdvPkStar = itemView.findViewById(R.id.sdv_pk_star);
            tvHeat = itemView.findViewById(R.id.tv_heat);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvName = itemView.findViewById(R.id.tv_name);
            ivFrame = itemView.findViewById(R.id.iv_frame);
            vMask = itemView.findViewById(R.id.v_mask);
        }

        public void setData(LiveRoomModel liveRoomModel, int pos) {
            model = liveRoomModel;
            tvName.setText(liveRoomModel.member != null ? liveRoomModel.member.name : "");

            // Negative heat is shown as "0" instead of being formatted.
            if (liveRoomModel.heat >= 0) {
                tvHeat.setText(NumberFormatter.formatCount(liveRoomModel.heat));
            } else {
                tvHeat.setText("0");
            }

            sdvCover.setImageURI(liveRoomModel.cover);
            // A corner badge that is switched on takes precedence over the PK indicators, which
            // are then hidden.
            if (liveRoomModel.corner != null && liveRoomModel.corner.on) {
                ivPk.setVisibility(GONE);
                sdvPk.setVisibility(GONE);
                sdvPkStar.setVisibility(VISIBLE);
                UiUtils.loadImageKeepAspect(sdvPkStar, liveRoomModel.corner.img_url);
            } else {
                sdvPkStar.setVisibility(GONE);
                // PK states 2 and 3 show the static icon plus an animated webp from assets;
                // setOldController lets Fresco reuse the view's existing controller.
                if (liveRoomModel.pk_state == 2 || liveRoomModel.pk_state == 3) {
                    ivPk.setVisibility(VISIBLE);
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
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
            tvTitle.setText(liveRoomModel.title);

            // Each bound row compares its own position with selectPos, which the click handler
            // changes.
            if (selectPos == pos) {
                ivFrame.setVisibility(VISIBLE);
            } else {
                ivFrame.setVisibility(GONE);
            }


            // Rooms whose live_on is anything other than 1 are covered by the mask.
            if (liveRoomModel.live_on == 1) {
                vMask.setVisibility(View.GONE);
            } else {
                vMask.setVisibility(View.VISIBLE);
            }

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the old and the new rows are rebound so the frame moves; e.g. tapping
                    // row 4 while row 1 is selected refreshes rows 1 and 4. pos is the position
                    // captured when this row was bound.
                    int lastPos = selectPos;
                    selectPos = pos;
                    liveAdapter.notifyItemChanged(lastPos);
                    liveAdapter.notifyItemChanged(pos);

                    // Opens the play screen for this room's mid and id, with "drawer" as the
                    // source.
                    ActivityLivePlay.launch(getContext(), liveRoomModel.mid, liveRoomModel.id,
                            null, "drawer", "", -1);
                }
            });
        }
    }

    /**
     * Replaces the rows with a copy of the list and rebinds everything; selectPos is left as it
     * was.
     */
    public void setData(List<LiveRoomModel> list) {
        liveRoomList.clear();
        liveRoomList.addAll(list);
        liveAdapter.notifyDataSetChanged();
    }

    private IDrawerListener drawerListener;

    public void setDrawerListener(IDrawerListener drawerListener) {
        this.drawerListener = drawerListener;
    }

    /**
     * Callback for the close button only.
     */
    public interface IDrawerListener {
        void onDrawerCloseClick();
    }
}
