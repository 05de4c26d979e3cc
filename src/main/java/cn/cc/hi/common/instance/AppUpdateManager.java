/*
 * Fetches version and update info from the config service and drives the update UI from it.
 * checkForUpdate sends the request on an IO thread. handleVersionInfo then stores the result on
 * the main thread, marks the data loaded, refreshes notify counts when a red dot is wanted and
 * posts an EventBus event. Callers need the data loaded first: until then they trigger the request
 * and return false, so they must call again later. With an APK URL present, they open an
 * AllenVersionChecker download flow with custom dialogs; forced updates lock both dialogs and exit
 * the app through the force-update listener. Committing to download requests storage permission,
 * and a denial reopens the flow through UpdatePermissionCallback.
 */
package cn.cc.hi.common.instance;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cc.aop.permission.PermissionItem;
import cn.cc.aop.permission.PermissionRequester;
import cn.cc.base.BaseApplication;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.api.config.ConfigService;
import cn.cc.hi.app.AppController;
import cn.cc.hi.data.update.ForceUpdateInfo;
import cn.cc.hi.resource.StringResources;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.zy.network.ApiClient;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 强制更新管理器
 */
public class AppUpdateManager {

    /**
     * Created lazily by the synchronized getInstance. The request's callbacks write the fields
     * below on the main thread, because of observeOn.
     */
    private static AppUpdateManager sInstance;

    /** 是否已确认无需再弹强更弹窗 */
    private boolean dialogShown = false;
    /** 数据是否已加载 */
    private boolean dataLoaded = false;
    /** 是否正在请求中 */
    private boolean requesting = false;
    /** 强更信息 */
    private ForceUpdateInfo forceUpdateInfo = null;
    /** 新版本红点是否已清除 */
    private boolean redDotCleared = false;

    private AppUpdateManager() {
    }

