package cn.cc.hi.feature.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.cc.hi.StartApp;
import cn.cc.hi.api.account.AccountApi;
import cn.cc.hi.feature.account.login.LoginManager;
import cn.cc.hi.json.account.LoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PhoneLoginTest {
    private static final String PHONE = "81234567";

    @Test
    public void aNewNumberLogsInWithTheCodeTheServerSent() throws Exception {
        StartApp.launch();

        await(AccountApi.getVerifyCode(PHONE, 62, "login"));
        String code = StartApp.server.lastCode("62", PHONE);
        assertNotNull(code);

        LoginResult checked = login(callback -> LoginManager.INSTANCE.checkLoginByVerfyCode(PHONE, code, 62, callback));
        assertFalse(checked.hasBeenRegistered());
        login(callback -> LoginManager.INSTANCE.loginByVerfyCode(PHONE, code, 62, "Nick", null, 1,
                631152000000L, callback));

        assertFalse(Account.INSTANCE.isGuest());
        assertTrue(Account.INSTANCE.getUserId() > 0);
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        StartApp.launch();
        await(AccountApi.getVerifyCode(PHONE, 62, "login"));
        String wrong = "000000".equals(StartApp.server.lastCode("62", PHONE)) ? "111111" : "000000";

        AtomicReference<Throwable> failure = new AtomicReference<>();
        LoginManager.INSTANCE.checkLoginByVerfyCode(PHONE, wrong, 62, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(LoginResult loginResult) {
            }

            @Override
            public void onFailure(Throwable throwable) {
                failure.set(throwable);
            }
        });
        for (int i = 0; i < 200 && failure.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertNotNull(failure.get());
    }

    private interface Call {
        void run(LoginManager.LoginCallback callback);
    }

    private static LoginResult login(Call call) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        call.run(new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                result.set(loginResult);
            }

            @Override
            public void onFailure(Throwable throwable) {
                result.set(throwable);
            }
        });
        for (int i = 0; i < 200 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        assertEquals(LoginResult.class, result.get().getClass());
        return (LoginResult) result.get();
    }

    private static <T> T await(Observable<T> observable) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        observable.subscribe(result::set, result::set);
        for (int i = 0; i < 200 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        return (T) result.get();
    }
}
