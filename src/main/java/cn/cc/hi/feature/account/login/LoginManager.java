/*
 * Runs the login and pre-login check requests and turns their replies into LoginCallback calls.
 * LoginApi builds each JSON body and calls AccountService with work on the io scheduler and
 * delivery on the Android main thread, so callbacks run on the main thread. Every public method
 * first resets push state, then subscribes; a reply is cast to LoginResult, may be handed to
 * AccountManager.dispatchLoginResult, and goes to onSuccess, while an error goes to onFailure. The
 * verify-code and third-party checks dispatch only registered results, the password check always
 * dispatches, and the login methods fill a missing token from the stored account before
 * dispatching.
 */
package cn.cc.hi.feature.account.login;

import android.text.TextUtils;

import cn.cc.base.util.StringUtils;
import cn.cc.hi.api.account.AccountService;
import cn.cc.hi.app.AppController;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.AccountManager;
import cn.cc.hi.json.account.LoginResult;
import cn.cc.hi.push.PushActions;

import com.adjust.sdk.Adjust;
import com.zy.network.ApiClient;
import com.zy.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Observable;
import rx.Observer;

public enum LoginManager {
    INSTANCE;

    static class LoginApi {
        /**
         * Created once when LoginApi is first used and shared by every request below.
         */
        private static AccountService service = ApiClient.create(AccountService.class);

