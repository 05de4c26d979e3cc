package cn.cc.hi.common.instance;

import cn.cc.hi.feature.account.Account;
import cn.cc.hi.live.util.TimeUtil;
import cn.cc.hi.push.notify.PushSessionHelper;
import cn.cc.hi.ui.home.PageInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * -1 marks a count that has not been loaded. Getters call ensureCountsLoaded, which reloads
 * everything when any checked count is still -1.
 */
public class NotifyCountManager {




    private int totalCount = -1;
    private int pushCount = -1;
    private int messageCount = -1;
    private int pushNotifyCount = -1;
    private int imCount = -1;
    private int unreadFlag = -1;

    private int totalUnread = -1;

    private int likeCount = -1;
    private int fansCount = -1;

    private int notifyCount = -1;

    /**
     * Not part of the lazy load and starts at 0. decrementPendingCount never takes it below 0.
     */
    private int pendingCount = 0;

    private String notifySource = null;
    private String chatSource = null;
    private String pageSource = null;

    private static class InstanceHolder {
        private static final NotifyCountManager instance = new NotifyCountManager();
    }

    public static NotifyCountManager getInstance() {
        return InstanceHolder.instance;
    }

    public void clearNotifyCount() {
        // Memory and prefs are cleared together, so a later loadCounts does not bring back the old
        // value.
        notifyCount = 0;
        AppPrefs.getUserPrefs().edit().putInt("key_last_notify_count", 0).apply();
    }

    public void clearFansNotifyCount() {
        fansCount = 0;
        AppPrefs.getUserPrefs().edit().putInt("key_last_fans_notify_count", 0).apply();
    }

    public void clearLikeNotifyCount() {
        likeCount = 0;
        AppPrefs.getUserPrefs().edit().putInt("key_last_like_notify_count", 0).apply();
    }

    public void setLikeCount(int count) {
        likeCount = count;
    }

