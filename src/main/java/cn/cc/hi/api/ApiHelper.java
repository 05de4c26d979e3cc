/*
 * Builds the device, account and environment fields attached to API requests and resolves which
 * host names the app talks to. addCommonParams and buildCommonParams fill the full set,
 * buildBaseParams a smaller one; both read the network type through getNetworkType and the account
 * through Account, and share one cached Android ID. Host selection goes through DebugOptions in a
 * fixed order of dev, test, extend and preview before production, with the apiConfig stored in
 * AppPrefs overriding the built-in names in some branches. The replace*Domain methods put the
 * chosen host into text that uses a $$ placeholder.
 */
package cn.cc.hi.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.NetworkUtil;
import cn.cc.hi.app.AppController;
import cn.cc.hi.common.LocalLocationManager;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.common.uudid.AdIdHelper;
import cn.cc.hi.common.uudid.NetworkState;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.ui.debug.DebugOptions;

import com.zy.network.custom.request.CustomRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiHelper {
    /**
     * Read once from the system settings and reused by both param builders; it is read again only
     * while still null or empty.
     */
    private static String androidId;

    /**
     * 返回网络类型
     * <ul>
     * <li>1: WiFi</li>
     * <li>2: 2G</li>
     * <li>3: 3G</li>
     * <li>4: 4G</li>
     * <li>9: 其他或未连接</li>
     * </ul>
     *
     */
    public static int getNetworkType(Context context) {
        // 9 stays the result when no manager exists, nothing is connected, the transport is
        // neither Wi-Fi nor mobile, or the mobile subtype is missing from the switch, for example
        // HSPA or NR.
        int type = 9;
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {

            final NetworkInfo network = connectivityManager.getActiveNetworkInfo();
            // Only a CONNECTED network counts; a connecting or suspended one also yields 9.
            if (network != null && network.getState() == NetworkInfo.State.CONNECTED) {
                final int nType = network.getType();
                if (nType == ConnectivityManager.TYPE_WIFI) {
                    type = 1;
                } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                    int networkType = network.getSubtype();
                    // GPRS, EDGE and CDMA map to 2; UMTS, HSDPA and EVDO revisions 0, A and B map
                    // to 3; LTE maps to 4.
                    switch (networkType) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            type = 2;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            type = 3;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            type = 4;
                            break;
                    }
                }
            }
        }
        return type;
    }

    /**
     * Returns 100, not 9, when NetworkUtil reports no usable network, so callers can tell offline
     * apart from a connection getNetworkType could not classify.
     */
    public static int currentNetworkType() {
        if (NetworkUtil.isNetworkAvailable(BaseApplication.getAppContext())) {
            return getNetworkType(BaseApplication.getAppContext());
        } else {
            return 100;
        }
    }

    private static String emptyIfNull(String s) {
        return nullToEmpty(s);
    }

    /**
     * TextUtils.isEmpty covers both null and the empty string, so the result is never null.
     */
    public static String nullToEmpty(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    /**
     * Gives requests a provider that turns a null token into an empty string and passes any other
     * value through.
     */
    public static CustomRequest.TokenEditProvider stringProvider() {
        return s -> emptyIfNull(s);
    }

    public static String appName() {
        return "sampleapp";
    }

    public static void addCommonParams(JSONObject params) {
        // Member fields default to not anchor, no withdrawal and recharge type 1 when no member
        // info is loaded.
        int intOsVersion = Build.VERSION.SDK_INT;
        boolean isAnchor = false;
        boolean canWithdraw = false;
        int rechargeType = 1;
        if (Account.INSTANCE.getMemberInfo() != null) {
            isAnchor = Account.INSTANCE.getMemberInfo().isAnchor;
        }
        if (Account.INSTANCE.getMemberInfo() != null) {
            canWithdraw = Account.INSTANCE.getMemberInfo().canWithdraw;
        }
        if (Account.INSTANCE.getMemberInfo() != null) {
            rechargeType = Account.INSTANCE.getMemberInfo().rechargeType;
        }
        // A JSONException from any put ends the filling early and is swallowed, so params may hold
        // only the entries written before it.
        try {
            // h_ts is the wall-clock time in milliseconds at build time, so each call yields a new
            // value; h_nt comes from getNetworkType and so is never the offline code 100.
            params.put("h_av", "1.3.3.2")
                    .put("h_avc", 13320)
                    .put("h_dt", 0)
                    .put("h_os", intOsVersion)
                    .put("h_app", appName())
                    .put("h_model", Build.MODEL)
                    .put("h_did", AppController.instance().deviceID())
                    .put("h_nt", getNetworkType(BaseApplication.getAppContext()))
                    .put("h_ch", AppController.instance().packageChannel())
                    .put("h_domain_api", apiHost())
                    .put("h_domain_web", webHost())
                    .put("h_domain_h5", h5Host())
                    .put("h_domain_activity", activityHost())
                    .put("h_ts", System.currentTimeMillis())
                    .put("h_lang", "id")
                    .put("h_pkg", "id")
                    .put("h_author", isAnchor)
                    .put("h_guest", Account.INSTANCE.isGuest())
                    .put("h_sex", Account.INSTANCE.getGender())
                    .put("h_age", Account.INSTANCE.getBirth())
                    .put("h_can_withdraw", canWithdraw)//是否可以提现
                    .put("h_recharge_type", rechargeType)
                    .put("h_diamond_withdraw_min", LiveConfigManager.getDiamondWithdrawMin())//钻石最小提现下限
                    .put("h_diamond_withdraw_max", LiveConfigManager.getDiamondWithdrawMax())//钻石最大提现上限
            ;
            // When the caller marked the request with fastlogin or guest_unbind_client, those
            // marker keys are removed and no user id or token is sent; otherwise h_m and token are
            // added. optBoolean reads a missing key as false.
            if (params.optBoolean("fastlogin") || params.optBoolean("guest_unbind_client")) {
                if (params.optBoolean("fastlogin")) {
                    params.remove("fastlogin");
                }
                if (params.optBoolean("guest_unbind_client")) {
                    params.remove("guest_unbind_client");
                }
            } else {
                params.put("h_m", Account.INSTANCE.getUserId())
                        .put("token", Account.INSTANCE.getToken());
            }
            LocalLocationManager.LocationInfo info = LocalLocationManager.getInstance().getLocationInfo();
            // Coordinates are added only when a location has been obtained.
            if (info != null) {
                params.put("h_lat", info.latitude)
                        .put("h_lng", info.longitude);
            }

            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.System.getString(BaseApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            params.put("android_id", androidId);

            // The ad ID, subscriber ID and isp_srv entries are sent only when non-empty, so an
            // absent key means the value was unavailable.
            if (!TextUtils.isEmpty(AdIdHelper.INSTANCE.getAdId())) {
                params.put("h_gpsadid", AdIdHelper.INSTANCE.getAdId());
            }
            if (!TextUtils.isEmpty(NetworkState.getSubscriberId())) {
                params.put("h_imsi", NetworkState.getSubscriberId());
            }
            String did = NetworkState.getDidFromManager();
            if (!TextUtils.isEmpty(did)) {
                params.put("isp_srv", did);
            }
            LocalLocationManager.getInstance().putShortAddress(params);
        } catch (JSONException e) {
        }
    }

    /**
     * Builds the smaller set on a fresh object: always with h_m and token, and without the host,
     * member, coordinate, ad ID and isp_srv fields of addCommonParams.
     */
    public static JSONObject buildBaseParams() {
        JSONObject jsonObject = new JSONObject();
        int intOsVersion = Build.VERSION.SDK_INT;
        try {
            jsonObject.put("h_av", "1.3.3.2")
                    .put("h_dt", 0)
                    .put("h_os", intOsVersion)
                    .put("h_app", appName())
                    .put("h_model", Build.MODEL)
                    .put("h_did", AppController.instance().deviceID())
                    .put("h_nt", getNetworkType(BaseApplication.getAppContext()))
                    .put("h_m", Account.INSTANCE.getUserId())
                    .put("h_ch", AppController.instance().packageChannel())
                    .put("h_ts", System.currentTimeMillis())
                    .put("token", Account.INSTANCE.getToken())
                    .put("h_lang", "id")
                    .put("h_pkg", "id")
            ;

            // Shares the cached androidId with addCommonParams, so whichever builder runs first
            // fills it.
            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.System.getString(BaseApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            jsonObject.put("android_id", androidId);
            if (!TextUtils.isEmpty(NetworkState.getSubscriberId())) {
                jsonObject.put("h_imsi", NetworkState.getSubscriberId());
            }
            LocalLocationManager.getInstance().putShortAddress(jsonObject);
        } catch (JSONException e) {
        }

        return jsonObject;
    }

    public static String buildBaseParamsString() {
        return buildBaseParams().toString();
    }

    /**
     * Starts from an empty object, so no marker keys exist and h_m and token are always added.
     */
    public static JSONObject buildCommonParams() {
        JSONObject jsonObject = new JSONObject();
        addCommonParams(jsonObject);
        return jsonObject;
    }

    /**
     * Checks run dev, test, extend, preview, then production. Dev, extend and preview always use
     * their fixed names; test and production use apiConfig.serverApi when apiConfig has been
     * stored and the fixed name otherwise.
     */
    public static String apiHost() {
        if (DebugOptions.getInstance().isUsingDevServer()) {
            return "dev-gw.service.example";
        } else if (DebugOptions.getInstance().isTestServer()) {
            return AppPrefs.getDataRepository().apiConfig != null ? AppPrefs.getDataRepository().apiConfig.serverApi : "test-gw.service.example";
        } else if (DebugOptions.getInstance().isExtendServer()) {
            return "extend-gw.service.example";
        } else if (DebugOptions.getInstance().isUsingPreviewServer()) {
            return "preview-gw.service.example";
        }
        return AppPrefs.getDataRepository().apiConfig != null ? AppPrefs.getDataRepository().apiConfig.serverApi : "gw.service.example";
    }

    /**
     * Same order and apiConfig rule as apiHost, reading webApi.
     */
    public static String webHost() {
        if (DebugOptions.getInstance().isUsingDevServer()) {
            return "dev-web.service.example";
        } else if (DebugOptions.getInstance().isTestServer()) {
            return AppPrefs.getDataRepository().apiConfig != null ? AppPrefs.getDataRepository().apiConfig.webApi : "test-web.service.example";
        } else if (DebugOptions.getInstance().isExtendServer()) {
            return "extend-web.service.example";
        } else if (DebugOptions.getInstance().isUsingPreviewServer()) {
            return "preview-web.service.example";
        }
        return AppPrefs.getDataRepository().apiConfig != null ? AppPrefs.getDataRepository().apiConfig.webApi : "web.service.example";
    }

    /**
     * Same order and apiConfig rule as apiHost, reading h5Api.
     */
    public static String h5Host() {
        if (DebugOptions.getInstance().isUsingDevServer()) {
            return "dev-h5.service.example";
        } else if (DebugOptions.getInstance().isTestServer()) {
            return AppPrefs.getDataRepository().apiConfig != null ? AppPrefs.getDataRepository().apiConfig.h5Api : "test-h5.service.example";
        } else if (DebugOptions.getInstance().isExtendServer()) {
            return "extend-h5.service.example";
        } else if (DebugOptions.getInstance().isUsingPreviewServer()) {
            return "preview-h5.service.example";
        }
        return AppPrefs.getDataRepository().apiConfig != null ? AppPrefs.getDataRepository().apiConfig.h5Api : "h5.service.example";
    }

    /**
     * Same order and apiConfig rule as apiHost, reading activityApi.
     */
    public static String activityHost() {
        if (DebugOptions.getInstance().isUsingDevServer()) {
            return "dev-activity.service.example";
        } else if (DebugOptions.getInstance().isTestServer()) {
            return AppPrefs.getDataRepository().apiConfig != null ? AppPrefs.getDataRepository().apiConfig.activityApi : "test-activity.service.example";
        } else if (DebugOptions.getInstance().isExtendServer()) {
            return "extend-activity.service.example";
        } else if (DebugOptions.getInstance().isUsingPreviewServer()) {
            return "preview-activity.service.example";
        }

        return AppPrefs.getDataRepository().apiConfig != null ? AppPrefs.getDataRepository().apiConfig.activityApi : "activity.service.example";
    }

    /**
     * Replaces every $$ in text with domain; null or empty text comes back unchanged. Example:
     * "$$/help" with domain "h5.service.example" becomes "h5.service.example/help".
     */
    public static String replaceDomain(String text, String domain) {
        if (!TextUtils.isEmpty(text)) {
            text = text.replace("$$", domain);
        }
        return text;
    }

    public static String replaceActivityDomain(String text) {
        // This checks isDevServer rather than isUsingDevServer, and a stored apiConfig wins over
        // the test, extend and preview names. Example: not dev, no apiConfig, test server on:
        // "$$/event" becomes "test-activity.service.example/event".
        if (DebugOptions.getInstance().isDevServer()) {
            return replaceDomain(text, "dev-activity.service.example");
        }
        if (AppPrefs.getDataRepository().apiConfig != null) {
            return replaceDomain(text, AppPrefs.getDataRepository().apiConfig.activityApi);
        }
        if (DebugOptions.getInstance().isTestServer()) {
            return replaceDomain(text, "test-activity.service.example");
        } else if (DebugOptions.getInstance().isExtendServer()) {
            return replaceDomain(text, "extend-activity.service.example");

        } else if (DebugOptions.getInstance().isPreviewServer()) {
            return replaceDomain(text, "preview-activity.service.example");

        }

        if (AppPrefs.getDataRepository().apiConfig != null) {
            return replaceDomain(text, AppPrefs.getDataRepository().apiConfig.activityApi);
        }
        return replaceDomain(text, "activity.service.example");
    }

    public static String replaceWebDomain(String text) {
        // Same order as replaceActivityDomain: dev first, then a stored apiConfig.webApi, then
        // test, extend or preview, then the production web name.
        if (DebugOptions.getInstance().isDevServer()) {
            return replaceDomain(text, "dev-web.service.example");
        }

        if (AppPrefs.getDataRepository().apiConfig != null) {
            return replaceDomain(text, AppPrefs.getDataRepository().apiConfig.webApi);
        }

        if (DebugOptions.getInstance().isTestServer()) {
            return replaceDomain(text, "test-web.service.example");
        } else if (DebugOptions.getInstance().isExtendServer()) {
            return replaceDomain(text, "extend-web.service.example");

        } else if (DebugOptions.getInstance().isPreviewServer()) {
            return replaceDomain(text, "preview-web.service.example");

        }

        if (AppPrefs.getDataRepository().apiConfig != null) {
            return replaceDomain(text, AppPrefs.getDataRepository().apiConfig.webApi);
        }


        return replaceDomain(text, "web.service.example");
    }

    public static String replaceH5Domain(String text) {
        // Same order for h5: dev, stored apiConfig.h5Api, test, extend, preview, then the
        // production name.
        if (DebugOptions.getInstance().isDevServer()) {
            return replaceDomain(text, "dev-h5.service.example");
        }
        if (AppPrefs.getDataRepository().apiConfig != null) {
            return replaceDomain(text, AppPrefs.getDataRepository().apiConfig.h5Api);
        }

        if (DebugOptions.getInstance().isTestServer()) {
            return replaceDomain(text, "test-h5.service.example");
        } else if (DebugOptions.getInstance().isExtendServer()) {
            return replaceDomain(text, "extend-h5.service.example");
        } else if (DebugOptions.getInstance().isPreviewServer()) {
            return replaceDomain(text, "preview-h5.service.example");
        }
        if (AppPrefs.getDataRepository().apiConfig != null) {
            return replaceDomain(text, AppPrefs.getDataRepository().apiConfig.h5Api);
        }

        return replaceDomain(text, "h5.service.example");
    }

}
