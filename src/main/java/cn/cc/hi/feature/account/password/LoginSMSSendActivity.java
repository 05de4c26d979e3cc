/*
 * Collects an SMS verification code for a phone number and either logs in with it or passes it on
 * to the password-reset screen. onCreate reads the launch extras and decides once whether codes
 * are sent and checked through Firebase phone auth or through the backend SMS API. Firebase is
 * used only when the remote switch is on and fromType is "firstLogin" or "justLogin". The send
 * control of the code view calls requestFirebaseCode or requestSmsCodeByApi, and checkLoginState
 * later uses the typed code on the matching path. Both login paths finish by opening home, a
 * registration screen or the gender/birthday screen, depending on the returned member info.
 */
package cn.cc.hi.feature.account.password;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cc.base.util.ColorUtil;
import cn.cc.base.util.JsonBuilder;
import cn.cc.base.util.KeyboardUtil;
import cn.cc.base.util.NetworkUtil;
import cn.cc.base.util.StringUtils;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.api.account.AccountApi;
import cn.cc.hi.app.AppController;
import cn.cc.hi.common.ThrowableLogger;
import cn.cc.hi.common.instance.AppConfigManager;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.agreement.AgreementText;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.feature.account.login.LoginEditActivity;
import cn.cc.hi.feature.account.login.LoginManager;
import cn.cc.hi.feature.account.login.LoginReporter;
import cn.cc.hi.feature.account.login.LoginUpdateGenderEditActivity;
import cn.cc.hi.helper.ErrorHandler;
import cn.cc.hi.json.account.LoginResult;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.widget.EditSMSView;
import cn.cc.hi.widget.dialog.ProgressHub2;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Observer;

public class LoginSMSSendActivity extends BaseActivity {

    @BindView(R.id.smsContainer)
    EditSMSView passwordContainer;
    @BindView(R.id.btn_check_login)
    TextView checkBtn;
    @BindView(R.id.register_login_content_number)
    TextView phoneNumberHint;
    @BindView(R.id.licence)
    AppCompatTextView licence;

    /**
     * Intent key under which the typed code is handed to RegistedSetPasswordActivity, which reads
     * it back through this same field; it is public and not final, so reassigning it at run time
     * would break that handoff.
     */
    public static String SMS_CODE_EXTRA = "smsCode";
    /**
     * Intent key for the flow type; the values tested in this class are "firstLogin", "justLogin"
     * and "forSetPW".
     */
    public static String FROM_TYPE_EXTRA = "fromType";

    /**
     * Assigned only in onCodeSent, so it stays empty until Firebase reports a sent code;
     * checkLoginState treats empty as "code not sent yet".
     */
    private String verificationId;
    /**
     * Holds the full current text of the code view, replaced on every edit, so checkLoginState
     * always uses what is on screen at click time.
     */
    private String smsCode;
    private String phoneNumber;
    private String countryCode;

    /**
     * Source tag passed to every LoginReporter call; onCreate falls back to "other" when the extra
     * is missing or empty.
     */
    private String loginFrom = "other";
    private String fromType;
    // 标记本次流程是否走 Firebase SMS
    private boolean useFirebaseFlow;

    /**
     * Phone number and country code go under CheckAccountStateActivity's keys, which both
     * showPhoneNumber here and RegistedSetPasswordActivity read back.
     */
    public static void launch(Context context, String phoneNumber, String countryCode, String fromType, String loginFrom) {
        Intent intent = new Intent(context, LoginSMSSendActivity.class);
        intent.putExtra(CheckAccountStateActivity.phoneNumberKey, phoneNumber);
        intent.putExtra(CheckAccountStateActivity.phonePrefixKey, countryCode);
        intent.putExtra("bundle_login_from", loginFrom);
        intent.putExtra(FROM_TYPE_EXTRA, fromType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            loginFrom = getIntent().getStringExtra("bundle_login_from");
            loginFrom = TextUtils.isEmpty(loginFrom) ? "other" : loginFrom;
            // fromType must be known before useFirebaseFlow is computed below and before any send
            // or check, since both branch on it.
            fromType = getIntent().getStringExtra(FROM_TYPE_EXTRA);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_sms);

        // firstLogin / justLogin 走 Firebase SMS；forSetPW 保持原后端链路
        useFirebaseFlow = AppConfigManager.getInstance().isFirebaseSmsEnabled()
                && ("firstLogin".equals(fromType) || "justLogin".equals(fromType));

        // Starts disabled; onCodeInput enables it once enough digits are typed.
        checkBtn.setEnabled(false);
        AgreementText.applyLinks(this, licence);

        passwordContainer.setOnEditChangeListener(new EditSMSView.SmsInputListener() {
            @Override
            public void onCodeInput(int numberLength, String text) {
                // Firebase codes need six digits and backend codes four; for example, typing
                // "1234" enables the button on the backend path but not on the Firebase path.
                int threshold = useFirebaseFlow ? 6 : 4;
                updateCheckButton(numberLength >= threshold);
                smsCode = text;
            }

            @Override
            public void onSendClick() {
                // The path was fixed in onCreate, so the same screen never mixes a Firebase send
                // with a backend check.
                if (useFirebaseFlow) {
                    requestFirebaseCode();
                } else {
                    requestSmsCodeByApi();
                }
            }
        });

        // Fills phoneNumber and countryCode, which both send methods and both login paths read.
        showPhoneNumber();
    }

