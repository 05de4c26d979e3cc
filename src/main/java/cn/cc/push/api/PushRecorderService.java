/*
 * Retrofit interface that POSTs a JSON body to a URL the caller supplies and emits the response as
 * a String.
 */
package cn.cc.push.api;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface PushRecorderService {

    @POST
    Observable<String> clickedCallback(@Url String callbackUrl, @Body JSONObject requestBody);

}
