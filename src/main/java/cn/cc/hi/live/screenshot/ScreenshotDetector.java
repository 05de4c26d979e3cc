/*
 * Detects screenshots by watching the internal and external MediaStore image tables with two
 * content observers. On any change it queries the newest row, and if its path holds a screenshot
 * keyword and its size fits the screen, it calls the listener. startMonitoring must run before
 * changes can be handled because the queries use the stored activity; stopMonitoring unregisters
 * both observers and clears the listener and activity.
 */
package cn.cc.hi.live.screenshot;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.cc.base.util.ScreenUtil;

public class ScreenshotDetector implements ScreenshotMonitor {
    /**
     * Matched case-sensitively as substrings of the file path, which is why the capitalised
     * variants are listed separately.
     */
    private static final String[] KEYWORDS = new String[]{
            "screenshot", "screen_shot", "screen-shot", "screencapture",
            "screen_capture", "screen-capture", "screencap", "screen_cap",
            "screen-cap", "Screenshot", "Screencapture", "Screencap", "ScreenShot",
            "ScreenCapture", "ScreenCap"
    };

    /**
     * Only the path and pixel size are read from the newest row.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT
    };

    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    private Listener listener;
    private Activity activity;

    /**
     * Each Handler binds to the Looper of the thread that builds the detector, so construction
     * must happen on a thread that has one (normally the main thread), and onChange runs there.
     */
    public ScreenshotDetector() {
        internalObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                handleChange(uri);
            }
        };

        externalObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                handleChange(uri);
            }
        };
    }

    /**
     * Registers for both image tables without descendant URIs and keeps the activity for
     * handleChange's queries; stopMonitoring unregisters through the activity passed to it.
     */
    public void startMonitoring(Activity activity) {
        activity.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                false, internalObserver
        );
        activity.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                false, externalObserver
        );

        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Also clears the listener and activity, so a change delivered afterwards can't notify anyone:
     * its query fails on the null activity and the exception is swallowed.
     */
    public void stopMonitoring(Activity activity) {
        activity.getContentResolver().unregisterContentObserver(internalObserver);
        activity.getContentResolver().unregisterContentObserver(externalObserver);

        this.listener = null;
        this.activity = null;
    }

    private void handleChange(Uri uri) {
        Cursor cursor = null;
        try {
            // The sort order carries "limit 1", so only the most recently added row comes back
            // instead of the whole table.
            cursor = activity.getContentResolver().query(
                    uri, PROJECTION, null, null, "date_added desc limit 1"
            );
            if (cursor == null) {
                return;
            }

            if (cursor.moveToFirst()) {
                int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                checkAndNotify(data, width, height);
            }
        } catch (Exception e) {
            // no-op
        } finally {
            // Runs on every path, including after a swallowed exception, so the cursor is always
            // released.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void checkAndNotify(String data, int width, int height) {
        if (!isScreenshot(data, width, height)) {
            return;
        }
        if (listener != null) {
            listener.onScreenshot();
        }
    }

    /**
     * Requires a non-empty path, a size that fits the screen in portrait, and a keyword in the
     * path. For example, on a 1080x2400 screen a 1080x2400 image passes the size test but a
     * 2400x1080 one fails, since width is compared with the short side.
     */
    private boolean isScreenshot(String data, int width, int height) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }

        // check size.
        if (width > ScreenUtil.getShortSide() || height > ScreenUtil.getLongSide()) {
            return false;
        }

        // check keyword.
        for (String keyword : KEYWORDS) {
            if (data.contains(keyword)) {
                return true;
            }
        }

        return false;
    }

}
