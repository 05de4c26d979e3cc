/*
 * Shows toggles for three push notification categories and a contact-sync option, and keeps each
 * one in step with the common preferences and, for the three notification toggles, with the
 * server. On create it attaches click handlers, then fetches the server settings, writes them into
 * the preferences and redraws the switches from there. A toggle click stores its preference and
 * sends 1 or 0 to the server. The exception is turning a toggle on while the system blocks
 * notifications, which opens a dialog leading to system settings. onResume compares the system
 * notification permission with its state at the previous resume and switches all three categories
 * together when it has changed.
 */
package cn.cc.hi.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;

import butterknife.BindView;

import cn.cc.base.util.ActivityUtil;
import cn.cc.hi.R;
import cn.cc.hi.api.user.SettingJson;
import cn.cc.hi.api.user.UserSettingApi;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.push.permission.PushNotifyPermissionDialog;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.widget.dialog.ProgressHub2;
import cn.cc.hi.widget.toolbar.CommonNavBar;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingPushActivity extends BaseActivity {

    @BindView(R.id.nav_bar)
    CommonNavBar navBar;
    @BindView(R.id.recommend)
    SwitchSettingItem mRecommend;
    @BindView(R.id.review)
    SwitchSettingItem mReview;
    @BindView(R.id.message)
    SwitchSettingItem mMessage;
    @BindView(R.id.sync_contact)
    SwitchSettingItem mSyncContact;

    /**
     * Inner switches taken from the bound item views in setupViews; every listener, isChecked and
     * setChecked call goes through these, not through the items.
     */
    private SwitchCompat recommendSwitch;
    private SwitchCompat reviewSwitch;
    private SwitchCompat messageSwitch;
    private SwitchCompat syncContactSwitch;

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingPushActivity.class);
        context.startActivity(intent);
    }

    /**
     * False until the end of the first onResume, so the first resume only records the permission
     * state and never pushes changes to the server.
     */
    private boolean hasResumed;
    private PushNotifyPermissionDialog permissionDialog;
    private UserSettingApi userApi = new UserSettingApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    /**
     * The switch fields are read from the item views only after setContentView has inflated the
     * layout, and the listeners are attached before the server request starts, so a click made
     * while the request is pending is already handled.
     */
    protected void setupViews() {
        // 初始化资源
        setContentView(R.layout.activity_setting_push);
        recommendSwitch = mRecommend.getSwitch();
        reviewSwitch = mReview.getSwitch();
        messageSwitch = mMessage.getSwitch();
        syncContactSwitch = mSyncContact.getSwitch();

        // Each call pairs a local preference key with the server field name. The preference
        // strings must match the ones in saveSettings, loadSettings and onResume exactly, spelling
        // included, or the switches read and write different entries.
        bindSwitch(recommendSwitch, "pref_recommend_notification", "good");
        bindSwitch(reviewSwitch, "pref_review_notificatioin", "review");
        bindSwitch(messageSwitch, "pref_chat_notification", "msg");

        initSyncContact();

        //发送请求
        userApi.getSettings()
                .map(settings -> saveSettings(settings))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                      // Receives the Boolean returned by saveSettings, which the map step ran on
                      // the io scheduler, so the switches are redrawn on the main thread only
                      // after the server values are in the preferences.
                      onSaved((Boolean) o);
                    }


                    public void onSaved(Boolean success) {
                        loadSettings();
                    }

                });
    }

    /**
     * Only a server value of 1 counts as enabled; 0 or any other number gives false. Always
     * returns true so the subscriber's onNext is reached. apply() writes to disk later, but the
     * in-memory preferences already hold the new values when loadSettings reads them.
     */
    private static Boolean saveSettings(final SettingJson setting) {
        SharedPreferences sp = AppPrefs.getCommonPrefs();
        sp.edit().putBoolean("pref_recommend_notification", setting.good == 1)
                .putBoolean("pref_review_notificatioin", setting.review == 1)
                .putBoolean("pref_chat_notification", setting.msg == 1).apply();
        return true;
    }

    /**
     * Missing keys default to true, so before any server response or toggle each switch shows as
     * enabled.
     */
    private void loadSettings() {
        SharedPreferences sp = AppPrefs.getCommonPrefs();
        boolean recommendEnabled = sp.getBoolean("pref_recommend_notification", true);
        boolean reviewEnabled = sp.getBoolean("pref_review_notificatioin", true);
        boolean messageEnabled = sp.getBoolean("pref_chat_notification", true);
        recommendSwitch.setChecked(recommendEnabled);
        reviewSwitch.setChecked(reviewEnabled);
        messageSwitch.setChecked(messageEnabled);
    }

    private void bindSwitch(SwitchCompat btn, final String key, final String settingKey) {
        btn.setOnClickListener(view -> onSwitchClicked(btn, key, settingKey, view));
    }

    /**
     * Runs after SwitchCompat has already toggled itself, so isChecked is the new state. Turning a
     * switch on while system notifications are blocked only opens the permission dialog and
     * returns, leaving the preference and the server untouched; the next onResume's loadSettings
     * redraws the switch from the stored value. Turning a switch off, or on with permission,
     * stores the key and sends settingKey as 1 or 0.
     */
    private void onSwitchClicked(SwitchCompat switchCompat, final String key, final String settingKey, View v) {
        final boolean enabled = switchCompat.isChecked();
        if (enabled) {
            if (!NotificationManagerCompat.from(this.getApplicationContext()).areNotificationsEnabled()) {
                showPermissionDialog();
                return;
            }
        }

        SharedPreferences sp = AppPrefs.getCommonPrefs();
        sp.edit().putBoolean(key, enabled).apply();
        syncPushSetting(settingKey,enabled?1:0);
    }

    /**
     * Contact sync is local only: its preference defaults to true, and a click writes the new
     * checked state with no server call.
     */
    private void initSyncContact() {
        SharedPreferences sp = AppPrefs.getCommonPrefs();
        boolean syncEnabled = sp.getBoolean("pref_sync_contact", true);
        syncContactSwitch.setChecked(syncEnabled);
        syncContactSwitch.setOnClickListener(this::onSyncContactClicked);
    }

    private void onSyncContactClicked(View view) {
        boolean enabled = syncContactSwitch.isChecked();
        SharedPreferences sp = AppPrefs.getCommonPrefs();
        sp.edit().putBoolean("pref_sync_contact", enabled).apply();
    }

    /**
     * System notification permission as seen at the previous onResume; starts false.
     */
    private boolean wasNotificationEnabled = false;

    /**
     * Example: permission is on at the first resume, so wasNotificationEnabled becomes true but
     * nothing is synced because hasResumed is still false. The user then turns notifications off
     * in system settings and returns; the else branch sees wasNotificationEnabled and hasResumed
     * both true, writes all three keys false and sends good, msg and review as 0. loadSettings
     * then redraws the switches, and hasResumed is set last so that the first pass never syncs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean permissionEnabled = NotificationManagerCompat.from(this.getApplicationContext()).areNotificationsEnabled();
        if (permissionEnabled) {
            if (!wasNotificationEnabled && hasResumed) {
                SharedPreferences sp = AppPrefs.getCommonPrefs();
                 sp.edit().putBoolean("pref_recommend_notification", true)
                        .putBoolean("pref_chat_notification", true)
                        .putBoolean("pref_review_notificatioin", true).apply();
                syncPushSetting("good", 1);
                syncPushSetting("msg", 1);
                syncPushSetting("review", 1);
            }
            wasNotificationEnabled = true;
        } else {
            if (wasNotificationEnabled && hasResumed) {
                SharedPreferences sp = AppPrefs.getCommonPrefs();
                sp.edit().putBoolean("pref_recommend_notification", false)
                        .putBoolean("pref_chat_notification", false)
                        .putBoolean("pref_review_notificatioin", false).apply();
                syncPushSetting("good", 0);
                syncPushSetting("msg", 0);
                syncPushSetting("review", 0);
            }
            wasNotificationEnabled = false;
        }
        loadSettings();
        hasResumed = true;
    }


    /**
     * Builds the dialog on first use and reuses it afterwards. Confirm opens the system
     * notification settings, and coming back from there runs onResume's permission check.
     */
    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new PushNotifyPermissionDialog(this, new PushNotifyPermissionDialog.Listener() {
                @Override
                public void onCancel() {
                    permissionDialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    ActivityUtil.openNotificationSettings(SettingPushActivity.this);
                    permissionDialog.dismiss();
                }
            });
            permissionDialog.setTitleText(StringResources.getString3(R.string.common_str_1056));
            permissionDialog.setDescText(StringResources.getString3(R.string.common_str_1010));
            permissionDialog.show();
        } else {
            permissionDialog.show();
        }
    }


    /**
     * Shows the progress overlay for each call and dismisses it when the first result or an error
     * arrives. onResume can start three of these in a row. The response is only cast to
     * JSONObject, not read.
     */
    private void syncPushSetting(final String key, final int value) {
        //添加进度条
        ProgressHub2.show(this);
        userApi.setSetting(key, value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressHub2.dismiss(SettingPushActivity.this);
                    }

                    @Override
                    public void onNext(Object o) {
                        onSynced((JSONObject) o);
                    }

                    public void onSynced(JSONObject jsonObject) {
                        ProgressHub2.dismiss(SettingPushActivity.this);
                    }

                });
    }

}
