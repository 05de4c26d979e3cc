/*
 * Keeps the app's remote configuration in one shared instance: the domain, activity and tab
 * configs each follow a cache-then-server pipeline on RxJava io threads, while the user-dependent
 * app config is read from disk by load and fetched again by sync. Each pipeline first parses a
 * JSON file in the app's files directory and applies it. It then requests a fresh copy and, when
 * that copy is non-null, applies it and rewrites the same file, so the next start begins from the
 * newest value. Applying an activity or tab config posts a Token on the default EventBus; applying
 * a domain config calls NetworkInitializer.initNetwork instead. The getters at the end read these
 * fields and fall back to defaults while appConfig or its config section is null.
 */
package cn.cc.hi.common.instance;

import android.os.Build;
import android.text.TextUtils;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.FileUtil;
import cn.cc.hi.api.ApiHelper;
import cn.cc.hi.api.config.ConfigService;
import cn.cc.hi.api.config.TabConfigApi;
import cn.cc.hi.app.AppController;
import cn.cc.hi.app.NetworkInitializer;
import cn.cc.hi.buildenv.BuildEnvironment;
import cn.cc.hi.common.deviceid.DeviceIdSource;
import cn.cc.hi.data.AliyunConfig;
import cn.cc.hi.data.ReportResonResult;
import cn.cc.hi.event.Token;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.json.config.ActivityConfig;
import cn.cc.hi.json.config.AppConfigJson;
import cn.cc.hi.json.config.CDNProbeConfigJson;
import cn.cc.hi.json.config.DomainConfig;
import cn.cc.hi.json.config.TabConfig;
import cn.cc.hi.util.CollectionUtils;
import cn.cc.hi.util.cndprobe.CdnProbe;
import cn.cc.hi.util.cndprobe.bean.CDNProbeData;
import cn.cc.hi.util.cndprobe.callback.ProbeCallback;

import com.zy.network.ApiClient;
import com.zy.util.JsonUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import rx.Observable;
import rx.Subscriber;
import rx.observers.Subscribers;

public class AppConfigManager {
    /**
     * Replaced as a whole by load and sync and null until one of them succeeds, which is why every
     * getter below checks it before use.
     */
    public AppConfigJson appConfig;
    /**
     * Set by the domain pipeline, from the cache file and from the server, each time just before
     * the network is initialised again.
     */
    public DomainConfig apiConfig;
    public TabConfig tabConfig;
    /**
     * Null until a cached or fetched list is applied; the has...Activity checks treat null and
     * empty alike as no activity.
     */
    public List<ActivityConfig> activityConfigs;
    public AliyunConfig cache = new AliyunConfig();


    private DeviceIdSource listener;
    public void setListener (DeviceIdSource listener) {
        this.listener = listener;
    }

    private AppConfigManager() {
    }

