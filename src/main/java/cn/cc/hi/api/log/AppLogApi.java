/*
 * Declares multipart Retrofit uploads of runtime logs. Each sends a part built by the caller plus
 * a part named json, and returns Observable<Void>, so no reply body is parsed.
 */
package cn.cc.hi.api.log;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import rx.Observable;

public interface AppLogApi {

    @Multipart
    @POST("/applog/store_runtime_log")
    Observable<Void> uploadLog(
        @Part MultipartBody.Part part,
        @Part("json") RequestBody json);

    /**
     * The key argument fills {key} in the path, so key "crash" posts to
     * /applog/store_runtime_log/key/crash.
     */
    @Multipart
    @POST("/applog/store_runtime_log/key/{key}")
    Observable<Void> uploadKeyValueLog(
        @Part MultipartBody.Part part,
        @Part("json") RequestBody json,
        @Path("key") String key);
}
