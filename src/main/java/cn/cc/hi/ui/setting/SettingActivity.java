/*
 * Drives the settings screen: it loads the cache size in the background and shows it on the
 * clear-cache row, hides the log-out row for guests, refreshes the updates row on each resume, and
 * handles the row clicks. Log-out shows a progress hub, unbinds push, tells Flutter, starts guest
 * registration and at once opens the login screen in a fresh task. The registration callback later
 * clears failed drafts, signs out third-party accounts and hides the log-out row. Clearing the
 * cache runs a ClearCacheTask on the thread pool and resets the row's text when it finishes.
 */
package cn.cc.hi.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.app.AppController;
import cn.cc.hi.cache.ClearCacheTask;
import cn.cc.hi.common.image.ImageCacheUtils;
import cn.cc.hi.common.instance.AppUpdateManager;
import cn.cc.hi.common.instance.CacheCleaner;
import cn.cc.hi.common.instance.NotifyCountManager;
import cn.cc.hi.draft.DraftManager;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.AccountManager;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.flutter.FlutterManager;
import cn.cc.hi.push.PushActions;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.ui.dialog.RatingDialog;
import cn.cc.hi.widget.dialog.CommonDialog;
import cn.cc.hi.widget.dialog.ProgressHub2;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.zy.auth.SocialManager;
import com.zy.auth.SocialPlatform;

