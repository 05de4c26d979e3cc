/*
 * Shows the sign-in screen, sends the user to a social or phone login, and finishes with a result.
 * Static starters pack intent extras: the entry source, a phone-login shortcut, a
 * return-to-main-screen flag and a kick-out flag. handleIntentExtras and updateHintText read these
 * on create and again on each new intent. A social button calls the platform's login with this
 * activity as the AuthListener, and LoginManager checks a successful result; the account is then
 * stored and the screen finishes, or the user goes on to a registration or profile screen.
 * loginFrom and loginType are shared state read by every analytics report, while a RecyclerView
 * behind the form drifts two background images slowly and endlessly.
 */
package cn.cc.hi.feature.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cc.base.util.ActivityUtil;
import cn.cc.base.util.ScreenUtil;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.analytics.AnalyticsManager;
import cn.cc.hi.app.AppController;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.AccountManager;
import cn.cc.hi.feature.account.agreement.AgreementText;
import cn.cc.hi.feature.account.password.CheckAccountStateActivity;
import cn.cc.hi.helper.ErrorHandler;
import cn.cc.hi.json.account.LoginResult;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.ui.debug.DebugOptionsActivity;
import cn.cc.hi.ui.main.MainActivity;
import cn.cc.hi.ui.setting.SettingAboutActivity;
import cn.cc.hi.ui.translucent.ActivityTranslucency;
import cn.cc.hi.widget.dialog.AuthKickDialog;
import cn.cc.hi.widget.dialog.ProgressHub2;
import cn.cc.hi.widget.toolbar.CommonNavBar;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.gyf.immersionbar.ImmersionBar;
import com.zy.auth.AuthListener;
import com.zy.auth.SocialException;
import com.zy.auth.SocialManager;
import com.zy.auth.SocialPlatform;

