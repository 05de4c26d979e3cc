/*
 * Shared downloader that saves live gift files in the cache directory under a name derived from
 * the URL plus ".svga". Requests for the same URL and prefix share one FileDownloader task: their
 * callbacks queue under one key and fire together when the task completes, fails or is folded into
 * another running task in warn. A file already fully downloaded is reported at once without
 * starting a task. The single instance is created lazily and acts as its own download listener.
 */
package cn.cc.hi.live;

import android.util.Log;

import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.download.DownloadHelper;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class LiveGiftDownloader extends FileDownloadListener {

    /**
     * result is true after a completed download or a cache hit and false after an error or an
     * unmatched warn; targetFile is the absolute path.
     */
    public interface DownloadCallback {
        void onLiveFileDownloadFinished(boolean result, String downloadUrl, String targetFile);
    }

    /**
     * volatile so the double-checked creation in download publishes a fully built instance to
     * other threads.
     */
    private static volatile LiveGiftDownloader instance;

    /**
     * Maps a key "id-prefix" to the callbacks waiting on that task; an entry lives only while its
     * task runs and is removed in completed, error or warn.
     */
    private HashMap<String, List<DownloadCallback>> pendingCallbacks = new HashMap<>();

    public static void download(String downloadUrl, String prefix, DownloadCallback callback) {
        if (instance == null) {
            synchronized (LiveGiftDownloader.class) {
                if (instance == null) {
                    instance = new LiveGiftDownloader();
                }
            }
        }
        instance.startDownload(downloadUrl, prefix, callback);
    }

    public void startDownload(String downloadUrl, String prefix, DownloadCallback callback) {
        // Example: if generateId returns 42 and prefix is "gift", the key is "42-gift"; the same
        // URL with prefix "anim" gets "42-anim" and its own task, although the target path is the
        // same.
        String key = String.format("%d-%s", DownloadHelper.generateId(downloadUrl), prefix);
        // A repeated request for a running key only joins the waiting list; no second task starts.
        if (pendingCallbacks.containsKey(key)) {
            pendingCallbacks.get(key).add(callback);
        } else {
            File file = getTargetFile(downloadUrl);
            String path = file.getAbsolutePath();
            // Asks the library for its recorded status of this URL and path.
            int status = FileDownloader.getImpl().getStatus(downloadUrl, path);
            // -3: download already completed
            if (status == -3 && file.exists()) {
                Log.e("live_gift", "file has download");
                // On a cache hit the callback runs right away on the caller's thread and nothing
                // is stored in the map.
                callback.onLiveFileDownloadFinished(true, downloadUrl, path);
                return;
            }
            List<DownloadCallback> callbacks = new LinkedList<>();
            callbacks.add(callback);
            // The entry is stored before the task starts so the listener methods can find it by
            // tag.
            pendingCallbacks.put(key, callbacks);
            BaseDownloadTask task = FileDownloader.getImpl().create(downloadUrl);
            task.setPath(path);
            // The tag carries the key back to the listener; the task retries up to 3 times before
            // reporting an error and may reuse a file that is already complete.
            task.setTag(key)
                    .setCallbackProgressTimes(20)
                    .setAutoRetryTimes(3)
                    .setSyncCallback(false)
                    .setForceReDownload(false)
                    .setListener(this)
                    .start();
        }
    }

    /**
     * pending, progress and paused report nothing to callers; only completed, error and warn
     * resolve an entry.
     */
    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void completed(BaseDownloadTask task) {
        // Every queued callback gets true with the library's target path, then the entry is
        // removed so a later request for this key starts fresh.
        final String tag = (String)task.getTag();
        List<DownloadCallback> callbacks = pendingCallbacks.get(tag);
        if (callbacks != null) {
            for (DownloadCallback callback: callbacks) {
                callback.onLiveFileDownloadFinished(true, task.getUrl(), task.getTargetFilePath());
            }
            pendingCallbacks.remove(tag);
        }
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        // Reached after the retries are used up; every queued callback gets false, then the entry
        // is removed.
        final String tag = (String)task.getTag();
        List<DownloadCallback> callbacks = pendingCallbacks.get(tag);
        if (callbacks != null) {
            for (DownloadCallback callback: callbacks) {
                callback.onLiveFileDownloadFinished(false, task.getUrl(), task.getTargetFilePath());
            }
            pendingCallbacks.remove(tag);
        }
    }

    @Override
    protected void warn(BaseDownloadTask task) {
        // Same URL and path already running under another key: wait on that task instead.
        final String tag = (String)task.getTag();
        // Removing first ensures the loop below cannot match this task's own key; a missing entry
        // means nothing is left to notify.
        List<DownloadCallback> callbacks = pendingCallbacks.remove(tag);
        if (callbacks == null) {
            return;
        }
        // Built as in startDownload, so the digits match the keys in every locale.
        String idPrefix = String.format("%d-", DownloadHelper.generateId(task.getUrl()));
        // Example: with "42-gift" running, a warned "42-anim" task hands its callbacks to the
        // "42-gift" list, and they fire when that task ends; only the first matching key is used,
        // and with no match each callback gets false.
        for (String key : pendingCallbacks.keySet()) {
            if (key.startsWith(idPrefix)) {
                pendingCallbacks.get(key).addAll(callbacks);
                return;
            }
        }
        for (DownloadCallback callback: callbacks) {
            callback.onLiveFileDownloadFinished(false, task.getUrl(), task.getTargetFilePath());
        }
    }


    private File getTargetFile(String downloadUrl) {
        // The name depends only on the URL, so every prefix for one URL points at the same file.
        String targetFileName = cn.cc.hi.live.util.UrlFileKeys.fromUrl(downloadUrl) + ".svga";
        return new File(AppPrefs.getCacheHelper().getCacheDir(), targetFileName);
    }

}
