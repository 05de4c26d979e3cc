/*
 * Final step of the password-reset flow: receives the phone number, country code and SMS code from
 * LoginSMSSendActivity, lets the user type a new password, and sends all four to the backend reset
 * call. A successful reply is treated as a login result. It is dispatched to AccountManager, then
 * the user goes home or to the gender/birthday screen. The button only becomes active when the
 * password view reports valid input, and the password is checked again on click.
 */
package cn.cc.hi.feature.account.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cc.base.util.ColorUtil;
import cn.cc.base.util.KeyboardUtil;
import cn.cc.base.util.NetworkUtil;
import cn.cc.base.util.StringUtils;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.api.account.AccountApi;
import cn.cc.hi.app.AppController;
import cn.cc.hi.feature.account.AccountManager;
import cn.cc.hi.feature.account.agreement.AgreementText;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.feature.account.login.LoginReporter;
import cn.cc.hi.feature.account.login.LoginUpdateGenderEditActivity;
import cn.cc.hi.json.account.LoginResult;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.widget.EditPasswordView;
import cn.cc.hi.widget.dialog.ProgressHub2;

import rx.Subscriber;

public class RegistedSetPasswordActivity extends BaseActivity {

    @BindView(R.id.epv_registed_set_pwd)
    EditPasswordView passwordContainer;
    @BindView(R.id.btn_check_login)
    TextView checkBtn;
    @BindView(R.id.licence)
    AppCompatTextView licence;

    private String smsCode;
    private String phoneNumber;
    private String countryCode;
    /**
     * Latest text from the password view, replaced on every edit.
     */
    private String password;

    /**
     * Source tag for reporting; onCreate falls back to "other" when the extra is missing or empty.
     */
    private String loginFrom = "other";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            loginFrom = getIntent().getStringExtra("bundle_login_from");
            loginFrom = TextUtils.isEmpty(loginFrom) ? "other" : loginFrom;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registed_set_password);

        checkBtn.setEnabled(false);
        AgreementText.applyLinks(this, licence);

        // The view supplies a validity flag and the current text; the button follows the flag,
        // while the text is kept for the click.
        passwordContainer.setOnEditChangeListener((validLen, last) -> {
            updateCheckButton(validLen);
            password = last;
        });

        // The extras are only read here and are not needed until the click.
        readIntentExtras();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            phoneNumber = intent.getStringExtra(CheckAccountStateActivity.phoneNumberKey);
            countryCode = intent.getStringExtra(CheckAccountStateActivity.phonePrefixKey);
            // The code is read under the key that LoginSMSSendActivity writes.
            smsCode = intent.getStringExtra(LoginSMSSendActivity.SMS_CODE_EXTRA);
        }
    }

    private void updateCheckButton(boolean enable) {
        checkBtn.setEnabled(enable);
        if (enable) {
            checkBtn.setBackgroundResource(R.drawable.bg_number_login_button_enable);
            checkBtn.setTextColor(ColorUtil.getColor(R.color.CO_BT1_normal));
        } else {
            checkBtn.setBackgroundResource(R.drawable.bg_number_login_button_disable);
            checkBtn.setTextColor(ColorUtil.getColor(R.color.CO_BT1_select));
        }
    }

    /**
     * Bound to btn_check_login by the binding class.
     */
    @OnClick
    public void checkLoginState() {
        // When offline, only the network toast is shown; when online, the password must pass
        // isValidPassword before any request is made.
        if (NetworkUtil.isNetworkAvailable(AppController.getAppContext())) {
            if (!StringUtils.isValidPassword(password)) {
                ToastUtil.showShort(getString(R.string.err_not_pwd));
                return;
            }
        } else {
            ToastUtil.showShort(AppController.getAppContext().getString(R.string.error_net));
            return;
        }
        KeyboardUtil.hideKeyboard(this);
        ProgressHub2.show(this);
        // All four values are sent together; the reply is cast to LoginResult in onNext.
        AccountApi.resetPassword(phoneNumber, StringUtils.toText(countryCode), smsCode, password)
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressHub2.dismiss(RegistedSetPasswordActivity.this);
                        ToastUtil.showShort(e == null ? getString(R.string.err_request_verifycode_failed) : e.getMessage());
                        LoginReporter.reportLoginResult(loginFrom, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        handleLoginResult((LoginResult) o);
                    }

                    public void handleLoginResult(LoginResult result) {
                        try {
                            ProgressHub2.dismiss(RegistedSetPasswordActivity.this);
                            // A null result or missing member info dismisses the progress only,
                            // and the user stays on this screen.
                            if (result != null && result.memberInfo != null) {
                                AccountManager.INSTANCE.dispatchLoginResult(result);
                                // Any non-zero gender and birth value goes home; otherwise the
                                // user completes them on the gender screen.
                                if (result.memberInfo.gender != 0 && result.memberInfo.birthTimestamp != 0) {
                                    LoginActivity.startLoginForHome(RegistedSetPasswordActivity.this);
                                } else {
                                    LoginUpdateGenderEditActivity.start(RegistedSetPasswordActivity.this,loginFrom,"phone");
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while routing is printed, and the user stays on this
                            // screen.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
