package cn.cc.hi.feature.splash.net.activity;

import retrofit2.http.POST;

import rx.Observable;

/**
 * Retrofit endpoint that POSTs with no body to the splash config path and emits the response as an
 * untyped object.
 */
public interface ActivityService {

    /**
     * Description: 开屏配置接口
     * /config/splash_v2
     */
    @POST(value = "/config/splash_v2")
    Observable<Object> activitySplash();

}