    public static synchronized AppUpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppUpdateManager();
        }
        return sInstance;
    }

    /**
     * 获取版本更新信息
     */
    public void checkForUpdate() {
        // The two guards stop a second request while one is in flight and any refetch after a
        // success. Only onError resets dataLoaded, which allows a retry.
        if (requesting) return;
        if (dataLoaded) return;

        ApiClient.getService(ConfigService.class).versionConfigUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ForceUpdateInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error forceUpdateInfo keeps its previous value, so a failed first
                        // request leaves it null.
                        e.printStackTrace();
                        requesting = false;
                        dataLoaded = false;
                    }

                    @Override
                    public void onNext(ForceUpdateInfo forceUpdateInfo) {
                        handleVersionInfo(forceUpdateInfo);
                    }
                });
        // When called on the main thread, the results are delivered later on that same thread. So
        // the callbacks run after this flag is set and can reset it.
        requesting = true;
    }

    private void handleVersionInfo(ForceUpdateInfo info) {
        // A null result still marks the data loaded. Every other method then reads it as "no
        // update".
        forceUpdateInfo = info;
        if (forceUpdateInfo != null && forceUpdateInfo.isShowRedDot()) {
            // 显示新版本更新红点 -> 刷新 NotifyCountManager
            NotifyCountManager.getInstance().refreshCountsAsync();
        }
        requesting = false;
        dataLoaded = true;
        // 发布 EventBus 通知
        EventBus.getDefault().post(new cn.cc.hi.event.Metadata());
    }

    /**
     * 尝试显示强更弹窗
     * @param activity 当前Activity
     * @return 是否正在显示更新流程（true=正在显示 false=未处理）
     */
    public boolean showForceUpdateIfNeeded(Activity activity) {
        // The checks run in this order: a missing activity, a request in flight, and data not yet
        // loaded all return false. Only data not yet loaded also starts the fetch.
        if (activity == null) return false;
        if (requesting) return false;
        if (!dataLoaded) {
            checkForUpdate();
            return false;
        }
        // 已确认无需弹窗 -> 不再弹窗
        if (dialogShown) return false;
        // 无强更 -> 不处理
        if (!hasForceUpdate()) {
            // This latch is set only when no forced update exists. After that, later calls return
            // false for the life of the process. With a forced update it is never set, so every
            // call opens the download flow again.
            dialogShown = true;
            return false;
        }
        // 开始更新流程
        startForceUpdate(activity);
        return true;
    }

    /**
     * 处理版本检查（公开方法，供外部调用）
     * @param activity 当前Activity
     * @return 是否正在处理（true=正在显示更新流程，false=无更新）
     */
    public boolean handleUpdateCheck(Activity activity) {
        // Google 渠道无更新时跳转应用商店
        if ((forceUpdateInfo == null || TextUtils.isEmpty(forceUpdateInfo.getApkUrl())) 
                && TextUtils.equals(AppController.instance().packageChannel(), "google")) {
            // A Google-channel build with no APK URL goes to the store at once. This includes the
            // case before any data has loaded, since forceUpdateInfo is still null then, and it
            // happens before the activity and loading checks.
            openAppStore();
            return true;
        }
        
        if (activity == null) return false;
        if (requesting) return false;
        if (!dataLoaded) {
            checkForUpdate();
            return false;
        }
        
        // 检查是否有下载链接（支持普通更新和强更）
        boolean hasUpdate = forceUpdateInfo != null && !TextUtils.isEmpty(forceUpdateInfo.getApkUrl());
        // Unlike showForceUpdateIfNeeded, any APK URL counts here, whatever the force flags say,
        // and the dialogShown latch is ignored.
        if (hasUpdate) {
            startForceUpdate(activity);
            return true;
        }
        // 已是最新版本
        ToastUtil.showShort(activity.getString(R.string.hi_live_update_newest));
        return false;
    }

    /**
     * 是否有强更
     */
    private boolean hasForceUpdate() {
        // 必须有下载链接
        if (forceUpdateInfo == null || TextUtils.isEmpty(forceUpdateInfo.getApkUrl())) {
            return false;
        }
        // 强更标志位
        if (forceUpdateInfo.isShowForceAlert() || forceUpdateInfo.isNewAlert()) {
            return true;
        }
        return false;
    }
    
    /**
     * 开始强更流程
     */
    private void startForceUpdate(Activity activity) {
        showDownloadDialog(activity);
    }

    /**
     * 获取最新版本信息
     */
    public String getLatestVersion() {
        //当 newServerVersion 为空时返回默认版本号
        if (forceUpdateInfo == null || TextUtils.isEmpty(forceUpdateInfo.getNewServerVersion())
                || (TextUtils.isEmpty(forceUpdateInfo.getApkUrl()) && TextUtils.equals(AppController.instance().packageChannel(), "google"))) {
            // This fixed fallback string is returned when there is no info, no server version, or
            // a Google build without an APK URL. hasRedDot compares against the same literal, so
            // the two must be kept equal.
            return "1.3.3.2";
        }
        return forceUpdateInfo.getNewServerVersion();
    }

    /**
     * 是否有红点
     */
    public boolean hasRedDot() {
        // Once clearRedDot sets the latch, the dot stays hidden for the rest of the process, even
        // if new info arrives.
        if (redDotCleared) return false;
        // A dot needs three things: loaded info, a latest version other than the fallback, and the
        // server's showRedDot flag. A Google build with no APK URL gets the fallback and so shows
        // no dot.
        return forceUpdateInfo != null && !TextUtils.equals(getInstance().getLatestVersion(),
                "1.3.3.2") && forceUpdateInfo.isShowRedDot();
    }

    /**
     * 清除版本更新的红点
     */
    public void clearRedDot() {
        // When the server sets isClickNotClearRedDot, the latch is not set, so the dot survives a
        // click.
        if (forceUpdateInfo != null && forceUpdateInfo.isClickNotClearRedDot()) {
            return;
        }
        redDotCleared = true;
    }

    /**
     * 显示下载弹窗
     * isShowForceAlert() 为true时弹窗不可取消，点击确认后先申请存储权限
     */
    final void showDownloadDialog(Activity activity) {
        // Called from startForceUpdate and again from UpdatePermissionCallback after a denial.
        if (forceUpdateInfo == null) {
            return;
        }

        // The chain below builds a download-only mission from the APK URL, adds the custom version
        // and progress dialogs, and routes the download-commit click into the permission request.
        // It turns off the library's notification and starts the mission on the given activity.
        DownloadBuilder builder = AllenVersionChecker
                .getInstance()
                .downloadOnly(
                        UIData.create()
                                .setTitle(activity.getString(R.string.force_update_title))
                                .setContent(activity.getString(R.string.force_update_content))
                                .setDownloadUrl(forceUpdateInfo.getApkUrl())
                );

        // 强更时设置强制更新监听
        if (forceUpdateInfo.isShowForceAlert()) {
            // 设置为强制更新(alert为true)
            builder.setForceUpdateListener(AppUpdateManager::exitApp);
        }

        // 设置自定义版本对话框
        builder.setCustomVersionDialogListener((context, versionBundle) ->
                createVersionDialog(activity, context, versionBundle))
                // 设置自定义下载中对话框
                .setCustomDownloadingDialogListener(new CustomDownloadingDialogListener() {
                    // Kept in the listener so updateUI can reach the bar created in
                    // getCustomDownloadingDialog. updateUI therefore relies on that method having
                    // run first.
                    private ProgressBar progressBar;
                    
                    @Override
                    public Dialog getCustomDownloadingDialog(Context context, int progress, UIData versionBundle) {
                        Dialog dialog = new Dialog(context);
                        dialog.setContentView(R.layout.update_downloading_dialog);
                        TextView updateTitle = dialog.findViewById(R.id.tv_update_title);
                        TextView updateVersion = dialog.findViewById(R.id.tv_update_version);
                        progressBar = dialog.findViewById(R.id.pb_progress);
                        if (!TextUtils.isEmpty(forceUpdateInfo.getUpdateTitle())) {
                            updateTitle.setText(forceUpdateInfo.getUpdateTitle());
                        } else {
                            updateTitle.setText(StringResources.getString(R.string.common_str_1002));
                        }
                        // 显示版本号
                        if (!TextUtils.isEmpty(forceUpdateInfo.getNewServerVersion())) {
                            updateVersion.setVisibility(View.VISIBLE);
                            updateVersion.setText(activity.getString(R.string.hi_live_update_version, forceUpdateInfo.getNewServerVersion()));
                        } else {
                            updateVersion.setVisibility(View.GONE);
                        }
                        // Shows the progress value the library passes in when it creates the
                        // dialog.
                        progressBar.setProgress(progress);
                        // 强更时禁止取消
                        if (forceUpdateInfo.isShowForceAlert()) {
                            // A forced update blocks both back and outside taps. Otherwise only
                            // outside taps are ignored, and back still dismisses the dialog.
                            dialog.setCancelable(false);
                        } else {
                            dialog.setCanceledOnTouchOutside(false);
                        }
                        return dialog;
                    }

                    @Override
                    public void updateUI(Dialog dialog, int progress,
                                         UIData versionBundle) {
                        progressBar.setProgress(progress);
                    }
                })
                // 存储权限检查
                .setReadyDownloadCommitClickListener(() -> requestStoragePermission(activity))
                .setShowNotification(false)
                .executeMission(activity);
    }

    /**
     * 关闭APP
     */
    private static void exitApp(){
        // Cancels the library's missions before System.exit ends the process.
        AllenVersionChecker.getInstance().cancelAllMission();
        System.exit(0);
    }

    /**
     * The update dialog is filled from forceUpdateInfo, with string resources as fallbacks for the
     * title and text. Its cancel button is hidden when the update is forced.
     */
    private Dialog createVersionDialog(Activity activity, Context context, UIData versionBundle) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.update_dialog);
        ImageView updateImage = dialog.findViewById(R.id.iv_logo);
        TextView updateTitle = dialog.findViewById(R.id.tv_update_title);
        TextView updateVersion = dialog.findViewById(R.id.tv_update_version);
        TextView updateInfo = dialog.findViewById(R.id.tv_update_info);
        TextView updateCancel = dialog.findViewById(R.id.tv_update_cancel);
        TextView updateConfirm = dialog.findViewById(R.id.tv_force_update_confirm);
        TextView updateDialogCancel = dialog.findViewById(R.id.versionchecklib_version_dialog_cancel);
        TextView updateDialogConfirm = dialog.findViewById(R.id.versionchecklib_version_dialog_commit);

        // The layout has two button pairs. Only the pair with versionchecklib_ ids stays visible,
        // and this method sets no click handlers on them.
        updateCancel.setVisibility(View.GONE);
        updateConfirm.setVisibility(View.GONE);
        updateDialogConfirm.setVisibility(View.VISIBLE);

        updateImage.setImageResource(R.drawable.hi_live_update_logo);
        if (!TextUtils.isEmpty(forceUpdateInfo.getUpdateTitle())) {
            updateTitle.setText(forceUpdateInfo.getUpdateTitle());
        } else {
            updateTitle.setText(StringResources.getString(R.string.common_str_1002));
        }
        //显示server version
        if (!TextUtils.isEmpty(forceUpdateInfo.getNewServerVersion())) {
            updateVersion.setVisibility(View.VISIBLE);
            updateVersion.setText(activity.getString(R.string.hi_live_update_version, forceUpdateInfo.getNewServerVersion()));
        } else {
            updateVersion.setVisibility(View.GONE);
        }
        //显示升级文案信息
        if (!TextUtils.isEmpty(forceUpdateInfo.getUpdateText())) {
            updateInfo.setText(forceUpdateInfo.getUpdateText());
        } else {
            updateInfo.setText(StringResources.getString(R.string.update_dialog_tips));
        }

        // 强制更新时 隐藏取消按钮
        if (forceUpdateInfo.isShowForceAlert()) {
            // Hiding cancel leaves confirm as the only way forward in a forced update.
            if (updateDialogCancel.getVisibility() != View.GONE) {
                updateDialogCancel.setVisibility(View.GONE);
            }
        } else {
            if (updateDialogCancel.getVisibility() != View.VISIBLE) {
                updateDialogCancel.setVisibility(View.VISIBLE);
            }
        }
        //强更时禁止取消
        if (forceUpdateInfo.isShowForceAlert()) {
            dialog.setCancelable(false);
        } else {
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    /**
     * 申请权限
     */
    private void requestStoragePermission(Activity activity) {
        // Read and write storage are requested together, with rationale and denial messages. The
        // result goes to UpdatePermissionCallback.
        PermissionItem writePermission = new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).rationalMessage(StringResources.getString(R.string.permission_rational_upload))
                .deniedMessage(StringResources.getString(R.string.permission_auth_failed_upload));
        PermissionRequester.getInstance(AppController.instance()).request(writePermission, new UpdatePermissionCallback(this, activity));
    }

    /**
     * 跳转应用商店
     */
    public static void openAppStore() {
        // Targets are tried in order: the server's website link, then the Play Store app through a
        // market URI, then the Play Store web page. Each target is opened only if resolveActivity
        // finds a handler, so when none is found nothing happens. The application context is not
        // an activity, so FLAG_ACTIVITY_NEW_TASK is needed.
        Context appContext = BaseApplication.getAppContext();
        // 优先使用强更接口返回的 Website 字段
        if (getInstance().forceUpdateInfo != null 
            && !TextUtils.isEmpty(getInstance().forceUpdateInfo.getWebsite())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(getInstance().forceUpdateInfo.getWebsite()));
            if(intent.resolveActivity(appContext.getPackageManager()) != null){
                appContext.startActivity(intent);
            }
        } else {
            // Fallback: 使用默认的应用商店链接
            Uri uri = Uri.parse("market://details?id=" + appContext.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Pins the intent to the Play Store app package so the market URI opens there.
            intent.setPackage("com.android.vending");
            if(intent.resolveActivity(appContext.getPackageManager()) != null){
                appContext.startActivity(intent);
            }else {
                // Clearing the package lets any browser handle the web URL.
                intent.setPackage(null);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appContext.getPackageName()));
                if(intent.resolveActivity(appContext.getPackageManager()) != null){
                    appContext.startActivity(intent);
                }
            }
        }
    }
}
