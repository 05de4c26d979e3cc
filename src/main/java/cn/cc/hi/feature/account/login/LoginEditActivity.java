/*
 * Collects nickname, avatar, gender and birthday on top of the inherited edit screen, then sends
 * them with a pending phone or third-party login and opens home on success. One of three static
 * starters fills the launch Intent, and onCreate copies its extras into fields. Those fields then
 * decide the back behaviour and which login call runs. updateSaveButton enables the done button
 * once a gender and a birthday are set; tapping it shows a confirm dialog whose confirm button
 * calls onBirthdayClick, which routes to initialize for phone logins or setupInputs for
 * third-party ones. Each success path tracks the login, the gender and an age bucket computed by
 * fillProfile.
 */
package cn.cc.hi.feature.account.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import cn.cc.base.util.StringUtils;
import cn.cc.hi.R;
import cn.cc.hi.common.annotation.PageTrack;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.helper.ErrorHandler;
import cn.cc.hi.json.account.LoginResult;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.dialog.CustomDialog;
import cn.cc.hi.ui.me.edit.EditInfoActivity;
import cn.cc.hi.analytics.event.EventTracker;

import com.zy.util.JsonUtil;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@PageTrack
public class LoginEditActivity extends EditInfoActivity {
    @BindView(R.id.title_nick)
    AppCompatTextView mTitleNick;
    @BindView(R.id.done)
    protected AppCompatTextView doneButton;

    /**
     * Defaults to "other"; onCreate also falls back to "other" when the extra is missing or empty,
     * so the reports never get a null source.
     */
    private String loginFrom = "other";
    /**
     * Set in onCreate to "phone", "facebook" or "google" and passed to every LoginReporter call
     * that takes a type.
     */
    private String loginType;
    private String phone;
    private String smsChannel;
    /**
     * Raw JSON text from the bundle_login_social_info extra; initialize parses it as the request
     * body only when smsChannel is "firebase".
     */
    private String socialInfo;
    private String verifyCode;
    private String regionCode;
    /**
     * JSON text from the bundle_login_result extra, used by setupInputs as the base of the
     * third-party login body.
     */
    private String loginResult;
    private String platform;
    private String password;

    /**
     * No SMS channel is passed, so smsChannel stays null: back is disabled, and initialize takes
     * the verify-code branch when a code and region are given.
     */
    public static void startWithPhone(Activity activity, String phone, String verifyCode, String regionCode,
                                      String loginFrom) {
        Intent intent = new Intent(activity, LoginEditActivity.class);
        intent.putExtra("bundle_phone", phone);
        intent.putExtra("bundle_verify_code", verifyCode);
        intent.putExtra("bundle_regincode", regionCode);
        intent.putExtra("bundle_login_from", loginFrom);
        activity.startActivity(intent);
    }

    /**
     * extra is stored as the social-info JSON, which initialize sends only when smsChannel is
     * "firebase"; otherwise a non-empty password selects the password login.
     */
    public static void startWithCredentials(Activity activity, String phone, String password,
                                            String verifyCode, String regionCode,
                                            String loginFrom, String smsChannel, String extra) {
        Intent intent = new Intent(activity, LoginEditActivity.class);
        intent.putExtra("bundle_phone", phone);
        intent.putExtra("bundle_verify_code", verifyCode);
        intent.putExtra("bundle_regincode", regionCode);
        intent.putExtra("bundle_password", password);
        intent.putExtra("bundle_verify_code", verifyCode);
        intent.putExtra("bundle_login_from", loginFrom);
        intent.putExtra("bundle_login_sms_channel", smsChannel);
        intent.putExtra("bundle_login_social_info", extra);
        activity.startActivity(intent);
    }

    /**
     * No phone is set, so onBirthdayClick routes to setupInputs and loginType is derived from
     * platform.
     */
    public static void startWithLoginResult(Activity activity, String loginResult, String platform,
                                            String loginFrom) {
        Intent intent = new Intent(activity, LoginEditActivity.class);
        intent.putExtra("bundle_login_result", loginResult);
        intent.putExtra("bundle_platform", platform);
        intent.putExtra("bundle_login_from", loginFrom);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() == null) {
            this.finish();
            return;
        }

