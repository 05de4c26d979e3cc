/*
 * Receives the result of the storage permission request for the update download. A denial cancels
 * all AllenVersionChecker missions and reopens the update flow through the manager, so the user is
 * asked again. A grant takes no action here.
 */
package cn.cc.hi.common.instance;

import android.app.Activity;

import cn.cc.aop.permission.PermissionCallback;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;

/**
 * 权限流程回调
 */
class UpdatePermissionCallback implements PermissionCallback {

    private final AppUpdateManager manager;
    private final Activity activity;

    UpdatePermissionCallback(AppUpdateManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void permissionDenied() {
        AllenVersionChecker.getInstance().cancelAllMission();
        manager.showDownloadDialog(activity);
    }

    @Override
    public void permissionGranted() {

    }
}