    public static AppConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    public void fetchActivityConfig() {

        // Load the cached config first, then request the latest one from the server.
        Observable.create((Observable.OnSubscribe<List<ActivityConfig>>) subscriber -> {
            // Runs on an io thread because of subscribeOn below and emits either one value (the
            // cached list or null) or an error; only a value reaches the flatMap, so an exception
            // while reading or parsing the cache skips the server request and onError just logs
            // it.
            loadActivityConfigFromCache(subscriber);

        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .flatMap(activityConfigs -> requestActivityConfig(activityConfigs))
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Subscriber<List<ActivityConfig>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(List<ActivityConfig> data) {
                        // Receives only the server response, because the cached value was already
                        // applied inside loadActivityConfigFromCache.
                        applyActivityConfigs(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    private void applyActivityConfigs(List<ActivityConfig> activityConfigs) {
                        // A null server body keeps the current list and leaves the saved file
                        // untouched.
                        if (activityConfigs == null) return;
                        AppConfigManager.this.activityConfigs = activityConfigs;
                        // Posted on the io thread, so EventBus subscribers using the posting
                        // thread mode run there too.
                        EventBus.getDefault().post(new Token());

                        // The write comes after the in-memory update, so a failed write still
                        // leaves the new list in use for this run and only affects the next start.
                        File f = new File(BaseApplication.getAppContext().getFilesDir(), "activity_config.json");
                        try {
                            FileUtil.writeText(JsonUtil.toJson(AppConfigManager.this.activityConfigs), f, FileUtil.defaultCharset);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Called inside Observable.create; it always ends with onCompleted, even after onError.
     */
    private void loadActivityConfigFromCache(Subscriber<? super List<ActivityConfig>> sub) {
        try {
            String f = FileUtil.readText(new File(BaseApplication.getAppContext().getFilesDir(), "activity_config.json"), FileUtil.defaultCharset);
            // Nothing cached yet (the first start) reads as an empty list, so null is emitted once.
            List<ActivityConfig> config = TextUtils.isEmpty(f) ? new ArrayList<>() : JsonUtil.parseList(f, ActivityConfig.class);
            // An empty parsed list is treated like no cache: nothing is applied, no Token is
            // posted, and null is emitted.
            if (!config.isEmpty()) {
                activityConfigs = config;
                EventBus.getDefault().post(new Token());
                sub.onNext(config);
            } else {
                sub.onNext(null);
            }
        } catch (Exception e) {
            sub.onError(e);
        }
        sub.onCompleted();
    }
    /**
     * The argument is ignored; the request always goes to the fixed built-in host rather than to
     * hosts in apiConfig, passing the build environment name, so it can run before any domain
     * config exists.
     */
    private static Observable<List<ActivityConfig>> requestActivityConfig(List<ActivityConfig> activityConfigs) {
        final String baseUrlBuiltin = "https://s3.ap-southeast-1.amazonaws.com";
        ConfigService service = ApiClient.create(baseUrlBuiltin, ConfigService.class);
        return service.getActivityConfig(BuildEnvironment.resolveName());
    }

    /**
     * Linear scan for an entry whose type is exactly "first_recharge"; returns false while no
     * activity config is loaded, and comparing with the constant on the left keeps a null type
     * from throwing.
     */
    public boolean hasFirstRechargeActivity() {
        if (activityConfigs != null && !activityConfigs.isEmpty()) {
            for (ActivityConfig config : activityConfigs) {
                if ("first_recharge".equals(config.type)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same scan as hasFirstRechargeActivity, looking for type "event_invite".
     */
    public boolean hasEventInviteActivity() {
        if (activityConfigs != null && !activityConfigs.isEmpty()) {
            for (ActivityConfig config : activityConfigs) {
                if ("event_invite".equals(config.type)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void fetchTabConfig() {

        // Load the cached config first, then request the latest one from the server.
        Observable.create((Observable.OnSubscribe<TabConfig>) subscriber -> {
            // Same one-value-or-error behaviour as the activity pipeline: a cache read or parse
            // failure skips the server request.
            loadTabConfigFromCache(subscriber);

        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .flatMap(c -> requestTabConfig(c))
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Subscriber<TabConfig>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(TabConfig data) {
                        applyTabConfig(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    private void applyTabConfig(TabConfig tabConfigs) {
                        // Unlike the activity list there is no emptiness check, so any non-null
                        // TabConfig replaces the current one and is saved.
                        if (tabConfigs != null) {
                            AppConfigManager.this.tabConfig = tabConfigs;
                            EventBus.getDefault().post(new Token());

                            File f = new File(BaseApplication.getAppContext().getFilesDir(), "tab_config.json");
                            try {
                                FileUtil.writeText(JsonUtil.toJson(tabConfigs), f, FileUtil.defaultCharset);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void loadTabConfigFromCache(Subscriber<? super TabConfig> sub) {
        try {
            // A null parse result means there is no usable cache and leads to a null emission
            // rather than an error.
            TabConfig config = JsonUtil.parseObject(FileUtil.readText(new File(BaseApplication.getAppContext().getFilesDir(), "tab_config.json"), FileUtil.defaultCharset), TabConfig.class);
            if (config != null) {
                tabConfig = config;
                EventBus.getDefault().post(new Token());
                sub.onNext(config);
            } else {
                sub.onNext(null);
            }
        } catch (Exception e) {
            sub.onError(e);
        }
        sub.onCompleted();
    }

    /**
     * The cached value passed in is ignored; each call builds a new TabConfigApi and returns its
     * request.
     */
    private static Observable<TabConfig> requestTabConfig(TabConfig tabConfig) {
        TabConfigApi tabConfigApi = new TabConfigApi();
        return tabConfigApi.fetchTabConfig();
    }

    public void fetchDomainConfig() {

        // Load the cached config first, then request the latest one from the server.
        Observable.create((Observable.OnSubscribe<DomainConfig>) subscriber -> {
            // Same cache-then-server pattern; a cache failure here also leaves apiConfig and the
            // network setup as they were.
            loadDomainConfigFromCache(subscriber);

        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .flatMap(p -> requestDomainConfig(p))
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Subscriber<DomainConfig>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(DomainConfig data) {
                        applyDomainConfig(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    private void applyDomainConfig(DomainConfig domainConfig) {
                        if (domainConfig != null) {
                            AppConfigManager.this.apiConfig = domainConfig;
                            // The network is initialised again only after apiConfig holds the new
                            // value; no Token is posted for domain changes.
                            NetworkInitializer.initNetwork(AppController.instance(), AppController.isMainProcess());

                            File f = new File(BaseApplication.getAppContext().getFilesDir(), "domain_config.json");
                            try {
                                FileUtil.writeText(JsonUtil.toJson(domainConfig), f, FileUtil.defaultCharset);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void loadDomainConfigFromCache(Subscriber<? super DomainConfig> sub) {
        try {
            DomainConfig config = JsonUtil.parseObject(FileUtil.readText(new File(BaseApplication.getAppContext().getFilesDir(), "domain_config.json"), FileUtil.defaultCharset), DomainConfig.class);
            if (config != null) {
                apiConfig = config;
                // Same apply step as the server path, without the file write, since the data came
                // from that file.
                NetworkInitializer.initNetwork(AppController.instance(), AppController.isMainProcess());
                sub.onNext(config);
            } else {
                sub.onNext(null);
            }
        } catch (Exception e) {
            sub.onError(e);
        }
        sub.onCompleted();
    }

    /**
     * Like the activity request, this uses the fixed built-in host, so fetching domains never
     * depends on a domain config.
     */
    private static Observable<DomainConfig> requestDomainConfig(DomainConfig config) {
        final String baseUrlBuiltin = "https://s3.ap-southeast-1.amazonaws.com";
        ConfigService service = ApiClient.create(baseUrlBuiltin, ConfigService.class);
        return service.getDomainConfig(BuildEnvironment.resolveName());
    }

    /**
     * The completion and DNS-failure callbacks both go to handleCdnProbeResult and share one
     * results list created per call; the map of futures from CdnProbe.probeUrls is returned
     * unchanged.
     */
    public Map<String, Future<?>> startCdnProbe(final CDNProbeConfigJson cdnProbeConfig) {
        final List<HashMap<String, Object>> probeResults = new ArrayList<>();
        return CdnProbe.probeUrls(cdnProbeConfig.getUrls(), new ProbeCallback() {
            @Override
            public void onProbeComplete(CDNProbeData cdnProbeData) {
                handleCdnProbeResult(cdnProbeData, probeResults, cdnProbeConfig);
            }

            @Override
            public void onDnsResolveError(CDNProbeData cdnProbeData, Exception e) {
                handleCdnProbeResult(cdnProbeData, probeResults, cdnProbeConfig);
            }
        });


    }

    private void handleCdnProbeResult(CDNProbeData cdnProbeData, List<HashMap<String, Object>> probeResults, CDNProbeConfigJson cdnProbeConfig) {

    }

    /**
     * Applies the configs saved by the last run: the domain config (filesDir/domain_config.json,
     * which also re-initialises the network on its hosts) and the app config
     * (filesDir/app_config.json), if any.
     */
    public void load() {
        // The existence check means a first start never reaches the cache reader. The subscriber
        // does nothing with values and only logs errors, and the call runs synchronously on the
        // caller's thread because no scheduler is involved.
        if (new File(BaseApplication.getAppContext().getFilesDir(), "domain_config.json").exists()) {
            loadDomainConfigFromCache(Subscribers.create(config -> { }, Throwable::printStackTrace));
        }
        try {
            File f = new File(BaseApplication.getAppContext().getFilesDir(), "app_config.json");
            if (f.exists()) {
                // A null parse result keeps any appConfig already in memory; a read or parse error
                // is logged and likewise leaves it as it was.
                AppConfigJson config = JsonUtil.parseObject(FileUtil.readText(f, FileUtil.defaultCharset), AppConfigJson.class);
                if (config != null) {
                    appConfig = config;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** Fetches the app config (POST /config/get with the common parameters), applies and saves it. */
    public void sync() {
        // The common parameters travel in the JSON body; unlike the other fetches, the service is
        // created without an explicit base URL.
        JSONObject body = new JSONObject();
        ApiHelper.addCommonParams(body);
        ApiClient.create(ConfigService.class).getAppConfig(body)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Subscriber<AppConfigJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(AppConfigJson config) {
                        // A null response keeps both the current config and the saved file.
                        if (config == null) {
                            return;
                        }
                        // No Token is posted here, so readers see the new app config the next time
                        // they call a getter.
                        appConfig = config;
                        try {
                            File f = new File(BaseApplication.getAppContext().getFilesDir(), "app_config.json");
                            FileUtil.writeText(JsonUtil.toJson(config), f, FileUtil.defaultCharset);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /** Reloads the domain, activity and tab configs (cache first, then server). */
    public void refresh() {
        // The three pipelines are independent and run concurrently on io threads, so their results
        // can arrive in any order.
        fetchDomainConfig();
        fetchActivityConfig();
        fetchTabConfig();
    }

    /** The app config depends on the user, so it is fetched again after a login change. */
    public void onLoginStateChanged() {
        sync();
    }

    public boolean isLoggedIn() {
        return !Account.INSTANCE.isGuest();
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public LinkedHashMap<String, String> getCustomHeaders() {
        return null;
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * The holder class is initialised on the first getInstance call, so the single instance is
     * created lazily, and the JVM's class-initialisation locking covers concurrent first calls.
     */
    static class InstanceHolder {
        private static AppConfigManager instance = new AppConfigManager();
    }

    public boolean isTrendEntranceEnabled() {
        // Returns false until an app config with a config section is present.
        return appConfig != null && appConfig.config != null && appConfig.config.trendEntranceEnable();
    }

    public HashSet<Long> getSystemMids() {
        // Returns the config's own set object, so changes made by a caller alter appConfig; the
        // fallback is a new empty set on each call.
        if (appConfig != null && appConfig.config != null)
            return appConfig.config.systemMids;
        return new HashSet<>();
    }

    public ReportResonResult getReportReasons() {
        if (appConfig != null && appConfig.config != null)
            return appConfig.config.reportReasons;
        return null;
    }

    public String getSearchFriendsDesc() {
        if (appConfig != null && appConfig.config != null)
            return appConfig.config.searchFriendsDesc;
        return null;
    }

    public boolean isShowNotifyComment() {
        if (appConfig != null && appConfig.config != null)
            return appConfig.config.showNotifyComment;
        // Defaults to true when no config is loaded, unlike the boolean flags above and below,
        // which default to false.
        return true;
    }

    public boolean shouldMonitorPush() {
        if (appConfig != null && appConfig.config != null) {
            // Evaluated anew on each call, so repeated calls can return different answers.
            int value = appConfig.config.pushMonitor;
            if (value <= 0) return false;
            // pushMonitor is the sampling rate in percent.
            int random = (int) (Math.random() * 100);
            if (random < value) {
                return true;
            }
        }

        return false;
    }

    public boolean shouldUnloadInBackground() {
        boolean result = false;
        try {
            // Any exception in the scan is logged and makes the result false.
            if (appConfig != null && appConfig.config != null && CollectionUtils.isNotEmpty(appConfig.config.bgUnloadDevInfo)) {
                for (AppConfigJson.DeviceInfo deviceInfo : appConfig.config.bgUnloadDevInfo) {
                    // Matches when the device SDK level is strictly above sysVersion and the
                    // entry's lowercased brand text contains the lowercased device brand; for
                    // example, sysVersion 28 with brand "abc,xyz" matches device brand "XYZ" on
                    // SDK 29 but not on SDK 28.
                    if (Build.VERSION.SDK_INT > deviceInfo.sysVersion && !TextUtils.isEmpty(deviceInfo.brand) && deviceInfo.brand.toLowerCase().contains(Build.BRAND.toLowerCase())) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean isFirebaseSmsEnabled() {
        // Only the value 1 enables the feature; 0, 2 or any other number reads as disabled.
        return appConfig != null && appConfig.config != null && appConfig.config.firebaseSmsEnable == 1;
    }

    public List<String> getTraceRouteList() {
        // An empty list is turned into null, so callers need only a null check.
        if (appConfig != null && appConfig.config != null && appConfig.config.traceRouteList != null && !appConfig.config.traceRouteList.isEmpty())
            return appConfig.config.traceRouteList;

        return null;
    }
}
