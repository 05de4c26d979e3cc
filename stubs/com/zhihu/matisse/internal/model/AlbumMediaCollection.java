// Stand-in for the Matisse media picker fork's com.zhihu.matisse.internal.model.AlbumMediaCollection
// (not served by any registry): loads the media of one album from the media store, newest first,
// led by a "take a photo" row (Item.ITEM_ID_CAPTURE) in the "all media" album when capture is on.
package com.zhihu.matisse.internal.model;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

public class AlbumMediaCollection implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_ID = 2;
    private static final String ARGS_ALBUM = "args_album";
    private static final String ARGS_ENABLE_CAPTURE = "args_enable_capture";

    private Context context;
    private LoaderManager loaderManager;
    private AlbumMediaCallbacks callbacks;

    public void onCreate(FragmentActivity activity, AlbumMediaCallbacks callbacks) {
        this.context = activity.getApplicationContext();
        this.loaderManager = LoaderManager.getInstance(activity);
        this.callbacks = callbacks;
    }

    public void load(Album album, boolean enableCapture) {
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ALBUM, album);
        args.putBoolean(ARGS_ENABLE_CAPTURE, enableCapture);
        loaderManager.initLoader(LOADER_ID, args, this);
    }

    public void onDestroy() {
        if (loaderManager != null) {
            loaderManager.destroyLoader(LOADER_ID);
        }
        callbacks = null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Album album = args.getParcelable(ARGS_ALBUM);
        boolean capture = album.isAll() && args.getBoolean(ARGS_ENABLE_CAPTURE, false);
        MediaQuery query = new MediaQuery(SelectionSpec.getInstance(), album.isAll() ? null : album.getId());
        return new MediaLoader(context, query, capture);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (callbacks != null) {
            callbacks.onAlbumMediaLoad(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (callbacks != null) {
            callbacks.onAlbumMediaReset();
        }
    }

    public interface AlbumMediaCallbacks {
        void onAlbumMediaLoad(Cursor cursor);

        void onAlbumMediaReset();
    }

    private static class MediaLoader extends CursorLoader {

        private final boolean enableCapture;

        MediaLoader(Context context, MediaQuery query, boolean enableCapture) {
            super(context, MediaQuery.QUERY_URI, MediaQuery.PROJECTION, query.selection, query.selectionArgs,
                    MediaQuery.ORDER_BY);
            this.enableCapture = enableCapture;
        }

        @Override
        public Cursor loadInBackground() {
            Cursor media = super.loadInBackground();
            // The library also leaves out the capture row when the device has no camera feature;
            // this stub adds it whenever capture was asked for in the all-media album.
            if (!enableCapture) {
                return media;
            }
            MatrixCursor capture = new MatrixCursor(MediaQuery.PROJECTION);
            Object[] row = new Object[MediaQuery.PROJECTION.length];
            row[0] = Item.ITEM_ID_CAPTURE;
            capture.addRow(row);
            return media == null ? capture : new MergeCursor(new Cursor[]{capture, media});
        }
    }
}
