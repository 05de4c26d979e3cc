package cn.cc.hi.push.notify;

import android.content.SharedPreferences;

import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.push.model.PushPlaceholder;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the members the signed-in member blocked (IM prefs, key "blocked_ids"). Their chat
 * sessions are left out of the session lists.
 */
public class PushBlockManager {
    private static final String KEY = "blocked_ids";

    private static synchronized Set<String> blockedIds() {
        return new HashSet<>(AppPrefs.getImPrefs().getStringSet(KEY, new HashSet<String>()));
    }

    private static synchronized boolean store(long id, boolean blocked) {
        Set<String> ids = blockedIds();
        boolean changed = blocked ? ids.add(String.valueOf(id)) : ids.remove(String.valueOf(id));
        SharedPreferences.Editor editor = AppPrefs.getImPrefs().edit();
        editor.putStringSet(KEY, ids).apply();
        return changed;
    }

    public static boolean isBlocked(long id) {
        return blockedIds().contains(String.valueOf(id));
    }

    public static boolean addBlockedId(long id) {
        return store(id, true);
    }

    /** Blocks the member of a chat session; the session lists reload without it. */
    public static Boolean blockSession(long id) {
        boolean changed = store(id, true);
        EventBus.getDefault().post(new PushPlaceholder());
        return changed;
    }

    public static Boolean block(long id) {
        return blockSession(id);
    }

    public static Boolean removeBlock(long id) {
        boolean changed = store(id, false);
        EventBus.getDefault().post(new PushPlaceholder());
        return changed;
    }
}
