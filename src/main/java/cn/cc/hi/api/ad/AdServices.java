/*
 * Declares the Retrofit endpoints for the ad backend. Each method POSTs a JSON body to a fixed
 * path and returns an RxJava Observable of the parsed reply, which sends nothing until it is
 * subscribed.
 */
package cn.cc.hi.api.ad;

import cn.cc.hi.feature.splash.net.ad.json.SelfAdSplashResult;
import cn.cc.hi.json.config.AdConfigResult;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface AdServices {

    @POST("/ad/config")
    Observable<AdConfigResult> config(@Body JSONObject jsonBody);

    @POST("/ad/disgust")
    Observable<JSONObject> reportAd(@Body JSONObject body);

    @POST("/ad/report_ad_gg")
    Observable<JSONObject> filterGoogle(@Body JSONObject body);

    @POST("/ad/report_ad_mi")
    Observable<JSONObject> filterMiad(@Body JSONObject body);

    /**
     * Unlike the report calls, which return raw JSON, this reply is parsed into
     * SelfAdSplashResult.
     */
    @POST("/ad/fetch_splash_v2")
    Observable<SelfAdSplashResult> getSelfAdSplash(@Body JSONObject body);

    @POST("/stat/ad_actions")
    Observable<JSONObject> reportAction(@Body JSONObject body);

}
