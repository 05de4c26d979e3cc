/*
 * Builds the one CursorLoader the download screen uses, over MediaStore's external files table. It
 * keeps image and video rows whose file path begins with the saved download path and sorts them by
 * date added, newest first.
 */
package cn.cc.hi.ui.me.download;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import cn.cc.hi.common.instance.AppPrefs;

/**
 * Loaders for the "my downloads" screen: the images and videos that MediaStore knows under the
 * app's download directory, newest first.
 */
public class DownloadLoaders {

    /**
     * Columns read for each row; the download grid builds each cell's media item from this cursor
     * with Item.valueOf.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.MediaColumns.DATE_ADDED
    };

    /**
     * Three placeholders, filled in order from the args in createCursorLoader: the image media
     * type, the video media type, then the path pattern.
     */
    private static final String SELECTION = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND " + MediaStore.MediaColumns.DATA + " LIKE ?";

    public static Loader<Cursor> createCursorLoader(Context context) {
        // The trailing % makes LIKE a prefix match, so every file under the download folder
        // matches, including files in its subfolders.
        String[] args = {
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
                AppPrefs.getDownloadPath() + "%"
        };
        // The download path is read each time this runs, so a changed path only reaches the query
        // through a new or restarted loader.
        return new CursorLoader(context, MediaStore.Files.getContentUri("external"), PROJECTION,
                SELECTION, args, MediaStore.MediaColumns.DATE_ADDED + " DESC");
    }
}
