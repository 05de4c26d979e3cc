/*
 * Deletes files older than an age limit under a list of directory trees on a background thread,
 * then calls an optional listener on the main thread. The directories themselves are kept.
 */
package cn.cc.hi.cache;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

/**
 * 异步删除指定目录下的旧文件，支持完成回调。
 */
public class CacheCleaner extends AsyncTask<Void, Integer, Void> {
    private final ArrayList<String> paths;//要删除的路径集合

    private ClearListener listener;//删除文件完成之后的监听

    private final long cutoffTime;
    private final long maxAgeMillis;

    public void setListener(ClearListener l){
        listener = l;
    }

    public CacheCleaner(ArrayList<String> oldPaths, long maxAgeMillis) {
        this.paths = oldPaths;
        // The cutoff is fixed at construction, not at execute. With a one-hour limit built at time
        // T, files modified before T minus 3600000 ms are deleted.
        this.cutoffTime = System.currentTimeMillis() - maxAgeMillis;
        this.maxAgeMillis = maxAgeMillis;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Any exception ends the whole loop and is swallowed, so later paths are skipped but
            // the listener still fires.
            if (paths != null && !paths.isEmpty()) {
                for (String path : paths) {
                    File f = new File(path);
                    deleteOldFiles(f);
                }
            }
        }catch (Exception ignored){}
        // 在这里返回的数据将会被 onPostExecute 方法接收
        return null;
    }

    // 递归删除一个路径下的所有超过限制存活时间的旧文件；存活时间不大于 0 时删除全部文件
    private void deleteOldFiles(File path0) {
        // listFiles returns null for a plain file or an unreadable directory, so such a path
        // deletes nothing.
        File[] files = path0.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // 如果是文件夹,就递归去删除.
            if (file.isDirectory()) {
                deleteOldFiles(file);
            } else {
                if (maxAgeMillis <= 0) {
                    file.delete();
                } else {
                    long lastModifyTime = file.lastModified();
                    // 如果文件的修改时间小于cutoffTime,就删除
                    if (lastModifyTime < cutoffTime) {
                        file.delete();
                    }
                }
            }
        }
    }

    // onPostExecute 在主线程中运行，用于更新 UI 或展示结果
    @Override
    protected void onPostExecute(Void success) {
        onClearComplete(success);
    }

    protected void onClearComplete(Void success) {
        // listener is read only when the task finishes, so setListener may be called after
        // construction.
        super.onPostExecute(success);
        if (listener != null)
            listener.onClearFinish();
    }

    public interface ClearListener{
        void onClearFinish();
    }
}
