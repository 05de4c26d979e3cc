/*
 * Runs a password reset for the account passed to start. The user enters an SMS code and a new
 * password, and the confirm button turns on only when both inputs pass their checks. Each input
 * widget reports changes through a callback that updates its valid flag and its cached text, then
 * repaints the button through refreshCheckButton. The SMS widget's send action calls
 * requestSmsCode, and a button click calls checkLoginState, which submits account, phone, code and
 * password and opens LoginHasPasswordActivity when a LoginResult arrives. A failure in either
 * request shows a toast and is reported with loginFrom.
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
import cn.cc.hi.api.account.AccountApi;
import cn.cc.hi.app.AppController;
import cn.cc.hi.feature.account.agreement.AgreementText;
import cn.cc.hi.feature.account.login.LoginReporter;
import cn.cc.hi.json.account.LoginResult;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.widget.EditPasswordView;
import cn.cc.hi.widget.EditSMSView;
import cn.cc.hi.widget.dialog.ProgressHub2;

import rx.Subscriber;
import rx.Observer;

/**
 * 帮助用户重设密码页面
 */
public class ResetPasswordActivity extends BaseActivity {

    @BindView(R.id.passwordContainer)
    EditPasswordView passwordContainer;

    @BindView(R.id.smsContainer)
    EditSMSView smsContainer;

    @BindView(R.id.btn_check_login)
    TextView checkBtn;

    @BindView(R.id.licence)
    AppCompatTextView licence;

    /**
     * Filled by readIntentExtras from the phoneNumberKey extra, and sent as the account in both
     * AccountApi calls.
     */
    private String account;
    /**
     * Source tag for LoginReporter and for the next screen; it stays "other" when the extra is
     * missing or empty.
     */
    private String loginFrom="other";
    /**
     * Filled from the phonePrefixKey extra; a null value becomes an empty string before it reaches
     * AccountApi.
     */
    private String phone;

    /**
     * Both flags start false, and both must be true for the confirm button to be enabled.
     */
    private boolean smsValid;
    private boolean passwordValid;

    private String password;
    private String smsCode;

    /**
     * Puts account, phone and loginFrom into extras under the same keys that onCreate and
     * readIntentExtras read back.
     */
    public static void start(Context context, String account, String phone, String loginFrom) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra(CheckAccountStateActivity.phoneNumberKey, account);
        intent.putExtra(CheckAccountStateActivity.phonePrefixKey, phone);
        intent.putExtra("bundle_login_from", loginFrom);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loginFrom is settled before super.onCreate runs; a null or empty extra falls back to
        // "other".
        if (getIntent() != null) {
            loginFrom = getIntent().getStringExtra("bundle_login_from");
            loginFrom = TextUtils.isEmpty(loginFrom) ? "other" : loginFrom;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);


        // The button starts disabled because neither input has reported a valid value yet.
        checkBtn.setEnabled(false);
        // enable clickable url link for licence agreement.
        AgreementText.applyLinks(this, licence);

        passwordContainer.setOnEditChangeListener(this::onPasswordChanged);
        smsContainer.setOnEditChangeListener(new EditSMSView.SmsInputListener() {
            @Override
            public void onCodeInput(int count, String smsCode) {
                // Four or more entered characters count as a full code. With 3 the button stays
                // disabled; with 4 it enables only if passwordValid is also true.
                smsValid = count >= 4;
                refreshCheckButton();
                ResetPasswordActivity.this.smsCode = smsCode;
            }

            @Override
            public void onSendClick() {
                requestSmsCode();
            }
        });

        readIntentExtras();
    }

    private void onPasswordChanged(boolean isLegal, String pwd) {
        passwordValid = isLegal;
        refreshCheckButton();
        this.password = pwd;
    }

    private void readIntentExtras() {
        Intent intent = this.getIntent();
        if (intent != null) {
            this.account = intent.getStringExtra(CheckAccountStateActivity.phoneNumberKey);
            this.phone = intent.getStringExtra(CheckAccountStateActivity.phonePrefixKey);
        }
    }

    /**
     * Keeps the enabled state, background and text colour in step: the enabled look shows only
     * when both flags are true, and the disabled look otherwise.
     */
    private void refreshCheckButton(){
        if (passwordValid && smsValid){
            checkBtn.setEnabled(true);
            checkBtn.setBackgroundResource(R.drawable.bg_number_login_button_enable);
            checkBtn.setTextColor(ColorUtil.getColor(R.color.CO_BT1_normal));
        }else{
            checkBtn.setEnabled(false);
            checkBtn.setBackgroundResource(R.drawable.bg_number_login_button_disable);
            checkBtn.setTextColor(ColorUtil.getColor(R.color.CO_BT1_select));
        }
    }

    private void requestSmsCode(){

        // With no network the request is skipped and only a toast is shown.
        if (!NetworkUtil.isNetworkAvailable(AppController.getAppContext())) {
            ToastUtil.showShort(AppController.getAppContext().getString(R.string.error_net));
            return;
        }

        // Requests a code for this account with the "pwd" purpose. The call runs on the io
        // scheduler and its callbacks run on the main thread, so they can touch views.
        AccountApi.getVerifyCode(account, StringUtils.toText(StringUtils.nullToEmpty(phone)), "pwd")
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stops the SMS widget's countdown after a failed request.
                        smsContainer.cancelCountDown();
                        ToastUtil.showShort(e == null ? getString(R.string.err_request_verifycode_failed) : e.getMessage());
                        // 打点
                        LoginReporter.reportLoginResult(loginFrom, e.getMessage());
                    }

                    // A successful send needs no handling; the code the user types arrives through
                    // onCodeInput.
                    @Override
                    public void onNext(String verifyCode) {
                    }
                });
    }

    @OnClick
    public void checkLoginState(){
        // 检测网络
        if(!NetworkUtil.isNetworkAvailable(AppController.getAppContext())) {

            ToastUtil.showShort(AppController.getAppContext().getString(R.string.error_net));
            return;
        }

        // 1、密码不为空校验
        if (!StringUtils.isNotEmpty(password)) {
            ToastUtil.showShort(getString(R.string.err_not_pwd));
            return;
        }

        // 隐藏键盘
        KeyboardUtil.hideKeyboard(ResetPasswordActivity.this);

        // The progress dialog shown here is dismissed in both onError and onNext.
        ProgressHub2.show(ResetPasswordActivity.this);
        // smsCode is the last value reported by the SMS widget; phone gets the same null-to-empty
        // conversion as in requestSmsCode.
        AccountApi.resetPassword(account,
                StringUtils.toText(StringUtils.nullToEmpty(phone)),
                smsCode,
                password)
                .subscribe(new Subscriber<LoginResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressHub2.dismiss(ResetPasswordActivity.this);
                        ToastUtil.showShort(e == null ? getString(R.string.err_request_verifycode_failed) : e.getMessage());
                        // 打点
                        LoginReporter.reportLoginResult(loginFrom, e.getMessage());
                    }

                    @Override
                    public void onNext(LoginResult loginResult) {
                        ProgressHub2.dismiss(ResetPasswordActivity.this);
                        // On success this goes on to LoginHasPasswordActivity with the same number
                        // without finishing this screen, so it stays in the back stack.
                        LoginHasPasswordActivity.start(ResetPasswordActivity.this, account, phone, loginFrom);
                    }
                });

    }

}
