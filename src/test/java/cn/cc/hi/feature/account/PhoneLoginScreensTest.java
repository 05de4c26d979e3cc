/*
 * Walks the phone login screens as a user would, clicking real views and following each started
 * activity with next. The first test takes a new number through the code, profile and confirmation
 * screens to the main screen. The second makes a member with a password, switches back to a guest,
 * resets the password from the login flow and then logs in with the new one. Verification codes
 * are read from StartApp.server by country code 62 and phone number.
 */
package cn.cc.hi.feature.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import cn.cc.hi.R;
import cn.cc.hi.StartApp;
import cn.cc.hi.api.account.AccountApi;
import cn.cc.hi.feature.account.login.LoginEditActivity;
import cn.cc.hi.feature.account.password.LoginHasPasswordActivity;
import cn.cc.hi.feature.account.password.LoginSMSSendActivity;
import cn.cc.hi.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PhoneLoginScreensTest {
    /**
     * The first test expects this number to reach the code screen, and no other test here uses it.
     */
    private static final String PHONE = "81234599";

    @Test
    public void aNewNumberAsksForACodeLogsInWithItAndLandsOnTheMainScreen() throws Exception {
        Activity screen = StartApp.launch();
        screen.findViewById(R.id.login_by_phone).performClick();
        screen = next(screen);
        ((EditText) screen.findViewById(R.id.login_way_number_edit)).setText(PHONE);
        screen.findViewById(R.id.tv_check_account_state).performClick();
        screen = next(screen);
        assertEquals(LoginSMSSendActivity.class, screen.getClass());

        screen.findViewById(R.id.sendcode).performClick();
        String code = null;
        // Polls up to 80 rounds, about 6 s, until the server has a code for the number.
        for (int i = 0; i < 80 && code == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
            code = StartApp.server.lastCode("62", PHONE);
        }
        assertNotNull(code);
        ((EditText) screen.findViewById(R.id.login_code_edit)).setText(code);
        screen.findViewById(R.id.btn_check_login).performClick();
        screen = next(screen);

        assertEquals(LoginEditActivity.class, screen.getClass());

        screen.findViewById(R.id.edit_profile_male).performClick();
        // Opens the birthday picker, and its positive button then accepts the date it starts with.
        screen.findViewById(R.id.birth).performClick();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        screen.findViewById(R.id.done).performClick();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        // Done opens a confirmation dialog, whose confirm button finishes the profile.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Two activities start in turn after confirming, so next is followed twice to reach the
        // main screen.
        screen = next(next(screen));

        assertEquals(MainActivity.class, screen.getClass());
        assertFalse(Account.INSTANCE.isGuest());
    }

    @Test
    public void aNumberWithAPasswordLogsInWithItAndAResetPasswordLogsInOnTheSameNumber() throws Exception {
        StartApp.launch();
        long pat = StartApp.logIn("81234601", "Pat").mid;
        AtomicReference<Object> sent = new AtomicReference<>();
        // The code is asked for with purpose pwd, which is the one used for the reset below.
        AccountApi.getVerifyCode("81234601", 62, "pwd").subscribe(sent::set, sent::set);
        StartApp.waitFor(sent);
        AtomicReference<Object> set = new AtomicReference<>();
        AccountApi.resetPassword("81234601", 62, StartApp.server.lastCode("62", "81234601"), "secret12")
                .subscribe(set::set, set::set);
        StartApp.waitFor(set);
        AtomicReference<Object> guest = new AtomicReference<>();
        // A guest registration switches the account away from Pat, so the login flow starts as a
        // guest.
        AccountManager.INSTANCE.guestRegister((ok, error) -> guest.set(ok));
        StartApp.waitFor(guest);

        Activity screen = StartApp.launch();
        screen.findViewById(R.id.login_by_phone).performClick();
        screen = next(screen);
        ((EditText) screen.findViewById(R.id.login_way_number_edit)).setText("81234601");
        screen.findViewById(R.id.tv_check_account_state).performClick();
        screen = next(screen);
        // A number that has a password goes to the password screen instead of the code screen.
        assertEquals(LoginHasPasswordActivity.class, screen.getClass());

        // Forgotten: a code and a new password, then back to log in with it on the same number.
        screen.findViewById(R.id.tv_forget_password).performClick();
        screen = next(screen);
        screen.findViewById(R.id.sendcode).performClick();
        String code = null;
        for (int i = 0; i < 80 && code == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
            code = StartApp.server.lastCode("62", "81234601");
        }
        ((EditText) screen.findViewById(R.id.login_code_edit)).setText(code);
        ((EditText) screen.findViewById(R.id.login_way_password_edit)).setText("secret34");
        screen.findViewById(R.id.btn_check_login).performClick();
        screen = next(screen);
        // After the reset the flow returns to the password screen for a normal login.
        assertEquals(LoginHasPasswordActivity.class, screen.getClass());
        ((EditText) screen.findViewById(R.id.login_way_password_edit)).setText("secret34");
        screen.findViewById(R.id.btn_check_login).performClick();
        next(screen);

        assertFalse(Account.INSTANCE.isGuest());
        // The same user id shows the reset applied to Pat's account and not to a new one.
        assertEquals(pat, Account.INSTANCE.getUserId());
    }

    /**
     * Polls up to 80 rounds for an activity started from the given one, then builds and sets it up
     * from its intent, with the class looked up by name. It throws an AssertionError if nothing
     * starts.
     */
    public static Activity next(Activity shown) throws Exception {
        for (int i = 0; i < 80; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
            Intent next = Shadows.shadowOf(shown).getNextStartedActivity();
            if (next != null) {
                return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        }
        throw new AssertionError("nothing started from " + shown.getClass().getSimpleName());
    }
}
