/*
 * Tests the app's background jobs end to end under Robolectric, with StartApp.server serving
 * uploads, releases, configs and games. Every test launches the app, triggers a job and then
 * polls. Each poll idles the main looper for 50 ms and sleeps 25 ms, for up to 200 rounds, because
 * the jobs finish on other threads and post back to the main thread. The jobs covered are image
 * downloads and their retry notification, cache clearing and automatic trimming, config fetch and
 * reload, game preloading and update offers. The update tests reset AppUpdateManager's static
 * sInstance by reflection, because that singleton lives on across tests in one JVM.
 */
package cn.cc.hi.common.instance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cn.cc.hi.R;
import cn.cc.hi.StartApp;
import cn.cc.hi.api.account.AccountApi;
import cn.cc.hi.api.config.ConfigService;
import cn.cc.hi.download.DownloadHelper;
import cn.cc.hi.download.DownloadReceiver;
import cn.cc.hi.ui.main.MainActivity;
import cn.cc.hi.ui.setting.SettingActivity;
import cn.cc.hi.ui.setting.SettingItem;

import com.zy.network.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The app's background jobs: downloads, cache cleaning, config fetched at start. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppJobsTest {

    @Test
    public void aDownloadedImageLandsInTheDownloadFolderWithTheServersBytesAndAFailedOneOffersARetry() throws Exception {
        StartApp.launch();
        StartApp.logIn("81230011", "Saver");
        byte[] image = new byte[20000];
        // Seed 7 makes the bytes the same on every run.
        new Random(7).nextBytes(image);
        image[0] = (byte) 0xff;
        // FF D8 is the JPEG start-of-image marker, so the content begins like a JPEG, matching the
        // .jpeg file the download is expected to write.
        image[1] = (byte) 0xd8;
        AtomicReference<Object> uploaded = new AtomicReference<>();
        // Uploading the bytes as a report yields a server URL from which the same bytes can be
        // fetched.
        AccountApi.uploadReport(Base64.getEncoder().encodeToString(image)).subscribe(uploaded::set, uploaded::set);
        String url = (String) StartApp.waitFor(uploaded);

        DownloadHelper.download(url);

        // The expected path is the download folder plus the URL's last path segment with .jpeg
        // appended.
        File saved = new File(AppPrefs.getDownloadPath(), Uri.parse(url).getLastPathSegment() + ".jpeg");
        Application app = RuntimeEnvironment.getApplication();
        Intent scan = null;
        // The end of the download is detected by its media-scanner broadcast, and every round
        // scans all broadcasts sent so far.
        for (int i = 0; i < 200 && scan == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) {
                    scan = sent;
                }
            }
        }
        assertTrue("download not reported done", scan != null);
        assertEquals(app.getString(R.string.common_str_1086), ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.fromFile(saved), scan.getData());
        // A byte-for-byte match shows the file holds exactly what was uploaded.
        assertArrayEquals(image, Files.readAllBytes(saved.toPath()));

        // A file the server does not have: the failure is reported with a retry.
        String missing = "https://" + StartApp.server.address() + "/img/1";
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        DownloadHelper.download(missing);

        // The notification id comes from DownloadHelper.generateId on the URL, so the failure for
        // this URL can be looked up by it.
        Notification failed = waitForNotification(notifications, DownloadHelper.generateId(missing), null);
        assertEquals(app.getString(R.string.wallpaperlistener_1001),
                failed.extras.getString(Notification.EXTRA_TITLE));
        // The tap action's saved intent carries the retry action and the same URL, which is all a
        // retry needs.
        Intent retry = shadowOf(failed.contentIntent).getSavedIntent();
        assertEquals(DownloadReceiver.ACTION_RETRY, retry.getAction());
        assertEquals(missing, retry.getStringExtra("download_url"));

        // Firing the tap action starts the retry, and because the URL still fails, a new
        // notification is posted under the same id.
        failed.contentIntent.send();

        // Passing the first notification as the one to skip makes the wait succeed only on a newly
        // posted one.
        waitForNotification(notifications, DownloadHelper.generateId(missing), failed);
    }

    @Test
    public void clearCacheInTheSettingsRemovesTheCachedFiles() throws Exception {
        Activity from = StartApp.launch();
        // The cleaner's own directories: cache, temp files, images.
        List<String> dirs = CacheCleaner.getInstance();
        // Files in nested subfolders check that clearing also reaches subdirectories.
        File[] cached = {
                new File(dirs.get(0), "feed.json"),
                new File(dirs.get(1), "clips/clip.mp4"),
                new File(dirs.get(2), "v2/avatar.cnt")};
        for (File file : cached) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[4096]);
        }
        SettingActivity.start(from);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        SettingItem clearCache = settings.findViewById(R.id.clear_cache);
        // The size is filled in asynchronously, and an empty text means it is not shown yet.
        for (int i = 0; i < 200 && clearCache.getDesc().getText().length() == 0; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertTrue("cache size not shown", clearCache.getDesc().getText().length() > 0);

        clearCache.performClick();

        // After the click the description empties once clearing has finished.
        for (int i = 0; i < 200 && clearCache.getDesc().getText().length() > 0; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertEquals("", clearCache.getDesc().getText().toString());
        for (File file : cached) {
            assertFalse(file.getPath(), file.exists());
        }
        // A size of 0 shows nothing is left in any of the directories.
        assertEquals(0, CacheCleaner.getCacheSize());
    }

    @Test
    public void cachesOver200MbAreTrimmedOldestFirstTo100MbWhenTheMainScreenOpens() throws Exception {
        StartApp.launch();
        StartApp.logIn("81230031", "Trimmer");
        // The cleaner's own directories: cache, temp files, images.
        List<String> dirs = CacheCleaner.getInstance();
        File[] cached = {
                new File(dirs.get(0), "old.bin"),
                new File(dirs.get(1), "older.bin"),
                new File(dirs.get(2), "new.bin")};
        // Ages in hours. Three files of 70 MiB make 210 MiB, over 200. Deleting the oldest (3 h)
        // leaves 140, still over 100, and then the 2 h one leaves 70, so only new.bin survives.
        long[] ages = {2, 3, 1};
        for (int i = 0; i < cached.length; i++) {
            cached[i].getParentFile().mkdirs();
            try (RandomAccessFile file = new RandomAccessFile(cached[i], "rw")) {
                // setLength gives the file its size without writing its bytes.
                file.setLength(70L * 1024 * 1024);
            }
            // Each file is dated back by its age, at 3,600,000 ms per hour.
            cached[i].setLastModified(System.currentTimeMillis() - ages[i] * 3600_000L);
        }

        // Opening the main screen is what starts the trim.
        Robolectric.buildActivity(MainActivity.class).setup();

        // old.bin is the second file to go, so waiting for it covers both deletions.
        for (int i = 0; i < 200 && cached[0].exists(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertFalse(cached[1].exists());
        assertFalse(cached[0].exists());
        assertTrue(cached[2].exists());
    }

    @Test
    public void theConfigsFetchedAtStartAreAppliedAndKeptForTheNextStart() throws Exception {
        StartApp.launch();
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app_config.json");
        File savedTabs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tab_config.json");
        // Both configs are saved to files after their fetch, so the loop waits for both files.
        for (int i = 0; i < 200 && !(saved.exists() && savedTabs.exists()); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }

        AppConfigManager config = AppPrefs.getDataRepository();
        assertTrue("no app config saved", saved.exists());
        // Version 1 is the app config the server sends.
        assertEquals(1, config.appConfig.version);
        assertTrue(config.appConfig.config != null);
        assertTrue("no tab config saved", savedTabs.exists());
        assertTrue(config.tabConfig.homeShow && config.tabConfig.messageShow && config.tabConfig.meShow);
        assertTrue(config.tabConfig.gameShow);

        // With the in-memory config cleared, load must read it back from the saved file, as on a
        // next start.
        config.appConfig = null;
        config.load();
        assertEquals(1, config.appConfig.version);
        assertTrue(config.appConfig.config != null);

        // A config's keyword maps of the post tags are read as they are sent.
        Files.write(saved.toPath(), "{\"version\":2,\"config\":{\"post_rec_category\":{\"image\":{\"cat\":7}}}}".getBytes("UTF-8"));
        config.load();
        // The test expects the tag Funny Cat to get the id 7 from that map.
        assertEquals(7, config.appConfig.config.postCreateRecTag.getCreateImgPostRecTagId("Funny Cat"));
        // The share config's request is one that the API client can make.
        assertNotNull(ApiClient.create(ConfigService.class).getShareConfig(1, 0, 1));
    }

    @Test
    public void theGamesThatThePreloadListNamesAreDownloadedAndUnzippedAtStart() throws Exception {
        StartApp.launch();
        File game = new File(RuntimeEnvironment.getApplication().getFilesDir(), "preload-games/hello-game/index.html");

        // The lambda returns null until the file exists, so StartApp.until keeps trying.
        StartApp.until(() -> game.exists() ? game : null);

        // A page that names the game shows the archive was unpacked as well as downloaded.
        assertTrue(new String(Files.readAllBytes(game.toPath()), "UTF-8").contains("hello-game"));
    }

    @Test
    public void aNewReleaseIsOfferedWhenTheMainScreenOpens() throws Exception {
        // The payload starts with P K 3 4, the ZIP local file header signature.
        StartApp.server.publishRelease("1.4.0", new byte[] {'P', 'K', 3, 4}, false);
        // Each start on a phone is a new process, which checks once: the check that an earlier
        // test's start made in this JVM goes with its update manager.
        Field checked = AppUpdateManager.class.getDeclaredField("sInstance");
        checked.setAccessible(true);
        // Clearing the static instance gives this start its own check instead of the one a
        // previous test already ran.
        checked.set(null, null);
        // A member logged in by an earlier test starts on the main screen; a new one logs in first.
        Activity main = StartApp.launch();
        // If launch stopped anywhere else, the test logs in and builds the main screen itself.
        if (!(main instanceof MainActivity)) {
            StartApp.logIn("81230021", "Updater");
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }

        Dialog offer = null;
        for (int i = 0; i < 200 && offer == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                // The offer is recognised by its version view, and only while it is showing.
                if (shown.isShowing() && shown.findViewById(R.id.tv_update_version) != null) {
                    offer = shown;
                }
            }
        }
        assertTrue("no update offered", offer != null);
        assertEquals(main.getString(R.string.hi_live_update_version, "1.4.0"),
                ((TextView) offer.findViewById(R.id.tv_update_version)).getText().toString());
        // A visible cancel button means the offer can be dismissed.
        assertEquals(View.VISIBLE, offer.findViewById(R.id.versionchecklib_version_dialog_cancel).getVisibility());
        // The offer also sets the update red dot.
        assertTrue(AppUpdateManager.getInstance().hasRedDot());
    }

    @Test
    public void aReleaseIsOfferedWhenTheMainScreenOpensAgainAfterItsFirstCheckFailed() throws Exception {
        if (!(StartApp.launch() instanceof MainActivity)) {
            StartApp.logIn("81230022", "Late Updater");
        }
        StartApp.idle();
        // Closing ends this first start, so the next one begins fresh.
        StartApp.close();
        StartApp.server.publishRelease("1.4.1", new byte[] {'P', 'K', 3, 4}, false);
        Field checked = AppUpdateManager.class.getDeclaredField("sInstance");
        checked.setAccessible(true);
        // Resets the singleton so the next start checks for updates again.
        checked.set(null, null);
        // In a new start, the check as the main screen opens finds the network down a moment.
        StartApp.server.failNext("/update/v1/check");
        Intent toMain = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        StartApp.start(toMain);
        StartApp.idle();
        StartApp.close();

        // A third start, whose check now gets through. The expected text is built from this
        // activity's resources.
        String offered = StartApp.start(toMain).getString(R.string.hi_live_update_version, "1.4.1");

        // Only a dialog that names 1.4.1 counts, so a 1.4.0 offer left from an earlier test cannot
        // pass.
        StartApp.until(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                TextView version = shown.findViewById(R.id.tv_update_version);
                if (shown.isShowing() && version != null && offered.contentEquals(version.getText())) {
                    return shown;
                }
            }
            return null;
        });
    }

    /** Runs the app until a notification with this id and a tap action, other than the given one, is shown. */
    private static Notification waitForNotification(NotificationManager notifications, int id, Notification other)
            throws Exception {
        // Up to 200 rounds. The skip test compares by identity, so a notification reposted under
        // the same id counts as new, and one without a tap action is ignored.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
            Notification shown = shadowOf(notifications).getNotification(id);
            if (shown != null && shown != other && shown.contentIntent != null) {
                return shown;
            }
        }
        // The error names the id that never got a notification.
        throw new AssertionError("no notification " + id);
    }
}