    // ==================== Firebase 链路 ====================

    /**
     * 用 Firebase 发 SMS。verificationId 由 onCodeSent 回调保存，后续 credential 登录时使用。
     */
    private void requestFirebaseCode() {
        // When offline, a toast is shown and no request is started.
        if (!NetworkUtil.isNetworkAvailable(AppController.getAppContext())) {
            ToastUtil.showShort(AppController.getAppContext().getString(R.string.error_net));
            return;
        }
        // The two parts are joined without a separator, e.g. "+86" and "13800000000" give
        // "+8613800000000", and the result is passed to Firebase as the complete number.
        String fullPhone = countryCode + phoneNumber;
        PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks =
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(@NonNull PhoneAuthCredential credential) {
                        // 自动验证不处理，由用户手动输入验证码。
                    }

                    @Override
                    public void onVerificationFailed(@NonNull FirebaseException e) {
                        // The resend countdown of the code view is cancelled so the user can ask
                        // for a new code.
                        passwordContainer.cancelCountDown();
                        // Only the rate-limit case shows a message to the user; other errors are
                        // logged, and both are reported with the exception message.
                        if (e instanceof FirebaseTooManyRequestsException) {
                            ToastUtil.showShort(StringResources.getString(R.string.err_verifycode_too_many_request));
                        } else {
                            ThrowableLogger.logError(e);
                        }
                        LoginReporter.reportLoginResult(loginFrom, e.getMessage());
                    }

                    @Override
                    public void onCodeSent(@NonNull String vId,
                                           @NonNull PhoneAuthProvider.ForceResendingToken token) {
                        // The resend token is not kept, so every send starts a fresh verification,
                        // and checkLoginState pairs the newest id with the typed code.
                        verificationId = vId;
                        LoginReporter.reportSmsLogin(loginFrom, "firebase");
                    }
                };
        // A 30-second timeout; passing this activity ties the callbacks to its lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                fullPhone,
                30L,
                TimeUnit.SECONDS,
                this,
                callbacks);
    }

    /**
     * 用 Firebase credential 登录，取 idToken 交后端。
     */
    private void signInWithFirebaseCredential(PhoneAuthCredential credential) {
        // On success, the chain goes from auth result to user to ID token to backend login. Each
        // failed step dismisses the progress, cancels the countdown and shows the same failure
        // toast.
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnSuccessListener(authResult -> {
                    if (authResult == null) {
                        ProgressHub2.dismiss(this);
                        passwordContainer.cancelCountDown();
                        ToastUtil.showShort(StringResources.getString(R.string.err_request_verifycode_failed));
                        return;
                    }
                    FirebaseUser user = authResult.getUser();
                    if (user == null) {
                        ProgressHub2.dismiss(this);
                        passwordContainer.cancelCountDown();
                        ToastUtil.showShort(StringResources.getString(R.string.err_request_verifycode_failed));
                        return;
                    }
                    // false lets Firebase return the cached ID token unless it has expired.
                    user.getIdToken(false).addOnCompleteListener(tokenTask -> {
                    GetTokenResult tr = tokenTask.isSuccessful() ? tokenTask.getResult() : null;
                    if (tr == null) {
                        ProgressHub2.dismiss(this);
                        passwordContainer.cancelCountDown();
                        ToastUtil.showShort(StringResources.getString(R.string.err_request_verifycode_failed));
                        return;
                    }
                    String firebaseUid = user.getUid();
                    String idToken = tr.getToken();
                    // The backend receives the Firebase uid as openid and the ID token as
                    // access_token under opentype 8. The same JSON is later passed as a string to
                    // UnregisterSetPWDActivity.
                    JSONObject thirdPartJson = new JsonBuilder()
                            .putInt("opentype", 8)
                            .put("openid", firebaseUid)
                            .put("access_token", idToken)
                            .getJson();
                    LoginManager.INSTANCE.checkLoginByThirdPart(null, thirdPartJson,
                            new LoginManager.LoginCallback() {
                                @Override
                                public void onSuccess(LoginResult result) {
                                    LoginReporter.reportSmsCode(loginFrom, "firebase");
                                    ProgressHub2.dismiss(LoginSMSSendActivity.this);
                                    // Routing: registered with positive gender and birth goes
                                    // home; unregistered goes to UnregisterSetPWDActivity tagged
                                    // "firebase"; registered with a zero gender or birth goes to
                                    // the gender screen. A registered result with a negative value
                                    // matches none of the branches and the user stays here.
                                    if (result.hasBeenRegistered() && result.memberInfo.gender > 0
                                            && result.memberInfo.birthTimestamp > 0) {
                                        LoginReporter.reportLoginWay(loginFrom, "phone");
                                        LoginActivity.startLoginForHome(LoginSMSSendActivity.this);
                                    } else if (!result.hasBeenRegistered()) {
                                        UnregisterSetPWDActivity.start(LoginSMSSendActivity.this, smsCode, phoneNumber,
                                                countryCode, loginFrom, thirdPartJson.toString(),
                                                "firebase");
                                    } else if (result.memberInfo.gender == 0 || result.memberInfo.birthTimestamp == 0) {
                                        LoginUpdateGenderEditActivity.start(LoginSMSSendActivity.this, loginFrom, "phone");
                                    }
                                }

                                @Override
                                public void onFailure(Throwable e) {
                                    // A backend rejection resets the countdown as well, so a new
                                    // code can be requested.
                                    passwordContainer.cancelCountDown();
                                    ProgressHub2.dismiss(LoginSMSSendActivity.this);
                                    ErrorHandler.handleError(e);
                                    LoginReporter.reportLoginResult(loginFrom, e.getMessage());
                                }
                            });
                    });
                })
                .addOnFailureListener(e -> {
                    passwordContainer.cancelCountDown();
                    ProgressHub2.dismiss(LoginSMSSendActivity.this);
                    // A wrong or expired code arrives as invalid credentials and gets its own
                    // toast; any other error is only logged.
                    if (e instanceof FirebaseAuthInvalidCredentialsException) {
                        ToastUtil.showShort(StringResources.getString(R.string.err_verifycode_incorrect));
                    } else {
                        ThrowableLogger.logError(e);
                    }
                    LoginReporter.reportLoginResult(loginFrom, e.getMessage());
                });
    }

    /**
     * Enabled state and styling change together, so the button never looks active while it ignores
     * clicks.
     */
    private void updateCheckButton(boolean enable) {
        checkBtn.setEnabled(enable);
        if (enable) {
            checkBtn.setBackgroundResource(R.drawable.bg_number_login_button_enable);
            checkBtn.setTextColor(Color.WHITE);
        } else {
            checkBtn.setBackgroundResource(R.drawable.bg_number_login_button_disable);
            checkBtn.setTextColor(ColorUtil.getColor(R.color.CO_BT1_select));
        }

    }

    private void showPhoneNumber() {
        Intent intent = getIntent();
        if (intent != null) {
            phoneNumber = intent.getStringExtra(CheckAccountStateActivity.phoneNumberKey);
            countryCode = intent.getStringExtra(CheckAccountStateActivity.phonePrefixKey);
            // The number is shown as country code, a space, then the number, e.g. "+86
            // 13800000000".
            phoneNumberHint.setText(StringUtils.valueOf(countryCode + " " + phoneNumber));
        }
    }

    /**
     * No id is given here; the binding class attaches this method to btn_check_login.
     */
    @OnClick
    public void checkLoginState() {
        KeyboardUtil.hideKeyboard(this);
        // forSetPW: the code goes on with the number to the set-password screen, which sends both
        // with the new password.
        if ("forSetPW".equals(fromType)) {
            // For a password reset, no login happens here; the number and code go on to
            // RegistedSetPasswordActivity, which sends them with the new password.
            startActivity(new Intent(this, RegistedSetPasswordActivity.class)
                    .putExtra(CheckAccountStateActivity.phoneNumberKey, phoneNumber)
                    .putExtra(CheckAccountStateActivity.phonePrefixKey, countryCode)
                    .putExtra(SMS_CODE_EXTRA, smsCode)
                    .putExtra("bundle_login_from", loginFrom));
            return;
        }
        // The progress is shown first, so every early exit below must dismiss it.
        ProgressHub2.show(this);

        if (useFirebaseFlow) {
            // An empty id means onCodeSent never fired, for example when the send failed or was
            // never tapped.
            if (TextUtils.isEmpty(verificationId)) {
                ProgressHub2.dismiss(this);
                ToastUtil.showShort(StringResources.getString(R.string.err_login_code_not_send));
                return;
            }
            // getCredential can throw, for example when the code is empty; catching it dismisses
            // the progress that would otherwise stay on screen.
            try {
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, smsCode);
                signInWithFirebaseCredential(credential);
            } catch (Exception e) {
                ProgressHub2.dismiss(this);
                ToastUtil.showShort(StringResources.getString(R.string.err_login_failed_tip));
            }
            return;
        }

        // legacy 后端链路
        ProgressHub2.dismiss(this);
        loginWithVerifyCode();
    }

    public void loginWithVerifyCode() {
        if (!NetworkUtil.isNetworkAvailable(AppController.getAppContext())) {
            ToastUtil.showShort(AppController.getAppContext().getString(R.string.error_net));
            return;
        }
        if (!TextUtils.isEmpty(smsCode) || !TextUtils.isEmpty(phoneNumber) || !TextUtils.isEmpty(countryCode)) {
            ProgressHub2.show(this);
            LoginManager.INSTANCE.checkLoginByVerfyCode(phoneNumber, smsCode, StringUtils.toText(countryCode), new LoginManager.LoginCallback() {
                @Override
                public void onSuccess(LoginResult result) {
                    // The four account fields are written under the Account class lock, so other
                    // code locking the same class never sees a mix of old and new login state.
                    synchronized (Account.class) {
                        Account.INSTANCE.setUserId(result.mid);
                        Account.INSTANCE.setGuestFlag(false);
                        Account.INSTANCE.setToken(result.token);
                        Account.INSTANCE.setTempMemberInfo(result.memberInfo);
                    }
                    ProgressHub2.dismiss(LoginSMSSendActivity.this);
                    // The same routing as the Firebase path, except that unregistered users go to
                    // LoginEditActivity with the phone number and code.
                    if (result.hasBeenRegistered() && result.memberInfo.gender > 0 && result.memberInfo.birthTimestamp > 0) {
                        LoginReporter.reportLoginWay(loginFrom, "phone");
                        LoginActivity.startLoginForHome(LoginSMSSendActivity.this);
                    } else if (!result.hasBeenRegistered()) {
                        LoginEditActivity.startWithPhone(LoginSMSSendActivity.this, phoneNumber, smsCode, countryCode, loginFrom);
                    } else if (result.memberInfo.gender == 0 || result.memberInfo.birthTimestamp == 0) {
                        LoginUpdateGenderEditActivity.start(LoginSMSSendActivity.this, loginFrom, "phone");
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    ProgressHub2.dismiss(LoginSMSSendActivity.this);
                    ErrorHandler.handleError(e);
                    LoginReporter.reportLoginResult(loginFrom, e.getMessage());
                }
            });
        }
    }

    // ==================== Legacy 后端链路 ====================

    /**
     * 使用后端短信 API 发送验证码（Firebase 关闭时或 fromType=forSetPW 时使用）。
     */
    private void requestSmsCodeByApi() {
        if (!NetworkUtil.isNetworkAvailable(AppController.getAppContext())) {
            ToastUtil.showShort(AppController.getAppContext().getString(R.string.error_net));
            return;
        }

        // Maps fromType to the backend code type, e.g. "forSetPW" gives "pwd".
        String childType = getSourceType();
        if (TextUtils.isEmpty(childType) && TextUtils.isEmpty(phoneNumber) && TextUtils.isEmpty(countryCode)) {
            return;
        }
        // The request runs on the IO scheduler and its callbacks run on the main thread, where
        // they touch views.
        AccountApi.getVerifyCode(
                phoneNumber,
                StringUtils.toText(countryCode),
                childType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        passwordContainer.cancelCountDown();
                        ToastUtil.showShort(e == null ? getString(R.string.err_request_verifycode_failed) : e.getMessage());
                        LoginReporter.reportLoginResult(loginFrom, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // The emitted value is cast to String; the session id is not used further,
                        // and the send is only reported as "origin".
                        onSmsRequested((String) o);
                    }

                    public void onSmsRequested(String sessionId) {
                        LoginReporter.reportSmsLogin(loginFrom, "origin");
                    }
                });
    }

    /**
     * "forSetPW" maps to "pwd", both login types map to "login", and any other value maps to the
     * empty string.
     */
    private String getSourceType() {
        String childType;
        switch (fromType) {
            case "forSetPW":
                childType = "pwd";
                break;
            case "firstLogin":
            case "justLogin":
                childType = "login";
                break;
            default:
                childType = "";
        }
        return childType;
    }
}
