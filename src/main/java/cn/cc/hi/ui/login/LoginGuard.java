/*
 * Gates actions that need a signed-in account. When the account is a guest, it opens the login
 * screen with a source tag chosen from the request, shows a short toast and returns false so the
 * caller stops. A signed-in user gets true and nothing is shown.
 */
package cn.cc.hi.ui.login;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.resource.StringResources;

import java.util.Vector;

public class LoginGuard {
    private static Vector<Integer> pendingCodes  = new Vector<>(20);
    private static Vector<Integer> loggedCodes   = new Vector<>(20);

    public static boolean checkLogin(final FragmentActivity context, final String from, final int pendingCode) {
        return checkLoginWithLevel(context, from, pendingCode, -1);
    }

    public static boolean checkLoginWithLevel(final FragmentActivity context, final String from, final int pendingCode, final int level) {
        // The code -999 passes the check at once, even for a guest.
        if (pendingCode == -999) {
            return true;
        }
        if (Account.INSTANCE.isGuest()) {
            // A level of zero or below always logs in with the "other" source, and only a positive
            // level looks at the pending code: 1 maps to "createpost", 4 maps to "comment", and
            // anything else maps to "other". For example, checkLogin passes level -1, so code 1
            // still yields "other".
            if (level <= 0) {
                LoginActivity.startLogin(context, "other", level);
            } else if (pendingCode == 1) {
                LoginActivity.startLogin(context, "createpost", level);
            } else if (pendingCode == 4) {
                LoginActivity.startLogin(context, "comment", level);
            } else {
                LoginActivity.startLogin(context, "other", level);
            }
            ToastUtil.showShort(StringResources.getString3(R.string.common_str_1050));
            return false;
        }
        return true;
    }

    /**
     * Same guest check for a plain Context, always with the "other" source and level 0.
     */
    public static boolean checkLoginContext(final Context context) {
        if (Account.INSTANCE.isGuest()) {
            LoginActivity.startLogin(context, "other", 0);
            ToastUtil.showShort(StringResources.getString3(R.string.common_str_1050));
            return false;
        }
        return true;
    }
}
