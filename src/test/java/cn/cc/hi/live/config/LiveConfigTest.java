/*
 * Checks that a log-in makes the app fetch the live config, keep it in the member's prefs under
 * "live_config", and report PK and wallet as on through LiveConfigManager.
 */
package cn.cc.hi.live.config;

import static org.junit.Assert.assertTrue;

import cn.cc.hi.StartApp;
import cn.cc.hi.common.instance.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveConfigTest {

    @Test
    public void aLogInFetchesTheLiveConfigAndKeepsItForTheNextStart() throws Exception {
        StartApp.launch();
        StartApp.logIn("81233041", "Config Reader");
        // the log-in turns the live part on, which reads the live config and keeps it in the member's prefs
        for (int i = 0; i < 250 && !AppPrefs.getUserPrefs().getString("live_config", "").contains("\"pk_on\":true"); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(AppPrefs.getUserPrefs().getString("live_config", "").contains("\"wallet_on\":true"));
        assertTrue(LiveConfigManager.isPkOn());
        assertTrue(LiveConfigManager.isWalletOn());
    }
}
