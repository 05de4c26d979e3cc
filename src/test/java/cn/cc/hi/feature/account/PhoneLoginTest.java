/*
 * Checks that a wrong SMS code is refused: after a real code is requested for PHONE, a different
 * one goes through LoginManager, and the callback must report an error while the user stays a
 * guest.
 */
package cn.cc.hi.feature.account;

import static org.junit.Assert.assertTrue;

import cn.cc.hi.StartApp;
import cn.cc.hi.api.account.AccountApi;
import cn.cc.hi.feature.account.login.LoginManager;
import cn.cc.hi.json.account.LoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PhoneLoginTest {
    private static final String PHONE = "81234567";

    @Test
    public void aWrongCodeIsRefusedAndTheUserStaysAGuest() throws Exception {
        StartApp.launch();
        AtomicReference<Object> sent = new AtomicReference<>();
        AccountApi.getVerifyCode(PHONE, 62, "login").subscribe(sent::set, sent::set);
        StartApp.waitFor(sent);
        // Picks a code sure to differ from the real one: 000000, or 111111 if the real code
        // happens to be 000000.
        String wrong = "000000".equals(StartApp.server.lastCode("62", PHONE)) ? "111111" : "000000";

        AtomicReference<Object> result = new AtomicReference<>();
        // Both callbacks write into one reference, so waitFor returns on either outcome.
        LoginManager.INSTANCE.checkLoginByVerfyCode(PHONE, wrong, 62, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                result.set(loginResult);
            }

            @Override
            public void onFailure(Throwable throwable) {
                result.set(throwable);
            }
        });
        StartApp.waitFor(result);

        assertTrue(String.valueOf(result.get()), result.get() instanceof Throwable);
        // Either sign of a non-member, the guest flag or an id of 0 or less, is accepted.
        assertTrue(Account.INSTANCE.isGuest() || Account.INSTANCE.getUserId() <= 0);
    }
}
