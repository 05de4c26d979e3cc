/*
 * Runs a developer screen that shows the current API host, push client id, device id, channel,
 * guest state and user id, and offers buttons and switches for debug actions. `initOptions` seeds
 * every switch from stored preferences or a reflected framework flag, and only then tags each
 * switch. The `@OnCheckedChanged` handlers check that tag, so the seeding calls never write back.
 * Click handling funnels through `event`, which dispatches by view id to helpers for settings
 * screens, server switching, cache and message clearing, test notifications, location, CDN probing
 * and trace routes. Several of these end by calling `showToastAndRefresh` to rebuild the status
 * text.
 */
package cn.cc.hi.ui.debug;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.cc.aop.permission.PermissionCallback;
import cn.cc.aop.permission.PermissionItem;
import cn.cc.aop.permission.PermissionRequester;
import cn.cc.base.BaseApplication;
import cn.cc.base.util.NetworkUtil;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.api.ApiHelper;
import cn.cc.hi.app.AppController;
import cn.cc.hi.common.LocalLocationManager;
import cn.cc.hi.common.instance.AppConfigManager;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.common.network.traceroute.TraceRouteManager;
import cn.cc.hi.common.deviceid.DeviceIdSource;
import cn.cc.hi.common.uudid.NetworkState;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.json.config.CDNProbeConfigJson;
import cn.cc.hi.push.PushActions;
import cn.cc.hi.push.PushNotifier;
import cn.cc.hi.push.notify.PushSessionHelper;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.ui.follow.search.SearchActivity;
import cn.cc.hi.ui.webview.WebActivity;
import cn.cc.hi.util.cndprobe.CdnProbe;
import cn.cc.hi.widget.NavigationBar;
import cn.cc.hi.widget.dialog.ProgressHub2;
import cn.cc.jsbridge.WebRequest;
import cn.cc.push.PushMessage;

