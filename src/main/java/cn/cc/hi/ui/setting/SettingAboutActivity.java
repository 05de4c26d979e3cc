/*
 * Shows the about screen: a fixed version string, links that open the terms and privacy pages in
 * WebActivity, and a hidden tap counter on the app logo that vibrates and sets a process-wide
 * static flag after enough quick taps.
 */
package cn.cc.hi.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cc.base.util.VibratorUtil;
import cn.cc.hi.R;
import cn.cc.hi.api.ApiHelper;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.ui.webview.WebActivity;
import cn.cc.jsbridge.WebRequest;

public class SettingAboutActivity extends BaseActivity {

    @BindView(R.id.version)
    AppCompatTextView mVersion;

    private int clickCount;
    private Handler handler;
    /**
     * Static, so once set it stays set for the life of the process; nothing here clears it.
     */
    public static boolean easterEggUnlocked;

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingAboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mVersion.setText("V1.3.3.2");
    }

    @OnClick({R.id.back, R.id.term_of_services, R.id.privicy_policy, R.id.app_logo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.term_of_services:
                // The URL passes through ApiHelper.replaceWebDomain before the page opens, with
                // the localized title as the page name.
                WebActivity.startWebActivity(this, WebRequest.of(getString(R.string.terms_of_use),
                        ApiHelper.replaceWebDomain("https://$$/help/services")));
                break;
            case R.id.privicy_policy:
                WebActivity.startWebActivity(this,
                        WebRequest.of(getString(R.string.privacy_policy), ApiHelper.replaceWebDomain("https://$$/help/privacy")));
                break;
            case R.id.app_logo:
                // Created lazily on the first logo tap; the no-argument Handler binds to the
                // calling thread's looper, which here is the main thread.
                if (handler == null) {
                    handler = new Handler();
                }
                // The check comes before the increment, so 15 quick taps bring the count to 15 and
                // the 16th tap triggers the vibration. That tap returns without rescheduling, so
                // the reset already pending from the 15th tap still sets the count back to 0.
                if (clickCount >= 15) {
                    //小惊喜
                    VibratorUtil.vibrate(500L);
                    easterEggUnlocked = true;
                    return;
                }
                clickCount++;
                // Each tap cancels the pending reset and posts a new one, so the count only
                // survives while taps come less than 300 ms apart; any slower gap resets it to 0.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickCount = 0;
                    }
                }, 300);
                break;
            default:
                break;
        }
    }

}
