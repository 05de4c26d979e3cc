package cn.cc.hi.api.ad;

import cn.cc.hi.feature.splash.net.ad.json.SelfAdSplashResult;
import cn.cc.hi.json.config.AdConfigResult;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.u3cae_2;

/**
 * Ad endpoints. Each call POSTs its JSONObject as the body. Only config and getSelfAdSplash map
 * the reply to a typed result; the rest return raw JSON.
 */
public interface AdServices {

    @POST("/ad/config")
    u3cae_2<AdConfigResult> config(@Body JSONObject jsonBody);

    @POST("/ad/disgust")
    u3cae_2<JSONObject> reportAd(@Body JSONObject body);

    @POST("/ad/report_ad_gg")
    u3cae_2<JSONObject> filterGoogle(@Body JSONObject body);

    @POST("/ad/report_ad_mi")
    u3cae_2<JSONObject> filterMiad(@Body JSONObject body);

    @POST("/ad/fetch_splash_v2")
    u3cae_2<SelfAdSplashResult> getSelfAdSplash(@Body JSONObject body);

    @POST("/stat/ad_actions")
    u3cae_2<JSONObject> reportAction(@Body JSONObject body);

}
