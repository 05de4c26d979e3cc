/*
 * Cold-start splash screen that records whether launch came from a push and hides a duplicate
 * launcher entry. It shows the logo full screen, then leaves through jumpToNext. That method
 * reports device ids and, in the callback, goes to login for guests or to the main screen
 * otherwise. The jumped flag is shared with HotSplashActivity and with every caller of jumpToNext.
 * It makes sure navigation starts at most once, however many lifecycle events or handler messages
 * ask for it.
 */
package cn.cc.hi.feature.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;

import cn.cc.hi.R;
import cn.cc.hi.common.Constants;
import cn.cc.hi.common.DeviceIdMigrator;
import cn.cc.hi.common.instance.NotifyCountManager;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.ui.main.MainActivity;
import cn.cc.push.PushAccountManager;

import com.android.ui.statusbar.StatusBarUtils;
import com.zy.window.WindowHelper;

import java.lang.ref.WeakReference;

/**
 * 开屏启动页。
 */
public class SplashActivity extends BaseActivity {

    /**
     * Both views are assigned by SplashActivity_ViewBinding from the inflated content view.
     */
    @BindView(R.id.ad_container)
    FrameLayout mAdContainer;

    @BindView(R.id.logo)
    AppCompatImageView logo;

    /**
     * Set by the first jumpToNext that gets past the finishing check; every later call returns
     * early because of it.
     */
    protected boolean jumped;
    /**
     * Holds the activity through a weak reference, so queued messages cannot keep a destroyed
     * splash screen alive.
     */
    private Handler handler = new SplashHandler(this);

    /**
     * Becomes true after the first pause and is never reset.
     */
    private boolean paused2 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The translucent status bar is applied before super.onCreate.
        StatusBarUtils.setTranslucent(getWindow(), true);
        super.onCreate(savedInstanceState);

        if (Account.INSTANCE.getUserId() > 0) {
            LiveConfigManager.fetchConfig();
        }

        Intent intent = getIntent();
        int flags = intent.getFlags();
        // A push launch starts navigation at once. The flag makes the final jumpToNext at the end
        // of onCreate a no-op.
        boolean fromPush = PushAccountManager.getInstance().intentFilter(getIntent());
        Log.e("PUSH", "SplashActivity Push.getInstance().intentFilter : " + fromPush);
        if (fromPush) {
            NotifyCountManager.getInstance().setSource(2);
            jumpToNext();
        } else {
            NotifyCountManager.getInstance().setSource(1);
        }
        // The launcher icon was tapped while the app's task was already running, so this extra
        // splash copy closes without showing anything.
        if (((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) && intent.getAction() != null
                && intent.getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }

        Window window = getWindow();
        if (null != window) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );

            // On a display cutout, the window is told to use the cutout area, so the full-screen
            // splash covers it too.
            boolean hasCutout = WindowHelper.getInstance().hasCutout(window);
            if (hasCutout) {
                WindowHelper.getInstance().applyCutout(window, true);
            }
        }

        setContentView(R.layout.activity_splash);

        logo.setImageResource(R.drawable.img_splash_top);
        jumpToNext();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both calls go through the jumped guard, so only the first one that reaches it while the
        // activity is not finishing starts navigation.
        if (paused2) {
            jumpToNext();
        }
        jumpToNext();
    }

    @Override
    protected void onPause() {
        this.paused2 = true;
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 returns to the navigation step when a screen started for a result comes
        // back.
        if (requestCode == 0) {
            jumpToNext();
        }
    }

    protected void jumpToNext() {
        if (isFinishing()) return;

        if (jumped) return;

        jumped = true;
        // Navigation is deferred until the device id report calls back into navigateToMain.
        DeviceIdMigrator.reportDeviceIds(this, this::navigateToMain);
    }

    private void navigateToMain() {
        // Guests go to login and skip the deep-link check, so a URI in the launch intent is not
        // handed on.
        if (Account.INSTANCE.isGuest()) {
            LoginActivity.startLoginWithOptions(this, false, true, "other", 0);
            overridePendingTransition(0, 0);
            finish();
            return;
        }
        Uri data = getIntent().getData();
        // Only a URI whose scheme equals the app id is forwarded. For example, a URI whose scheme
        // is the app id goes to MainActivity.startWithUrl, while an http URI falls through to a
        // plain start.
        if (data != null && data.getScheme() != null && data.getScheme().equals(Constants.APP_ID)) {
            MainActivity.startWithUrl(this, data.toString());
        } else {
            MainActivity.start(this);
        }
        // Zero enter and exit animations make the hand-off look like one screen.
        overridePendingTransition(0, 0);
        finish();
    }


    static class SplashHandler extends Handler {

        WeakReference<SplashActivity> activityRef;

        SplashHandler(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = activityRef.get();
            // The activity may already be collected; then the message is dropped.
            if (activity == null) return;

            // Message code 0 asks for navigation; other codes are ignored.
            if (msg.what == 0) {
                activity.jumpToNext();
            }
        }
    }



}
