package cn.cc.hi.push;

import android.content.SharedPreferences;

import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.common.instance.NotifyCountManager;
import cn.cc.hi.feature.account.Account;
import cn.cc.push.PushAccountManager;
import cn.cc.push.PushMessage;

/**
 * The push registration of this install: the token and client id the push channel handed out, and
 * the alias (the member id) the client is bound to. Kept in the common prefs.
 */
public class PushActions {
    private static final String KEY_TOKEN = "push_token";
    private static final String KEY_CLIENT_ID = "push_client_id";
    private static final String KEY_ALIAS = "push_alias";

    private static SharedPreferences prefs() {
        return AppPrefs.getCommonPrefs();
    }

    public static String getToken() {
        return prefs().getString(KEY_TOKEN, "");
    }

    public static void saveToken(String token) {
        prefs().edit().putString(KEY_TOKEN, token).apply();
    }

    public static void resetToken() {
        prefs().edit().remove(KEY_TOKEN).apply();
    }

    public static String getClientId() {
        return prefs().getString(KEY_CLIENT_ID, getToken());
    }

    public static void setClientId(String clientId) {
        prefs().edit().putString(KEY_CLIENT_ID, clientId).apply();
    }

    public static String currentAlias() {
        return prefs().getString(KEY_ALIAS, "");
    }

    public static void unbindAlias(String alias) {
        if (alias != null && alias.equals(currentAlias())) {
            prefs().edit().remove(KEY_ALIAS).apply();
        }
    }

    /** The account was dropped by the server: token and alias are forgotten. */
    public static void unregister(String token) {
        if (token != null && token.equals(getToken())) {
            resetToken();
        }
        unbindAlias(currentAlias());
    }

    /** Before a login: the old alias goes, so the next sync binds the new member. */
    public static void resetPush() {
        unbindAlias(currentAlias());
    }

    /** Binds the push client to the signed-in member. */
    public static void sync() {
        String alias = String.valueOf(Account.INSTANCE.getUserId());
        PushAccountManager.getInstance().setUserId(alias);
        prefs().edit().putString(KEY_ALIAS, alias).apply();
    }

    /** Type 999: a silent push telling the app to fetch its chat sessions again. */
    public static void handleSpecialMessage(PushMessage message) {
        PushSessionStore.getInstance().start();
    }

    /** A pushed message arrived: chat pushes (types 4, 61) refresh the sessions; counts refresh. */
    public static void onMessageReceived(PushMessage message) {
        if (message.type == 4 || message.type == 61) {
            PushSessionStore.getInstance().start();
        }
        NotifyCountManager.getInstance().refreshCountsAsync();
    }
}
