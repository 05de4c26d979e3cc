/*
 * Gives static, app-wide access to shared objects. Each named SharedPreferences file (common, push
 * permission, IM, game, live), the InstanceHolder and a Fresco DefaultExecutorSupplier is created
 * on first request and kept in a static field. The per-user prefs are reopened on every call under
 * a name built from the current account's user id. A download directory is resolved from three
 * sources, in order: a path saved in the common prefs under "key_download_path", a "hilive" folder
 * under the public DCIM directory, or the public Downloads directory. That directory is cached
 * until resetDownloadPath clears it and resolves it again.
 */
package cn.cc.hi.common.instance;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.cc.base.BaseApplication;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.push.service.PushDispatcher;

import com.facebook.imagepipeline.core.DefaultExecutorSupplier;

import java.io.File;

public class AppPrefs {
    public static final String appDirName = "hilive";

    /**
     * Built eagerly when the class loads, unlike the lazily created members below.
     */
    private static PushDispatcher pushService = new PushDispatcher();
    public static PushDispatcher getPushService() {
        return pushService;
    }
    private static SharedPreferences commonPrefs;
    private static SharedPreferences pushPermissionPrefs;
    private static SharedPreferences imPrefs;
    private static SharedPreferences gamePrefs;
    private static SharedPreferences livePrefs;
    private static InstanceHolder cacheHelper;
    private static DefaultExecutorSupplier threadPool;
    private static String storedToken;

    public static SharedPreferences getCommonPrefs() {
        if(commonPrefs == null){
            commonPrefs = BaseApplication.getAppContext().getSharedPreferences("common", Context.MODE_PRIVATE);
        }
        return commonPrefs;
    }

    public static SharedPreferences getPushPermissionPrefs() {
        if(pushPermissionPrefs == null){
            pushPermissionPrefs = BaseApplication.getAppContext().getSharedPreferences("push_permission", Context.MODE_PRIVATE);
        }
        return pushPermissionPrefs;
    }

    public static SharedPreferences getImPrefs(){
        if(imPrefs == null){
            imPrefs = BaseApplication.getAppContext().getSharedPreferences("im", Context.MODE_PRIVATE);
        }
        return imPrefs;
    }

    public static SharedPreferences getGamePrefs() {
        if(gamePrefs == null){
            gamePrefs = BaseApplication.getAppContext().getSharedPreferences("game", Context.MODE_PRIVATE);
        }
        return gamePrefs;
    }

    /**
     * The file name is "spref" plus the user id, e.g. user 42 gives "spref42". It is not cached,
     * so it always matches the account logged in at call time.
     */
    public static SharedPreferences getUserPrefs() {
        return BaseApplication.getAppContext().getSharedPreferences("spref" + Account.INSTANCE.getUserId(), Context.MODE_PRIVATE);
    }

    public static SharedPreferences getLivePrefs() {
        if(livePrefs == null){
            livePrefs = BaseApplication.getAppContext().getSharedPreferences("live_sp", Context.MODE_PRIVATE);
        }
        return livePrefs;
    }

    public static InstanceHolder getCacheHelper() {
        if(cacheHelper == null){
            cacheHelper = new InstanceHolder();
        }
        return cacheHelper;
    }

    public static DefaultExecutorSupplier getThreadPool() {
        if(threadPool == null){
            // The pool is sized from the number of processors available at the first call and kept
            // after that.
            threadPool = new DefaultExecutorSupplier(Runtime.getRuntime().availableProcessors());
        }
        return threadPool;
    }

    public static AppConfigManager getDataRepository() {
        return AppConfigManager.getInstance();
    }

    public static void setStoredToken(String storedToken) {
        AppPrefs.storedToken = storedToken;
    }

    private static String downloadPath;
    public static String getDownloadPath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BaseApplication.getAppContext().getExternalMediaDirs();
        }
        // This branch runs only when no path is cached yet and external storage is reported
        // available. Otherwise the else branch either checks the cached path again or falls back
        // to Downloads.
        if (TextUtils.isEmpty(downloadPath) && AppPrefs.getCacheHelper().isExternalStorageAvailable()) {
            String dirPath = AppPrefs.getCommonPrefs().getString("key_download_path", "");
            if (TextUtils.isEmpty(dirPath)) {
                // Built with a trailing slash, e.g. ".../DCIM/hilive/". The method returns null
                // when the folder neither exists nor can be created.
                downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + AppPrefs.appDirName+"/";
                File file = new File(downloadPath);
                if (!file.exists() && !file.mkdirs()) {
                    return null;
                }
            } else {
                File file = new File(dirPath);
                if (!file.exists() && !file.mkdirs()) {
                    return null;
                }
                // A saved path is cached only after its directory is confirmed to exist or has
                // been created.
                downloadPath = dirPath;
            }
        } else {
            // Reached when a path is already cached or storage is unavailable. A cached path has
            // its directory created again if it went missing. Exceptions are logged, and whatever
            // value downloadPath holds is returned.
            try {
                if (TextUtils.isEmpty(downloadPath)) {
                    downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                } else {
                    File filePath = new File(downloadPath);
                    if (!filePath.exists() && !filePath.mkdirs()) {
                        return null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return downloadPath;
    }

    /**
     * Clearing the cache first makes getDownloadPath run the full lookup again, e.g. after
     * "key_download_path" changes. The result is discarded here, and later calls return the newly
     * cached value.
     */
    public static void resetDownloadPath() {
        downloadPath = null;
        getDownloadPath();
    }
}
