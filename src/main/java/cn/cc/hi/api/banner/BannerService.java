/*
 * Declares one Retrofit endpoint that POSTs a JSON body and returns the banner list untyped, as
 * Object.
 */
package cn.cc.hi.api.banner;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface BannerService {

    @POST("/user/banner_list")
    Observable<Object> bannerList(@Body JSONObject body);

}
