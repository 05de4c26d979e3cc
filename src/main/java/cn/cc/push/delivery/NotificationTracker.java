/*
 * Keeps in-memory lists of shown notification ids so that a badge count can be derived and
 * refreshed. Ids of type primaryType go to one list and all others to a second. count() sums both
 * lists, and untrack() removes an id and, when a context was supplied through withContext, pushes
 * the new count to the badge.
 */
package cn.cc.push.delivery;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

public class NotificationTracker {
    private static volatile NotificationTracker instance = null;
    private Context context;
    private List<Integer> primaryIds = new LinkedList<Integer>();
    private List<Integer> secondaryIds = new LinkedList<Integer>();
    public static int primaryType = 900;
    public static int lastId;

    private NotificationTracker() {
    }

    public static NotificationTracker getInstance() {
        if (instance == null) {
            synchronized (NotificationTracker.class) {
                if (instance == null) {
                    instance = new NotificationTracker();
                }
            }
        }
        return instance;
    }

    /**
     * A null context is ignored, so a previously set context stays in use.
     */
    public NotificationTracker withContext(Context context) {
        if (context != null) {
            this.context = context;
        }
        return this;
    }

    /**
     * An id goes to the primary list only when type equals primaryType and the id isn't there yet;
     * otherwise it joins the secondary list unless it is already present.
     */
    public void track(int type, int notifyId) {
        if (primaryIds != null && type == primaryType && !primaryIds.contains(notifyId)) {
            primaryIds.add(notifyId);
        } else if (secondaryIds != null && !secondaryIds.contains(notifyId)) {
            secondaryIds.add(notifyId);
        }
    }

    public List<Integer> getPrimaryIds() {
        if (primaryIds == null) {
            primaryIds = new LinkedList<>();
        }
        return primaryIds;
    }

    /**
     * The Integer parameter makes remove() drop the matching value, not the element at that index.
     * Ids of 0 or below are never removed, and a null id fails on unboxing and is caught, leaving
     * both lists unchanged.
     */
    public void untrack(Integer notifyId) {
        try {
            boolean removeSucc = false;
            if (secondaryIds != null && secondaryIds.contains(notifyId)) {
                if (notifyId > 0) {
                    removeSucc = secondaryIds.remove(notifyId);
                }
            } else if (primaryIds != null && notifyId > 0 && primaryIds.contains(notifyId)) {
                removeSucc = primaryIds.remove(notifyId);
            }
            if (removeSucc && context != null) {
                PushManager.updateBadge(count(), null, context);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    public int count() {
        int count = 0;
        if (primaryIds != null && !primaryIds.isEmpty()) {
            count += primaryIds.size();
        }
        if (secondaryIds != null && !secondaryIds.isEmpty()) {
            count += secondaryIds.size();
        }
        return count;
    }

    /**
     * Clearing does not refresh the badge.
     */
    public void clear() {
        if (primaryIds != null && !primaryIds.isEmpty()) primaryIds.clear();
        if (secondaryIds != null && !secondaryIds.isEmpty()) secondaryIds.clear();
    }
}
