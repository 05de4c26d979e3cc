/*
 * Receives push results as a ResultCallback singleton and routes them by status. Type 999 messages
 * always go to PushActions.handleSpecialMessage. Status 1 drops repeated ids and hands new ones to
 * NotificationHelper, statuses 2 and 3 go to PushMessageHandler, and status 4 stops tracking a
 * notification. Repeats are caught both by an in-memory list of recent ids and by the
 * msg_push_sift table through MsgSiftDao.
 */
package cn.cc.hi.push.service;

import android.text.TextUtils;

import cn.cc.hi.feature.account.Account;
import cn.cc.hi.push.NotificationHelper;
import cn.cc.hi.push.PushActions;
import cn.cc.push.PushAccountManager;
import cn.cc.push.PushMessage;
import cn.cc.push.ResultCallback;
import cn.cc.push.delivery.NotificationTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PushDispatcher implements ResultCallback {
    private static final PushDispatcher instance;
    /**
     * Recent message ids in arrival order, kept short by the trimming in onResult.
     */
    private static List<String> recentMsgIds;

    static {
        instance = new PushDispatcher();
        recentMsgIds = new ArrayList<>();
    }

    public static void trimSiftTables() {
        MsgSiftDao.trimTables();
    }

    private void logMessage(int notificationId, String startActivity, String content) {
        if (TextUtils.isEmpty(startActivity)) {
            return;
        }
    }

    @Override
    public int getStatus() {
        // Always reports -1.
        return -1;
    }

    public void syncUserId() {
        // The account's numeric user id is passed to the push account as a string.
        PushAccountManager.getInstance().setUserId(String.valueOf(Account.INSTANCE.getUserId()));
    }

    private Runnable syncTask = new Runnable() {
        @Override
        public void run() {
            PushActions.sync();
        }
    };

    @Override
    public void onResult(int status, String action, PushMessage message) {
        logMessage(status, null, String.valueOf(message.content));
        // Type 999 is handled before the status switch, whatever the status.
        if (message.type == 999) {
            PushActions.handleSpecialMessage(message);
            return;
        }
        switch (status) {
            case 1:
                // For status 1, only types 4 and 61 are processed; other types are neither shown
                // nor recorded.
                if (message.type == 4 || message.type == 61) {
                    // An id already in the list or already in msg_push_sift gets priority 2 and is
                    // not shown again.
                    if (!recentMsgIds.contains(message.id) && !MsgSiftDao.isFiltered(status, message.id)) {
                        long latestSiftTime = MsgSiftDao.getLatestSiftTime();
                        final long currentTime = System.currentTimeMillis();
                        if (Math.abs(latestSiftTime - currentTime) <= TimeUnit.MINUTES.toMillis(0) &&
                                (message.type != 4 && message.type != 61)) {
                            message.priority = 8;
                        } else {
                            // New ids get priority 0, are remembered, and are handed to
                            // NotificationHelper.
                            message.priority = 0;
                            // Once the list reaches 21 entries it is cut to its last 10, then the
                            // new id is added. For example, 21 entries become 11.
                            if (recentMsgIds.size() > 20) {
                                List<String> subList = new ArrayList<>(recentMsgIds.subList(recentMsgIds.size() - 10, recentMsgIds.size()));
                                recentMsgIds.clear();
                                recentMsgIds.addAll(subList);
                            }
                            recentMsgIds.add(message.id);
                            NotificationHelper.getInstance().handlePush(message);
                        }
                    } else {
                        message.priority = 2;
                    }
                    // Both new and repeated ids are saved, so a later copy of the message is found
                    // by isFiltered even after the in-memory list has dropped it.
                    MsgSiftDao.saveSift(message.id, message.type);
                }
                break;
            case 2:
                PushMessageHandler.dispatchMessage(message);
                break;
            case 3:
                PushMessageHandler.openTargetPage(message);
                break;
            case 4:
                NotificationTracker.getInstance().untrack(Integer.valueOf(message.notifyId));
                break;
            default:
                break;
        }
    }
}
