/*
 * Wraps ConfigService to fetch the tab configuration with an empty JSON body.
 */
package cn.cc.hi.api.config;

import cn.cc.hi.json.config.TabConfig;

import com.zy.network.ApiClient;

import org.json.JSONObject;

import rx.Observable;

public class TabConfigApi {

    /**
     * ApiClient.init() is called before ApiClient.create, and configService is assigned only here.
     */
    public TabConfigApi() {
        ApiClient.init();
        configService = ApiClient.create(ConfigService.class);
    }

    private ConfigService configService;

    public Observable<TabConfig> fetchTabConfig() {
        JSONObject requestBody = new JSONObject();
        return configService.getTabConfig(requestBody);
    }

}
