/*
 * Base activity that sets up the window, binding, event subscription and back handling shared by
 * the app's screens. The context is wrapped before it is attached, and status bar flags are
 * applied before super.onCreate; subclasses switch parts off by overriding isStatusBarTintEnabled,
 * isFullscreenLayoutEnabled and isImmersiveEnabled. Immersive setup follows a fixed order: init in
 * onCreate, postInit in onPostCreate, destroy in onDestroy, each gated by isImmersiveSupported.
 * ButterKnife binds after every setContentView overload, and EventBus registration lasts from
 * onCreate to onDestroy. onResume may start a hot splash after a long enough stay in the
 * background, and EventBus events drive a first-recharge request and its H5 dialog.
 */
package cn.cc.hi.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import butterknife.ButterKnife;

import cn.cc.base.util.ColorUtil;
import cn.cc.base.util.ContextUtil;
import cn.cc.base.util.KeyboardUtil;
import cn.cc.hi.R;
import cn.cc.hi.ad.AdConfigManager;
import cn.cc.hi.common.LaunchManager;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.common.instance.BlockListSyncer;
import cn.cc.hi.event.Badge;
import cn.cc.hi.event.Divider;
import cn.cc.hi.feature.splash.HotSplashActivity;
import cn.cc.hi.feature.splash.SplashActivity;
import cn.cc.hi.feature.splash.config.SelfAdConfigManager;
import cn.cc.hi.firstrecharge.FirstRechargeManager;
import cn.cc.hi.live.ui.event.CountInfo;
import cn.cc.hi.live.ui.views.panel.LiveH5Dialog;
import cn.cc.hi.live.util.TimeUrlUtils;
import cn.cc.hi.widget.dialog.CheckSheet;
import cn.cc.hi.widget.dialog.ConfirmSheet;
import cn.cc.hi.widget.dialog.EditSheet;
import cn.cc.hi.widget.dialog.MenuSheet;