    public void setFansCount(int count) {
        fansCount = count;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public void setPendingCount(int count) {
        pendingCount = count;
    }

    public void incrementPendingCount() {
        ++pendingCount;
    }

    public void decrementPendingCount() {
        if (pendingCount > 0) {
            --pendingCount;
        }
    }

    /**
     * Counts are loaded on an executor thread. PageInfo is posted when they are ready.
     */
    public void refreshCountsAsync() {
        AppPrefs.getThreadPool().forBackgroundTasks().execute(() -> loadCounts());
    }

    private void loadCounts() {
        notifyCount = getSavedNotifyCount();
        likeCount = getSavedLikeCount();
        fansCount = getSavedFansCount();
        // Sum of the three saved counts, for example 2 + 3 + 1 = 6.
        totalCount = (notifyCount + likeCount + fansCount);
        pushNotifyCount = loadPushNotifyCount();
        pushCount = loadPushCount();
        // Stored as a long and narrowed to int.
        messageCount = (int)LongPool.INSTANCE.getLong("key_message_count", 0L);
        imCount = loadImCount();
        unreadFlag = loadUnreadFlag();
        totalUnread = (pushCount + imCount + totalCount  + unreadFlag  + pushNotifyCount);
        EventBus.getDefault().post(new PageInfo());

    }

    private int loadPushNotifyCount() {
        // Guests always get 0 here. The IM count is still read for guests.
        boolean guest = Account.INSTANCE.isGuest();
        if (guest) return 0;
        try {
            return PushSessionHelper.getNotifyCount();
        } catch (Exception e) {
        }
        return 0;
    }

    private int loadPushCount() {
        boolean guest = Account.INSTANCE.isGuest();
        if (guest) return 0;
        try {
            return PushSessionHelper.getPushCount();
        } catch (Exception e) {
        }
        return 0;
    }

    private int loadImCount() {
        try {
            return PushSessionHelper.getImCount();
        } catch (Exception e) {
        }
        return 0;
    }

    private int loadUnreadFlag() {
        return AppUpdateManager.getInstance().hasRedDot() ? 1 : 0;
    }

    public int getSavedNotifyCount() {
        if (Account.INSTANCE.isGuest()) {
            return 0;
        }
        return AppPrefs.getUserPrefs().getInt("key_last_notify_count", 0);
    }

    public int getSavedLikeCount() {
        if (Account.INSTANCE.isGuest()) {
            return 0;
        }
        return AppPrefs.getUserPrefs().getInt("key_last_like_notify_count", 0);
    }

    public int getSavedFansCount() {
        if (Account.INSTANCE.isGuest()) {
            return 0;
        }
        return AppPrefs.getUserPrefs().getInt("key_last_fans_notify_count", 0);
    }

    /**
     * Runs on the caller's thread. notifyCount, likeCount and fansCount are not part of the -1
     * check.
     */
    private void ensureCountsLoaded() {
        if (totalCount == -1 || pushCount == -1 || messageCount == -1 || pushNotifyCount == -1 || totalUnread == -1 || imCount == -1 || unreadFlag == -1) {
            notifyCount = getSavedNotifyCount();
            likeCount = getSavedLikeCount();
            fansCount = getSavedFansCount();
            totalCount = (notifyCount + likeCount + fansCount);
            pushNotifyCount = loadPushNotifyCount();
            pushCount = loadPushCount();
            messageCount = (int)LongPool.INSTANCE.getLong("key_message_count", 0L);
            imCount = loadImCount();
            unreadFlag = loadUnreadFlag();
            totalUnread = (pushCount + totalCount  + imCount + unreadFlag);
        }
    }

    public int getAdjustedPushCount() {
        ensureCountsLoaded();
        // Push count minus the push notify count, for example 5 - 2 = 3.
        return pushCount - pushNotifyCount;
    }

    public int getPushCount() {
        ensureCountsLoaded();
        return pushCount;
    }

    public int getMessageCount() {
        ensureCountsLoaded();
        return messageCount;
    }

    public int getImCount() {
        ensureCountsLoaded();
        return imCount;
    }

    public int getTotalCount() {
        ensureCountsLoaded();
        return totalCount;
    }

    public int getDisplayCount() {
        ensureCountsLoaded();
        // Leaves out messageCount and unreadFlag. For example, 5 push + 6 total + 2 IM = 13.
        return pushCount + totalCount  + imCount;
    }

    public int getUnreadFlag() {
        ensureCountsLoaded();
        return unreadFlag;
    }

    /**
     * The flag is re-read at once, so getters see it before the async reload finishes.
     */
    public void refreshUnreadFlag() {
        AppUpdateManager.getInstance().clearRedDot();
        unreadFlag = AppUpdateManager.getInstance().hasRedDot() ? 1 : 0;
        refreshCountsAsync();
    }

    public void setSource(int sourceType) {
        setSourceWithExtra(sourceType, null);
    }

    /**
     * Sources are cleared first, so an unknown type leaves notifySource null.
     */
    public void setSourceWithExtra(int sourceType, Object extra) {
        clearSources();
        switch (sourceType) {
            case 1:
                notifySource = "icon";
                break;
            case 2:
                notifySource = "push";
                break;
            case 3:
                notifySource = "msg";
                break;
            case 4:
                notifySource = "chat";
                break;
            case 5:
                notifySource = "h5";
                break;

        }
    }

    public void clearSources() {
        notifySource = null;
        chatSource = null;
        pageSource = null;
    }

    public void incrementMessageCount() {
        // Stores 1 instead of adding to the saved value, so repeated calls keep it at 1.
        LongPool.INSTANCE.putLong("key_message_count", 1L);
        refreshCountsAsync();
    }

    public void clearMessageCount() {
        LongPool.INSTANCE.putLong("key_message_count", 0L);
        refreshCountsAsync();
    }

    /**
     * Shown at most once per day as judged by TimeUtil.isSameDay. After that it depends on
     * isAvailable.
     */
    public boolean shouldShowGameCenterCrumb() {
        long lastShownAt = LongPool.INSTANCE.getLong("pref_gamecenter_crumb_showed", 0L);
        if (TimeUtil.isSameDay(lastShownAt, System.currentTimeMillis())) {
            return false;
        }
        return AppConfigManager.getInstance().isAvailable();
    }

    public void markGameCenterCrumbShown() {
        LongPool.INSTANCE.putLong("pref_gamecenter_crumb_showed", System.currentTimeMillis());
        refreshCountsAsync();
    }
}
