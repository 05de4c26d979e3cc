package cn.cc.hi.api.config;

import cn.cc.hi.common.share.ShareParams;
import cn.cc.hi.data.AliyunConfig;
import cn.cc.hi.data.NamedUrl;
import cn.cc.hi.data.update.ForceUpdateInfo;
import cn.cc.hi.json.TemplateConfigJson;
import cn.cc.hi.json.config.ActivityConfig;
import cn.cc.hi.json.config.ApiProbeConfigJson;
import cn.cc.hi.json.config.AppConfigJson;
import cn.cc.hi.json.config.CDNProbeConfigJson;
import cn.cc.hi.json.config.DomainConfig;
import cn.cc.hi.json.config.SmartDnsConfigJson;
import cn.cc.hi.json.config.SplashConfigJson;
import cn.cc.hi.json.config.TabConfig;

import java.util.List;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.u3cae_2;

/**
 * Mixes POST calls against fixed paths with GET calls whose first path segment is an environment
 * name.
 */
public interface ConfigService {

    @POST("/activity/splash")
    u3cae_2<SplashConfigJson> getSplashConfig(@Body JSONObject body);

    @POST("/config/get")
    u3cae_2<AppConfigJson> getAppConfig(@Body JSONObject body);

    /**
     * env becomes the first path segment. For example, env "test" requests
     * /test/config/domain.json.
     */
    @GET("/{env}/config/domain.json")
    u3cae_2<DomainConfig> getDomainConfig(@Path("env") String env);

    @POST("/smartdns/get")
    u3cae_2<SmartDnsConfigJson> getSmartDns(@Body JSONObject body);

    @POST("/misc/misc_get_navigation")
    u3cae_2<TabConfig> getTabConfig(@Body JSONObject body);

    @POST("/version/update")
    u3cae_2<JSONObject> versionUpdate(@Body JSONObject body);

    /**
     * Takes no parameters, so the caller adds nothing to the request. The same holds for
     * getGrayConfig, getCDNProbe and getAPIProbe.
     */
    @POST("/update/v1/check")
    u3cae_2<ForceUpdateInfo> versionConfigUpdate();

    @POST("/share/content")
    u3cae_2<ShareParams> getShareConfig(int categoryId, int position, int clientType);

    @POST("/misc/cov19_country_get")
    u3cae_2<Object> getCov19Data();

    /**
     * The file holds a JSON array, so the result is a List rather than a single object.
     */
    @GET("/{env}/activity/config.json")
    u3cae_2<List<ActivityConfig>> getActivityConfig(@Path("env") String env);

    @POST("/config/gray")
    u3cae_2<AliyunConfig> getGrayConfig();

    /**
     * Same env rule as getDomainConfig: env "test" requests /test/games-preload/preload_list.json.
     */
    @GET("/{env}/games-preload/preload_list.json")
    u3cae_2<List<NamedUrl>> getPreloadGameList(@Path("env") String env);

    @POST("/config/get_cdn_detect_info")
    u3cae_2<CDNProbeConfigJson> getCDNProbe();

    @POST("/config/get_api_detect_info")
    u3cae_2<ApiProbeConfigJson> getAPIProbe();

    @POST("/config/duanzi_template ")
    u3cae_2<TemplateConfigJson> template();

}