        loginFrom = getIntent().getStringExtra("bundle_login_from");
        loginFrom = TextUtils.isEmpty(loginFrom) ? "other" : loginFrom;
        smsChannel = getIntent().getStringExtra("bundle_login_sms_channel");
        socialInfo = getIntent().getStringExtra("bundle_login_social_info");
        phone = getIntent().getStringExtra("bundle_phone");
        verifyCode = getIntent().getStringExtra("bundle_verify_code");
        regionCode = getIntent().getStringExtra("bundle_regincode");
        loginResult = getIntent().getStringExtra("bundle_login_result");
        platform = getIntent().getStringExtra("bundle_platform");
        password = getIntent().getStringExtra("bundle_password");

        // Runs after the extras are copied, so any override the base setup calls, such as
        // isImmersiveEnabled, already sees phone and smsChannel.
        super.onCreate(savedInstanceState);

        // A non-empty phone wins; otherwise only platform "facebook" gives "facebook", and any
        // other value, null included, gives "google".
        loginType = !TextUtils.isEmpty(phone)
                ? "phone"
                : "facebook".equals(platform) ? "facebook" : "google";

        LoginReporter.reportLoginFailure(loginFrom, loginType);

        // Back is offered only for a phone login on the "origin" SMS channel, the same test used
        // by isImmersiveEnabled and onBackPressed.
        mNavbar.setBackVisible(!TextUtils.isEmpty(phone) && "origin".equals(smsChannel));

        // Hides the inherited save button and the sign views, so doneButton is the only way to
        // submit.
        mSave.setVisibility(View.GONE);
        sign_layout.setVisibility(View.GONE);
        sign_title.setVisibility(View.GONE);
        // Starts with an empty nickname, and every login path leaves nickname out of the body
        // unless the user types one.
        mNick.setText(null);

