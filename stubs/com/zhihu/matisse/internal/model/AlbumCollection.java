// Stand-in for the Matisse media picker fork's com.zhihu.matisse.internal.model.AlbumCollection (not
// served by any registry): loads the device's media folders from the media store, with an
// "all media" album first, as a cursor of albums (see Album.valueOf).
package com.zhihu.matisse.internal.model;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlbumCollection implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_ID = 1;

    private Context context;
    private LoaderManager loaderManager;
    private AlbumCallbacks callbacks;

    public void onCreate(FragmentActivity activity, AlbumCallbacks callbacks) {
        this.context = activity.getApplicationContext();
        this.loaderManager = LoaderManager.getInstance(activity);
        this.callbacks = callbacks;
    }

    /** The album list keeps no state of its own across a recreation: it is read again. */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Empty here, while the library saves the position of the chosen album and
     * onRestoreInstanceState reads it back, so this stub keeps no album position across a
     * recreation.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void loadAlbums() {
        loaderManager.initLoader(LOADER_ID, null, this);
    }

    public void onDestroy() {
        if (loaderManager != null) {
            loaderManager.destroyLoader(LOADER_ID);
        }
        callbacks = null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        MediaQuery query = new MediaQuery(SelectionSpec.getInstance(), null);
        return new AlbumLoader(context, query);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (callbacks != null) {
            callbacks.onAlbumLoad(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (callbacks != null) {
            callbacks.onAlbumReset();
        }
    }

    public interface AlbumCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }

    /** Reads the media rows, newest first, and folds them into one row per bucket. */
    private static class AlbumLoader extends CursorLoader {

        private static final String[] COLUMNS = {MediaStore.MediaColumns._ID,
                MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                Album.COLUMN_URI, Album.COLUMN_COUNT};

        AlbumLoader(Context context, MediaQuery query) {
            super(context, MediaQuery.QUERY_URI, MediaQuery.PROJECTION, query.selection, query.selectionArgs,
                    MediaQuery.ORDER_BY);
        }

        @Override
        public Cursor loadInBackground() {
            Cursor media = super.loadInBackground();
            MatrixCursor albums = new MatrixCursor(COLUMNS);
            if (media == null) {
                return albums;
            }
            Map<String, List<Object>> buckets = new LinkedHashMap<>();
            Map<String, Long> counts = new LinkedHashMap<>();
            String allCover = null;
            int total = 0;
            try {
                int bucketIdColumn = media.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                int bucketNameColumn = media.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                int dataColumn = media.getColumnIndex(MediaStore.MediaColumns.DATA);
                while (media.moveToNext()) {
                    String bucketId = media.getString(bucketIdColumn);
                    String cover = coverOf(media.getString(dataColumn));
                    if (allCover == null) {
                        allCover = cover;
                    }
                    total++;
                    if (!buckets.containsKey(bucketId)) {
                        List<Object> row = new ArrayList<>();
                        row.add(bucketId);
                        row.add(media.getString(bucketNameColumn));
                        row.add(cover);
                        buckets.put(bucketId, row);
                        counts.put(bucketId, 0L);
                    }
                    counts.put(bucketId, counts.get(bucketId) + 1);
                }
            } finally {
                media.close();
            }
            if (total == 0) {
                return albums;
            }
            long rowId = 0;
            albums.addRow(new Object[]{rowId++, Album.ALBUM_ID_ALL, null, allCover, total});
            for (Map.Entry<String, List<Object>> bucket : buckets.entrySet()) {
                List<Object> row = bucket.getValue();
                albums.addRow(new Object[]{rowId++, row.get(0), row.get(1), row.get(2), counts.get(bucket.getKey())});
            }
            return albums;
        }

        private static String coverOf(String path) {
            return path == null ? null : Uri.fromFile(new File(path)).toString();
        }
    }
}
