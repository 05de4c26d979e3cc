/*
 * Decides at launch whether to ask for the location and phone-state permissions, using launch
 * thresholds parsed from a JSON config kept in the common prefs, plus two pending flags kept there
 * too. checkPermissions counts a launch only while at least one request is still pending, then
 * compares the count with each threshold; a threshold of zero or less never fires. Each request
 * method asks through PermissionRequester and then clears its flag whatever the user answers, so
 * later launches skip it. The granted and denied callbacks are empty.
 */
package cn.cc.hi.ui.main.permission;

import android.Manifest;
import android.text.TextUtils;

import cn.cc.aop.permission.PermissionItem;
import cn.cc.aop.permission.PermissionCallback;
import cn.cc.aop.permission.PermissionRequester;
import cn.cc.base.BaseApplication;
import cn.cc.hi.R;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.json.config.AppConfigJson;
import cn.cc.hi.resource.StringResources;

import com.zy.util.JsonUtil;

public class PermissionHelper {

    /**
     * Pending flag for the phone-state request; when absent it reads as true, meaning still
     * pending.
     */
    private static String imsiDialogKey = "request_show_imsi_dlg";
    /**
     * Holds the threshold config as a JSON string, which getPermissionInfo parses, not a count.
     */
    public static String permissionCheckTimesKey = "permission_check_times";
    /**
     * Pending flag for the location request, read and cleared like the phone-state one.
     */
    private static String locationDialogKey = "request_show_location_dlg";

    /**
     * 总启动次数
     */
    private static String appStartCountKey = "app_start_count";


    public static void checkPermissions() {
        AppConfigJson.PermissionInfo permissionInfo = getPermissionInfo();
        // With no stored config, nothing is counted or requested.
        if (permissionInfo != null) {
            //请求界面未跳转过
            boolean showImsiDialog = shouldShowImsiDialog();
            boolean showLocationDialog = shouldShowLocationDialog();

            // Once both requests are done, launches are no longer counted.
            if (!showLocationDialog && !showImsiDialog) {
                return;
            }
            // The count is raised before it is read, so the first counted launch sees 1. Example:
            // location 3 and phone_state 1 ask for phone state on launch 1, nothing on launch 2,
            // and location on launch 3.
            incrementAppStartCount();
            int launchCount = getAppStartCount();

            //启动次数 >= location
            boolean toLocation = permissionInfo.location <= launchCount && permissionInfo.location > 0;
            //启动次数 >= phone_state
            boolean toImsi = permissionInfo.phone_state <= launchCount && permissionInfo.phone_state > 0;
            // With both thresholds met, the two pending requests share one prompt; if only one is
            // still pending, only that one is asked.
            if (toLocation && toImsi) {
                if (showImsiDialog && showLocationDialog) {
                    requestPhoneAndLocationPermission();
                } else if (showImsiDialog) {
                    requestPhoneStatePermission();
                } else if (showLocationDialog) {
                    requestLocationPermission();
                }
            } else {
                // Here at most one threshold is met, so at most one request fires.
                if (toLocation && showLocationDialog) {
                    requestLocationPermission();
                } else if (toImsi && showImsiDialog) {
                    requestPhoneStatePermission();
                }
            }
        }
    }

    private static void requestLocationPermission() {
        PermissionItem permissionItem = new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION)
                .rationalMessage(StringResources.getString(R.string.permission_rational_phone_state))
                .deniedMessage(StringResources.getString(R.string.permission_auth_failed_phone_state));
        PermissionRequester.getInstance(BaseApplication.getAppContext()).request(permissionItem, new PermissionCallback() {
            @Override
            public void permissionGranted() {

            }

            @Override
            public void permissionDenied() {


            }
        });
        // The flag is cleared once request returns, apart from the callbacks, so a denied
        // permission is not asked for again by this class.
        markLocationDialogShown();
    }


    private static void requestPhoneStatePermission() {
        PermissionItem permissionItem = new PermissionItem(Manifest.permission.READ_PHONE_STATE)
                .rationalMessage(StringResources.getString(R.string.permission_rational_phone_state))
                .deniedMessage(StringResources.getString(R.string.permission_auth_failed_phone_state));
        PermissionRequester.getInstance(BaseApplication.getAppContext()).request(permissionItem, new PermissionCallback() {
            @Override
            public void permissionGranted() {

            }

            @Override
            public void permissionDenied() {

            }
        });
        markImsiDialogShown();
    }

    private static void requestPhoneAndLocationPermission() {
        // One item carries both permissions, so a single request covers them and both flags are
        // cleared afterwards.
        PermissionItem permissionItem = new PermissionItem(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .rationalMessage(StringResources.getString(R.string.permission_rational_phone_state))
                .deniedMessage(StringResources.getString(R.string.permission_auth_failed_phone_state));
        PermissionRequester.getInstance(BaseApplication.getAppContext()).request(permissionItem, new PermissionCallback() {
            @Override
            public void permissionGranted() {

            }

            @Override
            public void permissionDenied() {

            }
        });


        markImsiDialogShown();
        markLocationDialogShown();
    }


    public static AppConfigJson.PermissionInfo getPermissionInfo() {
        // Returns null when the key is absent or empty; otherwise returns the result of
        // JsonUtil.fromJson.
        String permissionInfoStr = AppPrefs.getCommonPrefs().getString(permissionCheckTimesKey, "");

        AppConfigJson.PermissionInfo permissionInfo = null;
        if (!TextUtils.isEmpty(permissionInfoStr)) {
            permissionInfo = JsonUtil.fromJson(permissionInfoStr, AppConfigJson.PermissionInfo.class);
        }
        return permissionInfo;
    }

    private static void incrementAppStartCount() {
        int launchCount = getAppStartCount();
        // A negative stored count is treated as zero.
        if (launchCount < 0)
            launchCount = 0;

        // Writes happen only from 100 or below, so the count stops at 101, and a threshold above
        // 101 is never reached by this counting.
        if (launchCount <= 100) {
            AppPrefs.getCommonPrefs().edit().putInt(appStartCountKey, launchCount + 1).apply();
        }
    }

    public static int getAppStartCount() {
        return AppPrefs.getCommonPrefs().getInt(appStartCountKey, 0);
    }

    public static boolean shouldShowLocationDialog() {
        return AppPrefs.getCommonPrefs().getBoolean(locationDialogKey, true);
    }

    public static void markLocationDialogShown() {
        AppPrefs.getCommonPrefs().edit().putBoolean(locationDialogKey, false).apply();
    }

    public static boolean shouldShowImsiDialog() {
        return AppPrefs.getCommonPrefs().getBoolean(imsiDialogKey, true);
    }

    public static void markImsiDialogShown() {
        AppPrefs.getCommonPrefs().edit().putBoolean(imsiDialogKey, false).apply();
    }


}
