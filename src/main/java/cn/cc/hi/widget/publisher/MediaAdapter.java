/*
 * Keeps a private copy of the picked media and builds each tile in code as a frame holding a
 * thumbnail and a remove icon. The remove button edits the copy directly and only then tells the
 * listener, so the owner learns of the removal without having to call setItems again. The listener
 * is optional and is read at click time.
 */
package cn.cc.hi.widget.publisher;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.base.util.ScreenUtil;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zhihu.matisse.ResultItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The row of picked media above the comment input: a thumbnail per item and a remove button in
 * its corner.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaHolder> {
    private final Context context;
    /**
     * Owned copy: setItems copies the caller's list in, so later changes to that list do not show
     * until the next setItems, and removals here leave it untouched.
     */
    private final List<ResultItem> items = new ArrayList<>();
    private OnMediaActionListener listener;

    public MediaAdapter(Context context) {
        this.context = context;
    }

    public void setOnMediaActionListener(OnMediaActionListener listener) {
        this.listener = listener;
    }

    /**
     * Passing null clears the row. Every call redraws all tiles.
     */
    public void setItems(List<ResultItem> media) {
        items.clear();
        if (media != null) {
            items.addAll(media);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each tile is a 64dp square with an 8dp gap to its right. The remove icon is added after
        // the thumbnail, so it draws on top of it, 20dp and pinned to the top-end corner.
        int size = ScreenUtil.dpToPx(64);
        FrameLayout frame = new FrameLayout(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.rightMargin = ScreenUtil.dpToPx(8);
        frame.setLayoutParams(params);
        SimpleDraweeView thumb = new SimpleDraweeView(context);
        frame.addView(thumb, new FrameLayout.LayoutParams(size, size));
        ImageView remove = new ImageView(context);
        remove.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        int removeSize = ScreenUtil.dpToPx(20);
        frame.addView(remove, new FrameLayout.LayoutParams(removeSize, removeSize, Gravity.TOP | Gravity.END));
        return new MediaHolder(frame, thumb, remove);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaHolder holder, int position) {
        final ResultItem item = items.get(position);
        // A video shows its thumbnail frame when it has one.
        String path = TextUtils.isEmpty(item.videoThumbnail) ? item.path : item.videoThumbnail;
        // The chosen path is treated as a local file. A null path is still passed on rather than
        // skipped.
        holder.thumb.setImageURI(path == null ? null : Uri.fromFile(new File(path)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMediaSelected(item);
                }
            }
        });
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up again rather than taken from the bound position, because
                // earlier removals shift positions after binding. indexOf goes by equals, so among
                // equal items the first one is removed. If the item is already gone, nothing is
                // removed but the listener is still told.
                int index = items.indexOf(item);
                if (index >= 0) {
                    items.remove(index);
                    notifyItemRemoved(index);
                }
                if (listener != null) {
                    listener.onMediaRemoved(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MediaHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView thumb;
        final ImageView remove;

        MediaHolder(View itemView, SimpleDraweeView thumb, ImageView remove) {
            super(itemView);
            this.thumb = thumb;
            this.remove = remove;
        }
    }

    public interface OnMediaActionListener {
        void onMediaSelected(ResultItem media);

        void onMediaRemoved(ResultItem media);
    }
}