import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements AuthListener {

    @BindView(R.id.rv_bg)
    RecyclerView rvBg;
    @BindView(R.id.ll_root)
    FrameLayout llRoot;
    @BindView(R.id.v_status_bar)
    View vStatusBar;
    @BindView(R.id.nav_bar)
    CommonNavBar navBar;
    @BindView(R.id.logo)
    AppCompatImageView mLogo;
    @BindView(R.id.login_tip)
    AppCompatTextView mLoginTip;
    @BindView(R.id.login_container)
    LinearLayout mLoginContainer;
    @BindView(R.id.cl_login_container_out1)
    ConstraintLayout mLoginContainerOut1;
    @BindView(R.id.licence)
    AppCompatTextView mLicence;

    /**
     * Set by the click handler to facebook, google or phone. It stays null until a button is
     * pressed, and reportLoginResult sends nothing while it is null.
     */
    private String loginType;
    /**
     * Entry source from the bundle_login_from extra; an absent or empty extra falls back to other.
     * It picks the hint text and goes into every analytics event.
     */
    private String loginFrom = "other";
    /**
     * Stops a second kick-out dialog from opening when a new intent with key_auth_kick arrives
     * while one is still shown; the dismiss listener clears it.
     */
    private boolean kickDialogShowing = false;

    /**
     * Plain entry with no phone shortcut and no return to the main screen.
     */
    public static void startLogin(Context context, String from, int requestCode) {
        startLoginWithOptions(context, false, false, from, requestCode);
    }

    /**
     * A requestCode above zero starts for result from the Activity behind context, and nothing
     * starts if no Activity can be found. Zero or a negative code uses a plain startActivity.
     */
    public static void startLoginWithOptions(Context context, boolean chooseMobile, boolean mainTab, String from, int requestCode) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("bundle_open_for_phone_login", chooseMobile);
        intent.putExtra("bundle_open_for_home", mainTab);
        intent.putExtra("bundle_login_from", from);
        if (requestCode > 0) {
            Activity activity = ActivityUtil.getActivity(context);
            if (activity != null) {
                activity.startActivityForResult(intent, requestCode);
            }
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Clears the task so this is the only screen, shows the kick-out dialog, and opens the main
     * screen on finish because bundle_open_for_home is true.
     */
    public static void startLoginAfterKick(Context context, String from) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("bundle_open_for_phone_login", false);
        intent.putExtra("bundle_open_for_home", true);
        intent.putExtra("key_auth_kick", true);
        intent.putExtra("bundle_login_from", from);
        context.startActivity(intent);
    }

    /**
     * With bundle_open_for_close set, handleIntentExtras finishes at once and finishWithResult
     * opens the main screen, and reportLoginEntry skips the start event. No source is passed, so
     * loginFrom becomes other.
     */
    public static void startLoginForHome(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("bundle_open_for_home", true);
        intent.putExtra("bundle_open_for_close", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loginFrom must be set before handleIntentExtras, which passes it to the phone flow, and
        // before reportLoginEntry and updateHintText read it.
        if (getIntent() != null) {
            String str = getIntent().getStringExtra("bundle_login_from");
            loginFrom = TextUtils.isEmpty(str) ? "other" : str;
        }
        handleIntentExtras();
        super.onCreate(savedInstanceState);
        reportLoginEntry();
        setContentView(R.layout.activity_login);

        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .init();

        // The spacer takes the status bar height because fitsSystemWindows is false and the layout
        // is drawn under the system bar.
        vStatusBar.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);

        ActivityTranslucency.setTranslucent(this);
        Window window = getWindow();
        if (window != null) {
            Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
            window.setBackgroundDrawable(drawable);
        }
        AgreementText.applyLinks(this, mLicence);
        updateHintText();
        llRoot.setBackgroundColor(getResources().getColor(R.color.CO_B));
        mLogo.setImageResource(R.drawable.hi_live_ic_login);
        // bg images
        rvBg.setVisibility(View.VISIBLE);
        // The adapter reports Integer.MAX_VALUE items, so scrolling toward that position is in
        // effect endless; the layout manager below sets the slow pace.
        rvBg.setAdapter(new BgAdapter());
        rvBg.setLayoutManager(new SlowSmoothLayoutManager(this));
        rvBg.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    SlowSmoothLayoutManager lm = (SlowSmoothLayoutManager) recyclerView.getLayoutManager();
                    if (lm != null) {
                        // If the last item is ever fully shown, jump back to position 0 and start
                        // the slow scroll again, so the background never stops moving.
                        if (lm.findLastCompletelyVisibleItemPosition() == lm.getItemCount() - 1) {
                            lm.scrollToPosition(0);
                            rvBg.smoothScrollToPosition(Integer.MAX_VALUE);
                        }
                    }
                }
            }
        });
        rvBg.smoothScrollToPosition(Integer.MAX_VALUE);

        // Setting any listener makes the area clickable, so taps on it reach this empty handler
        // instead of falling through to the views behind.
        findViewById(R.id.ll_login).setOnClickListener(LoginActivity::onLoginContainerClick);
        // The flag is read once here, so the long press only works if it was already set when the
        // screen was created.
        if (SettingAboutActivity.easterEggUnlocked) {
            mLogo.setOnLongClickListener(this::openDebugOptions);
        }
    }

    private static void onLoginContainerClick(View view) {
    }

    private boolean openDebugOptions(View v) {
        DebugOptionsActivity.start(this);
        return true;
    }

    /**
     * Sends the start event unless the screen was opened only to close itself again.
     */
    private void reportLoginEntry() {
        Intent intent = getIntent();
        if (intent != null) {
            boolean isDirectClose = intent.getBooleanExtra("bundle_open_for_close", false);
            if (isDirectClose) {
                return;
            }
            LoginReporter.reportLoginStart(loginFrom);
        }
    }

    /**
     * 更新显示文案
     */
    private void updateHintText() {
        // Sources not listed here, including other, leave the logo and hint unchanged.
        switch (loginFrom) {
            case "comment":
                setLogoAndHint(R.drawable.hi_live_ic_login, R.string.login_hint_from_commont);
                break;
            case "createpost":
                setLogoAndHint(R.drawable.hi_live_ic_login, R.string.login_hint_from_post);
                break;
            case "metab_direct":
            case "metab_others":
                setLogoAndHint(R.drawable.hi_live_ic_login, R.string.login_hint_from_personal_page);
                break;
            case "followuser":
                setLogoAndHint(R.drawable.hi_live_ic_login, R.string.login_hint_from_focus_button);
                break;
            case "hichat":
                setLogoAndHint(R.drawable.hi_live_ic_login, R.string.login_hint_from_official_notify);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so that handleIntentExtras and finishWithResult read the new
        // extras, not those of the first launch.
        setIntent(intent);
        String str = intent.getStringExtra("bundle_login_from");
        loginFrom = TextUtils.isEmpty(str) ? "other" : str;
        handleIntentExtras();
        updateHintText();
    }

    /**
     * Each flag is checked on its own, so one intent can trigger more than one of these actions.
     */
    private void handleIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getBooleanExtra("bundle_open_for_close", false)) {
                finishWithResult();
            }

            if (intent.getBooleanExtra("bundle_open_for_phone_login", false)) {
                // Request code 1 is matched in onActivityResult, which finishes this screen when
                // the phone flow returns.
                CheckAccountStateActivity.startForResult(this, 1, loginFrom);
            }

            if (intent.getBooleanExtra("key_auth_kick", false)) {
                if (!this.kickDialogShowing) {
                    new AuthKickDialog.Builder(this, StringResources.getString(R.string.hi_live_account_kick_out_hint))
                            .setCancel(StringResources.getString(R.string.hi_live_account_kick_out_confirm), null)
                            .setDismissListener(this::onKickDialogDismissed)
                            .show();
                    this.kickDialogShowing = true;
                }
            }
        }
    }

    private void onKickDialogDismissed(DialogInterface d) {
        this.kickDialogShowing = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each pair of ids maps to one login type. loginType is set before the method event so that it
     * and all later result events carry it.
     */
    @OnClick({R.id.login_by_facebook, R.id.login_by_google, R.id.login_by_phone,R.id.login_by_facebook_out1, R.id.login_by_google_out1, R.id.login_by_phone_out1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_by_facebook:
            case R.id.login_by_facebook_out1:
                loginType = "facebook";
                LoginReporter.reportLoginMethod(loginFrom, loginType);
                startSocialLogin("facebook");
                break;
            case R.id.login_by_google:
            case R.id.login_by_google_out1:
                loginType = "google";
                // Clears any cached Google and Firebase sign-in before a new attempt. Failures are
                // only printed and do not block the login.
                try {
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken(AppController.getAppContext().getString(R.string.google_server_client_id))
                            .requestEmail()
                            .requestProfile()
                            .requestId()
                            .build();
                    GoogleSignIn.getClient(this, gso).signOut();
                    FirebaseAuth mAuth = FirebaseAuth.getInstance();
                    mAuth.signOut();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                LoginReporter.reportLoginMethod(loginFrom, loginType);
                // A missing platform and one that isInstalled rejects both give the same
                // unsupported-platform toast.
                SocialPlatform gp = SocialManager.getInstance().getPlatform("google");
                if (gp != null) {
                    if (gp.isInstalled(this)) {
                        startSocialLogin("google");
                    } else {
                        ToastUtil.showShort(getString(R.string.donotsupportplatform));
                    }
                } else {
                    ToastUtil.showShort(getString(R.string.donotsupportplatform));
                }
                break;
            case R.id.login_by_phone:
            case R.id.login_by_phone_out1:
                loginType = "phone";
                LoginReporter.reportLoginMethod(loginFrom, loginType);
                CheckAccountStateActivity.start(this, loginFrom);
                break;
            default:
                break;
        }
    }


    private void setLogoAndHint(@DrawableRes int drawable, @StringRes int hint) {
        mLogo.setImageResource(drawable);
        mLoginTip.setText(hint);
    }

    /**
     * The progress hub stays up until one of the AuthListener callbacks or the LoginManager
     * callback dismisses it.
     */
    private void startSocialLogin(String platform) {
        SocialPlatform socialPlatform = SocialManager.getInstance().getPlatform(platform);
        if (socialPlatform != null) {
            ProgressHub2.show(this);
            socialPlatform.login(this, this);
        } else {
            ToastUtil.showShort(getString(R.string.donotsupportplatform));
        }
    }

    @Override
    public void onSuccess(String platform, JSONObject result) {
        LoginManager.INSTANCE.checkLoginByThirdPart(platform, result, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The four account values are written under the Account class lock, so other code
                // that locks on it sees them change together.
                synchronized (Account.class) {
                    Account.INSTANCE.setUserId(loginResult.mid);
                    Account.INSTANCE.setGuestFlag(false);
                    Account.INSTANCE.setToken(loginResult.token);
                    Account.INSTANCE.setTempMemberInfo(loginResult.memberInfo);
                }

                // Any platform name other than facebook is passed on as google.
                final String type = platform.equals("facebook") ? "facebook" : "google";
                reportLoginResult("1");
                ProgressHub2.dismiss(LoginActivity.this);
                // Registered with gender and birth timestamp above zero: dispatch and finish. Not
                // registered: open LoginEditActivity with the raw platform JSON. Registered but
                // gender or birth timestamp is zero: open the profile screen.
                if (loginResult.hasBeenRegistered() && loginResult.memberInfo.gender > 0 && loginResult.memberInfo.birthTimestamp > 0) {
                    AccountManager.INSTANCE.dispatchLoginResult(loginResult);
                    finishWithResult();
                } else if (!loginResult.hasBeenRegistered()) {
                    LoginEditActivity.startWithLoginResult(LoginActivity.this, result.toString(), platform, loginFrom);
                } else if (loginResult.memberInfo.gender == 0 || loginResult.memberInfo.birthTimestamp == 0) {
                    LoginUpdateGenderEditActivity.start(LoginActivity.this, loginFrom, type);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                LoginActivity.this.reportLoginResult("2");
                ErrorHandler.handleError(e);
                ProgressHub2.dismiss(LoginActivity.this);
            }
        });
    }

    /**
     * Reports 3, the same code used for a back press.
     */
    @Override
    public void onCancel(String platform) {
        reportLoginResult("3");
        ProgressHub2.dismiss(LoginActivity.this);
        ToastUtil.showShort(getString(R.string.cancel_login));
    }

    @Override
    public void onError(String platform, SocialException e) {
        reportLoginResult("2");
        ProgressHub2.dismiss(LoginActivity.this);
        ToastUtil.showLong(getString(R.string.cancel_login));
    }

    /**
     * Reports 3 after the screen closes, but only if a login method was chosen earlier, because
     * reportLoginResult needs loginType.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        reportLoginResult("3");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 1, including cancel, finishes this screen and reports 3.
        if (requestCode == 1) { // 手机号登录直接可以处理结果并关闭Activity
            finishWithResult();
            reportLoginResult("3");
        }
    }

    @Override
    protected void finishWithResult() {
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("bundle_open_for_home", false)) {
            MainActivity.start(LoginActivity.this);
        }
        super.finishWithResult();
    }

    /**
     * 登入结果统计
     */
    private void reportLoginResult(String result) {
        // The common properties are filled even when loginType is null, but then nothing is
        // tracked. Login codes are facebook 3, google 2, phone 1 and 99 for anything else; result
        // values passed in are 1 success, 2 failure or error, 3 cancel or back.
        Map<String, String> property = AnalyticsManager.getCommonProperties();
        property.put("module", "120000");
        property.put("page_name", "120100");
        property.put("ref_module", AppController.instance().packageChannel());
        if (loginType == null) return;
        String login;
        switch (loginType) {
            case "facebook":
                login = "3";
                break;
            case "google":
                login = "2";
                break;
            case "phone":
                login = "1";
                break;
            default:
                login = "99";
                break;
        }
        property.put("from", loginFrom);
        property.put("login", login);
        property.put("login_result", result);
        AnalyticsManager.trackView(property);
    }

    /**
     * Cycles two images over an item count that is in effect endless; position 5 shows bgImages[1]
     * because 5 % 2 is 1.
     */
    private class BgAdapter extends RecyclerView.Adapter {

        private int[] bgImages = {
                R.drawable.hi_live_bg_login_safe_1,
                R.drawable.hi_live_bg_login_safe_2,
        };

        public BgViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(LoginActivity.this);
            // Each tile spans the short side of the screen at a 1125:2001 ratio. For a 1080 px
            // side the height is 1080 * 2001 / 1125 = 1920 after integer division; multiplying
            // first keeps the precision.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.getShortSide(), ScreenUtil.getShortSide() * 2001 / 1125));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return new BgViewHolder(imageView);
        }

        public void bindItemView(BgViewHolder holder, int position) {
            ((ImageView)holder.itemView).setImageResource(bgImages[position % bgImages.length]);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItemView((BgViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Replaces the default smooth scroller with one whose pace comes from calculateSpeedPerPixel.
     */
    private static class SlowSmoothLayoutManager extends LinearLayoutManager {

        public SlowSmoothLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Nullable
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // The direction comes from the layout manager so the scroller knows which way
                    // the target lies.
                    return SlowSmoothLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel: 15 / density is 15 ms per dp. On a density 3 screen
                    // each pixel takes 5 ms, so 1000 dp takes 15 s.
                    return 15f / displayMetrics.density;
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }

    private static class BgViewHolder extends RecyclerView.ViewHolder {

        public BgViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
