/*
 * Retrofit endpoint that fetches the whole A/B test configuration as one JSON object.
 */
package cn.cc.hi.api.abtest;

import org.json.JSONObject;

import retrofit2.http.POST;

import rx.Observable;

public interface ABService {

    @POST("/config/abtest")
    Observable<JSONObject> getConfig();

}
