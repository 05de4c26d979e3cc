/*
 * Password login screen for a phone number. The phone number and prefix come from the extras set
 * in start. The EditPasswordView listener enables the login button and keeps the latest password.
 * checkLoginState checks the network and the password, then calls LoginManager.checkLoginByPwd
 * with the prefix parsed to an int. On success, a profile with gender 0 or birthTimestamp 0 goes
 * to LoginUpdateGenderEditActivity; otherwise the login way is reported and
 * LoginActivity.startLoginForHome runs. The SMS and forget-password buttons clear the password
 * field and open SMS login or password reset with the same number, prefix and source.
 */
package cn.cc.hi.feature.account.password;

import android.content.Context;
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
import cn.cc.hi.app.AppController;
import cn.cc.hi.feature.account.agreement.AgreementText;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.feature.account.login.LoginManager;
import cn.cc.hi.feature.account.login.LoginReporter;
import cn.cc.hi.feature.account.login.LoginUpdateGenderEditActivity;
import cn.cc.hi.helper.ErrorHandler;
import cn.cc.hi.json.account.LoginResult;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.widget.EditPasswordView;
import cn.cc.hi.widget.dialog.ProgressHub2;

public class LoginHasPasswordActivity extends BaseActivity {

    @BindView(R.id.passwordContainer)
    EditPasswordView passwordContainer;
    @BindView(R.id.btn_check_login)
    TextView checkBtn;
    @BindView(R.id.tv_register_login_subtip)
    TextView tv_register_login_subtip;
    @BindView(R.id.licence)
    AppCompatTextView licence;

    /**
     * Latest text from the password view; it stays null until the view first reports a change.
     */
    private String password;
    private String phoneNumber, phonePrefix;
    private String loginFrom = "other";

    /**
     * Uses the key names declared on CheckAccountStateActivity, so both screens read and write the
     * same extras.
     */
    public static void start(Context context, String phoneNumber, String phonePrefix, String loginFrom) {
        Intent intent = new Intent(context, LoginHasPasswordActivity.class);
        intent.putExtra(CheckAccountStateActivity.phoneNumberKey, phoneNumber);
        intent.putExtra(CheckAccountStateActivity.phonePrefixKey, phonePrefix);
        intent.putExtra("bundle_login_from", loginFrom);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            loginFrom = getIntent().getStringExtra("bundle_login_from");
            loginFrom = TextUtils.isEmpty(loginFrom) ? "other" : loginFrom;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_has_password);
        // Stays disabled until the password view reports the entry complete.
        checkBtn.setEnabled(false);
        AgreementText.applyLinks(this, licence);

        passwordContainer.setOnEditChangeListener(this::onPasswordChanged);
        // Only the number and prefix are read here; loginFrom was already read before
        // super.onCreate.
        readIntentExtras();
    }

    private void onPasswordChanged(boolean complete, String password) {
        updateLoginButton(complete);
        this.password = password;
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            phoneNumber = intent.getStringExtra(CheckAccountStateActivity.phoneNumberKey);
            phonePrefix = intent.getStringExtra(CheckAccountStateActivity.phonePrefixKey);
        }
    }

    private void updateLoginButton(boolean enabled) {
        checkBtn.setEnabled(enabled);
        if (enabled) {
            checkBtn.setBackgroundResource(R.drawable.bg_number_login_button_enable);
            // Enabled text uses CO_BT1_normal, and disabled text uses CO_BT1_select.
            checkBtn.setTextColor(ColorUtil.getColor(R.color.CO_BT1_normal));
        } else {
            checkBtn.setBackgroundResource(R.drawable.bg_number_login_button_disable);
            checkBtn.setTextColor(ColorUtil.getColor(R.color.CO_BT1_select));
        }
    }

    @OnClick(R.id.btn_check_login)
    public void checkLoginState() {
        if (!NetworkUtil.isNetworkAvailable(AppController.getAppContext())) {
            ToastUtil.showShort(AppController.getAppContext().getString(R.string.error_net));
            return;
        }
        // StringUtils.isValidPassword decides which passwords may be sent; rejected input shows
        // err_not_pwd and sends nothing.
        if (!StringUtils.isValidPassword(password)) {
            ToastUtil.showShort(getString(R.string.err_not_pwd));
            return;
        }
        KeyboardUtil.hideKeyboard(this);
        ProgressHub2.show(this);
        // The prefix text is parsed to an int through StringUtils.parseInt before the call.
        LoginManager.INSTANCE.checkLoginByPwd(phoneNumber, StringUtils.parseInt(phonePrefix), password, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(LoginResult result) {
                ProgressHub2.dismiss(LoginHasPasswordActivity.this);
                if (result.memberInfo.gender == 0 || result.memberInfo.birthTimestamp == 0) { // 未设置性别或者生日
                    // Passes "phone" as the login way, so the update screen reports it after a
                    // successful save.
                    LoginUpdateGenderEditActivity.start(LoginHasPasswordActivity.this, loginFrom, "phone");
                } else {
                    LoginReporter.reportLoginWay(loginFrom, "phone");
                    LoginActivity.startLoginForHome(LoginHasPasswordActivity.this);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                ProgressHub2.dismiss(LoginHasPasswordActivity.this);
                // The error itself goes to ErrorHandler, and its message is sent as the login
                // result for this source.
                ErrorHandler.handleError(e);
                LoginReporter.reportLoginResult(loginFrom, e.getMessage());
            }
        });
    }

    @OnClick(R.id.tv_register_login_subtip)
    public void userSMSLogin() {
        // Clears the typed password, then opens SMS login in "justLogin" mode with the same number
        // and prefix.
        passwordContainer.clearPassword();
        LoginSMSSendActivity.launch(this, phoneNumber, phonePrefix, "justLogin", loginFrom);
    }

    @OnClick(R.id.tv_forget_password)
    public void forgetPassword() {
        passwordContainer.clearPassword();
        // Clears the typed password before opening password reset with the same number, prefix and
        // source.
        ResetPasswordActivity.start(this, phoneNumber, phonePrefix, loginFrom);
    }
}