import com.zy.util.JsonUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class DebugOptionsActivity extends BaseActivity {

    /**
     * Holds the multi-line environment summary; on API 21 and above its host, client id and device
     * id segments are tappable and copy themselves.
     */
    @BindView(R.id.status)
    TextView status;

    /**
     * Shows the fetched address as JSON, but a long press on it copies the user id, not this text.
     */
    @BindView(R.id.location)
    TextView location;

    @BindView(R.id.https_switch)
    Switch https_switch;

    /**
     * Shows the current user id; a long press copies that id to the clipboard.
     */
    @BindView(R.id.mid)
    TextView mid;

    @BindView(R.id.enable_leak_canary)
    Switch enable_leak_canary;

    @BindView(R.id.video_debug_util)
    Switch videoDebugUtil;

    @BindView(R.id.enable_night_mode)
    Switch enableNight;

    @BindView(R.id.nNetworkOperaName)
    TextView nNetworkOperaName;


    /**
     * Holds the URL that the `test_skip` button opens in a web view.
     */
    @BindView(R.id.editText)
    EditText editText;

    @BindView(R.id.mLogFileSize)
    TextView mLogFileSize;

    @BindView(R.id.mUploadFile)
    TextView mUploadFile;
    @BindView(R.id.editPostId)
    EditText editPostId;

    @BindView(R.id.enable_relpy_translate)
    Switch enableTranslate;

    @BindView(R.id.enable_support_secure)
    Switch enableSecure;

    @BindView(R.id.debug_show_layout)
    Switch debug_show_layout;

    @BindView(R.id.enable_http_v1_support)
    Switch enableHttpV1;

    /**
     * Collects one line per traced host, appended as each result arrives.
     */
    @BindView(R.id.traceRouteResult)
    TextView traceRouteResult;

    @BindView(R.id.nav_bar)
    NavigationBar navBar;


    /**
     * Uses the caller's context as given, so the caller decides which task the screen opens in.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DebugOptionsActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before `initOptions` reads and configures the bound views.
        setContentView(R.layout.activity_debug_options);
        initOptions();
    }

    protected void initOptions() {
        // Reads the framework's layout-bounds drawing flag by reflection. `getField` only finds
        // public fields, so if the field is absent or hidden the exception is logged and the
        // switch keeps its layout default.
        try {
            Field field = ViewGroup.class.getField("DEBUG_DRAW");
            field.setAccessible(true);
            boolean addStatus = field.getBoolean(null);
            debug_show_layout.setChecked(addStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateStatus();

        // The HTTPS switch is always shown off, which matches the fixed "Use Https:N" line in the
        // status text.
        https_switch.setChecked(false);

        enable_leak_canary.setChecked(DebugOptions.getInstance().isLeakCanaryEnabled());
        // Each key and default here must match what the matching change handler writes. For
        // example, the secure option reads as on until the user turns it off.
        enableTranslate.setChecked(AppPrefs.getCommonPrefs().getBoolean("support_relpy_translate", false));
        enableSecure.setChecked(AppPrefs.getCommonPrefs().getBoolean("support_debug_secure", true));
        enableHttpV1.setChecked(AppPrefs.getCommonPrefs().getBoolean("support_http_v1", false));
        videoDebugUtil.setChecked(AppPrefs.getCommonPrefs().getBoolean("video_debug_util", false));

        // Tags are set only after every `setChecked` above, because the change handlers return
        // early while the tag is null. This keeps the seeding from being written back to
        // preferences. `enableNight` gets no tag and no seeding here.
        debug_show_layout.setTag(true);
        https_switch.setTag(true);
        enable_leak_canary.setTag(true);
        enableTranslate.setTag(true);
        enableSecure.setTag(true);
        enableHttpV1.setTag(true);
        videoDebugUtil.setTag(true);
        navBar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onTitleClick() {
            }
        });
    }

    /**
     * Builds the status text in one of two ways. On API 21 and above it uses spans so that values
     * can be tapped to copy them; below that it builds a plain `StringBuilder` with the same
     * fields. Both branches end by calling `refreshCurrentId`.
     */
    private void updateStatus() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(StringResources.getString3(R.string.debugoptionsactivity_1001));
            // The three-argument `append` attaches the clickable span to just the appended host
            // text, so only that segment reacts to taps.
            sb.append(ApiHelper.apiHost(), new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    copyToClipboard(ApiHelper.apiHost());
                }
            }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            sb.append("\n")
                    .append("Use Https:")
                    .append("N")
                    .append("\n")
                    .append("Client Id:")
                    .append(String.valueOf(PushActions.getClientId()), new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            copyToClipboard(PushActions.getClientId());
                        }
                    }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append("\n")
                    .append("Device Id:")
                    .append(AppController.instance().deviceID(), new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            copyToClipboard(AppController.instance().deviceID());
                        }
                    }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append("\n")
                    .append(StringResources.getString3(R.string.debugoptionsactivity_1002))
                    .append(AppController.instance().packageChannel())
                    .append("\n").append("Is Guest:").append(String.valueOf(Account.INSTANCE.isGuest()));
            status.setText(sb);
            // Without `LinkMovementMethod`, a `TextView` does not send taps to its
            // `ClickableSpan`s, and the copy actions above would never fire.
            status.setMovementMethod(LinkMovementMethod.getInstance());
            mid.setText("current id :" + String.valueOf(Account.INSTANCE.getUserId()));
            // This listener is replaced by `refreshCurrentId` a few lines later; both copy the
            // user id.
            mid.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) AppController.getAppContext().getSystemService(CLIPBOARD_SERVICE);
                    cmb.setText(String.valueOf(Account.INSTANCE.getUserId()));
                    ToastUtil.showShort("copy success:" + cmb.getText());
                    return true;
                }
            });
            String deviceId = NetworkState.getDidFromManager();
            // The label text is filled from `NetworkState.getDidFromManager()`, falling back to
            // "Unknow" when that value is null or empty.
            nNetworkOperaName.setText("OpreteName: " + (TextUtils.isEmpty(deviceId) ? "Unknow" : deviceId));
            refreshCurrentId();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(StringResources.getString3(R.string.debugoptionsactivity_1001))
                    .append(ApiHelper.apiHost())
                    .append("\n")
                    .append("Use Https:")
                    .append("N")
                    .append("\n")
                    .append("Client Id:")
                    .append(PushActions.getClientId())
                    .append("\n")
                    .append("Device Id:")
                    .append(AppController.instance().deviceID())
                    .append("\n").append("Is Guest:").append(Account.INSTANCE.isGuest()).append("\n")
                    .append(StringResources.getString3(R.string.debugoptionsactivity_1002))
                    .append(AppController.instance().packageChannel());
            status.setText(sb);
            refreshCurrentId();
        }
    }

    /**
     * Resets the user id text and makes long presses on both the id view and the location view
     * copy the user id.
     */
    private void refreshCurrentId() {
        mid.setText("current id :" + String.valueOf(Account.INSTANCE.getUserId()));
        bindCopyOnLongClick(mid);
        bindCopyOnLongClick(location);
    }

    private void bindCopyOnLongClick(TextView textView) {
        textView.setOnLongClickListener(v -> {
            return copyUserIdToClipboard(v);
        });
    }

    /**
     * Uses the application context's clipboard and then reads the clipboard back into the toast,
     * so the toast shows what was actually stored.
     */
    private static boolean copyUserIdToClipboard(View v) {
        ClipboardManager cmb = (ClipboardManager) AppController.getAppContext().getSystemService(CLIPBOARD_SERVICE);
        cmb.setText(String.valueOf(Account.INSTANCE.getUserId()));
        ToastUtil.showShort("copy success:" + cmb.getText());
        return true;
    }

    /**
     * Stores the given text as a plain-text clip labelled "test". A missing clipboard service is
     * skipped and any exception is logged, so a failed copy never crashes the screen.
     */
    private void copyToClipboard(String content) {
        try {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                ClipData clip = ClipData.newPlainText("test", content);
                cm.setPrimaryClip(clip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.open_activity, R.id.setting, R.id.net_setting, R.id.dev_setting, R.id.debug_api, R.id.test_api, R.id.release_api, R.id.extend_api, R.id.search, R.id.test_android_notify, R.id.test_android_notify_clean, R.id.clear_history_cache, R.id.clear_message_db, R.id.test_skip, R.id.cdn_test, R.id.get_location, R.id.test_trace_route})
    public void event(View v) {
        switch (v.getId()) {
            case R.id.open_activity:
                openTestActivity();
                break;
            case R.id.setting:
                openAppSettings();
                break;
            case R.id.net_setting:
                openWifiSettings();
                break;
            case R.id.dev_setting:
                openDevSettings();
                break;
            case R.id.debug_api:
                // The buttons map to environment codes 1 to 4, which `restartWithEnv` turns into
                // dev, test, production and extend servers.
                restartWithEnv(1);
                break;
            case R.id.test_api:
                restartWithEnv(2);
                break;
            case R.id.release_api:
                restartWithEnv(3);
                break;
            case R.id.extend_api:
                restartWithEnv(4);
                break;
            case R.id.search:
                openSearch();
                break;

            case R.id.test_android_notify:
                testAndroidNotify();
                break;
            case R.id.test_android_notify_clean:
                cleanAndroidNotify();
                break;
            case R.id.clear_history_cache:
                // If the cache path is a directory, only its contents are removed and the
                // directory itself stays. Any other path is force-deleted. IO failures are logged,
                // and the toast and refresh still run either way.
                String cacheDir = AppPrefs.getCacheHelper().getCachePath();
                if (!TextUtils.isEmpty(cacheDir)) {
                    File dirFile = new File(cacheDir);
                    if (dirFile.isDirectory()) {
                        try {
                            FileUtils.cleanDirectory(dirFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            FileUtils.forceDelete(dirFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                showToastAndRefresh(StringResources.getString3(R.string.debugoptionsactivity_1006));
                break;
            case R.id.clear_message_db:

                PushSessionHelper.clearAll();
                showToastAndRefresh(StringResources.getString3(R.string.debugoptionsactivity_1005));
                break;
            case R.id.test_skip:
                // An empty field shows a toast; any other text is passed to the web view as-is,
                // without checking that it is a URL.
                String url = editText.getText().toString();
                if (TextUtils.isEmpty(url)) {
                    ToastUtil.showShort(StringResources.getString3(R.string.debugoptionsactivity_1008));
                } else {
                    WebActivity.startWebActivity(this, new WebRequest(StringResources.getString3(R.string.debugoptionsactivity_1009), url));
                }
                break;
            case R.id.cdn_test:
                probeCdn();
                break;
            case R.id.get_location:
                requestLocation();
                break;
            case R.id.test_trace_route:
                runTraceRoute();
                break;
        }
    }

    /**
     * Despite the variable name, the permission requested is fine location. The request goes
     * through the application context.
     */
    private void requestLocation() {

        PermissionItem cameraItem = new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION)
                .rationalMessage(StringResources.getString3(R.string.permission_rational_phone_state))
                .deniedMessage(StringResources.getString3(R.string.permission_auth_failed_phone_state));
        PermissionRequester.with(BaseApplication.getAppContext()).request(cameraItem, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                // Clearing the stored location info first means the request that follows does not
                // report an earlier stored result.
                LocalLocationManager.getInstance().setLocationInfo(null);
                LocalLocationManager.getInstance().requestLocation(new LocalLocationManager.LocationCallback() {
                    @Override
                    public void onAddressReady(final LocalLocationManager.LocationInfo.AddressInfo locationInfo) {
                        // The callback touches views, so it posts to the UI thread first. A null
                        // address leaves the previous text in place.
                        runOnUiThread(() -> showAddress(locationInfo));
                    }

                    private void showAddress(LocalLocationManager.LocationInfo.AddressInfo locationInfo) {
                        if(locationInfo != null){
                            location.setText("location:" + JsonUtil.toJson(locationInfo));
                        }
                    }

                    @Override
                    public void onFailed() {
                        runOnUiThread(() -> {
                            showLocationError();
                        });
                    }

                    private void showLocationError() {
                        ToastUtil.showShort(StringResources.getString3(R.string.location_error));
                    }
                });

            }

            @Override
            public void permissionDenied() {
                runOnUiThread(() -> {
                    showPermissionError();
                });
            }

            private void showPermissionError() {
                ToastUtil.showShort(StringResources.getString3(R.string.location_permission_error));
            }
        });
    }

    /**
     * Clears the old output and then asks the trace-route manager to refresh. Each callback
     * appends one line: "host: failed" when the route is null, otherwise the route as JSON.
     */
    private void runTraceRoute() {
        traceRouteResult.setText("");
        TraceRouteManager.getInstance().refresh((host, route) -> traceRouteResult.append(
                (route == null ? host + ": failed" : JsonUtil.toJson(route)) + "\n"));
    }

    /**
     * Starts a CDN probe using URLs stored earlier under `CdnProbe.checkUrlsKey` as a JSON string
     * array. It stops early with a toast if there is no network or no stored list. A parse error
     * or any other exception is caught below, which dismisses the progress hub and shows the
     * exception message.
     */
    private void probeCdn() {
        try {

            if (!NetworkUtil.isNetworkAvailable(AppController.getAppContext())) {
                ToastUtil.showShort(StringResources.getString3(R.string.network_error));
                return;
            }
            ProgressHub2.show(this);
            String cdnStr = AppPrefs.getUserPrefs().getString(CdnProbe.checkUrlsKey, "");
            // Registers an anonymous `DeviceIdSource` with no overrides as the config manager's
            // listener before the probe starts.
            AppConfigManager.getInstance().setListener(new DeviceIdSource() {
            });

            if (!TextUtils.isEmpty(cdnStr)) {

                Type type = new TypeToken<List<String>>() {
                }.getType();

                // Gson returns null when the stored text is the JSON literal `null`. Malformed
                // text throws instead and is handled by the outer catch.
                List<String> array = new Gson().fromJson(cdnStr, type);

                if (array == null) {
                    ProgressHub2.dismiss(this);
                    ToastUtil.showShort(StringResources.getString3(R.string.check_cdn_empty));
                    ProgressHub2.dismiss(this);
                    return;
                }

                CDNProbeConfigJson cdnProbeConfigJson = new CDNProbeConfigJson();
                cdnProbeConfigJson.setUrls(array);
                // The probe flag is set before startCdnProbe is called. On this path the progress
                // hub is dismissed once the probe has been started.
                CdnProbe.probeEnabled = true;
                AppConfigManager.getInstance().startCdnProbe(cdnProbeConfigJson);
                ProgressHub2.dismiss(this);
            } else {
                ToastUtil.showShort(StringResources.getString3(R.string.check_cdn_empty));
                ProgressHub2.dismiss(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ProgressHub2.dismiss(this);
            ToastUtil.showShort(StringResources.getString3(R.string.check_cdn_error) + e.getMessage());
        }
    }

    /**
     * Switches the backend and then ends the process, so the choice takes effect on the next
     * launch. Code 1 selects dev, 2 test and 4 extend; 3, or any other value, falls to production.
     * The current client id is written back before the switch.
     */
    private void restartWithEnv(int env) {
        ProgressHub2.show(this, StringResources.getString3(R.string.common_str_1049));
        PushActions.setClientId(PushActions.getClientId());
        if (env == 1) {
            DebugOptions.getInstance().useDevServer();
        } else if (env == 2) {
            DebugOptions.getInstance().useTestServer();
        } else if (env == 4) {
            DebugOptions.getInstance().useExtendServer();
        } else {
            DebugOptions.getInstance().useProductionServer();
        }
        cleanup();
        // `System.exit(0)` ends the process right here, so no code after this call runs.
        System.exit(0);
    }

    private void cleanup() {
    }

    private void openWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    private void openDevSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
        startActivity(intent);
    }

    /**
     * Below API 19 this opens general settings; from 19 on it opens this app's details page using
     * a `package:` URI. `FLAG_ACTIVITY_NEW_TASK` is needed because the activity is started from
     * the application context, not an activity. If that launch throws, it falls back to general
     * settings, and a second failure is only logged.
     */
    private void openAppSettings() {
        try {
            Context context = BaseApplication.getAppContext();
            String packageName = context.getPackageName();
            Intent intent = new Intent();
            if (android.os.Build.VERSION.SDK_INT < 19) {
                intent.setAction(Settings.ACTION_SETTINGS);
            } else if (android.os.Build.VERSION.SDK_INT >= 19) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("package:" + packageName));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getAppContext().startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @OnCheckedChanged(R.id.enable_leak_canary)
    public void enable_leak_canary(CompoundButton button, boolean isChecked) {
        // A null tag means `initOptions` is still seeding the switch, so the change is ignored.
        if (button.getTag() == null) {
            return;
        }

        // Persists the LeakCanary choice and then redraws the status through
        // `showToastAndRefresh`.
        DebugOptions.getInstance().setLeakCanaryEnabled(isChecked);
        showToastAndRefresh(StringResources.getString3(R.string.debugoptionsactivity_1012));
    }

    @OnCheckedChanged(R.id.enable_relpy_translate)
    public void enableTranslate(CompoundButton button, boolean isChecked) {
        if (button.getTag() == null) {
            return;
        }
        // Writes the same key that `initOptions` reads, so the switch comes back in this state
        // next time the screen opens.
        AppPrefs.getCommonPrefs().edit().putBoolean("support_relpy_translate", isChecked).apply();
    }

    @OnCheckedChanged(R.id.enable_support_secure)
    public void enableSecure(CompoundButton button, boolean isChecked) {
        if (button.getTag() == null) {
            return;
        }
        // An unset key reads as true in `initOptions`, so this write is what first turns the
        // option off.
        AppPrefs.getCommonPrefs().edit().putBoolean("support_debug_secure", isChecked).apply();
    }

    @OnCheckedChanged(R.id.enable_http_v1_support)
    public void enableHttpV1(CompoundButton button, boolean isChecked) {
        if (button.getTag() == null) {
            return;
        }
        AppPrefs.getCommonPrefs().edit().putBoolean("support_http_v1", isChecked).apply();
    }

    @OnCheckedChanged(R.id.video_debug_util)
    public void enableVideoDebug(CompoundButton button, boolean isChecked) {
    }

    @OnCheckedChanged(R.id.enable_night_mode)
    public void enableNightMode(CompoundButton button, boolean isChecked) {

    }


    @OnCheckedChanged(R.id.https_switch)
    public void https(CompoundButton button, boolean isChecked) {
        if (button.getTag() == null) {
            return;
        }
    }

    /**
     * Writes the reflected layout-bounds flag only when it differs from the switch. It then
     * finishes this screen, so the change shows up on screens drawn afterwards.
     */
    @OnCheckedChanged(R.id.debug_show_layout)
    public void showLayout(CompoundButton button, boolean isChecked) {
        if (button.getTag() == null) {
            return;
        }
        try {
            Field field = ViewGroup.class.getField("DEBUG_DRAW");
            field.setAccessible(true);
            if (field.getBoolean(null) != isChecked) {
                field.set(null, isChecked);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the text first and then rebuilds the whole status block, which also rebinds the
     * long-press listeners.
     */
    public void showToastAndRefresh(String text) {
        ToastUtil.showShort(text);
        updateStatus();
    }

    public void openSearch() {
        SearchActivity.start(this);
    }

    /**
     * A sample push payload, parsed again on every use. Both the show and cancel actions read from
     * it, so they refer to the same notification id.
     */
    private String pushPayloadJson = "{\"aps\":{\"alert\":{\"body\":\"测试\",\"title\":\"hi live\"}},\"image\":{\"url\":\"http://images.example/img/frame/id/988782?w=540&xcdelogo=0\"},\"type\":900,\"id\":44393732814,\"notify_id\":22,\"recv_cb\":{\"url\":\"/msgc/callback/app\",\"data\":{\"type\":901,\"id\":44393732814,\"msg_id\":\"8a146c8b-c0d7-462f-95ee-24a61c88f312\",\"batch_id\":\"test_20190712\",\"ch\":\"fcm\",\"trace\":{\"batch_id\":\"20190712\",\"push_type\":\"common\",\"is_new\":false},\"ct\":1571974840}},\"click_cb\":{\"url\":\"/msgc/callback/app\",\"data\":{\"type\":901,\"id\":44393732814,\"msg_id\":\"8a146c8b-c0d7-462f-95ee-24a61c88f312\",\"batch_id\":\"test_20190712\",\"ch\":\"fcm\",\"trace\":{\"batch_id\":\"20190712\",\"push_type\":\"common\",\"is_new\":false},\"ct\":1571974840,\"is_click\":true}},\"url\":\"hilive://notificationtab?id=123&mid=123\"}";

    public void testAndroidNotify() {
        PushMessage message = PushMessage.fromJson(JsonUtil.parseObject(pushPayloadJson), "fcm");
        // The title becomes the app name plus the current millisecond count modulo 1000, with no
        // zero padding. For example, a time ending in ...1234567 gives a suffix of "_567", and one
        // ending in ...1000005 gives "_5".
        message.title = getString(R.string.app_name) + "_" + System.currentTimeMillis() % 1000;
        PushNotifier.getInstance().showMessageNotification(message);
    }

    public void cleanAndroidNotify() {
        // Parsing the same payload again yields the notification id that `testAndroidNotify` used,
        // so this cancels that test notification.
        PushMessage message = PushMessage.fromJson(JsonUtil.parseObject(pushPayloadJson), "fcm");

        int notifyId = message.notifyId;
        PushNotifier.getInstance().cancelNotification(notifyId);
    }

    private void openTestActivity() {
        TestActivity.start(this);
    }

}
