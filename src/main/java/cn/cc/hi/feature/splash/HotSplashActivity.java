/*
 * Splash screen for a hot start that keeps SplashActivity's startup but replaces the navigation
 * step so that it only closes itself.
 */
package cn.cc.hi.feature.splash;

import android.content.Context;
import android.content.Intent;

/**
 * 热启动闪屏启动页
 */
public class HotSplashActivity extends SplashActivity {


    public static void start(Context context) {
        context.startActivity(new Intent(context, HotSplashActivity.class));
    }

    @Override
    protected void jumpToNext() {
        if (isFinishing()) return;

        // Unlike the parent, this step goes to no other screen, so finishing just reveals whatever
        // is underneath.
        if (jumped) return;

        jumped = true;
        finish();
    }
}
