package cn.cc.hi.common.image;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The image pipeline's memory-trim registry (set by ImageCacheUtils.init): the caches and pools
 * register here, and trim() asks each of them to give memory back.
 */
public class MemoryTrimmer implements MemoryTrimmableRegistry {

    private static final MemoryTrimmer INSTANCE = new MemoryTrimmer();

    private final Set<MemoryTrimmable> trimmables = new CopyOnWriteArraySet<>();

    public static MemoryTrimmer getInstance() {
        return INSTANCE;
    }

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        if (trimmable != null) {
            trimmables.add(trimmable);
        }
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        trimmables.remove(trimmable);
    }

    public void trim(MemoryTrimType trimType) {
        for (MemoryTrimmable trimmable : trimmables) {
            trimmable.trim(trimType);
        }
    }
}
