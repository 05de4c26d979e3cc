/*
 * Declares the Retrofit endpoint that POSTs a feedback JSON body and returns the raw JSON reply.
 */
package cn.cc.hi.api.feedback;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface FeedbackService {

    @POST("/feedback/feedback/appstore")
    Observable<JSONObject> feedback(@Body JSONObject json);
}