import rx.Observable;
import rx.Observer;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.clear_cache)
    SettingItem mClearCache;
    @BindView(R.id.log_out)
    SettingItem mLogOut;
    @BindView(R.id.log_out_dividing_line)
    View mLogOutDividingLine;
    @BindView(R.id.updates)
    SettingItem mUpdates;

    /**
     * Despite its name, this is set to true once the cache size has loaded, and the clear-cache
     * row ignores taps until then. If the size lookup errors, the row stays inert, since onError
     * does nothing.
     */
    private Boolean cacheCleared = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // The size is read on an io thread and delivered on the main thread, where the row can be
        // updated.
        Observable.just(true).map(SettingActivity::getCacheSize)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object aLong) {
                        updateCacheSize((Long) aLong);
                    }

                    public void updateCacheSize(Long aBoolean) {
                        // A size of 0 or less leaves the description empty rather than showing a
                        // formatted zero; a positive byte count is formatted per locale by
                        // Formatter.formatFileSize.
                        String size = aBoolean > 0 ? android.text.format.Formatter.formatFileSize(SettingActivity.this, aBoolean) : "";
                        mClearCache.setDesc(size);
                        cacheCleared = true;
                    }
                });

        // Guests get the log-out row and its divider hidden.
        updateLogOutVisibility(Account.INSTANCE.isGuest());

        placeholder();
    }

    /**
     * The Boolean argument is ignored; it only lets this method fit map over
     * Observable.just(true).
     */
    private static Long getCacheSize(Boolean boolean1) {
        return CacheCleaner.getCacheSize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the row picks up changes made on other screens; the help icon
        // shows when the unread flag is above 0, next to the latest version text.
        mUpdates.setDescWithHelpIcon(NotifyCountManager.getInstance().getUnreadFlag() > 0, AppUpdateManager
                .getInstance()
                .getLatestVersion());
    }

    @OnClick({R.id.clear_cache, R.id.log_out, R.id.updates, R.id.about, R.id.rate})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_cache:
                if (cacheCleared) {
                    startClearCache();
                }
                break;
            case R.id.about:
                SettingAboutActivity.start(this);
                break;
            case R.id.updates:
                // The unread flag is refreshed after the update check; the row itself is redrawn
                // on the next onResume.
                AppUpdateManager.getInstance().handleUpdateCheck(this);
                NotifyCountManager.getInstance().refreshUnreadFlag();
                break;
            case R.id.log_out:
                showLogOutDialog();
                break;
            case R.id.rate:
                new RatingDialog(this).show();
                break;
            default:
                break;
        }
    }

    private void showLogOutDialog() {
        // The prompt is the localized question, a space, the app name and a question mark;
        // confirming calls logOut, and cancel only closes the dialog.
        String content = StringResources.getString3(R.string.settingactivity_1001) + " " + getResources()
                .getString(R.string.app_name) + "?";
        new CommonDialog.Builder(this, StringResources.getString3(R.string.common_str_1002),
                content)
                .setConfirmButton(StringResources.getString3(R.string.common_str_1065), this::logOut)
                .setCancelButton(StringResources.getString3(R.string.common_str_1089), null).show();
    }

    private void logOut(View view) {
        boolean withPhoneNum = false;
        ProgressHub2.show(this, StringResources.getString3(R.string.common_str_1049));
        PushActions.unbindAlias(PushActions.currentAlias());
        FlutterManager.INSTANCE.notifyLogout();
        // Guest registration is asynchronous and reports to onGuestRegistered; the login screen
        // below opens without waiting for it.
        AccountManager.INSTANCE.guestRegister(this::onGuestRegistered);
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task, this screen included, so
        // back from login cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // withPhoneNum is always false here.
        intent.putExtra("bundle_open_for_phone_login", withPhoneNum);
        intent.putExtra("bundle_open_for_home", true);
        intent.putExtra("bundle_login_from", "other");
        startActivity(intent);
    }

    private void onGuestRegistered(boolean success, Throwable throwable) {
        // The progress hub shown in logOut is dismissed on both outcomes.
        ProgressHub2.dismiss(this);
        // Only a successful registration clears failed drafts, signs out third-party accounts and
        // hides the log-out row; a failure only shows the error toast.
        if (success) {
            DraftManager.getInstance().clearFailedDrafts();
            signOutThirdParty();
            updateLogOutVisibility(true);
            ToastUtil.showShort(StringResources.getString3(R.string.settingactivity_1002));
        } else {
            ToastUtil.showShort(StringResources.getString3(R.string.settingactivity_1003));
        }
    }

    public void signOutThirdParty() {
        // The whole sign-out sits in one try block, so a failure in the Facebook step skips the
        // Google and Firebase sign-outs; any Throwable is printed and swallowed.
        try {
            SocialPlatform platform = SocialManager.getInstance().getPlatform("facebook");
            if (platform != null) {
                platform.clearSession();
            }
            // The Google client is built with the sign-in options (ID token for the server client
            // id, email, profile and id) and then signed out.
            GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(
                    GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.google_server_client_id))
                    .requestEmail()
                    .requestProfile()
                    .requestId()
                    .build()).signOut();
            FirebaseAuth.getInstance().signOut();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void startClearCache() {
        ProgressHub2.show(this);
        ClearCacheTask cleaner = new ClearCacheTask(CacheCleaner.getInstance(), 0L);
        cleaner.setListener(this::onCacheCleared);
        // THREAD_POOL_EXECUTOR lets the task run in parallel instead of queuing behind other
        // AsyncTasks on the default serial executor.
        cleaner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onCacheCleared() {
        ProgressHub2.dismiss(this);
        ToastUtil.showShort(StringResources.getString3(R.string.settingactivity_1004));
        // After clearing, the size text is emptied and the image cache is cleared through the app
        // context.
        mClearCache.setDesc("");
        ImageCacheUtils.clear(AppController.getAppContext());
    }

    private void updateLogOutVisibility(boolean isGuest) {
        final SettingItem si = mLogOut;
        // Returns quietly when the view is not bound.
        if (si == null) {
            return;
        }
        // GONE removes the row and its divider from the layout rather than leaving blank space.
        si.setVisibility(isGuest ? View.GONE : View.VISIBLE);
        mLogOutDividingLine.setVisibility(isGuest ? View.GONE : View.VISIBLE);
    }

    private void placeholder() {
    }
}
