package cn.cc.hi.feature.splash.net.activity;

import retrofit2.u10bf.u1420;

import rx.u3cae_2;

/**
 * Declares the /config/splash_v2 call. Its body is left untyped as Object.
 */
public interface ActivityService {

    /**
     * Description: 开屏配置接口
     * /config/splash_v2
     */
    @u1420(㔽 = "/config/splash_v2")
    u3cae_2<Object> activitySplash();

}
