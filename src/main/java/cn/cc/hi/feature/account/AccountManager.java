/*
 * Drives account transitions (guest registration, token refresh, login and profile refresh) by
 * calling the account and member APIs through RxJava and writing the results into the Account
 * singleton. Each path sets Account fields under a lock on Account.class, then saves to
 * preferences and reloads from them. Guest registration, login and profile refresh then call
 * notifyLoginStateChanged, which informs listeners and resets per-login preferences and caches. A
 * refreshing flag guarded by AccountManager.class lets only one token refresh run at a time.
 * Recharge users are reported once per user id, and anchor accounts trigger a face-effect bundle
 * download.
 */
package cn.cc.hi.feature.account;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.api.account.AccountApi;
import cn.cc.hi.api.member.MemberApi;
import cn.cc.hi.app.AppController;
import cn.cc.hi.common.MobileNetPlaySetting;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.common.instance.NotifyCountManager;
import cn.cc.hi.common.uudid.DeviceId;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.feature.account.session.AuthResult;
import cn.cc.hi.flutter.FlutterManager;
import cn.cc.hi.helper.ErrorHandler;
import cn.cc.hi.json.account.GuestRegisterJson;
import cn.cc.hi.json.account.LoginResult;
import cn.cc.hi.json.member.MemberDetailJson;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.push.PushActions;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.stats.report.OSAEngine;
import cn.cc.hi.stats.UserStats;
import cn.cc.hi.ui.follow.search.manager.SearchHistoryManager;

import com.zego.videofilter.faceunity.FURenderer;
import com.zy.network.ClientErrorException;

import java.util.HashSet;

import rx.Observer;

public enum AccountManager {
    INSTANCE;

    public interface OnLoginStateChangeListener {
        void onLoginStateChange(boolean isLogin);
    }

    public interface OnRegisterFinishedListener {
        /**
         * 当未注册用户完成服务器注册后，会通知此回调
         *
         * @param success true for success.
         */
        void onRegisterFinished(boolean success, Throwable error);
    }

    /**
     * Gender and age types picked before an account id exists are kept under these keys and
     * applied after guest registration; 0 means nothing is pending.
     */
    public static final String PREF_USER_GENDER_TYPE = "pref_user_gender_type";
    public static final String PREF_USER_AGE_TYPE = "pref_user_age_type";
    public static final String PREF_SELECT_GENDER_DLG_SHOWED = "pref_select_gender_dlg_showed";
    public static final String PREF_SELECT_AGE_DLG_SHOWED = "pref_select_age_dlg_showed";

    private static final String TAG = AccountManager.class.getSimpleName();
    /**
     * Bundle fetched for anchor accounts after login or profile refresh.
     */
    private static String faceUnityBundleUrl = "https://downloads.example/upgrade/faceunity/fu-1.3.1.zip";
    private HashSet<OnLoginStateChangeListener> mLoginStateChangedListeners = new HashSet<OnLoginStateChangeListener>();
    /**
     * Guarded by the AccountManager.class lock; true while a token refresh is running.
     */
    private boolean refreshing = false;