        /**
         * Besides phone and code, this body carries Adjust attribution and the install referrer;
         * the referrer sits in its own try so its failure still lets the remaining keys be added.
         */
        static Observable<LoginResult> requestCheckVerifyCode(String phoneNum, String code, int regionCode) {
            JSONObject body = new JSONObject();
            try {
                body.put("adjust_attr",
                        JsonUtil.toJsonObject(Adjust.getAttribution()));

                try {
                    body.put("install_referrer",
                            AppController.instance().installReferrer().getInstallReferrer());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                body.put("phone", phoneNum);
                body.put("code", code);
                // area_code is sent as a string here, while both password requests send
                // region_code as an int.
                body.put("area_code", String.valueOf(regionCode));

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            return service.checkVerifyCode(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        /**
         * Carries the user id and the profile; nickname and avatar are left out when empty, while
         * gender and birthday are always sent.
         */
        static Observable<LoginResult> requestVerifyCodeLogin(String phoneNum, String code, int regionCode, String nickName,
                                                           String avatarUrl, int genderType, long birthDay) {
            JSONObject body = new JSONObject();
            try {
                body.put("mid", Account.INSTANCE.getUserId());
                body.put("phone", phoneNum);
                body.put("code", code);
                body.put("area_code", String.valueOf(regionCode));

                if (!TextUtils.isEmpty(nickName)) {
                    body.put("nickname", nickName);
                }

                if (avatarUrl != null && !avatarUrl.isEmpty()) {
                    body.put("avatar", avatarUrl);
                }

                body.put("gender", genderType);
                body.put("birthday", birthDay);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return service.verifyCodeLogin(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        public static Observable<LoginResult> requestCheckPassword(String phoneNum, String pwd, int regionCode) {
            JSONObject body = new JSONObject();
            try {
                body.put("phone", phoneNum);
                // The password is encrypted with StringUtils.encrypt before it enters the body.
                body.put("pwd", StringUtils.encrypt(pwd));
                body.put("region_code", regionCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return service.checkPWD(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        /**
         * Mixes phone, verify code, encrypted password and profile into one body, with region_code
         * as an int.
         */
        static Observable<LoginResult> requestPasswordLogin(String phoneNum, String pwd, int regionCode,
                                                         String verifyCode, String nickName,
                                                         String avatarUrl, int genderType, long birthDay) {
            JSONObject body = new JSONObject();
            try {
                body.put("mid", Account.INSTANCE.getUserId());
                body.put("phone", phoneNum);
                body.put("code", verifyCode);
                body.put("region_code", regionCode);
                if (!TextUtils.isEmpty(nickName)) {
                    body.put("nickname", nickName);
                }

                if (avatarUrl != null && !avatarUrl.isEmpty()) {
                    body.put("avatar", avatarUrl);
                }

                body.put("pwd", StringUtils.encrypt(pwd));

                body.put("gender", genderType);
                body.put("birthday", birthDay);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return service.pwdLogin(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        /**
         * Both third-party requests post the caller's JSONObject as it is; its keys come from
         * checkLoginByThirdPart or from the activity.
         */
        static Observable<LoginResult> requestCheckOpenLogin(JSONObject jsonObject) {
            return service.checkOpenLogin(jsonObject)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        static Observable<LoginResult> requestOpenLogin(JSONObject jsonObject) {
            return service.openLogin(jsonObject)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * The result reaches AccountManager only when hasBeenRegistered is true, but onSuccess gets it
     * either way.
     */
    public void checkLoginByVerfyCode(String phoneNum, String code, int regionCode, LoginCallback callback) {
        // Push state is reset before the request starts, so it stays reset even if the request
        // fails.
        PushActions.resetPush();
        LoginApi.requestCheckVerifyCode(phoneNum, code, regionCode).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                handleResult((LoginResult) o);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors go straight to the caller and nothing is dispatched.
                callback.onFailure(e);
            }

            public void handleResult(LoginResult loginResult) {
                if (loginResult.hasBeenRegistered()) {
                    AccountManager.INSTANCE.dispatchLoginResult(loginResult);
                }
                callback.onSuccess(loginResult);
            }
        });
    }

    public void loginByVerfyCode(String phoneNum, String code, int regionCode, String nickName, String avatarUrl,
                                 int genderType, long birthDay, LoginCallback callback) {
        PushActions.resetPush();
        LoginApi.requestVerifyCodeLogin(phoneNum, code, regionCode, nickName, avatarUrl, genderType, birthDay)
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((LoginResult) o);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(e);
                    }

                    public void handleResult(LoginResult loginResult) {
                        // An empty or missing token in the reply is replaced by the token
                        // currently held by Account before dispatch.
                        if (loginResult.token == null || loginResult.token.isEmpty()) {
                            loginResult.token = Account.INSTANCE.getToken();
                        }

                        AccountManager.INSTANCE.dispatchLoginResult(loginResult);
                        callback.onSuccess(loginResult);
                    }
                });
    }

    /**
     * Adds attribution, the install referrer and a numeric login_type to the caller's body in
     * place, so the caller's JSONObject changes too. login_type is 2 for "google", 3 for
     * "facebook" and absent for any other value.
     */
    public void checkLoginByThirdPart(String loginType, JSONObject body, LoginCallback callback) {
        try {
            body.put("adjust_attr", JsonUtil.toJsonObject(Adjust.getAttribution()));

            try {
                body.put("install_referrer",
                        AppController.instance().installReferrer().getInstallReferrer());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            if (TextUtils.equals(loginType, "google")) {
                body.put("login_type", 2);
            }

            if (TextUtils.equals(loginType, "facebook")) {
                body.put("login_type", 3);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        PushActions.resetPush();
        LoginApi.requestCheckOpenLogin(body).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                handleResult((LoginResult) o);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(e);
            }

            public void handleResult(LoginResult loginResult) {
                if (loginResult.hasBeenRegistered()) {
                    AccountManager.INSTANCE.dispatchLoginResult(loginResult);
                }
                callback.onSuccess(loginResult);
            }
        });
    }

    /**
     * loginType is not read by this method; the body is posted as given.
     */
    public void loginByThirdPart(String loginType, JSONObject body, LoginCallback callback) {
        PushActions.resetPush();
        LoginApi.requestOpenLogin(body).subscribe(new Observer() {

            @Override
            public void onNext(Object o) {
                handleResult((LoginResult) o);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(e);
            }

            public void handleResult(LoginResult loginResult) {
                if (loginResult.token == null || loginResult.token.isEmpty()) {
                    loginResult.token = Account.INSTANCE.getToken();
                }

                AccountManager.INSTANCE.dispatchLoginResult(loginResult);
                callback.onSuccess(loginResult);
            }
        });
    }

    /**
     * Every result is dispatched, registered or not, before onSuccess.
     */
    public void checkLoginByPwd(String account, int regionCode, String pwd, LoginCallback callback) {
        PushActions.resetPush();
        LoginApi.requestCheckPassword(account, pwd, regionCode).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                handleResult((LoginResult) o);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(e);
            }

            public void handleResult(LoginResult loginResult) {
                AccountManager.INSTANCE.dispatchLoginResult(loginResult);
                callback.onSuccess(loginResult);
            }
        });
    }

    /**
     * Same flow as loginByVerfyCode but through the password request, with the same token
     * fallback.
     */
    public void loginByPwd(String account, int regionCode, String pwd, String verifyCode, String nickName, String avatarUrl, int genderType, long birthDay, LoginCallback callback) {
        PushActions.resetPush();
        LoginApi.requestPasswordLogin(account, pwd, regionCode, verifyCode, nickName, avatarUrl, genderType, birthDay)
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((LoginResult) o);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(e);
                    }

                    public void handleResult(LoginResult loginResult) {
                        if (loginResult.token == null || loginResult.token.isEmpty()) {
                            loginResult.token = Account.INSTANCE.getToken();
                        }

                        AccountManager.INSTANCE.dispatchLoginResult(loginResult);
                        callback.onSuccess(loginResult);
                    }
                });
    }

    /**
     * Receives the outcome on the main thread, since every LoginApi request observes there.
     */
    public interface LoginCallback {
        void onSuccess(LoginResult loginResult);

        void onFailure(Throwable throwable);
    }
}