import com.android.ui.statusbar.StatusBarCompat;
import com.statusbar.immersion.DarkModeUtil;
import com.statusbar.immersion.StatusBarUtil;
import com.zy.auth.SocialManager;
import com.zy.util.RomUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    static {
        // enable vector drawables from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Static, so one flag is shared by every BaseActivity instance: it starts true, any resume
     * sets it false and any pause sets it true.
     */
    private static AtomicBoolean paused = new AtomicBoolean(true);
    private boolean destroyed;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping has to happen before super, because a ContextWrapper accepts its base context
        // only once.
        newBase = ContextUtil.wrapContext(newBase);
        super.attachBaseContext(newBase);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            }
        });
        // Status bar setup runs before super.onCreate and before any content view exists, and only
        // when the subclass leaves tinting enabled.
        if (isStatusBarTintEnabled()) {
            if (isFullscreenLayoutEnabled()) {
                applyLayoutFlags(getWindow());
            }
            // The explicit CO_B2 color applies only on API 21–22 and only on MIUI or Flyme; every
            // other case asks for a light status bar instead.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (RomUtil.isMiui() || RomUtil.isFlyme())) {
                StatusBarCompat.setStatusBarColor(this, ColorUtil.getColor(R.color.CO_B2));//配置沉浸状态栏
            } else {
                StatusBarCompat.setLightStatusBar(getWindow(), true);
            }

        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onCreate(savedInstanceState);
        // The status bar font is dark only when the system is not in dark mode; with alpha 0.1 the
        // status bar is nearly transparent.
        if(isImmersiveSupported()){
            boolean isDarkMode = DarkModeUtil.isDarkMode(this);
            StatusBarUtil.init(this);
            StatusBarUtil.with(this)
                    .statusBarAlpha(0.1f)
                    .navigationBarAlpha(1f)
                    .fullScreen(true)
                    .statusBarDarkFont(!isDarkMode);
        }
        // Registration succeeds only because this class declares @Subscribe methods, so subclasses
        // without their own subscribers can still register; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Each setContentView overload binds right after the view is set, so annotated fields are
        // filled no matter which overload a subclass uses.
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ButterKnife.bind(this);
    }

    /**
     * Final, so subclasses tune it only through isImmersiveEnabled; on API 19 it returns false
     * even when that returns true.
     */
    public final boolean isImmersiveSupported() {
        return isImmersiveEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * OR-ing keeps the flags the decor view already has; below API 21 or with a null window
     * nothing changes, and any exception is swallowed.
     */
    private void applyLayoutFlags(@Nullable Window window) {
        try {
            if (window != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    View decorView = window.getDecorView();
                    int systemUiVisibility = decorView.getSystemUiVisibility();
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    decorView.setSystemUiVisibility(systemUiVisibility);
                }
            }
        } catch (Exception ignore) {
        }
    }

    protected boolean isImmersiveEnabled() {
        return true;
    }

    protected boolean isFullscreenLayoutEnabled() {
        return true;
    }


    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (isImmersiveSupported()) {
            StatusBarUtil.postInit(this);
        }
    }

    protected boolean isStatusBarTintEnabled() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // All five conditions must hold, and hot_background_time is multiplied by 1000L, a long so
        // that it cannot overflow int: a value of 30 gives a threshold of 30000, so a last
        // background duration of 45000 starts HotSplashActivity, while SplashActivity itself is
        // always skipped.
        if (LaunchManager.INSTANCE.isEnterForeground() && !(this instanceof SplashActivity) &&
                AdConfigManager.INSTANCE.isSelfSplashEnable() &&
                SelfAdConfigManager.INSTANCE.getSelfSplashConfig() != null &&
                LaunchManager.INSTANCE.getLastBackgroundDuration() > SelfAdConfigManager.INSTANCE.getSelfSplashConfig().hot_background_time * 1000L) {
            HotSplashActivity.start(this);
        }
        super.onResume();
        if (paused.get()) {
            paused.set(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard on every pause before the shared flag is set.
        KeyboardUtil.hideKeyboard(this);
        paused.set(true);
    }

    @Override
    protected void onDestroy() {
        // Uses the same gate as StatusBarUtil.init, so destroy runs only for activities that were
        // initialised.
        if (isImmersiveSupported()) {
            StatusBarUtil.destroy(this);
        }
        destroyed = true;
        super.onDestroy();
        // The registration check keeps unregister from running on an activity that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Sheets are tried in a fixed order and the first one dismissed consumes the press, so one
     * back press closes at most one sheet.
     */
    protected boolean consumeBackPress() {
        if (MenuSheet.tryDismiss(this)) {
            return true;
        }
        if (EditSheet.tryDismiss(this)) {
            return true;
        }
        if (ConfirmSheet.dismissIfShowing(this)) {
            return true;
        }

        if (CheckSheet.dismissIfShowing(this)){
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        if (consumeBackPress()) {
            return;
        }
        // With exactly one back stack entry the activity finishes instead of popping that last
        // fragment.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
            return;
        }
        if(!isFinishing()){
            // The pop runs only when no back callback is enabled, then the default back action
            // runs. A failure in either one is swallowed.
            try {
                if (!getOnBackPressedDispatcher().hasEnabledCallbacks()) {
                    getSupportFragmentManager().popBackStack();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                super.onBackPressed();
            }catch (Exception e){

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each result to SocialManager after the normal dispatch, so any subclass gets
        // social login results without extra code.
        SocialManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    //监听首冲
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountInfo info) {
        // Requests first-recharge info only when the count value is exactly 1 and a user is logged
        // in.
        if (info.value == 1 && AppPrefs.getDataRepository().isLoggedIn()) {
            FirstRechargeManager.INSTANCE.requestFirstRecharge();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Badge badge) {
        // The dialog shows only when the info exists, status is 1, isJoin is 2 and the url is
        // non-empty; ref_page_name=1 is appended to that url.
        if (FirstRechargeManager.INSTANCE.getFirstRechargeInfo() != null &&
                FirstRechargeManager.INSTANCE.getFirstRechargeInfo().status == 1 &&
                FirstRechargeManager.INSTANCE.getFirstRechargeInfo().isJoin == 2 &&
                !TextUtils.isEmpty(FirstRechargeManager.INSTANCE.getFirstRechargeInfo().url)) {
            Map<String, String> commReport = new HashMap<>();
            commReport.put("ref_page_name", "1");
            LiveH5Dialog.show(this, true, 0L, TimeUrlUtils.appendParams(FirstRechargeManager.INSTANCE.getFirstRechargeInfo().url, commReport));
        }
    }

    /**
     * The keyboard is hidden and RESULT_OK is set before finish, and the block list sync starts
     * after finish has been requested.
     */
    protected void finishWithResult() {
        KeyboardUtil.hideKeyboard(this);
        setResult(Activity.RESULT_OK);
        finish();
        BlockListSyncer.getInstance().syncBlockList();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void emptyEvent(Divider c) {
    }
}
