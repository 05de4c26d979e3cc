/*
 * Enum singleton holding the self-run splash ad config. update writes it as JSON to
 * self_ad_config.json in the app files directory, then keeps it in memory. getSelfSplashConfig
 * returns the memory copy or lazily reloads it from that file.
 */
package cn.cc.hi.feature.splash.config;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.FileUtil;
import cn.cc.hi.feature.splash.net.ad.json.SelfAdSplashConfig;

import com.zy.util.JsonUtil;

import java.io.File;

import rx.Subscriber;
import rx.Observable;

/**
 * Description : 自有广告配置管理
 */

public enum SelfAdConfigManager {

    INSTANCE;

    /*** cache to memory ***/
    public SelfAdSplashConfig mSelfAdSplashConfig;

    public void update(SelfAdSplashConfig config) {
        // No scheduler is given, so the file write and the memory update run synchronously on the
        // caller's thread before update returns.
        Observable.<Void>create(subscriber -> saveConfigToFile(config, subscriber))
                .subscribe(avoid -> setConfig(config, avoid));
    }

    private static void saveConfigToFile(SelfAdSplashConfig config, Subscriber subscriber) {
        File destFile = new File(BaseApplication.getAppContext().getFilesDir(), "self_ad_config.json");
        try {
            String configJson = JsonUtil.toJson(config);
            FileUtil.writeText(configJson, destFile, FileUtil.defaultCharset);
        } catch (Throwable t) {
            // Write errors are only printed; the emission below still runs.
            t.printStackTrace();
        }
        // Emits once the file is written (or failed), so update keeps the config in memory too.
        subscriber.onNext(null);
        subscriber.onCompleted();
    }

    private void setConfig(SelfAdSplashConfig selfAdSplashConfig, Void avoid) {
        this.mSelfAdSplashConfig = selfAdSplashConfig;
    }

    public SelfAdSplashConfig getSelfSplashConfig() {

        // The memory copy wins once set, so the file is read at most until one load or update
        // succeeds.
        if (mSelfAdSplashConfig != null) {

            return mSelfAdSplashConfig;
        }
        /*** 读取磁盘缓存 ***/
        File destFile = new File(BaseApplication.getAppContext().getFilesDir(), "self_ad_config.json");
        String configJson = FileUtil.readText(destFile, "utf-8");
        SelfAdSplashConfig result = JsonUtil.fromJson(configJson, SelfAdSplashConfig.class);

        // If parsing yields null, the cache is left as it was, so the method returns null when
        // nothing was cached.
        if (result != null) {

            this.mSelfAdSplashConfig = result;
        }

        return mSelfAdSplashConfig;

    }

}
