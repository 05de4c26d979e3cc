package cn.cc.hi.api.config;

import cn.cc.hi.json.config.TabConfig;

import com.zy.network.ApiClient;

import org.json.JSONObject;

import rx.u3cae_2;

public class TabConfigApi {

    /**
     * init() runs before create(), so the proxy is built only after the client setup call.
     */
    public TabConfigApi() {
        ApiClient.init();
        configService = ApiClient.create(ConfigService.class);
    }

    private ConfigService configService;

    /**
     * Sends an empty JSON object as the body, so each call needs no arguments.
     */
    public u3cae_2<TabConfig> fetchTabConfig() {
        JSONObject requestBody = new JSONObject();
        return configService.getTabConfig(requestBody);
    }

}
