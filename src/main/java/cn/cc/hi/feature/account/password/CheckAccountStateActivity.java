/*
 * Phone-number entry screen that asks the server whether the number's account has a password, then
 * opens either password login or SMS login. EditPhoneNumberView reports validity and the number
 * through a listener, which enables the check button and stores phoneNumber. A region pick comes
 * back through onActivityResult with request code 1001 and sets the prefix. checkLoginState checks
 * the network, that the number and prefix are non-empty, and that they match, then posts phone and
 * area code to checkPhoneNumber; onAccountState dismisses progress and picks the next screen.
 * onDestroy clears the Handler's pending messages and unsubscribes the check.
 */
package cn.cc.hi.feature.account.password;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cc.base.util.ColorUtil;
import cn.cc.base.util.NetworkUtil;
import cn.cc.base.util.StringUtils;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.api.account.AccountService;
import cn.cc.hi.app.AppController;
import cn.cc.hi.feature.account.agreement.AgreementText;
import cn.cc.hi.feature.account.region.ActivitySelectRegion;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.util.ViewUtils;
import cn.cc.hi.widget.EditPhoneNumberView;
import cn.cc.hi.widget.PhoneNumberTipPopup;
import cn.cc.hi.widget.dialog.ProgressHub2;

import com.zy.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckAccountStateActivity extends BaseActivity {
    /**
     * Extra keys that LoginHasPasswordActivity uses to pass and read the phone prefix and number.
     */
    public static String phonePrefixKey = "phone_prefix";
    public static String phoneNumberKey = "phone_number";

    public static void start(Context context, String loginFrom) {
        Intent intent = new Intent(context, CheckAccountStateActivity.class);
        intent.putExtra("bundle_login_from", loginFrom);
        context.startActivity(intent);
    }

    /**
     * Same as start, but the caller receives a result under requestCode.
     */
    public static void startForResult(Activity activity, int requestCode, String loginFrom) {
        Intent intent = new Intent(activity, CheckAccountStateActivity.class);
        intent.putExtra("bundle_login_from", loginFrom);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Message codes handled by messageHandler.
     */
    private static final int kHandlerTypeJustSetContent = 11;
    private static final int TYPE_DISMISS_DIALOG = 101;
    private static final int TYPE_SHOW_TIP_VIEW = 102;

    @BindView(R.id.epnv_account_state_edit)
    EditPhoneNumberView editPhoneNumberView;
    @BindView(R.id.tv_check_account_state)
    TextView checkBtn;
    @BindView(R.id.licence)
    AppCompatTextView licence;
    @BindView(R.id.register_login_content)
    TextView loginContent;

    private String phoneNumber;
    /**
     * Holds the popup returned by ViewUtils.showTip, so TYPE_DISMISS_DIALOG can close it.
     */
    private PhoneNumberTipPopup loadingDialog;
    private String loginFrom = "other";
    /**
     * Kept so onDestroy can unsubscribe a check still in flight. This stops onAccountState from
     * running on a destroyed screen.
     */
    private Subscription accountCheckSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            loginFrom = getIntent().getStringExtra("bundle_login_from");
            loginFrom = TextUtils.isEmpty(loginFrom) ? "other" : loginFrom;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_account_state);
        // Stays disabled until the phone view reports a valid number.
        checkBtn.setEnabled(false);
        loginContent.setText(StringResources.getFormattedString(R.string.title_check, getString(R.string.app_name)));
        AgreementText.applyLinks(this, licence);

        editPhoneNumberView.setOnEditChangeListener(new EditPhoneNumberView.PhoneInputListener() {
            @Override
            public void onNumberChanged(boolean isPhoneValid, String phoneNumber) {
                updateNextButton(isPhoneValid);
                // The number is stored even when invalid. checkLoginState checks emptiness and the
                // prefix match again before sending.
                CheckAccountStateActivity.this.phoneNumber = phoneNumber;
            }

            @Override
            public void onRegionClick() {
                ActivitySelectRegion.start(CheckAccountStateActivity.this, 1001);
            }
        });
        // Hides the keyboard 600 ms after creation. onDestroy removes this message if the screen
        // closes first.
        messageHandler.sendEmptyMessageDelayed(kHandlerTypeJustSetContent, 600L);
    }

    /**
     * Built without an explicit Looper, so it uses the Looper of the thread that constructs the
     * activity.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case kHandlerTypeJustSetContent:
                    editPhoneNumberView.hideKeyboard();
                    break;
                case TYPE_DISMISS_DIALOG:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                case TYPE_SHOW_TIP_VIEW:
                    // msg.obj must be a String here; an empty or null number shows no tip.
                    String mobileNumber = (String) msg.obj;
                    if (!TextUtils.isEmpty(mobileNumber)) {
                        showErrorTip(editPhoneNumberView.getLineView(), mobileNumber);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void showErrorTip(View actionlView, String mobileNumber) {
        // Returns early only when the anchor view is non-null and the activity is finishing.
        if (actionlView != null && isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(mobileNumber)) {
            return;
        }
        // Tapping the tip sends its number to fillPhoneNumber, which puts it into the input.
        loadingDialog = ViewUtils.showTip(this, mobileNumber, actionlView, this::fillPhoneNumber);
    }

    private void fillPhoneNumber(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber) && editPhoneNumberView != null) {
            editPhoneNumberView.setPhoneNumber(phoneNumber);
        }
    }

    /**
     * Enabled: the enable drawable with white text. Disabled: the disable drawable with
     * CO_BT1_select text.
     */
    private void updateNextButton(boolean enabled) {
        checkBtn.setEnabled(enabled);
        if (enabled) {
            checkBtn.setBackgroundResource(R.drawable.bg_number_login_button_enable);
            checkBtn.setTextColor(Color.WHITE);
        } else {
            checkBtn.setBackgroundResource(R.drawable.bg_number_login_button_disable);
            checkBtn.setTextColor(ColorUtil.getColor(R.color.CO_BT1_select));
        }
    }

    @OnClick(R.id.tv_check_account_state)
    public void checkLoginState() {
        // Checks run in order: network, then empty number or prefix, then the number-prefix match.
        // Each failure shows a toast and sends no request.
        if (!NetworkUtil.isNetworkAvailable(AppController.getAppContext())) {
            ToastUtil.showShort(AppController.getAppContext().getString(R.string.error_net));
            return;
        }
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(editPhoneNumberView.getPrefixText())) {
            ToastUtil.showShort(getString(R.string.err_empty_phone));
            return;
        }
        String phoneSupposedNumber = StringUtils.stringOf(editPhoneNumberView.getPrefixText());
        // Compares the prefix text with the typed number through StringUtils.isSamePhone and stops
        // on a mismatch.
        if (!StringUtils.isSamePhone(phoneSupposedNumber, phoneNumber)) {
            ToastUtil.showShort(getString(R.string.err_not_phone));
            return;
        }

        // The server tells whether the number's account has a password: such an account logs in
        // with it (LoginHasPasswordActivity offers the code too, as "justLogin"). Any other number,
        // or a failed check, goes on to the code, with "firstLogin" as the mode of this entry path.
        String prefix = editPhoneNumberView.getPrefixText();
        JSONObject body = new JSONObject();
        try {
            body.put("phone", phoneNumber);
            body.put("area_code", String.valueOf(StringUtils.toText(prefix)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProgressHub2.show(this);
        // Example: a reply with register 1 but an empty pw counts as no password, so it leads to
        // SMS login with "firstLogin".
        accountCheckSubscription = ApiClient.create(AccountService.class).checkPhoneNumber(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onAccountState(result.register == 1 && !TextUtils.isEmpty(result.pw), prefix),
                        error -> onAccountState(false, prefix));
    }

    /**
     * prefix is the value captured when the request was sent. A region change made while the
     * request runs does not affect the next screen.
     */
    private void onAccountState(boolean hasPassword, String prefix) {
        ProgressHub2.dismiss(this);
        if (hasPassword) {
            LoginHasPasswordActivity.start(this, phoneNumber, prefix, loginFrom);
        } else {
            LoginSMSSendActivity.launch(this, phoneNumber, prefix, "firstLogin", loginFrom);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the region picker (request 1001) with RESULT_OK is handled, and data is read
        // without a null check.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            String region = data.getStringExtra("kRegionCode");
            if (!TextUtils.isEmpty(region)) {
                editPhoneNumberView.setPrefixText(region);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message, including the delayed keyboard hide.
        if (null != messageHandler) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (accountCheckSubscription != null) {
            accountCheckSubscription.unsubscribe();
        }
    }
}
