// Stand-in for the Matisse media picker fork's com.zhihu.matisse.filter.VideoSizeFilter (not served
// by any registry): keeps videos larger than a size or longer than a duration out of the picker.
package com.zhihu.matisse.filter;

import android.provider.MediaStore;

import java.util.List;

public class VideoSizeFilter {

    private final long maxSizeBytes;
    private final long maxDurationMs;

    public VideoSizeFilter(long maxSizeBytes, long maxDurationMs) {
        this.maxSizeBytes = maxSizeBytes;
        this.maxDurationMs = maxDurationMs;
    }

    /** Adds to a media store query the condition that drops the videos over the limits. */
    public String appendSelection(String selection, List<String> args) {
        args.add(String.valueOf(maxSizeBytes));
        args.add(String.valueOf(maxDurationMs));
        return selection + " AND NOT (" + MediaStore.MediaColumns.MIME_TYPE + " LIKE 'video/%' AND ("
                + MediaStore.MediaColumns.SIZE + " > ? OR " + MediaStore.Video.VideoColumns.DURATION + " > ?))";
    }
}
