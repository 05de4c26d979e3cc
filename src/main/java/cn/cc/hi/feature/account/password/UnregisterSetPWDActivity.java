/*
 * Collects a new password for an account and passes it on without calling the server itself. The
 * intent carries the account, phone, a verify code and three tags: onCreate reads the tags and
 * readIntentExtras reads the rest. The password widget's callback stores the text and enables the
 * button only while the password is legal. A click hands everything to
 * LoginEditActivity.startWithCredentials and records a login entry.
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
import cn.cc.hi.R;
import cn.cc.hi.feature.account.agreement.AgreementText;
import cn.cc.hi.feature.account.login.LoginEditActivity;
import cn.cc.hi.feature.account.login.LoginReporter;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.widget.EditPasswordView;

/**
 * 帮助用户设置密码页面
 */
public class UnregisterSetPWDActivity extends BaseActivity {

    @BindView(R.id.epv_unregister_set_pwd)
    EditPasswordView passwordContainer;

    @BindView(R.id.btn_check_login)
    TextView checkBtn;

    @BindView(R.id.licence)
    AppCompatTextView licence;

    private String account;
    private String loginFrom="other";
    private String phone;
    /**
     * Code stored under LoginSMSSendActivity.SMS_CODE_EXTRA; this screen does not check it and
     * only forwards it.
     */
    private String verifyCode;
    /**
     * smsChannel and socialPlatform are forwarded unchanged. Unlike loginFrom they have no default
     * and stay null when their extras are absent.
     */
    private String smsChannel;
    private String socialPlatform;

    private String password;

    /**
     * Each argument goes into its own extra, and onCreate and readIntentExtras read it back with
     * the matching key.
     */
    public static void start(Context context,
                             String verifyCode,
                             String account,
                             String phone,
                             String loginFrom,
                             String socialPlatform,
                             String smsChannel) {

        Intent intent = new Intent(context, UnregisterSetPWDActivity.class);
        intent.putExtra(CheckAccountStateActivity.phoneNumberKey, account);
        intent.putExtra(CheckAccountStateActivity.phonePrefixKey, phone);
        intent.putExtra(LoginSMSSendActivity.SMS_CODE_EXTRA, verifyCode);
        intent.putExtra("bundle_login_from", loginFrom);
        intent.putExtra("bundle_login_sms_channel", smsChannel);
        intent.putExtra("bundle_social_login_platform", socialPlatform);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            loginFrom = getIntent().getStringExtra("bundle_login_from");
            loginFrom = TextUtils.isEmpty(loginFrom) ? "other" : loginFrom;
            smsChannel = getIntent().getStringExtra("bundle_login_sms_channel");
            socialPlatform = getIntent().getStringExtra("bundle_social_login_platform");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unregister_set_pwd);

        checkBtn.setEnabled(false);
        // enable clickable url link for licence agreement.
        AgreementText.applyLinks(this, licence);

        passwordContainer.setOnEditChangeListener(this::onPasswordChanged);
        readIntentExtras();
    }

    /**
     * The legality flag only drives the button. The text is stored either way, so the latest text
     * is what gets forwarded.
     */
    private void onPasswordChanged(boolean isLegal, String pwd) {
        refreshCheckButton(isLegal);
        this.password = pwd;
    }

    private void readIntentExtras() {
        Intent intent = this.getIntent();
        if (intent != null) {
            this.account = intent.getStringExtra(CheckAccountStateActivity.phoneNumberKey);
            this.phone = intent.getStringExtra(CheckAccountStateActivity.phonePrefixKey);
            this.verifyCode = intent.getStringExtra(LoginSMSSendActivity.SMS_CODE_EXTRA);
        }
    }

    /**
     * There is a single condition here, so the enabled state comes straight from pwdLegal and only
     * the look branches.
     */
    private void refreshCheckButton(boolean pwdLegal){
        checkBtn.setEnabled(pwdLegal);
        if (pwdLegal){
            checkBtn.setBackgroundResource(R.drawable.bg_number_login_button_enable);
            checkBtn.setTextColor(ColorUtil.getColor(R.color.CO_BT1_normal));
        }else{
            checkBtn.setBackgroundResource(R.drawable.bg_number_login_button_disable);
            checkBtn.setTextColor(ColorUtil.getColor(R.color.CO_BT1_select));
        }
    }



    /**
     * The button is clickable only after the widget last reported a legal password, so the
     * forwarded password is that accepted text.
     */
    @OnClick
    public void checkLoginState(){
        // 隐藏键盘
        KeyboardUtil.hideKeyboard(UnregisterSetPWDActivity.this);
        LoginEditActivity.startWithCredentials(UnregisterSetPWDActivity.this,
                account,
                password,
                verifyCode,
                phone,
                loginFrom,
                smsChannel,
                socialPlatform);

        // The entry is reported after the next screen has been started.
        LoginReporter.reportLoginEntry(loginFrom);
    }

}
