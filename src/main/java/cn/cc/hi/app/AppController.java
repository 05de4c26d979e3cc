/*
 * Application entry point that sets up the app's libraries when the process starts, with most of
 * the work done only in the main process. onCreate sets up logging, ad id, channel, auth and
 * networking in every process. In the main process it then loads storage, the image cache and
 * account data and starts background setup. Network-driven configuration runs once per process
 * through initConfigByRequest, triggered either on first install from onCreate or on the first
 * activity creation. The class also holds the process-wide device id and package channel, caching
 * each in a field.
 */
package cn.cc.hi.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.LocaleUtils;
import cn.cc.base.appstate.ForegroundMonitor;
import cn.cc.hi.ad.AdConfigManager;
import cn.cc.hi.analytics.event.EventTracker;
import cn.cc.hi.analytics.trace.MethodTracer;
import cn.cc.hi.common.FeatureGate;
import cn.cc.hi.common.LaunchManager;
import cn.cc.hi.common.PushMonitor;
import cn.cc.hi.common.image.ImageCacheUtils;
import cn.cc.hi.common.image.MemoryTrimmer;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.common.manager.ActivationReportManager;
import cn.cc.hi.common.network.DnsConfigManager;
import cn.cc.hi.common.uudid.AdIdHelper;
import cn.cc.hi.common.uudid.DeviceId;
import cn.cc.hi.database.DataBase;
import cn.cc.hi.download.DownloadHelper;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.AccountManager;
import cn.cc.hi.flutter.FlutterManager;
import cn.cc.hi.game.EgretManager;
import cn.cc.hi.helper.AuthSetup;
import cn.cc.hi.helper.ErrorHandler;
import cn.cc.hi.push.PushSessionStore;
import cn.cc.hi.push.notify.NotifyDatabase;
import cn.cc.hi.ui.me.download.network.DownloadNetworkListener;
import cn.cc.hi.util.lifecycle.ActivityLifecycleTracker;
import cn.cc.push.PushAccountManager;
import cn.cc.push.delivery.PushManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.facebook.common.memory.MemoryTrimType;
import com.getkeepsafe.relinker.ReLinker;
import com.meituan.android.walle.WalleChannelReader;
import com.zy.network.receiver.NetworkMonitor;
import com.zy.sdk.SdkHelper;
import com.zy.startup.StartupHelper;

