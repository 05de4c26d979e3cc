/*
 * Checks in Robolectric that coming back to the main screen starts the hot splash only after the
 * server's background time has passed. The test logs in and waits for the splash settings, builds
 * MainActivity, and drains any start its setup queued. It then returns from 10 s in the
 * background, which starts nothing, and from 31 s, which starts HotSplashActivity.
 * toBackgroundAndBack stops the main screen and every other resumed activity, moves the looper's
 * clock on, then restarts the main screen.
 */
package cn.cc.hi.feature.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import cn.cc.hi.StartApp;
import cn.cc.hi.ad.AdConfigManager;
import cn.cc.hi.feature.splash.config.SelfAdConfigManager;
import cn.cc.hi.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The splash shown again when the app comes back after a long time in the background. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HotSplashTest {

    @Test
    public void theSplashShowsAgainOnlyAfterTheServersBackgroundTimeHasPassed() throws Exception {
        StartApp.launch();
        StartApp.logIn("81230501", "Returner");
        // The start fetched the splash settings from the server (on, after 30 s in the background).
        for (int i = 0; i < 10 && SelfAdConfigManager.INSTANCE.mSelfAdSplashConfig == null; i++) {
            StartApp.idle();
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        StartApp.idle();
        // Drops any start queued by setup, so the later checks see only starts caused by coming
        // back.
        Shadows.shadowOf(main.get()).getNextStartedActivity();

        // 10 s stays under the 30 s set by the server, so nothing may be started.
        toBackgroundAndBack(main, 10);
        assertNull(Shadows.shadowOf(main.get()).getNextStartedActivity());

        // 31 s is just past the 30 s limit.
        toBackgroundAndBack(main, 31);
        assertEquals(true, AdConfigManager.INSTANCE.isSelfSplashEnable());
        assertEquals(HotSplashActivity.class.getName(),
                Shadows.shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Home is pressed (every screen of the app stops), and the main screen is opened again later. */
    private static void toBackgroundAndBack(ActivityController<MainActivity> main, int seconds) {
        main.pause().stop();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The main screen is already stopped here, so only the other resumed screens are paused
        // and stopped, leaving no screen of the app in front.
        for (Activity other : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            instrumentation.callActivityOnPause(other);
            instrumentation.callActivityOnStop(other);
        }
        // Moves the main looper's clock on by the given seconds and runs what falls due, instead
        // of waiting in real time.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        main.restart().resume();
    }
}
