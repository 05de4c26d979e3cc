/*
 * Decides whether to prompt the user about notifications and acts on the prompt. shouldShowPrompt
 * reads the last check time and the checked flag from common prefs. It returns true within a 7-day
 * window before the flag is set, or a 30-day window after. Otherwise it recomputes the three type
 * switches and the system permission. onActivityResume records the time, then sends the user to
 * system settings or SettingPushActivity according to the static flags from the last computation.
 * Those flags keep their true defaults until checkNotificationsEnabled has run in the process.
 */
package cn.cc.hi.ui.message.notification;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

import cn.cc.base.util.ActivityUtil;
import cn.cc.base.util.NetworkUtil;
import cn.cc.hi.api.user.UserSettingApi;
import cn.cc.hi.app.AppController;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.ui.setting.SettingPushActivity;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 通知权限检查
 */
public class NotificationPermissionChecker {
    private static volatile NotificationPermissionChecker instance;

    /**
     * 上次检查通知权限的时间，毫秒
     */
    private long lastCheckTime;

    private boolean checked;
    /**
     * 是否有通知权限
     */
    private static boolean notificationsEnabled = true;
    /**
     * 任意一个通知开关被关闭时为 false
     */
    private static boolean promptEnabled = true;

    /**
     * 推荐通知
     */
    private boolean recommendNotifyEnabled = true;
    /**
     * 审核通知
     */
    private boolean reviewNotifyEnabled = true;
    /**
     * 消息通知
     */
    private boolean chatNotifyEnabled = true;

    /**
     * Created once in the private constructor and used only for fire-and-forget setting updates.
     */
    private UserSettingApi userApi;

    /**
     * 未记录过检查时的间隔 (单位:秒)，7天
     */
    public static final int firstInterval = 7 * 24 * 60 * 60;
    /**
     * 记录过检查后的间隔 (单位:秒)，30天
     */
    public static final int otherInterval = 30 * 24 * 60 * 60;

    private NotificationPermissionChecker() {

        userApi = new UserSettingApi();
    }

    public static NotificationPermissionChecker getInstance() {

        if (instance == null) {
            synchronized (NotificationPermissionChecker.class) {
                if (instance == null) {
                    instance = new NotificationPermissionChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Example: with checked false and a last check 10 days ago, 864000 s exceeds 604800, so the
     * flags are recomputed. With checked true the same gap is within 2592000, so it returns true
     * without refreshing them. When the recomputation returns false, the last line reads the flags
     * it just set.
     */
    public boolean shouldShowPrompt() {

        this.lastCheckTime = AppPrefs.getCommonPrefs().getLong(
                "key_permission_notification_check", -1L
        );
        this.checked = AppPrefs.getCommonPrefs().getBoolean(
                "key_permission_notification_is_checked", false
        );

        // 1. 从未检查过
        if (lastCheckTime <= 0L) {
            if (checkNotificationsEnabled()) {
                return true;
            }
        }
        // 2. 检查过，根据是否已标记选择间隔
        else {
            if (checked) {
                // Integer division of the elapsed milliseconds; a clock set backwards gives a
                // negative gap, which is within the window and returns true.
                if ((System.currentTimeMillis() - lastCheckTime) / 1000 <= otherInterval) {
                    return true;
                }
            }
            else {
                if ((System.currentTimeMillis() - lastCheckTime) / 1000 <= firstInterval) {
                    return true;
                }
            }
            if (checkNotificationsEnabled()) {
                return true;
            }
        }

        return promptEnabled && notificationsEnabled;
    }

    /**
     * Returns true only when system notifications are on and the account is a guest. Refreshing
     * both static flags is a side effect on every call.
     */
    private boolean checkNotificationsEnabled() {

        // 加载本地通知开关
        loadNotificationPrefs();
        // 任意一个开关关闭
        // This is the only write to promptEnabled. It is recomputed on every check, so it
        // turns true again once all types are switched back on.
        promptEnabled = recommendNotifyEnabled && reviewNotifyEnabled && chatNotifyEnabled;

        notificationsEnabled = NotificationManagerCompat.from(AppController.getAppContext())
                .areNotificationsEnabled();
        // 是否是游客模式
        if (notificationsEnabled && Account.INSTANCE.isGuest()) {
            return true;
        }

        return false;
    }

    /**
     * 加载缓存中通知的开关
     */
    private void loadNotificationPrefs() {
        SharedPreferences commonPreferences = AppPrefs.getCommonPrefs();
        recommendNotifyEnabled = commonPreferences.getBoolean("pref_recommend_notification", true);
        reviewNotifyEnabled = commonPreferences.getBoolean("pref_review_notificatioin", true);
        chatNotifyEnabled = commonPreferences.getBoolean("pref_chat_notification", true);
    }

    /**
     * 记录本次检查时间
     */
    public void recordCheckTime() {

        // The checked flag is set only when a previous time exists, so the first recorded check
        // only stores the time and the second moves shouldShowPrompt to the 30-day window. The
        // field is loaded from prefs only in shouldShowPrompt, so calling this first in a process
        // sees 0 and leaves the flag unset.
        if (lastCheckTime > 0) {
            if (checked == false) {
                checked = true;
                AppPrefs.getCommonPrefs().edit().putBoolean("key_permission_notification_is_checked", checked).apply();
            }
        }


        lastCheckTime = System.currentTimeMillis();
        AppPrefs.getCommonPrefs().edit().putLong("key_permission_notification_check", lastCheckTime).apply();

    }

    public boolean isPromptEnabled() {
        return promptEnabled;
    }

    /**
     * 通知权限是否开启
     */
    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    /**
     * Runs on the io scheduler and delivers on the main thread; the result, errors and completion
     * are all ignored.
     */
    private void updateNotificationSetting(String partType, int isOpen) {

        if (userApi != null) {
            userApi.setSetting(partType, isOpen)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            handleResult(jsonObject);
                        }

                        public void handleResult(JSONObject result) {
                            // 不处理
                        }
                    });
        }
    }

    /**
     * Does nothing offline, neither on the server nor locally. Online, the local switches are
     * written right after the three requests start, without waiting for any server reply.
     */
    public void enableDefaultNotifications() {

        boolean networkAvailable = NetworkUtil.isNetworkAvailable(AppController.getAppContext());
        if (networkAvailable) {
            // 将通知开关同步到服务器
            updateNotificationSetting("good", 1);
            updateNotificationSetting("msg", 1);
            updateNotificationSetting("review", 1);

            SharedPreferences commonPrefs = AppPrefs.getCommonPrefs();
            commonPrefs.edit().putBoolean("pref_recommend_notification", true)
                    .putBoolean("pref_chat_notification", true)
                    .putBoolean("pref_review_notificatioin", true).apply();
        }
    }

    /**
     * The time is recorded even when the context is not an Activity or is finishing. A disabled
     * system permission takes priority over disabled type switches. Both branches use the static
     * flags from the last check rather than querying again.
     */
    public void onActivityResume(Context activity) {

        recordCheckTime();

        if (activity instanceof Activity &&
                !((Activity) activity).isFinishing()) {

            // 1. 如果没有打开通知，跳转
            if (!isNotificationsEnabled()) {
                ActivityUtil.openNotificationSettings(activity);

                // Runs straight after launching the settings screen, whether or not the user
                // grants the permission there.
                enableDefaultNotifications();
            }
            // 2. 如果没有打开推送类型
            else if (!isPromptEnabled()) {
                SettingPushActivity.start(activity);
            }


        }

    }

}
