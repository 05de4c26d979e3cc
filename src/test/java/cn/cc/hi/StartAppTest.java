/*
 * Drives a cold start of the app under Robolectric and checks where it lands. StartApp.launch
 * returns the activity left on screen, which on a fresh install must be the login screen showing
 * the phone-login text. Tapping that option must then start the account-check screen.
 */
package cn.cc.hi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.feature.account.password.CheckAccountStateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartAppTest {

    @Test
    public void freshInstallStartsThroughSplashOnTheLoginScreen() throws Exception {
        Activity shown = StartApp.launch();

        assertEquals(LoginActivity.class, shown.getClass());
        List<String> texts = StartApp.visibleTexts(shown.getWindow().getDecorView());
        // Passing the whole list as the message makes a failure show what the screen did display.
        assertTrue(texts.toString(), texts.contains("Log in with phone"));
    }

    @Test
    public void phoneLoginButtonOpensTheAccountCheckScreen() throws Exception {
        Activity login = StartApp.launch();

        login.findViewById(R.id.login_by_phone).performClick();

        // Robolectric only records the start intent on the shadow and does not build the next
        // activity, so the test checks the class name the intent targets.
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(CheckAccountStateActivity.class.getName(), next.getComponent().getClassName());
    }
}
