/*
 * Declares Retrofit endpoints for alert messages: one fetches the list and one the count. Each
 * POSTs a JSON body and returns an Observable.
 */
package cn.cc.hi.api.like;

import cn.cc.hi.json.like.AlertCountJson;
import cn.cc.hi.json.like.AlertListJson;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface AlertListService {

    @POST("/user/get_alert_msgs")
    Observable<AlertListJson> alertList(@Body JSONObject body);

    @POST("/user/get_alert_msg_count")
    Observable<AlertCountJson> alertCount(@Body JSONObject body);

}
