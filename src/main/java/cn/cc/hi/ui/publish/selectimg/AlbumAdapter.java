/*
 * Binds a cursor of Matisse albums to a RecyclerView list, one row per album, each showing a cover
 * thumbnail and a "name(count)" label. A tap on a row passes the Album read from that row to the
 * listener set through setAlbumClickListener, and is ignored while no listener is set. Covers load
 * through the image engine held in Matisse's shared SelectionSpec, so that engine must be set
 * before any row is bound.
 */
package cn.cc.hi.ui.publish.selectimg;

import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.R;
import cn.cc.hi.app.AppController;
import cn.cc.hi.widget.image.WebImageView;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.ui.adapter.RecyclerViewCursorAdapter;

public class AlbumAdapter extends RecyclerViewCursorAdapter {

    private Drawable placeholder;
    private AlbumClickListener albumClickListener;

    /**
     * Starts with no cursor. The placeholder is read once from the application theme's
     * item_placeholder attribute, and the TypedArray is recycled right after, as Android requires.
     */
    public AlbumAdapter() {
        super(null);
        TypedArray ta =
                AppController.__getApplication().getTheme().obtainStyledAttributes(new int[]{R.attr.item_placeholder});
        placeholder = ta.getDrawable(0);
        ta.recycle();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_album_item_view, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        // The Album is built from the cursor's current row at bind time, so the click handler
        // below keeps this row's album even after the cursor moves on.
        final Album album = Album.valueOf(cursor);
        AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
        viewHolder.bind(album);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (albumClickListener != null) {
                    albumClickListener.onAlbumClick(album);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; a null value makes row taps do nothing.
     */
    public void setAlbumClickListener(AlbumClickListener albumClickListener) {
        this.albumClickListener = albumClickListener;
    }

    @Override
    protected int getItemViewType(int position, Cursor cursor) {
        // Every row uses the same layout, so one view type is enough.
        return 0;
    }

    private class AlbumViewHolder extends RecyclerView.ViewHolder {

        private WebImageView cover;
        private TextView info;

        AlbumViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.album_item_cover);
            info = itemView.findViewById(R.id.album_item_info);
        }

        void bind(Album album) {
            SelectionSpec.getInstance().imageEngine.loadThumbnail(itemView.getContext(),
                    240,
                    placeholder, cover, album.getCoverUri());

            // The label is the album name followed by its item count in brackets, e.g. a "Camera"
            // album with 12 items shows "Camera(12)".
            String albumText = album.getDisplayName(itemView.getContext())
                    + "(" + album.getCount() + ")";
            info.setText(albumText);
        }
    }

    public interface AlbumClickListener {
        void onAlbumClick(Album album);
    }

}