import java.nio.charset.Charset;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class AppController extends BaseApplication implements Account.OnTokenChangedListener {
    /**
     * Created only in the main process during onCreate and null elsewhere, in which case
     * installReferrer catches the failure and returns null.
     */
    private InstallReferrerClient referrerClient;

    @Override
    protected void attachBaseContext(Context base) {

        if (MethodTracer.enabled) {
            MethodTracer.markEventStart("100112");
        }
        // SplitCompat.install follows super so that it runs with the locale-wrapped base context
        // already attached.
        super.attachBaseContext(LocaleUtils.wrap(base));
        com.google.android.play.core.splitcompat.SplitCompat.install(this);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleUtils.update(this.getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before every other step so that code reached from the calls below, such as
        // ChannelHelper's background read calling AppController.instance(), finds this instance.
        sInstance = this;
        Application application = __getApplication();
        final boolean mainProcess = BaseApplication.isMainProcess();
        ErrorHandler.installLogger();
        AdIdHelper.INSTANCE.init(application);
        StartupHelper.init(getAppContext());
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        ChannelHelper.initChannel(application, mainProcess);
        SdkHelper.init(this);
        AuthSetup.initAuth(application, mainProcess);
        if (mainProcess) {
            EventTracker.INSTANCE.init(this, "google");
        }
        NetworkInitializer.initNetwork(application, mainProcess);
        PushAccountManager.init(new PushMonitor());
        ActivityCreateListener.INSTANCE.init(application);
        // Fires on every activity creation but only acts while isProcessFirstStart is still true.
        // In the main process initConfigByRequest clears the flag, so the config requests run
        // once. In other processes it does nothing and the flag stays set.
        ActivityCreateListener.INSTANCE.addActivityCreatedLiatener(new ActivityCreateListener.ActivityCreatedListener() {


            @Override
            public void onCreated(Activity activity) {
                if (isProcessFirstStartApp()) {
                    initConfigByRequest(mainProcess);

                }

            }
        });
        if (mainProcess) {
            // A failure to load the native library is swallowed, and DataBase.init still runs
            // next.
            try {
                ReLinker.loadLibrary(this, "wcdb");
            } catch (Exception e) {
            }
            MethodTracer.init(this);
            DataBase.init();
            NotifyDatabase.init("com.efgiuhgef");
            ImageCacheUtils.init(this);
            DownloadHelper.init(this);
            LaunchManager.INSTANCE.init(this);
            ActivityLifecycleTracker.getInstance().register(this);
            AppPrefs.getDataRepository().load();
            AppPrefs.getDataRepository().sync();
            AppPrefs.getDataRepository().refresh();
            Account.INSTANCE.registerOnTokenChangedListener(this);
            initBackground();

            // On the first launch after install the config requests run here, before any activity
            // exists. That clears the process flag, so the activity listener above skips them.
            // This call also writes the stored first-load flag to false.
            if (isFirstInstallStartApp()) {
                initConfigByRequest(mainProcess);
            }


            // The connect callbacks are empty. If installReferrer's later query on this client
            // fails for any reason, it returns null.
            referrerClient = InstallReferrerClient.newBuilder(this).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {

                }

                @Override
                public void onInstallReferrerServiceDisconnected() {

                }
            });
            FlutterManager.INSTANCE.init(this);
        }
        DownloadHelper.init(this);
    }

    @Override
    public void onLowMemory() {

        super.onLowMemory();

        if (BaseApplication.isMainProcess()) {
            // An exception in any step here is printed and stops the steps after it. The
            // background Fresco task catches its own errors separately.
            try {
                // image library cleanup runs on a background thread
                AppPrefs.getThreadPool().forBackgroundTasks().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline() != null
                                    && com.facebook.drawee.backends.pipeline.Fresco.hasBeenInitialized()) {
                                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Trims as if the app had gone to the background, then drops input-method
                // references to views of the application context.
                MemoryTrimmer.getInstance().trim(MemoryTrimType.OnAppBackgrounded);

                InputMethodLeakFixer.clearLeakedViews(getAppContext());


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static AppController instance() {
        return sInstance;
    }

    public final static Charset kDataCacheCharsetUTF8 = Charset.forName("UTF-8");

    private static AppController sInstance;

    /**
     * Shared by preloadBeforeEnterApp and initWhenEnterApp. True means the account check already
     * ran. Example: preload sets it true, so initWhenEnterApp skips doInitAccount and resets the
     * flag to false for the next pair.
     */
    private static volatile boolean _preloaded = false;

    private String _packageChannel;

    private static final String KEY_UPDATED_DEVICE_ID = "updated_device_id_v2";
    private static final String KEY_IS_FIRST_LOAD_APP = "is_first_load_app";


    /**
     * The flag is set even when doInitAccount throws, so initWhenEnterApp does not retry a failed
     * preload.
     */
    public void preloadBeforeEnterApp() {

        try {
            if (!_preloaded) {
                doInitAccount();
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
        _preloaded = true;
    }

    /**
     * If doInitAccount throws, the push session store is not started. The flag is cleared either
     * way.
     */
    public void initWhenEnterApp() {

        try {
            if (!_preloaded) {
                doInitAccount();
            }
            PushSessionStore.getInstance().start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        _preloaded = false;
    }


    public ReferrerDetails installReferrer() {
        try {
            ReferrerDetails details = referrerClient.getInstallReferrer();
            return details;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private String mDeviceID;

    /**
     * Resolution order: cached field, then the id saved in common prefs, then
     * DeviceId.getDeviceId. A saved id equal to DeviceId.defaultMac counts as missing. A generated
     * id is cached but only saved by updateDeviceID.
     */
    public String deviceID() {

        if (!TextUtils.isEmpty(mDeviceID))
            return mDeviceID;

        mDeviceID = AppPrefs.getCommonPrefs().getString(KEY_UPDATED_DEVICE_ID, null);

        if (TextUtils.isEmpty(mDeviceID) || mDeviceID.equalsIgnoreCase(DeviceId.defaultMac)) {
            mDeviceID = DeviceId.getDeviceId(this);
        }
        return mDeviceID;
    }

    /**
     * The argument must be non-null, and only the exact string "did" forces a fresh DeviceId
     * value. A non-empty id is saved. An empty one removes the saved key and is replaced in memory
     * only. Example: updateCurrentDid("abc") then updateDeviceID("x") saves "abc".
     */
    public void updateDeviceID(String url) {
        if (url.equals("did")) {//获取did
            mDeviceID = DeviceId.getDeviceId(this);
        }
        SharedPreferences.Editor editor = AppPrefs.getCommonPrefs().edit();
        if (TextUtils.isEmpty(mDeviceID)) {
            editor.remove(KEY_UPDATED_DEVICE_ID);
            mDeviceID = DeviceId.getDeviceId(this);
        } else {
            editor.putString(KEY_UPDATED_DEVICE_ID, mDeviceID);
        }
        editor.apply();
    }

    /**
     * Changes the in-memory id only and saves nothing. An empty argument keeps the current id, or
     * fills it through deviceID() if none is cached.
     */
    public void updateCurrentDid(String did) {
        if (!TextUtils.isEmpty(did)) {
            mDeviceID = did;
        } else {
            deviceID();
        }
    }

    /**
     * Looks only at prefs, so an id set by updateCurrentDid alone does not count as updated.
     */
    public boolean deviceIDUpdated() {
        String updatedId = AppPrefs.getCommonPrefs().getString(KEY_UPDATED_DEVICE_ID, null);
        return !TextUtils.isEmpty(updatedId);
    }

    /**
     * Precedence: the channel ChannelHelper read from its file, then the cached value, then
     * WalleChannelReader's value, then "google". Example: with no helper channel and no Walle
     * channel, the first call caches and returns "google".
     */
    public String packageChannel() {

        if (!TextUtils.isEmpty(ChannelHelper.getChannel())) {
            _packageChannel = ChannelHelper.getChannel();
            return _packageChannel;
        }
        if (!TextUtils.isEmpty(_packageChannel))
            return _packageChannel;

        try {
            _packageChannel = WalleChannelReader.getChannel(getAppContext());
        } catch (Exception ignored) {

        }

        if (_packageChannel == null)
            _packageChannel = "google";

        if (_packageChannel == null)
            _packageChannel = "google";

        return _packageChannel;
    }

    private void doInitAccount() {
        final long userId = Account.INSTANCE.getUserId();
        // A user id of 0 triggers a token refresh, and any other id leaves the account as it is.
        if (userId == 0) {
            AccountManager.INSTANCE.refreshToken();
        }
    }

    private void initBackground() {

        // Runs on the background pool. An exception stops the remaining steps, e.g. a failing
        // reloadUserData leaves the web cache, game preload and download listener unset.
        AppPrefs.getThreadPool().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Account.INSTANCE.reloadUserData();

                    NetworkMonitor.register(AppController.this);

                    WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(BaseApplication.getAppContext());
                    WebViewCacheInterceptorInst.getInstance().init(builder);

                    EgretManager.INSTANCE.preloadGames(AppController.this);

                    NetworkMonitor.addListener(DownloadNetworkListener.getInstance());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onTokenChanged() {

    }

    private void initConfigByRequest(boolean mainProcess) {
        // Does nothing outside the main process. The process flag is cleared before any request,
        // so a second trigger in the same process finds it false.
        if (mainProcess) {
            setNotProcessStartApp();
            preloadBeforeEnterApp();

            ActivationReportManager.INSTANCE.mayReport();


            DnsConfigManager.getInstance();//首次冷启动加载dns解析的网络

            PushManager.start(0, this);

            // The saved ad config first, then the server's (the hot splash reads both).
            AdConfigManager.INSTANCE.checkUpdate();
            AdConfigManager.INSTANCE.fetchConfig();

            ForegroundMonitor.getInstance().setListener(new FeatureGate());

        }
    }

    /**
     * Called by ChannelHelper after its file read. Replaces the cached channel only when the value
     * read is non-empty.
     */
    public void resetChannel() {
        if (!TextUtils.isEmpty(ChannelHelper.getChannel())) {
            _packageChannel = ChannelHelper.getChannel();
        }
    }

    public boolean isFirstInstallStartApp() {
        // Reading consumes the flag: the first call after install returns true and writes false,
        // so every later call, even in the same process, returns false.
        boolean isFirstInstallStartApp = AppPrefs.getCommonPrefs().getBoolean(KEY_IS_FIRST_LOAD_APP, true);
        if (isFirstInstallStartApp) {//读取过，设置为false
            AppPrefs.getCommonPrefs().edit().putBoolean(KEY_IS_FIRST_LOAD_APP, false).apply();
        }
        return isFirstInstallStartApp;
    }

    /**
     * Held in memory only. It starts true in every new process until setNotProcessStartApp clears
     * it.
     */
    boolean isProcessFirstStart = true;

    public boolean isProcessFirstStartApp() {
        return isProcessFirstStart;
    }

    public void setNotProcessStartApp() {
        isProcessFirstStart = false;
    }

    /**
     * 判断是否为预发版本
     */
    public boolean isBetaChanel() {
        // Compared without regard to case, e.g. "Google_Beta" counts. An empty channel or any
        // other channel gives false.
        String channel = AppController.instance().packageChannel();
        boolean isBetaChannel = !TextUtils.isEmpty(channel) && channel.equalsIgnoreCase("google_beta");

        return isBetaChannel;
    }
}
