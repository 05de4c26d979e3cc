package cn.cc.hi.api.banner;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.u3cae_2;

public interface BannerService {

    /**
     * The reply is typed as Object, so callers must cast or parse it themselves.
     */
    @POST("/user/banner_list")
    u3cae_2<Object> bannerList(@Body JSONObject body);

}
