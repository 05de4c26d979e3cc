/*
 * Keeps the most recently loaded ad configuration in a single enum instance and exposes its
 * switches and numeric limits. fetchConfig stores the server result as ad_config.json in the app
 * files directory and then calls checkUpdate, which parses that file into mConfigResult, so the
 * file is the only route into the field. checkUpdate can also be called on its own to load a file
 * saved earlier. Every getter falls back to a default when no config or no matching section has
 * been loaded.
 */
package cn.cc.hi.ad;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.FileUtil;
import cn.cc.hi.api.ad.AdServices;
import cn.cc.hi.feature.splash.config.SelfAdConfigManager;
import cn.cc.hi.json.config.AdConfigResult;

import com.zy.network.ApiClient;
import com.zy.util.JsonUtil;

import java.io.File;

import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * 广告配置管理
 */
public enum AdConfigManager {

    INSTANCE;

    /**
     * Null until a parse succeeds; a null parse result or a failed read leaves the previous value
     * in place.
     */
    public AdConfigResult mConfigResult;

    public void checkUpdate() {
        try {
            File file = new File(BaseApplication.getAppContext().getFilesDir(), "ad_config.json");
            String response = FileUtil.readText(file, "utf-8");
            AdConfigResult object = JsonUtil.fromJson(response, AdConfigResult.class);
            if (object != null) {
                mConfigResult = object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the ad config and the self splash config: the ad config is written to
     * ad_config.json and read back through checkUpdate, the splash config goes to
     * SelfAdConfigManager. A failed request keeps what was loaded before.
     */
    public void fetchConfig() {
        AdServices service = ApiClient.create(AdServices.class);
        // subscribeOn(io) runs the request off the caller's thread and no observeOn follows, so
        // the file write and checkUpdate run in the background and mConfigResult is assigned
        // there.
        service.config(new JSONObject()).subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    File file = new File(BaseApplication.getAppContext().getFilesDir(), "ad_config.json");
                    FileUtil.writeText(JsonUtil.toJson(result), file, FileUtil.defaultCharset);
                    checkUpdate();
                }, Throwable::printStackTrace);
        service.getSelfAdSplash(new JSONObject()).subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    if (result != null && result.config != null) {
                        SelfAdConfigManager.INSTANCE.update(result.config);
                    }
                }, Throwable::printStackTrace);
    }

    public boolean isSelfSplashEnable() {
        if (mConfigResult != null && mConfigResult.mSelfSplashConfig != null) {
            return mConfigResult.mSelfSplashConfig.enable;
        }
        return false;
    }


    /*
     ******************Miad config******************
     */

    public boolean isMiadFeedEnable() {
        if (mConfigResult != null && mConfigResult.mMiFeedAdConfig != null) {
            return mConfigResult.mMiFeedAdConfig.enable;
        }
        return false;
    }

    public long getMiAdTimeout() {
        long timelimit = 180000;
        if (mConfigResult != null && mConfigResult.mMiFeedAdConfig != null) {
            // Only a timeout from 2000 to 5000 ms is used; for example 1500 or 8000 falls back to
            // 180000.
            if (mConfigResult.mMiFeedAdConfig.timeout >= 2000 && mConfigResult.mMiFeedAdConfig.timeout <= 5000) {
                return mConfigResult.mMiFeedAdConfig.timeout;
            }
        }
        return timelimit;
    }

    public int getMiAdLimit() {
        int limit = 3;
        if (mConfigResult != null && mConfigResult.mMiFeedAdConfig != null) {
            // Clamped to 1..10: 0 gives 1, 12 gives 10, 4 stays 4; with no Mi feed section the
            // default is 3.
            if (mConfigResult.mMiFeedAdConfig.limit < 1) {
                return 1;
            } else if (mConfigResult.mMiFeedAdConfig.limit > 10) {
                return 10;
            }
            return mConfigResult.mMiFeedAdConfig.limit;
        }
        return limit;
    }

    public int getMiadCTAColorChange() {
        int ctaColorChange = 5;
        if (mConfigResult != null && mConfigResult.mMiFeedAdConfig != null) {
            // Same 1..10 clamp as the limit, defaulting to 5 when nothing is loaded.
            if (mConfigResult.mMiFeedAdConfig.ctaColorChange < 1) {
                return 1;
            } else if (mConfigResult.mMiFeedAdConfig.ctaColorChange > 10) {
                return 10;
            }
            return mConfigResult.mMiFeedAdConfig.ctaColorChange;
        }
        return ctaColorChange;
    }
}
