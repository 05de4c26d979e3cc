/*
 * Decides, per call, whether to prompt the user to turn on system notifications, keeping per-type
 * counters in push permission prefs. checkNotificationPermission first raises every type's
 * miss-day counter once per calendar day, then returns true if notifications are on. Otherwise a
 * type is eligible after more miss days than its interval and below its maximum showings, and
 * types 1 and 2 also need 24 hours since the last dialog. Types 1 and 2 then show
 * PushNotifyPermissionDialog with this manager as listener, while type 3 only flips a pref.
 * Switching notifications off after they were seen on restarts all counters.
 */
package cn.cc.hi.push.permission;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.ActivityUtil;
import cn.cc.hi.R;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.resource.StringResources;

import java.text.SimpleDateFormat;
import java.util.Date;

// dialog types: 1 = global, 2 = publish, 3 = message suspend
public class PushNotifyPermissionManager implements PushNotifyPermissionDialog.Listener {
    private static PushNotifyPermissionManager instance;
    /**
     * Day suffix for the once-a-day key, in the device's default time zone.
     */
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Fixed limits for types 2 and 3 and any other non-global type; type 1 reads its limits from
     * app config.
     */
    private static int publishMaxTimes = 3;
    private static int publishIntervalDays = 3;
    private static int messageSuspendMaxTimes = 5;
    private static int messageSuspendIntervalDays = 5;


    /**
     * Lazily created on the first call and reused after that; the dialog receives it as its
     * listener.
     */
    public static PushNotifyPermissionManager getInstance() {
        if (instance == null) {
            instance = new PushNotifyPermissionManager();
        }
        return instance;
    }

    /**
     * The daily bump runs before eligibility is judged, so today's check already counts as a miss
     * day.
     */
    public boolean checkNotificationPermission(Context context, int dialogType) {
        resetIfFirstToday();
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        boolean isOpened = notificationManagerCompat.areNotificationsEnabled();

        if (!isOpened) {
            // A stored true means notifications were on at the previous check and are now off.
            boolean isOpen = AppPrefs.getPushPermissionPrefs().getBoolean("push_notification_open", false);

            if (isOpen) {
                resetAllCounters();
            }
            AppPrefs.getPushPermissionPrefs().edit().putBoolean("push_notification_open", false).apply();
            return showDialogForType(context, dialogType);
        }

        AppPrefs.getPushPermissionPrefs().edit().putBoolean("push_notification_open", true).apply();
        return true;
    }

    /**
     * Returns false even when no dialog appears, as type 3 shows nothing here. Types 1 and 2
     * return true without recording while the shared 24 hour limit holds.
     */
    private boolean showDialogForType(Context context, int dialogType) {
        if (!shouldShowDialog(context, dialogType)) {
            return true;
        }
        // Type 3 is exempt because it never writes the shared display timestamp.
        if (dialogType != 3 && isDailyDialogLimitReached()) {
            return true;
        }
        // Resets this type's miss days, so the next prompt needs the full interval again.
        recordDialogShown(dialogType);
        switch (dialogType) {
            case 1:
                showPermissionDialog(context,
                        StringResources.getString(R.string.pushnotificationpermission_1001),
                        StringResources.getString(R.string.pushnotificationpermission_1002));
                break;
            case 2:
                showPermissionDialog(context,
                        StringResources.getString(R.string.common_str_1056),
                        StringResources.getString(R.string.common_str_1010));
                break;
            case 3:
                // With message_suspend_close false, later type-3 calls pass shouldShowDialog
                // directly and are not counted, until resetAllCounters sets it back to true.
                AppPrefs.getPushPermissionPrefs().edit().putBoolean("message_suspend_close", false).apply();
                break;
        }
        return false;
    }


    /**
     * Type 3 skips the counters on its first call and while message_suspend_close is false.
     */
    private boolean shouldShowDialog(Context context, int dialogType) {
        if (dialogType == 3) {
            boolean isFirstOpen = AppPrefs.getPushPermissionPrefs().getBoolean("message_suspend_first_open", true);
            if (isFirstOpen) {
                AppPrefs.getPushPermissionPrefs().edit().putBoolean("message_suspend_first_open", false).apply();
                return true;
            }
            boolean isClosed = AppPrefs.getPushPermissionPrefs().getBoolean("message_suspend_close", true);
            if (!isClosed) {
                return true;
            }
        }

        return !isOpenTimesExceeded(dialogType) && isMissTimesExceeded(dialogType);
    }

    private void incrementMissTimes(int dialogType) {
        int missTimes = AppPrefs.getPushPermissionPrefs().getInt(getMissTimesKey(dialogType), 0);
        AppPrefs.getPushPermissionPrefs().edit().putInt(getMissTimesKey(dialogType), missTimes + 1).apply();
    }

    private boolean isMissTimesExceeded(int dialogType) {
        int interval = getIntervalDays(dialogType);
        int missTime = AppPrefs.getPushPermissionPrefs().getInt(getMissTimesKey(dialogType), 0);
        // Example: interval 3 and a prompt leave the counter at 0; three later days with a check
        // raise it to 3, which is not above 3, so the fourth such day is the first eligible one.
        // Days with no check are not counted.
        return missTime > interval;
    }

    private boolean isOpenTimesExceeded(int dialogType) {
        int times = AppPrefs.getPushPermissionPrefs().getInt(getOpenTimesKey(dialogType), 0);
        int maxTimes = getMaxTimes(dialogType);
        return times >= maxTimes;
    }


