/*
 * Connects an activity's support LoaderManager to a caller's CursorCallback, always using loader
 * id 2. Call attach before startLoader or restartLoader, because both use the LoaderManager it
 * stores. The activity is held only weakly, so onCreateLoader returns null once it has been
 * collected. Loaded cursors and resets go straight to the callback, and detach destroys the loader
 * before dropping the callback.
 */
package cn.cc.hi.ui.me.download;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.lang.ref.WeakReference;

public class DownloadCursorHelper implements LoaderManager.LoaderCallbacks<Cursor> {
    private WeakReference<Context> contextRef;
    private LoaderManager loaderManager;
    private CursorCallback callback;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        deliverCursor(loader, data);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = contextRef.get();
        if (context == null){
            return null;
        }
        return DownloadLoaders.createCursorLoader(context);
    }

    public void deliverCursor(Loader<Cursor> loader, Cursor cursor) {
        callback.onCursorLoaded(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        callback.onCursorReset();
    }

    public void attach(FragmentActivity activity, CursorCallback callback) {
        this.contextRef = new WeakReference<>(activity);
        this.loaderManager = activity.getSupportLoaderManager();
        this.callback = callback;
    }

    /**
     * The loader is destroyed while the callback is still set, because destroying it may call
     * onLoaderReset, which uses the callback.
     */
    public void detach() {
        if (loaderManager != null) {
            loaderManager.destroyLoader(2);
        }
        this.callback = null;
    }

    public void startLoader() {
        // initLoader reuses an existing loader with id 2, while restartLoader below throws away
        // its data and builds a new one through onCreateLoader.
        loaderManager.initLoader(2, null, this);
    }

    public void restartLoader() {
        loaderManager.restartLoader(2, null, this);
    }


    public interface CursorCallback {
        void onCursorLoaded(Cursor data);
        void onCursorReset();
    }
}
