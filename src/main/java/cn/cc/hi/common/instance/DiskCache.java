/*
 * Holds, in memory, a list of file entries and a running byte total, and deletes the
 * oldest-modified files until the total fits a limit. Entries are added during a scan, trimmed,
 * then cleared.
 */
package cn.cc.hi.common.instance;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 磁盘缓存
 */
public class DiskCache {
    private ArrayList<CacheEntry> entries = new ArrayList<CacheEntry>();
    /**
     * The sum of the sizes of added entries, reduced as trimTo deletes files.
     */
    public long totalSize;

    /**
     * 缓存实体
     */
    public class CacheEntry {
        /**完整的文件路径**/
        public String path;
        public long size;
        public long lastModified;

        public CacheEntry(String path, long size, long lastModified) {
            this.path = path;
            this.size = size;
            this.lastModified = lastModified;
        }
    }
    public void addEntry(CacheEntry entry) {
        entries.add(entry);
        totalSize += entry.size;
    }
    /**
     * Sorts oldest first, by ascending lastModified. If sorting throws, the list keeps the order
     * in which files were added.
     */
    private void sortEntries() {
        try {
            Comparator<CacheEntry> c = new Comparator<CacheEntry>() {
                @Override
                public int compare(CacheEntry entry, CacheEntry o2) {
                    return compareByModified(entry, o2);
                }
                public int compareByModified(CacheEntry o1, CacheEntry o2) {
                    if (o1.lastModified > o2.lastModified) {
                        return 1;
                    } else if (o1.lastModified < o2.lastModified) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            };
            Collections.sort(entries, c);
        } catch (Exception e) {
        }
    }
    /**
     * Deletes from the oldest entry until the total is at or under the limit. For example, entries
     * of 120, 60 and 50 MB total 230 MB against a 100 MB limit: the first delete leaves 110, and
     * the second leaves 50, where it stops. Deleted entries remain in the list until clear.
     */
    public void trimTo(long newTotalSize) {
        sortEntries();
        for (CacheEntry entry : entries) {
            new File(entry.path).delete();
            totalSize -= entry.size;
            if (totalSize <= newTotalSize) break;
        }
    }

    public void clear() {
        totalSize = 0;
        entries.clear();
    }
}
