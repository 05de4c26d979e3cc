/*
 * Shows a centered list of report reasons from ReportViewModel.REPORT_REASONS, with an optional
 * VIP image above it. Tapping a reason closes the dialog and passes that reason's code to the
 * caller's listener. The adapter styles the first and last rows with their own backgrounds, and
 * the item decoration leaves a one-pixel gap between rows and paints a divider into it that is
 * inset on both sides.
 */
package cn.cc.hi.live.ui.views.panel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.live.controller.LabelItem;
import cn.cc.hi.live.net.data.LiveUserModel;
import cn.cc.hi.live.ui.viewmodel.ReportViewModel;
import cn.cc.hi.live.ui.widgets.BaseDialogFragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class LiveRoomReportDialog extends BaseDialogFragment {
    private static final int kItemTypeTop = 1;
    private static final int kItemTypeBottom = 2;
    private static final int kItemTypeNormal = 3;

    /**
     * Inset of the divider from both the left and right edges of the list.
     */
    private int kDividerMargin = ScreenUtil.dpToPx(19.0F);
    /**
     * Divider thickness in raw pixels, not dp.
     */
    private int kDividerHeight = 1;

    private OnReportItemClickedListener onReportItemClickedListener;
    private LiveUserModel userModel;

    private SimpleDraweeView sdvVip;

    private boolean isVip;
    private String vipImgUrl;

    public interface OnReportItemClickedListener {
        void onReportItemClicked(int reasonCode);
    }

    public static void show(FragmentActivity activity, boolean isVip, String vipImgUrl,
            OnReportItemClickedListener onReportItemClickedListener) {
        LiveRoomReportDialog fragment = new LiveRoomReportDialog();
        fragment.onReportItemClickedListener = onReportItemClickedListener;
        fragment.activity = activity;
        fragment.isVip = isVip;
        fragment.vipImgUrl = vipImgUrl;
        showImp(fragment, 17, true, false);
    }

    @Override
    protected void release() {
        // Drops the listener so later clicks on the stale holders reach no caller.
        onReportItemClickedListener = null;
    }

    @Override
    protected void initContentView() {
        sdvVip = contentView.findViewById(R.id.sdv_vip);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new ReportItemDecoration());
        recyclerView.setAdapter(new ReportAdapter());
        if (isVip) {
            sdvVip.setVisibility(View.VISIBLE);
            setVip();
        } else {
            sdvVip.setVisibility(View.GONE);
        }
    }

    private void setVip() {
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().
                setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        if (imageInfo == null) {
                            return;
                        }
                        float whRatio = (float) imageInfo.getWidth() / (float) imageInfo.getHeight();
                        // Scales the image to the screen's short side while keeping its aspect
                        // ratio. For example, a 750×300 image gives a ratio of 2.5, so on a
                        // 1080-pixel short side its height becomes 432.
                        int realHeight = (int) (ScreenUtil.getShortSide() / whRatio);
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) sdvVip.getLayoutParams();
                        layoutParams.height = realHeight;
                        sdvVip.setLayoutParams(layoutParams);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                    }
                })
                .setUri(vipImgUrl)
                .build();
        sdvVip.setController(draweeController);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_live_room_report;
    }

    private class ReportViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LabelItem item;
        TextView labelText;

        private ReportViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void setContent(LabelItem item) {
            this.item = item;
            labelText.setText(item.text);
        }

        @Override
        public void onClick(View view) {
            // The dialog is dismissed before the listener runs, so the caller sees it already
            // closing.
            dismiss();
            if (onReportItemClickedListener != null) {
                onReportItemClickedListener.onReportItemClicked(item.code);
            }
        }
    }

    private class ReportItemDecoration extends RecyclerView.ItemDecoration {

        private Paint paint;
        private int dividerColor;

        /**
         * The blue set here is replaced before each draw in onDrawOver.
         */
        ReportItemDecoration() {
            paint = new Paint();
            paint.setColor(Color.BLUE);
            dividerColor = getResources().getColor(R.color.live_item_divider);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                // Draws in the strip just below each visible child, which is the gap that
                // getItemOffsets reserves above the next row.
                int top = view.getBottom();
                int bottom = top + kDividerHeight;
                int end = parent.getWidth() - kDividerMargin;
                // 先把间隙的画成白色
                paint.setColor(Color.WHITE);
                c.drawRect(0, top, parent.getWidth(), bottom, paint);
                // 然后在中间画分割线颜色
                paint.setColor(dividerColor);
                c.drawRect(kDividerMargin, top, end, bottom, paint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Only the first row gets no top gap; every later row is pushed down by one divider
            // height.
            if (position == 0) {
                return;
            }

            outRect.set(0, kDividerHeight, 0, 0);
        }
    }

    private class ReportAdapter extends RecyclerView.Adapter<ReportViewHolder> {

        @Override
        public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rv_item_live_room_report, parent, false);
            ReportViewHolder vh = new ReportViewHolder(view);
            // The item layout's root must be a TextView, because it is cast here and used as the
            // label.
            vh.labelText = (TextView) view;
            // 按位置设置背景
            if (viewType == kItemTypeNormal) {
                view.setBackgroundColor(Color.WHITE);
            } else if (viewType == kItemTypeTop) {
                // The top row's background drawable depends on whether the VIP image is shown
                // above the list.
                if (isVip) {
                    view.setBackgroundResource(R.drawable.live_item_report_top);
                } else {
                    view.setBackgroundResource(R.drawable.live_item_report_top_with_corner);
                }
            } else if (viewType == kItemTypeBottom) {
                view.setBackgroundResource(R.drawable.live_item_report_bottom);
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(ReportViewHolder holder, int position) {
            holder.setContent(ReportViewModel.REPORT_REASONS.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            // The first position always maps to the top type, even when it is also the last, so a
            // single-item list gets the top background.
            if (position == 0) {
                return kItemTypeTop;
            }
            if (position == ReportViewModel.REPORT_REASONS.size() - 1) {
                return kItemTypeBottom;
            }
            return kItemTypeNormal;
        }

        @Override
        public int getItemCount() {
            return ReportViewModel.REPORT_REASONS.size();
        }
    }
}
