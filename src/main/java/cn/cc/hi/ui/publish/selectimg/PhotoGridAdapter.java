/*
 * Binds a cursor of Matisse media items to a grid. The capture entry reports taps through
 * onCaptureClicked, and every other entry is a square thumbnail that can be picked. Picks are kept
 * in selectedItems in pick order, each selected cell shows its 1-based place in that list, and
 * picks are capped at maxSelectable (9 by default). Thumbnail taps, capture taps and every change
 * of the selection count go to the SelectionListener. A path given to setPendingPath is picked
 * automatically when its cell is next bound.
 */
package cn.cc.hi.ui.publish.selectimg;

import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cc.base.util.ColorUtil;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.app.AppController;
import cn.cc.hi.widget.AspectRatioFrameLayout;
import cn.cc.hi.widget.image.WebImageView;

import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.ui.adapter.RecyclerViewCursorAdapter;

import java.util.ArrayList;

class PhotoGridAdapter extends RecyclerViewCursorAdapter {

    private Drawable placeholder;
    /**
     * Picked items in pick order, where an item's place in the list is the number drawn on its
     * cell. Rows are matched to entries by id, not by object.
     */
    private ArrayList<Item> selectedItems;
    private String pendingPath;
    private int maxSelectable;
    private SelectionListener selectionListener;

