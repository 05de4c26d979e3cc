/*
 * Checks that the Facebook and Google buttons on the login screen leave the guest unchanged when
 * no sign-in takes place. The Facebook test answers the started sign-in activity with
 * RESULT_CANCELED, and the Google test runs where Play services are absent. Each test records the
 * guest id first, then expects the same id, a toast explaining the outcome and the login screen
 * still open.
 */
package cn.cc.hi.feature.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.cc.hi.R;
import cn.cc.hi.StartApp;
import cn.cc.hi.feature.account.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The Facebook and Google buttons of the login screen, whose sign-in services never sign in here. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SocialLoginTest {

    @Test
    public void aFacebookSignInThatDoesNotCompleteLeavesTheUserAGuestOnTheLoginScreen() throws Exception {
        Activity login = StartApp.launch();
        assertTrue(login instanceof LoginActivity);
        long guest = Account.INSTANCE.getUserId();
        // getNextStartedActivity removes each intent it returns, so this empty loop drains the
        // starts made during launch and later checks see only the click's own.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the screens started on the way here
        }

        login.findViewById(R.id.login_by_facebook).performClick();

        // Facebook's own login screen is asked for, for this screen's result.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull("Facebook login not started", asked);
        assertTrue(asked.intent.getComponent().getClassName(),
                asked.intent.getComponent().getClassName().startsWith("com.facebook."));

        // It ends without a signed-in user.
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_CANCELED, new Intent());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertEquals(login.getString(R.string.cancel_login), ShadowToast.getTextOfLatestToast());
        assertTrue(Account.INSTANCE.isGuest());
        assertEquals(guest, Account.INSTANCE.getUserId());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void withoutGooglePlayServicesTheGoogleButtonSaysSoAndTheUserStaysAGuest() throws Exception {
        Activity login = StartApp.launch();
        long guest = Account.INSTANCE.getUserId();
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the screens started on the way here
        }

        login.findViewById(R.id.login_by_google).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        // Null means the Google button started nothing at all.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(login.getString(R.string.donotsupportplatform), ShadowToast.getTextOfLatestToast());
        assertTrue(Account.INSTANCE.isGuest());
        assertEquals(guest, Account.INSTANCE.getUserId());
        assertTrue(!login.isFinishing());
    }
}
