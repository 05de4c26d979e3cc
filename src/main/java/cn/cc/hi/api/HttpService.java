/*
 * Retrofit interface whose requests take their full address per call through @Url. Each verb comes
 * as a Call and as an RxJava Observable, and one GET overload sets the User-Agent header and drops
 * the response body.
 */
package cn.cc.hi.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface HttpService {
    @POST
    Call<ResponseBody> post(@Url String url, @Body String body);
    @POST
    Observable<ResponseBody> rxPost(@Url String url, @Body String body);

    @GET
    Call<ResponseBody> get(@Url String url);

    @GET
    Observable<ResponseBody> rxGet(@Url String url);

    @GET
    Observable<Void> rxGet(@Url String url, @Header("User-Agent") String userAgent);
}
