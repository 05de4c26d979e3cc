package cn.cc.hi.cache;

import java.util.ArrayList;

/**
 * The settings screen's "clear cache" task: CacheCleaner over the given directories, deleting
 * files older than maxAgeMillis (every file when it is 0 or less).
 */
public class ClearCacheTask extends CacheCleaner {

    public ClearCacheTask(ArrayList<String> paths, long maxAgeMillis) {
        super(paths, maxAgeMillis);
    }
}
