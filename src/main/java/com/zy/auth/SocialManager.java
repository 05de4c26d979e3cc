/*
 * Process-wide singleton that holds the configured platforms. init copies the builder's map and
 * calls init on each platform with the Application, and getPlatform looks one up by name.
 * onActivityResult forwards every result to all platforms, so each one must ignore request codes
 * it does not own. It also offers an installed-app check and a File-to-Uri helper.
 */
package com.zy.auth;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds the configured social platforms
 */
public class SocialManager {

    private static SocialManager instance = new SocialManager();

    public static SocialManager getInstance() {
        return instance;
    }

    private final HashMap<String, SocialPlatform> platforms = new HashMap<>();

    public void init(SocialConfigBuilder config) {
        // Clearing first means a second init replaces the earlier set rather than merging with it.
        platforms.clear();
        platforms.putAll(config.platforms);
        Iterator<Map.Entry<String, SocialPlatform>> iterator = platforms.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SocialPlatform> entry = iterator.next();
            entry.getValue().init(config.application);
        }
    }

    public SocialPlatform getPlatform(String name) {
        // Returns null for a name that was never added.
        return platforms.get(name);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Iterator<Map.Entry<String, SocialPlatform>> iterator = platforms.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SocialPlatform> entry = iterator.next();
            // Every platform sees every result; Facebook's, for example, does nothing until it has
            // a callback manager.
            entry.getValue().onActivityResult(requestCode, resultCode, data);
        }
    }

    private static final HashMap<String, Boolean> installedCache = new HashMap<>();

    /**
     * 判断APP是否安装
     */
    public boolean isAppInstalled(Context mContext, String appPackageName) {
        // A null or empty package name counts as not installed, without querying.
        if (TextUtils.isEmpty(appPackageName)) return false;
        try {
            PackageInfo packageInfo;
            PackageManager pm = mContext.getPackageManager();
            // API 28 and up uses GET_SIGNING_CERTIFICATES because GET_SIGNATURES is deprecated
            // there; only whether the lookup succeeds matters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo = pm.getPackageInfo(appPackageName, PackageManager.GET_SIGNING_CERTIFICATES);
            } else {
                packageInfo = pm.getPackageInfo(appPackageName, PackageManager.GET_SIGNATURES);
            }
            if (packageInfo == null) {
                return false;
            } else {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed throws NameNotFoundException, which falls through to
            // return false.
            e.printStackTrace();
        }
        return false;
    }

    public static Uri getFileUri(Context context, File file, String auth) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, auth, file);
        } else {
            return Uri.fromFile(file);
        }
    }
}
