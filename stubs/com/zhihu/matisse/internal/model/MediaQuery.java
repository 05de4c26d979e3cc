// Part of the stand-in for the Matisse media picker fork (not served by any registry): the media
// store query that the album and media loaders share.
package com.zhihu.matisse.internal.model;

import android.net.Uri;
import android.provider.MediaStore;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.VideoSizeFilter;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.List;

final class MediaQuery {

    static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    static final String[] PROJECTION = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
    static final String ORDER_BY = MediaStore.MediaColumns.DATE_ADDED + " DESC";

    final String selection;
    final String[] selectionArgs;

    /** Media of the spec's types that its filters let through, in one bucket or (null) in all. */
    MediaQuery(SelectionSpec spec, String bucketId) {
        List<String> args = new ArrayList<>();
        StringBuilder mimes = new StringBuilder();
        for (MimeType mimeType : spec.mimeTypeSet) {
            mimes.append(mimes.length() == 0 ? "?" : ",?");
            args.add(mimeType.toString());
        }
        String sel = MediaStore.MediaColumns.SIZE + " > 0 AND " + MediaStore.MediaColumns.MIME_TYPE
                + " IN (" + mimes + ")";
        if (bucketId != null) {
            sel += " AND " + MediaStore.Images.ImageColumns.BUCKET_ID + " = ?";
            args.add(bucketId);
        }
        for (VideoSizeFilter filter : spec.filters) {
            sel = filter.appendSelection(sel, args);
        }
        selection = sel;
        selectionArgs = args.toArray(new String[0]);
    }
}