        doneButton.setVisibility(View.VISIBLE);
        // setClickable(false) must come after setOnClickListener, because Android's
        // setOnClickListener makes the view clickable; updateSaveButton turns it on once the form
        // is complete.
        doneButton.setOnClickListener(this::onSaveConfirmed);
        doneButton.setClickable(false);
    }

    /**
     * Asks for confirmation first; only the dialog's confirm button goes on to onBirthdayClick,
     * and cancel has no handler here.
     */
    private void onSaveConfirmed(View view) {
        new CustomDialog.Builder(this)
                .setContentLayout(R.layout.dialog_common)
                .setText(R.id.content, StringResources.getString(R.string.modify_info_tip_content))
                .setOnClickListener(R.id.confirm, this::onBirthdayClick)
                .addClickId(R.id.cancel)
                .show();
    }

    /**
     * A phone, a region code and either a verify code or a password go to initialize; anything
     * else is treated as a third-party login. Example: phone and region set with only a password
     * still goes to initialize, but a phone without a region goes to setupInputs.
     */
    private void onBirthdayClick(View view) {
        if (!TextUtils.isEmpty(phone) && (!TextUtils.isEmpty(verifyCode) || !TextUtils.isEmpty(password)) && !TextUtils.isEmpty(regionCode)) {
            initialize();
        } else {
            setupInputs();
        }

        // Reported as soon as the login call is started, whether or not that call later succeeds.
        LoginReporter.reportLoginSwitch(loginFrom, loginType);
    }

    @Override
    protected boolean isImmersiveEnabled() {
        return !TextUtils.isEmpty(phone) && "origin".equals(smsChannel);
    }

    /**
     * The back key is swallowed in every case except a phone login on the "origin" channel, so
     * third-party users cannot leave this screen with it.
     */
    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(phone) && "origin".equals(smsChannel)) {
            super.onBackPressed();
        }
    }

    /**
     * Left empty so the base save hook does nothing here; the profile travels with the login
     * request instead.
     */
    @Override
    protected void onSaved(int birthTime) {
    }

    /**
     * The "firebase" channel posts the social-info JSON, enriched with the user id, the encrypted
     * password and the profile, as a third-party login. Otherwise a non-empty password takes
     * priority over the verify code, and with neither nothing is sent.
     */
    private void initialize() {
        if ("firebase".equals(smsChannel)) {
            JSONObject jsonObject = JsonUtil.parseObject(socialInfo);
            // Missing or unparseable social info ends the attempt silently, with no request,
            // callback or report.
            if (jsonObject == null) return;

            // A JSONException stops filling the remaining keys, but the request below is still
            // sent with whatever was added.
            try {
                jsonObject.put("mid", Account.INSTANCE.getUserId());
                jsonObject.put("pw", StringUtils.encrypt(password));

                String nickname = StringUtils.toStringSafe(mNick.getText());
                if (!TextUtils.isEmpty(nickname)) {
                    jsonObject.put("nickname", nickname);
                }

                if (this.avatarKey != null && !this.avatarKey.isEmpty()) {
                    jsonObject.put("avatar", this.avatarKey);
                }
                // 1 for male, 2 for female, 0 when neither toggle is selected.
                int gender = 0;
                if (mMale.isSelected()) {
                    gender = 1;
                } else if (mFemale.isSelected()) {
                    gender = 2;
                }
                jsonObject.put("gender", gender);
                jsonObject.put("birthday", this.birthTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            LoginManager.INSTANCE.loginByThirdPart("firebase", jsonObject, new LoginManager.LoginCallback() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // Anything but male counts as female here; the done button only becomes
                    // clickable once one gender is chosen.
                    EventTracker.INSTANCE.trackLogin();
                    if (mMale.isSelected()) {
                        EventTracker.INSTANCE.trackMale();
                    } else {
                        EventTracker.INSTANCE.trackFemale();
                    }

                    // Upper bounds are inclusive: age 18 counts as under 18 and age 35 as 18 to
                    // 35.
                    int age = fillProfile();
                    if (age <= 18) {
                        EventTracker.INSTANCE.trackAgeUnder18();
                    } else if (age <= 35) {
                        EventTracker.INSTANCE.trackAge18To35();
                    } else {
                        EventTracker.INSTANCE.trackAgeOver35();
                    }

                    LoginReporter.reportLoginWay(loginFrom, "phone");
                    // Opens home without finishing this activity, unlike the success path in
                    // setupInputs.
                    LoginActivity.startLoginForHome(LoginEditActivity.this);
                }

                @Override
                public void onFailure(Throwable e) {
                    // The error is shown and reported; the screen stays as it is, with the done
                    // button unchanged.
                    ErrorHandler.handleError(e);
                    LoginReporter.reportLoginResult(loginFrom, e.getMessage());
                }
            });
        } else {
            if (!TextUtils.isEmpty(password)) {
                // The password goes in plain form; LoginManager's request builder encrypts it
                // before it enters the body.
                LoginManager.INSTANCE.loginByPwd(phone, StringUtils.parseInt(regionCode), password, verifyCode,
                        StringUtils.toStringSafe(mNick.getText()), avatarKey,
                        mMale.isSelected() ? 1 : mFemale.isSelected() ? 2 : 0,
                        birthTime, new LoginManager.LoginCallback() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                EventTracker.INSTANCE.trackLogin();
                                if (mMale.isSelected()) {
                                    EventTracker.INSTANCE.trackMale();
                                } else {
                                    EventTracker.INSTANCE.trackFemale();
                                }

                                int age = fillProfile();
                                if (age <= 18) {
                                    EventTracker.INSTANCE.trackAgeUnder18();
                                } else if (age <= 35) {
                                    EventTracker.INSTANCE.trackAge18To35();
                                } else {
                                    EventTracker.INSTANCE.trackAgeOver35();
                                }

                                LoginReporter.reportLoginWay(loginFrom, "phone");
                                LoginActivity.startLoginForHome(LoginEditActivity.this);
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                ErrorHandler.handleError(e);
                                LoginReporter.reportLoginResult(loginFrom, e.getMessage());
                            }
                        });
            } else if (!TextUtils.isEmpty(verifyCode)) {
                // Reached only when password is empty and a verify code is present.
                LoginManager.INSTANCE.loginByVerfyCode(phone, verifyCode, StringUtils.parseInt(regionCode),
                        StringUtils.toStringSafe(mNick.getText()), avatarKey,
                        mMale.isSelected() ? 1 : mFemale.isSelected() ? 2 : 0,
                        birthTime, new LoginManager.LoginCallback() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                EventTracker.INSTANCE.trackLogin();
                                if (mMale.isSelected()) {
                                    EventTracker.INSTANCE.trackMale();
                                } else {
                                    EventTracker.INSTANCE.trackFemale();
                                }

                                int age = fillProfile();
                                if (age <= 18) {
                                    EventTracker.INSTANCE.trackAgeUnder18();
                                } else if (age <= 35) {
                                    EventTracker.INSTANCE.trackAge18To35();
                                } else {
                                    EventTracker.INSTANCE.trackAgeOver35();
                                }

                                LoginReporter.reportLoginWay(loginFrom, "phone");
                                LoginActivity.startLoginForHome(LoginEditActivity.this);
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                ErrorHandler.handleError(e);
                                LoginReporter.reportLoginResult(loginFrom, e.getMessage());
                            }
                        });
            }
        }
    }

    /**
     * Builds the third-party body from the stored loginResult JSON, adds the user id and profile,
     * and posts it for platform. A null parse returns without a request, callback or report.
     */
    private void setupInputs() {
        JSONObject jsonObject = JsonUtil.parseObject(loginResult);
        if (jsonObject == null) return;

        try {
            jsonObject.put("mid", Account.INSTANCE.getUserId());

            String nickname = StringUtils.toStringSafe(mNick.getText());
            if (!TextUtils.isEmpty(nickname)) {
                jsonObject.put("nickname", nickname);
            }

            if (this.avatarKey != null && !this.avatarKey.isEmpty()) {
                jsonObject.put("avatar", this.avatarKey);
            }

            jsonObject.put("gender", mMale.isSelected() ? 1 : mFemale.isSelected() ? 2 : 0);
            jsonObject.put("birthday", this.birthTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LoginManager.INSTANCE.loginByThirdPart(this.platform, jsonObject, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                EventTracker.INSTANCE.trackLogin();
                if (mMale.isSelected()) {
                    EventTracker.INSTANCE.trackMale();
                } else {
                    EventTracker.INSTANCE.trackFemale();
                }

                int age = fillProfile();
                if (age <= 18) {
                    EventTracker.INSTANCE.trackAgeUnder18();
                } else if (age <= 35) {
                    EventTracker.INSTANCE.trackAge18To35();
                } else {
                    EventTracker.INSTANCE.trackAgeOver35();
                }

                LoginReporter.reportLoginWay(loginFrom, "facebook");
                LoginActivity.startLoginForHome(LoginEditActivity.this);
                // Unlike the phone paths, it also finishes with a result after launching home.
                finishWithResult();
            }

            @Override
            public void onFailure(Throwable e) {
                ErrorHandler.handleError(e);
                LoginReporter.reportLoginResult(loginFrom, e.getMessage());
            }
        });
    }

    @Override
    protected void updateSaveButton() {
        // Needs a selected gender and a non-zero birthTime, so the zero value counts as no
        // birthday chosen.
        boolean isEnabled = (mMale.isSelected() || mFemale.isSelected()) && birthTime != 0;
        doneButton.setClickable(isEnabled);
        doneButton.setSelected(isEnabled);
    }

    // Age in full years between birthTime and today
    private int fillProfile() {
        // birthTime is read as milliseconds since the epoch by new Date, and both dates use the
        // device's default time zone.
        Calendar calendar = Calendar.getInstance();
        Date currentDate = new Date();
        calendar.setTime(currentDate);
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTime(new Date(birthTime));
        int yearTime = calendar.get(Calendar.YEAR);
        int monthTime = calendar.get(Calendar.MONTH);
        int dayTime = calendar.get(Calendar.DAY_OF_MONTH);

        int offsetYears = currentYear - yearTime;
        int offsetMonths = currentMonth - monthTime;
        // A year is taken off when this year's birthday has not come yet. Example: a year gap of
        // 25, same month, birth day 20 and today 10 gives offsetMonths 0 and a day difference of
        // -10, so the result is 24.
        if (offsetMonths < 0 || (offsetMonths == 0 && (currentDay - dayTime < 0))) {
            offsetYears--;
        }

        return offsetYears;
    }
}