    /**
     * Starts with no cursor, an empty selection and a limit of 9. The placeholder comes from the
     * application theme, and its TypedArray is recycled after reading.
     */
    PhotoGridAdapter() {
        super(null);
        TypedArray ta =
                AppController.__getApplication().getTheme().obtainStyledAttributes(new int[]{R.attr.item_placeholder});
        placeholder = ta.getDrawable(0);
        ta.recycle();
        selectedItems = new ArrayList<>();
        maxSelectable = 9;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 0 only for the capture entry; any other type gets the thumbnail
        // layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_item_capture, parent,
                    false);
            return new CaptureViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_item_view, parent,
                false);
        return new ImageViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(final RecyclerView.ViewHolder holder, Cursor cursor) {
        if (holder instanceof CaptureViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionListener != null) {
                        selectionListener.onCaptureClicked();
                    }
                }
            });
        } else {
            final ImageViewHolder viewHolder = (ImageViewHolder) holder;
            // The position is captured once per bind, so both click handlers below report the
            // position this cell had when it was bound.
            final int pos = holder.getAdapterPosition();
            final Item item = Item.valueOf(cursor);

            viewHolder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deselecting moves later picks down by one number, so each remaining selected
                    // cell is refreshed at the position stored in its visibleIndex, not just this
                    // cell.
                    if (isSelected(item)) {
                        selectedItems.remove(item);
                        for (Item selectedItem : selectedItems) {
                            notifyItemChanged(selectedItem.visibleIndex);
                        }
                    } else {
                        // At the limit the tap only shows a toast carrying maxSelectable and
                        // returns, so neither the cell nor the listener is updated. E.g. with 9 of
                        // 9 picked, a tenth pick is refused.
                        if (selectedItems.size() >= maxSelectable) {
                            ToastUtil.showShort(view.getContext().getString(R.string.select_outof_limitnum,
                                    String.valueOf(maxSelectable)));
                            return;
                        }
                        selectedItems.add(item);
                    }
                    // Runs after both add and remove, so this cell redraws its mark and the
                    // listener gets the new count.
                    notifyItemChanged(pos);
                    if (selectionListener != null) {
                        selectionListener.onSelectionCountChanged(selectedItems.size());
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionListener != null) {
                        selectionListener.onImageClicked(item, pos);
                    }
                }
            });
            // select the item set via setPendingPath once it is bound, then forget the path
            if (!TextUtils.isEmpty(pendingPath) && pendingPath.equals(item.path)) {
                // When the limit is already reached the pending item is not picked, but
                // pendingPath is still cleared below, so the request is dropped rather than
                // retried on a later bind.
                if (selectedItems.size() < maxSelectable) {
                    item.visibleIndex = pos;
                    selectedItems.add(item);
                    if (selectionListener != null) {
                        selectionListener.onSelectionCountChanged(selectedItems.size());
                    }
                }
                pendingPath = null;
            }
            // Comes after the pending check, so an item picked just above is drawn as selected in
            // this same bind.
            if (isSelected(item)) {
                viewHolder.bind(item, true, selectedItems.indexOf(item));
                // remember the current adapter position of the selected item
                for (Item selectedItem : selectedItems) {
                    if (selectedItem.id == item.id) {
                        selectedItem.visibleIndex = pos;
                        break;
                    }
                }
            } else {
                viewHolder.bind(item, false, 0);
            }
        }

    }

    @Override
    protected int getItemViewType(int position, Cursor cursor) {
        Item item = Item.valueOf(cursor);
        // Capture entries map to type 0, which onCreateViewHolder turns into the capture cell; all
        // other entries map to 1.
        return item.isCapture() ? 0 : 1;
    }

    /**
     * Matches by id with a linear scan, so a fresh Item parsed from the cursor counts as selected
     * when its id is in the list.
     */
    private boolean isSelected(Item item) {
        if (selectedItems == null || selectedItems.isEmpty()) {
            return false;
        }
        for (Item selectedItem : selectedItems) {
            if (selectedItem.id == item.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the adapter's own list, so changes made through it change the selection directly.
     */
    ArrayList<Item> getSelectedItems() {
        return selectedItems;
    }

    /**
     * A null or empty argument is ignored and leaves the current selection in place, so this
     * method cannot clear a selection. Otherwise its items replace the adapter's list, the
     * listener hears the new count, and every cell is redrawn.
     */
    void setSelectedItems(ArrayList<Item> selectedItems) {
        if (selectedItems == null || selectedItems.isEmpty()) {
            return;
        }
        if (this.selectedItems == null) {
            this.selectedItems = new ArrayList<>();
        }
        this.selectedItems.clear();
        this.selectedItems.addAll(selectedItems);
        if (this.selectionListener != null) {
            this.selectionListener.onSelectionCountChanged(selectedItems.size());
        }
        notifyDataSetChanged();
    }

    /**
     * Takes effect when the cell whose item path equals this value is next bound; it does not
     * trigger a redraw by itself.
     */
    void setPendingPath(String pendingPath) {
        this.pendingPath = pendingPath;
    }

    /**
     * Does not trim a selection already larger than the new limit; it only blocks further picks.
     */
    void setMaxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {

        private AspectRatioFrameLayout root;
        private WebImageView image;
        private TextView selectInfo;
        private ImageView gifIcon;
        private TextView durationView;
        private View selectView;
        private View selectCover;

        ImageViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.image_item_root);
            image = itemView.findViewById(R.id.image_item_img);
            selectInfo = itemView.findViewById(R.id.image_item_select_info);
            selectView = itemView.findViewById(R.id.image_item_select);
            selectCover = itemView.findViewById(R.id.image_item_select_cover);
            gifIcon = itemView.findViewById(R.id.image_item_gif);
            durationView = itemView.findViewById(R.id.image_item_duration);

            gifIcon.setColorFilter(ColorUtil.getColor(R.color.layer_cover_skin_model_icon));
            // A 1:1 ratio keeps thumbnail cells square.
            root.setAspectRatio((float) 1);

        }

        void bind(Item item, boolean isSelected, int selectedInfo) {
            SelectionSpec.getInstance().imageEngine.loadThumbnail(itemView.getContext(),
                    240, placeholder,
                    image, Uri.parse("file://" + item.path));
            if (item.isVideo()) {
                durationView.setVisibility(View.VISIBLE);
                gifIcon.setVisibility(View.GONE);
                // duration is divided by 1000 before formatting, so a value of 95000 becomes 95
                // seconds and shows as 01:35.
                durationView.setText(DateUtils.formatElapsedTime(item.duration / 1000));
            } else if (item.isGif()) {
                gifIcon.setVisibility(View.VISIBLE);
                durationView.setVisibility(View.GONE);
            } else {
                durationView.setVisibility(View.GONE);
                gifIcon.setVisibility(View.GONE);
            }
            // selectedInfo is a 0-based index, so the first pick shows 1.
            if (isSelected) {
                selectInfo.setVisibility(View.VISIBLE);
                selectInfo.setText(String.valueOf(selectedInfo + 1));
                selectCover.setVisibility(View.VISIBLE);
            } else {
                selectInfo.setVisibility(View.GONE);
                selectCover.setVisibility(View.GONE);
            }
        }
    }

    private class CaptureViewHolder extends RecyclerView.ViewHolder {

        private AspectRatioFrameLayout root;

        CaptureViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.capture_item_root);
            // Square like the thumbnail cells, so the grid stays even.
            root.setAspectRatio((float) 1);
        }

    }

    void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Implemented by the hosting screen; each callback is skipped while no listener is set.
     */
    public interface SelectionListener {
        void onCaptureClicked();

        void onSelectionCountChanged(int count);

        void onImageClicked(Item item, int position);

    }

}