    /**
     * The first global prompt, and type-3 prompts while message_suspend_close is false, add
     * nothing to the open count. Clearing global_dialog_first_open also moves type 1 to its
     * regular interval.
     */
    private void recordDialogShown(int dialogType) {
        AppPrefs.getPushPermissionPrefs().edit().putInt(getMissTimesKey(dialogType), 0).apply();
        if (dialogType == 1) {
            boolean isGlobalFirstOpen = AppPrefs.getPushPermissionPrefs().getBoolean("global_dialog_first_open", true);
            if (isGlobalFirstOpen) {
                AppPrefs.getPushPermissionPrefs().edit().putBoolean("global_dialog_first_open", false).apply();
                return;
            }
        }
        if (dialogType == 3) {
            boolean isClosed = AppPrefs.getPushPermissionPrefs().getBoolean("message_suspend_close", true);
            if (!isClosed) {
                return;
            }
        }

        int times = AppPrefs.getPushPermissionPrefs().getInt(getOpenTimesKey(dialogType), 0);
        AppPrefs.getPushPermissionPrefs().edit().putInt(getOpenTimesKey(dialogType), times + 1).apply();
    }

    /**
     * 0 means never shown; 86400000 ms is 24 hours counted from the last display, not a calendar
     * day.
     */
    private boolean isDailyDialogLimitReached() {
        long lastOpenTime = AppPrefs.getCommonPrefs().getLong("key_dialog_display_time", 0);
        return lastOpenTime != 0 && System.currentTimeMillis() - lastOpenTime < 86400000L;
    }

    /**
     * A new key appears each calendar day, so yesterday's false flag stops applying.
     */
    private String buildDailyKey(String prefix) {
        Date data = new Date(System.currentTimeMillis());
        return prefix + dateFormat.format(data);
    }

    private void showPermissionDialog(Context context, String title, String content) {
        // This timestamp lives in common prefs and is shared by types 1 and 2. A dialog of either
        // type blocks both for 24 hours.
        // at most once a day
        if (!isDailyDialogLimitReached()) {
            AppPrefs.getCommonPrefs().edit().putLong("key_dialog_display_time", System.currentTimeMillis()).apply();
            PushNotifyPermissionDialog dialog = new PushNotifyPermissionDialog(context, this);
            dialog.setTitleText(title);
            dialog.setDescText(content);
            dialog.show();
        }
    }

    @Override
    public void onConfirm() {
        ActivityUtil.openNotificationSettings(BaseApplication.getAppContext());
    }

    /**
     * Closing needs no action, because the counters were already updated when the prompt was
     * recorded.
     */
    @Override
    public void onCancel() {

    }

    /**
     * Resets the open and miss counts of all three types and both type-3 flags.
     * global_dialog_first_open is kept, so type 1 stays on its regular interval.
     */
    private void resetAllCounters() {
        SharedPreferences.Editor editor = AppPrefs.getPushPermissionPrefs().edit()
                .putInt(getOpenTimesKey(1), 0)
                .putInt(getOpenTimesKey(2), 0)
                .putInt(getOpenTimesKey(3), 0)
                .putInt(getMissTimesKey(1), 0)
                .putInt(getMissTimesKey(2), 0)
                .putInt(getMissTimesKey(3), 0);

        editor.putBoolean("message_suspend_first_open", true)
                .putBoolean("message_suspend_close", true)
                .apply();
    }

    /**
     * The per-day flag key makes repeated calls on the same day do nothing.
     */
    public void resetIfFirstToday() {
        boolean first = AppPrefs.getPushPermissionPrefs().getBoolean(buildDailyKey("permmisson_is_first_comming_today"), true);
        if (first) {
            incrementMissTimes(2);
            incrementMissTimes(1);
            incrementMissTimes(3);
            AppPrefs.getPushPermissionPrefs().edit().putBoolean(buildDailyKey("permmisson_is_first_comming_today"), false).apply();
        }
    }

    public int getIntervalDays(int dialogType) {
        switch (dialogType) {
            case 1:
                // Any exception in the config lookup leaves 0 days, which needs just a single miss
                // day.
                int days = 0;
                try {
                    boolean firstOpen = AppPrefs.getPushPermissionPrefs().getBoolean("global_dialog_first_open", true);
                    if (firstOpen) {
                        days = AppPrefs.getDataRepository().appConfig.config.pushGlobalDialogFirstDays;
                    } else {
                        days = AppPrefs.getDataRepository().appConfig.config.pushGlobalDialogIntervalDays;
                    }
                } catch (Exception e) {
                }
                return days;
            case 2:
                return publishIntervalDays;
            case 3:
                return messageSuspendIntervalDays;
            default:
                return publishIntervalDays;
        }
    }

    public int getMaxTimes(int dialogType) {
        switch (dialogType) {
            case 1:
                // If the lookup throws, max stays 0, and because the check is times >= max, type 1
                // is then never eligible.
                int max = 0;
                try {
                    max = AppPrefs.getDataRepository().appConfig.config.pushGlobalDialogMaxTimes;
                } catch (Exception e) {
                }
                return max;
            case 2:
                return publishMaxTimes;
            case 3:
                return messageSuspendMaxTimes;
            default:
                return publishMaxTimes;
        }
    }

    public String getOpenTimesKey(int dialogType) {
        switch (dialogType) {
            case 1:
                return "global_dialog_open_times";
            case 2:
                return "publish_dialog_open_times";
            case 3:
                return "message_suspend_open_times";
            default:
                return "";
        }
    }

    public String getMissTimesKey(int dialogType) {
        switch (dialogType) {
            case 1:
                return "global_dialog_miss_times";
            case 2:
                return "publish_dialog_miss_times";
            case 3:
                return "message_suspend_miss_times";
            default:
                return "";
        }
    }

}
