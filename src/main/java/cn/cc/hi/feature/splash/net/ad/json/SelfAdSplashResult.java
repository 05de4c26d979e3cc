/*
 * Gson model for the self-run ad response: a list of splash entries plus shared config, with a
 * lookup for the first usable self-run entry.
 */
package cn.cc.hi.feature.splash.net.ad.json;

import cn.cc.base.util.CollectionUtil;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 自有广告
 */

public class SelfAdSplashResult implements Serializable {

    /**
     * 自有广告列表
     */
    @SerializedName(value = "list")
    public List<SelfAdSplashInfo> list;

    /**
     * 自有广告配置
     */
    @SerializedName(value = "common_cfg")
    public SelfAdSplashConfig config;


    /**
     * Description: 获取自有广告（开屏）的信息
     */
    public SelfAdSplashInfo getSplashInfo() {

        // A null or empty list skips the loop and returns null.
        if (!CollectionUtil.isEmpty(list)) {

            for (SelfAdSplashInfo info : list) {

                // The first entry with ad data and sdk_mode 3 wins. For example, in [mode 1 with
                // data, mode 3 without data, mode 3 with data], the third entry is returned.
                if (info.data != null && info.sdk_mode == 3) {

                    return info;
                }
            }

        }

        return null;
    }

}
