/*
 * Post-login screen that makes a user fill in a missing gender or birthday before going on to
 * home. It reuses the EditInfoActivity profile form but hides the signature and save controls. A
 * done button becomes clickable only once a gender is picked and birthTime is non-zero (see
 * updateSaveButton). Tapping done opens a confirm dialog, and confirming calls initialize, which
 * sends the profile through AccountApi.modifyProfile on the io scheduler and handles the reply on
 * the main thread. A successful reply updates memberInfo, reports the login way and calls
 * LoginActivity.startLoginForHome; a failure shows a toast and reports the login result. Pressing
 * back does nothing on this screen.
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
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.api.account.AccountApi;
import cn.cc.hi.common.annotation.PageTrack;
import cn.cc.hi.event.DurationValue;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.json.account.LoginResult;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.dialog.CustomDialog;
import cn.cc.hi.ui.me.edit.EditInfoActivity;
import cn.cc.hi.widget.dialog.ProgressHub2;

import com.zy.network.ClientErrorException;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@PageTrack
public class LoginUpdateGenderEditActivity extends EditInfoActivity {
    @BindView(R.id.title_nick)
    AppCompatTextView mTitleNick;
    @BindView(R.id.done)
    protected AppCompatTextView doneButton;

    /**
     * Passes the login source and way as extras. loginWay may be null; in that case a successful
     * save skips the login-way report.
     */
    public static void start(Activity activity, String loginFrom, String loginWay) {
        Intent intent = new Intent(activity, LoginUpdateGenderEditActivity.class);
        intent.putExtra("bundle_login_from", loginFrom);
        intent.putExtra("bundle_login_way", loginWay);
        activity.startActivity(intent);
    }

    /**
     * Falls back to "other" when the extra is missing or empty. This value goes into every login
     * report sent from this screen.
     */
    private String loginFrom = "other";
    private String loginWay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so both fields are already set when the base
        // class's setup runs.
        if (getIntent() != null) {
            loginFrom = getIntent().getStringExtra("bundle_login_from");
            loginFrom = TextUtils.isEmpty(loginFrom) ? "other" : loginFrom;
            loginWay = getIntent().getStringExtra("bundle_login_way");
        }
        super.onCreate(savedInstanceState);
        // With no intent, the screen finishes right after base setup, before any of the views
        // below are touched.
        if (getIntent() == null) {
            finish();
            return;
        }
        mNavbar.setBackVisible(false);

        mSave.setVisibility(View.GONE);
        sign_layout.setVisibility(View.GONE);
        sign_title.setVisibility(View.GONE);
        String name = Account.INSTANCE.getUserName();
        mNick.setText(name);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this::onSaveConfirmed);
        // The button starts unclickable. updateSaveButton turns it on once a gender and a birth
        // time are both set.
        doneButton.setClickable(false);
    }

    private void onSaveConfirmed(View view) {
        new CustomDialog.Builder(this)
                .setContentLayout(R.layout.dialog_common)
                .setText(R.id.content, StringResources.getString(R.string.modify_info_tip_content))
                .setOnClickListener(R.id.confirm, this::onBirthdayClick)
                .addClickId(R.id.cancel)
                .show();
    }

    @Override
    protected boolean isImmersiveEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // disable back button
    }

    /**
     * Called by the dialog's confirm button. It only submits the form through initialize.
     */
    private void onBirthdayClick(View view) {
        initialize();
    }

    /**
     * This override is empty, so the onSaved call in onUpdateSuccess has no effect here.
     * Navigation happens in onUpdateSuccess itself.
     */
    @Override
    protected void onSaved(int gender) {
        // do nothing
    }

    protected void initialize() {
        // This progress hub is dismissed in both onUpdateSuccess and onSaveError, so each result
        // closes it.
        ProgressHub2.show(this);
        String nickValue = StringUtils.toSafeString(mNick.getText());
        String avatarIdValue = avatarKey;
        // Male sends 1, female sends 2, and no selection sends 0.
        int genderValue = mMale.isSelected() ? 1 : mFemale.isSelected() ? 2 :0;
        // The signature is always sent empty, matching the hidden signature fields.
        String signValue = StringUtils.toSafeString("");
        AccountApi.modifyProfile(nickValue, avatarIdValue, genderValue,
                signValue, birthTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUpdateSuccess, this::onSaveError);
    }

    /**
     * Copies the profile the server returned into memberInfo field by field, so local state
     * matches what was stored rather than what was typed. It then posts a DurationValue with the
     * member id on the default EventBus.
     */
    private void onUpdateSuccess(LoginResult result) {
        ProgressHub2.dismiss(this);
        memberInfo.nickName = result.memberInfo.nickName;
        memberInfo.avatarId = result.memberInfo.avatarId;
        memberInfo.birthTimestamp = result.memberInfo.birthTimestamp;
        memberInfo.userSign = result.memberInfo.userSign;
        memberInfo.gender = result.memberInfo.gender;
        EventBus.getDefault().post(new DurationValue(
                memberInfo.id));
        ToastUtil.showShort(StringResources.getString(R.string.successfully_edited));
        onSaved(memberInfo.gender);
        // Reports the login way only when the caller passed one.
        if (loginWay != null) {
            LoginReporter.reportLoginWay(loginFrom, loginWay);
        }
        LoginActivity.startLoginForHome(this);
    }

    /**
     * A ClientErrorException shows its own message; any other error shows a generic string. The
     * throwable's message, which may be null, is also reported as the login result.
     */
    private void onSaveError(Throwable throwable) {
        if (throwable instanceof ClientErrorException) {
            ToastUtil.showShort(throwable.getMessage());
        } else {
            ToastUtil.showShort(StringResources.getString(R.string.editinfoactivity_1007));
        }
        ProgressHub2.dismiss(this);
        LoginReporter.reportLoginResult(loginFrom, throwable.getMessage());
    }

    @Override
    protected void updateSaveButton() {
        // Example: male selected but birthTime still 0L gives false, so done stays unclickable and
        // unselected.
        boolean goodChoose = (mMale.isSelected() || mFemale.isSelected()) && birthTime != 0L;
        doneButton.setClickable(goodChoose);
        doneButton.setSelected(goodChoose);
    }
}
