/*
 * Tracks whether any non-guest login has happened yet, as a boolean under pref_has_logged_in in
 * BooleanPool that starts false and is only set true here.
 */
package cn.cc.hi.feature.account;

import cn.cc.hi.common.instance.BooleanPool;

import kotlin.Metadata;

/**
 * 登录相关标识相关
 */
@Metadata
public final class LoginFlag {
    public static final LoginFlag INSTANCE = new LoginFlag();

    private LoginFlag() {
    }

    public final boolean isFirstLogin() {
        return !BooleanPool.INSTANCE.getBoolean("pref_has_logged_in", false);
    }

    /**
     * Writes only when the flag is still unset.
     */
    public final void markLoggedIn() {
        if (isFirstLogin()) {
            BooleanPool.INSTANCE.putBoolean("pref_has_logged_in", true);
        }
    }
}