    /**
     * Marks the account as guest and saves before the request, because applyGuestRegister only
     * writes while the guest flag is set. Registers by device id on an io thread and delivers
     * results on the main thread. The listener gets false with the error on failure, or true after
     * the guest account has been applied.
     */
    public void guestRegister(final OnRegisterFinishedListener listener) {
        synchronized (Account.class) {
            Account.INSTANCE.setGuestFlag(true);
        }
        Account.INSTANCE.saveToPreference();
        AccountApi.guestRegister(DeviceId.getDid(BaseApplication.getAppContext())).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<GuestRegisterJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "guest Register failed " + e.getMessage());
                        if (listener != null) {
                            listener.onRegisterFinished(false, e);
                        }
                    }

                    @Override
                    public void onNext(GuestRegisterJson json) {
                        handleGuestRegister(json);
                    }

                    public void handleGuestRegister(GuestRegisterJson json) {
                        applyGuestRegister(json);
                        if (listener != null) {
                            listener.onRegisterFinished(true, null);
                        }
                        // Needs the user id set by applyGuestRegister; without one, the pending
                        // values stay stored.
                        applyPendingGenderAgeType();
                    }
                });
    }

    /**
     * Each pending value is sent to UserStats and reset to 0 only when a user id exists, so a
     * gender type of 2 stored before registration is sent once and then cleared.
     */
    private void applyPendingGenderAgeType() {
        int pendingGenderType = AppPrefs.getCommonPrefs().getInt(PREF_USER_GENDER_TYPE, 0);
        if (Account.INSTANCE.getUserId() > 0 && pendingGenderType > 0) {
            UserStats.setGender(pendingGenderType);
            AppPrefs.getCommonPrefs().edit().putInt(PREF_USER_GENDER_TYPE, 0).apply();
        }

        int pendingAgeType = AppPrefs.getCommonPrefs().getInt(PREF_USER_AGE_TYPE, 0);
        if (Account.INSTANCE.getUserId() > 0 && pendingAgeType > 0) {
            UserStats.setAge(pendingAgeType);
            AppPrefs.getCommonPrefs().edit().putInt(PREF_USER_AGE_TYPE, 0).apply();
        }
    }

    /**
     * Only non-guest accounts with an id fetch details; no scheduler is set here, so results
     * arrive on whatever thread the API observable uses.
     */
    public void refreshInfo() {
        if (!Account.INSTANCE.isGuest() && Account.INSTANCE.getUserId() > 0) {
            MemberApi.getMemberDetail(Account.INSTANCE.getUserId())
                    .subscribe(json -> AccountManager.this.handleMemberDetail(json), ErrorHandler::handleError);
        }
    }

    /**
     * Saves and reloads after setMemberInfo so that in-memory state is re-read from the stored
     * JSON before listeners are told.
     */
    private void handleMemberDetail(MemberDetailJson memberDetailJson) {
        if (memberDetailJson == null || memberDetailJson.memberInfoBean == null) {
            return;
        }
        synchronized (Account.class) {
            Account.INSTANCE.setMemberInfo(memberDetailJson.memberInfoBean);
        }
        Account.INSTANCE.saveToPreference();
        Account.INSTANCE.reloadUserData();
        notifyLoginStateChanged();
        // An isRecharge value of 2 triggers one report per user: the last reported id is kept in
        // user prefs, so a second refresh for the same id, e.g. 42 after 42, skips the report.
        if (memberDetailJson.memberInfoBean.isRecharge == 2) {
            if (AppPrefs.getUserPrefs().getLong("last_report_recharge_user_id", 0) != memberDetailJson.memberInfoBean.id) {
                OSAEngine.INSTANCE.reportRechargeUser();
                AppPrefs.getUserPrefs().edit().putLong("last_report_recharge_user_id", memberDetailJson.memberInfoBean.id).apply();
            }
        }
        if (memberDetailJson.memberInfoBean.isAnchor) {
            FURenderer.tryToDownloadBundleFile(AppController.instance(), faceUnityBundleUrl);
        }
    }

    /**
     * The unlocked check returns early, and the locked check makes sure only one caller sets
     * refreshing. With no user id, a guest registration replaces authentication and clears the
     * flag from its listener; otherwise authenticate runs.
     */
    public void refreshToken() {
        if (refreshing) {
            return;
        }
        synchronized (AccountManager.class) {
            if (refreshing) {
                return;
            }
            refreshing = true;
        }
        // Prints the current call stack to the log; nothing is thrown.
        new Exception().printStackTrace();
        if (Account.INSTANCE.getUserId() == 0) {
            guestRegister((success, error) -> clearRefreshing(success, error));
        } else {
            AccountApi.authenticate()
                    .subscribe(new Observer<AuthResult>() {
                @Override
                public void onCompleted() {
                    //no op
                }

                @Override
                public void onError(Throwable e) {
                    // A client error with code -2 unregisters the push token and falls back to
                    // guest registration; other errors only clear the flag. The flag is cleared
                    // right away, before that registration finishes.
                    if (e instanceof ClientErrorException) {
                        if (((ClientErrorException) e).errCode() == -2) {
                            PushActions.unregister(PushActions.getToken());
                            guestRegister((success, error) -> onGuestRegisterFinished(success, error));
                        }
                    }
                    synchronized (AccountManager.class) {
                        refreshing = false;
                    }
                }

                // On success, re-asserts the guest flag and saves; the toast is shown whether or
                // not registration succeeded.
                private void onGuestRegisterFinished(boolean success, Throwable error) {
                    if (success) {
                        synchronized (Account.class) {
                            Account.INSTANCE.setGuestFlag(true);
                        }
                        Account.INSTANCE.saveToPreference();
                    }
                    ToastUtil.showShort(StringResources.getString(R.string.accountimpl_1003));
                }

                @Override
                public void onNext(AuthResult o) {
                    handleAuthResult(o);
                }

                // Applies profile, token and game ids only when the returned id matches the
                // current user, checked again under the lock in case the account changed
                // meanwhile; saving, reloading and clearing refreshing happen either way.
                // memberInfo must be non-null.
                public void handleAuthResult(AuthResult authResult) {
                    if (Account.INSTANCE.getUserId() == authResult.memberInfo.id) {
                        synchronized (Account.class) {
                            if (Account.INSTANCE.getUserId() == authResult.memberInfo.id) {
                                Account.INSTANCE.setMemberInfo(authResult.memberInfo);
                                Account.INSTANCE.setToken(authResult.token);
                                Account.INSTANCE.setGameId(authResult.smid, authResult.gsmid);
                            }
                        }
                    }
                    Account.INSTANCE.saveToPreference();
                    Account.INSTANCE.reloadUserData();
                    synchronized (AccountManager.class) {
                        refreshing = false;
                    }
                }
            });
        }
    }

    /**
     * Listener for the guest path of refreshToken; the result is ignored and only the flag is
     * cleared.
     */
    private void clearRefreshing(boolean success, Throwable error) {
        synchronized (AccountManager.class) {
            refreshing = false;
        }
    }

    /**
     * 把LoginResult的效果应用到整个App环境中。
     */
    public void dispatchLoginResult(LoginResult result) {
        // Ignores results with an empty token, no member info or an id of zero or below, leaving
        // the account unchanged.
        if (TextUtils.isEmpty(result.token)) {
            return;
        }
        if (result.memberInfo == null) {
            return;
        }
        if (result.memberInfo.id <= 0) {
            return;
        }
        applyLoginResult(result.memberInfo.id, result.gameId, result.guestGameId, result.pw,
                result.token, result.memberInfo);
    }

    /**
     * Sets all fields under one lock so other writers locking Account.class cannot interleave; the
     * guest flag is cleared before setToken fires token listeners, so they already see a non-guest
     * account.
     */
    private void applyLoginResult(long id, String gameId, String guestGameId, String pw, String token, MemberInfoBean memberInfo) {
        synchronized (Account.class) {
            Account.INSTANCE.setUserId(id);
            Account.INSTANCE.setGameId(gameId, guestGameId);
            Account.INSTANCE.setPassword(pw);
            Account.INSTANCE.setGuestFlag(false);
            Account.INSTANCE.setMemberInfo(memberInfo);
            Account.INSTANCE.setToken(token);
        }
        Account.INSTANCE.saveToPreference();
        Account.INSTANCE.reloadUserData();
        notifyLoginStateChanged();
        // The Flutter side is told after the native listeners.
        FlutterManager.INSTANCE.notifyLogin();
        if (memberInfo.isRecharge == 2) {
            if (AppPrefs.getUserPrefs().getLong("last_report_recharge_user_id", 0) != memberInfo.id) {
                OSAEngine.INSTANCE.reportRechargeUser();
                AppPrefs.getUserPrefs().edit().putLong("last_report_recharge_user_id", memberInfo.id).apply();
            }
        }
        if (memberInfo.isAnchor) {
            FURenderer.tryToDownloadBundleFile(AppController.instance(), faceUnityBundleUrl);
        }
    }

    /**
     * Writes only while the account is still marked guest, so a login that finished first is not
     * overwritten. Any exception is swallowed, which skips the remaining steps.
     */
    private void applyGuestRegister(GuestRegisterJson json) {
        if (json == null) {
            return;
        }
        try {
            synchronized (Account.class) {
                if (Account.INSTANCE.isGuest()) {
                    Account.INSTANCE.setUserId(json.mid);
                    Account.INSTANCE.setGameId(json.gameId, json.guestGameId);
                    Account.INSTANCE.setPassword(json.pw);
                    Account.INSTANCE.setGuestMember(json);
                    Account.INSTANCE.setGuestFlag(true);
                    Account.INSTANCE.setToken(json.token);
                }
            }
            Account.INSTANCE.saveToPreference();

            // A non-empty didAction is handed to AppController to update the device id.
            if (!TextUtils.isEmpty(json.didAction)) {
                AppController.instance().updateDeviceID(json.didAction);
            }

            Account.INSTANCE.reloadUserData();

            notifyLoginStateChanged();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Shares this instance's lock with listener add and remove. Every call, guest or not, also
     * refreshes the data repository and notification counts, clears per-login preferences, and
     * sets the live state.
     */
    public synchronized void notifyLoginStateChanged() {
        for (OnLoginStateChangeListener listener : mLoginStateChangedListeners) {
            listener.onLoginStateChange(Account.INSTANCE.isGuest() ? false : true);
        }

        // Only a non-guest state records a login in LoginFlag.
        if (!Account.INSTANCE.isGuest()) {
            LoginFlag.INSTANCE.markLoggedIn();
        }

        AppPrefs.getDataRepository().onLoginStateChanged();
        NotifyCountManager.getInstance().refreshCountsAsync();
        clearLoginPreferences();
        LiveConfigManager.setLiveState(Account.INSTANCE.isGuest() ? false : true);
    }

    public synchronized void addOnUserLoginStateChangedListener(OnLoginStateChangeListener listener) {
        mLoginStateChangedListeners.add(listener);
    }

    public synchronized void removeOnUserLoginStateChangedListener(OnLoginStateChangeListener listener) {
        mLoginStateChangedListeners.remove(listener);
    }

    /**
     * Removes the listed per-login keys in one apply, turns off mobile-network autoplay and clears
     * search history.
     */
    private void clearLoginPreferences() {
        final SharedPreferences.Editor edit = AppPrefs.getCommonPrefs().edit();
        edit.remove("key_auto_refresh_recommend")
                .remove("pref_recommend_notification")
                .remove("pref_review_notificatioin")
                .remove("pref_chat_notification")
                .remove("preference_celler_cost_tip_showed")
                .remove("preference_follow_topic_tip_showed")
                .remove("preference_default_language_settled")
                .remove("preference_need_show_play_video_toast")
                .apply();

        MobileNetPlaySetting.getInstance().setAutoPlayEnabled(false);

        SearchHistoryManager.INSTANCE.clearHistory();
    }
}
