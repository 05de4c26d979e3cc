/*
 * Declares the Retrofit endpoints that fetch app configuration. The POST methods send a JSON body
 * or no body at all, and the GET methods read static JSON files under an environment folder. Each
 * returns an RxJava Observable of the parsed type, so no request is made until a caller
 * subscribes.
 */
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
import retrofit2.http.Query;

import rx.Observable;

public interface ConfigService {

    @POST("/activity/splash")
    Observable<SplashConfigJson> getSplashConfig(@Body JSONObject body);

    @POST("/config/get")
    Observable<AppConfigJson> getAppConfig(@Body JSONObject body);

    /**
     * The env argument replaces {env} in the path, so env "test" requests
     * /test/config/domain.json.
     */
    @GET("/{env}/config/domain.json")
    Observable<DomainConfig> getDomainConfig(@Path("env") String env);

    @POST("/smartdns/get")
    Observable<SmartDnsConfigJson> getSmartDns(@Body JSONObject body);

    @POST("/misc/misc_get_navigation")
    Observable<TabConfig> getTabConfig(@Body JSONObject body);

    @POST("/version/update")
    Observable<JSONObject> versionUpdate(@Body JSONObject body);

    /**
     * This and the other POST methods without parameters send no request body.
     */
    @POST("/update/v1/check")
    Observable<ForceUpdateInfo> versionConfigUpdate();

    /**
     * Though this is a POST, it sends no body; its three ints go into the query string as
     * category_id, position and client_type.
     */
    @POST("/share/content")
    Observable<ShareParams> getShareConfig(@Query("category_id") int categoryId, @Query("position") int position,
                                           @Query("client_type") int clientType);

    @POST("/misc/cov19_country_get")
    Observable<Object> getCov19Data();

    /**
     * This method and getPreloadGameList expect a JSON array, which is parsed into a list.
     */
    @GET("/{env}/activity/config.json")
    Observable<List<ActivityConfig>> getActivityConfig(@Path("env") String env);

    @POST("/config/gray")
    Observable<AliyunConfig> getGrayConfig();

    @GET("/{env}/games-preload/preload_list.json")
    Observable<List<NamedUrl>> getPreloadGameList(@Path("env") String env);

    @POST("/config/get_cdn_detect_info")
    Observable<CDNProbeConfigJson> getCDNProbe();

    @POST("/config/get_api_detect_info")
    Observable<ApiProbeConfigJson> getAPIProbe();

    @POST("/config/duanzi_template ")
    Observable<TemplateConfigJson> template();

}
