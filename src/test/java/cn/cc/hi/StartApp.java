package cn.cc.hi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cc.hi.api.account.AccountApi;
import cn.cc.hi.feature.account.login.LoginManager;
import cn.cc.hi.json.account.LoginResult;

import androidx.test.runner.lifecycle.ApplicationLifecycleCallback;
import androidx.test.runner.lifecycle.ApplicationLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.ApplicationStage;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import stubs.server.ApiServer;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The README's start command: starts the app under Robolectric as a phone would (the manifest's
 * Application, then its launcher activity), follows the activities it starts by itself, and
 * prints the activity that is shown and its visible texts, with a screenshot of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {
    static final File SCREENSHOT = new File("target/screenshot.png");
    public static ApiServer server;
    /**
     * The downloader's service, one for the whole run: the library's statics on both sides (the one
     * receiver of its messages among them) are set up once in this process.
     */
    private static IBinder downloads;

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity shown = launch();
        // The jobs that the start began in the background (the game preload's download) finish meanwhile.
        idle();
        System.out.println("Activity: " + shown.getClass().getName());
        for (String text : visibleTexts(shown.getWindow().getDecorView())) {
            System.out.println("Text: " + text);
        }
        System.out.println("Screenshot: " + screenshot(shown, SCREENSHOT).getAbsolutePath());
        for (String line : server.refusedRequests()) {
            System.out.println("Refused on this machine: " + line);
        }
    }

    /** Launches the launcher activity and follows each activity that the shown one starts. */
    public static Activity launch() throws Exception {
        // The API server's stand-in, trusted through this run's settings, and the app's own saved
        // domain config pointing every API host at it, as a previous run on this phone would leave;
        // this run's proxy settings send requests for any other host to this machine, which serves
        // the storage host's config files from the stand-in and refuses the rest.
        if (server == null) {
            // One server for the whole run: classes of the app keep the clients they first made.
            server = new ApiServer();
            server.start();
            server.trustInThisProcess();
            server.refuseOtherHosts();
        }
        String host = server.address();
        File files = new File(RuntimeEnvironment.getTempDirectory()
                .createIfNotExists("cn.cc.hi-dataDir").toFile(), "files");
        files.mkdirs();
        String quoted = "\"" + host + "\"";
        Files.write(new File(files, "domain_config.json").toPath(), ("{\"server_api\":" + quoted
                + ",\"web_api\":" + quoted + ",\"h5_api\":" + quoted + ",\"activity_api\":" + quoted
                + "}").getBytes(StandardCharsets.UTF_8));
        // The downloader's service (its separate-process one: the app ships no filedownloader.properties),
        // which the phone runs when the app binds it: its binder is handed over as the app starts,
        // before its onCreate, whose jobs (the game preload) bind it from a background thread.
        ApplicationLifecycleCallback services = (app, stage) -> {
            if (stage == ApplicationStage.PRE_ON_CREATE) {
                Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
                if (downloads == null) {
                    downloads = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind)
                            .create().get().onBind(bind);
                    // The main looper drops its queue as each test ends: the downloader hands each message
                    // to it at once, not in batches whose dropped one would hold back all later ones.
                    FileDownloader.disableAvoidDropFrame();
                } else {
                    // Each start is a fresh install: the downloads that an earlier start recorded are gone.
                    FileDownloader.getImpl().clearAllTaskData();
                }
                Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                        downloads);
            }
        };
        ApplicationLifecycleMonitorRegistry.getInstance().addLifecycleCallback(services);
        RuntimeEnvironment.getApplication();
        ApplicationLifecycleMonitorRegistry.getInstance().removeLifecycleCallback(services);
        // Frames come only as the clock moves, as on a phone: the login screen's background drifts
        // without end, and a free-running frame clock would never let the main looper go idle.
        ShadowChoreographer.setPaused(true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        launch.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        Activity shown = start(launch);
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(shown).getNextStartedActivity();
            if (next == null) {
                break;
            }
            shown = start(next);
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return shown;
    }

    /**
     * Logs a new member in as the app does from the SMS screen (code sent by the server, then the
     * code login with a nickname), and returns the result once the app has taken it.
     */
    public static LoginResult logIn(String phone, String nick) throws Exception {
        AtomicReference<Object> sent = new AtomicReference<>();
        AccountApi.getVerifyCode(phone, 62, "login").subscribe(sent::set, sent::set);
        waitFor(sent);
        AtomicReference<Object> result = new AtomicReference<>();
        LoginManager.INSTANCE.loginByVerfyCode(phone, server.lastCode("62", phone), 62, nick, null, 1,
                631152000L, new LoginManager.LoginCallback() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        result.set(loginResult);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        result.set(throwable);
                    }
                });
        Object done = waitFor(result);
        if (done instanceof Throwable) {
            throw new AssertionError("log-in failed", (Throwable) done);
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return (LoginResult) done;
    }

    /**
     * Runs the main looper until the value is set (at most 5 s), and returns it. The clock moves
     * with it, so a frame that a window waits for comes and the answers queued behind it run.
     */
    public static <T> T waitFor(AtomicReference<T> value) throws Exception {
        return until(value::get);
    }

    /** Runs the main looper until the value is there (at most 5 s). */
    public static <T> T until(Callable<T> value) throws Exception {
        for (int i = 0; i < 200; i++) {
            T found = value.call();
            if (found != null) {
                return found;
            }
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        throw new AssertionError("no answer in 5 s");
    }

    /** Runs the main looper for a second of the clock, in steps, letting background answers in. */
    public static void idle() throws Exception {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    /**
     * A finger's tap, once the view is on screen: a touch at its middle, sent to its window, so that
     * a view that is covered or disabled takes none, as on a phone.
     */
    public static void tap(View view) throws Exception {
        until(() -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 ? view : null);
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A finger's tap at a point of the view (x, y from its top left), sent to its window. */
    public static void tap(View view, float x, float y) throws Exception {
        press(view, x, y);
        idle();
    }

    /** The touch of tap, without waiting for what it starts. */
    public static void press(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        x += at[0];
        y += at[1];
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The shown text view under root that reads text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the visible text views under v, empty ones too, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        ActivityController<? extends Activity> page = Robolectric.buildActivity(type, intent).setup();
        started.add(page);
        return page.get();
    }

    /** The screens started so far, each closed by close(). */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** Closes the screens started so far, as leaving them would, so that they take no later events. */
    public static void close() {
        for (ActivityController<? extends Activity> page : started) {
            page.pause().stop().destroy();
        }
        started.clear();
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static File screenshot(Activity activity, File file) throws Exception {
        return screenshot(activity.getWindow().getDecorView(), file);
    }

    /** A screenshot of one window (a dialog's, say), from its root view. */
    public static File screenshot(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A phone shows a later frame: views that mend their first draw on the next (the room's chat fade) draw once first.
        root.draw(canvas);
        // What a window leaves transparent (a player's texture view, a dialog's dim) shows black, as on a phone.
        canvas.drawColor(android.graphics.Color.BLACK);
        root.draw(canvas);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
