/*
 * Retrofit endpoint declarations for upload work. Several paths are declared twice: once returning
 * an rx Observable and once returning a Call for direct execution. Multipart methods send a file
 * part together with a "json" part that holds the request parameters as text.
 */
package cn.cc.hi.upload.http;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import rx.Observable;

public interface UploadService {

    /**
     * Same path as getAliyunOssTokenAsync; only the return type differs.
     */
    @POST("/upload/oss_config")
    Observable<Object> getAliyunOssToken(@Body JSONObject params);

    @POST("/upload/oss_config")
    Call<Object> getAliyunOssTokenAsync(@Body JSONObject params);

    /**
     * Same path as getOssTokenAsync below, in the Observable form.
     */
    @POST("/upload/s3_config")
    Observable<Object> getOssToken(@Body JSONObject params);

    @POST("/upload/s3_config")
    Call<Object> getOssTokenAsync(@Body JSONObject params);

    @POST("/video/gen_videothumb")
    Observable<Object> getVideoId(@Body JSONObject params);

    @POST("/upload/blockinit")
    Observable<Object> blockInit(@Body JSONObject params);

    @POST("/upload/blockcomplete")
    Observable<Object> uploadComplete(@Body JSONObject params);

    /**
     * Posts to the blockdata path; the response is read as a raw String rather than JSON.
     */
    @Multipart
    @POST("/upload/blockdata")
    Observable<String> uploadVideo(@Part MultipartBody.Part file,
                                   @Part("json") RequestBody json);

    @Multipart
    @POST("/upload/audio")
    Observable<JSONObject> uploadSound(@Part MultipartBody.Part file,
                                       @Part("json") RequestBody json);

    @Multipart
    @POST("/account/set_avatar")
    Observable<JSONObject> uploadAvatar(@Part MultipartBody.Part file,
                                        @Part("json") RequestBody json);

    /**
     * sid fills the {sid} path segment; the file and json parts go in the body.
     */
    @Multipart
    @POST("/op/live_review/v1/upload_screenshot/{sid}")
    Observable<Object> uploadImg(
            @Path("sid") String sid,
            @Part MultipartBody.Part file,
            @Part("json") RequestBody json);

    /**
     * A plain JSON body, not multipart, unlike the upload methods above.
     */
    @POST("/upload/genid")
    Observable<JSONObject> convertMediaUrl(@Body JSONObject params);

}
