/*
 * Measures and trims the app's cache directories. The directories (the InstanceHolder cache and
 * temp dirs plus the image cache dir) are fixed when the class loads. clearCacheAsync walks them
 * in an AsyncTask and records every file into a shared DiskCache. If the total reaches 200 MB, it
 * deletes the oldest-modified files until 100 MB or less remain, and onPostExecute then clears and
 * drops the DiskCache. A non-null diskCache marks a run in progress, so overlapping calls return
 * at once. getCacheSize sums the folder sizes on the caller's thread.
 */
package cn.cc.hi.common.instance;

import android.os.AsyncTask;

import cn.cc.base.util.FileUtil;
import cn.cc.hi.common.image.ImageCacheUtils;

import java.io.File;
import java.util.ArrayList;

public class CacheCleaner {

    private static ArrayList<String> cacheDirs = new ArrayList<String>();
    static {
        cacheDirs.add(AppPrefs.getCacheHelper().getCacheDir());
        cacheDirs.add(AppPrefs.getCacheHelper().getTempDir());
        cacheDirs.add(ImageCacheUtils.getImageCacheDir());
    }

    private static DiskCache diskCache;

    /**
     * Returns a fresh copy each call, so callers cannot change the shared list.
     */
    public static ArrayList<String> getInstance() {
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.addAll(cacheDirs);
        return arrayList;
    }

    public static void clearCacheAsync() {
        if (diskCache != null) return;

        diskCache = new DiskCache();
        AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object[] objects) {
                try {
                    scanCacheDirs();
                    //当缓存文件不小于200MB时删除缓存至100MB。
                    if(diskCache.totalSize>=200*1024*1024){
                        diskCache.trimTo(100*1024*1024);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if(diskCache!=null){
                    diskCache.clear();
                }
                diskCache = null;
            }
        };

        // From API 11, executeOnExecutor puts the task on the parallel pool so it does not wait
        // behind serial tasks.
        if (android.os.Build.VERSION.SDK_INT < 11) {
            asyncTask.execute();
        } else {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private static void scanCacheDirs() {
        try {
            for (String cacheDir : cacheDirs) {
                File file = new File(cacheDir);
                scanFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recurses into subdirectories and records only regular files. listFiles returns null for a
     * file or an unreadable path, and that ends the branch.
     */
    private static void scanFile(File file) throws Exception {
        File[] files = file.listFiles();
        if (files == null) return;

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                scanFile(files[i]);
            } else {
                long size = files[i].length();
                // CacheEntry is an inner class, so it is created through the diskCache instance.
                DiskCache.CacheEntry entry = diskCache.new CacheEntry(
                        files[i].getPath(), size, files[i].lastModified());
                diskCache.addEntry(entry);
            }
        }
    }

    public static long getCacheSize() {
        long cacheSize = 0;
        try {
            for (String dir : cacheDirs) {
                cacheSize += FileUtil.getFolderSize(new File(dir));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns 0 instead of a partial sum.
            return 0;
        }
        return cacheSize;
    }

}
