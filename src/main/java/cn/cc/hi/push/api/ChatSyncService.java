/*
 * Retrofit interface for chat sync endpoints, each returning an RxJava 1 Observable. Most calls
 * post a JSONObject body; the hide and read calls yield EmptyJson, while fetching, session lookup
 * and sending return raw JSON.
 */
package cn.cc.hi.push.api;

import cn.cc.hi.json.EmptyJson;

import org.json.JSONObject;

import retrofit2.http.POST;
import retrofit2.http.GET;
import retrofit2.http.Body;
import retrofit2.http.Path;

import rx.Observable;

public interface ChatSyncService {
    @POST("/chat/messages")
    Observable<JSONObject> message(@Body JSONObject body);

    @POST("/chat/sessions")
    Observable<JSONObject> session(@Body JSONObject body);

    @POST("/chat/hide_messages")
    Observable<EmptyJson> cleanMessages(@Body JSONObject body);

    @POST("/chat/hide_session")
    Observable<EmptyJson> deleteSession(@Body JSONObject body);

    @POST("/chat/hide_message")
    Observable<EmptyJson> deleteMessage(@Body JSONObject body);

    @POST("/chat/read")
    Observable<EmptyJson> read(@Body JSONObject body);

    /**
     * Every argument becomes a path segment, in order: token, type, begin and end bounds, then
     * count.
     */
    @GET("/s/sync/fetch/{token}/{type}/{begin}/{end}/{count}")
    Observable<JSONObject> sync(
            @Path("token") String token,
            @Path("type") int type,
            @Path("begin") long begin,
            @Path("end") long end,
            @Path("count") int count);

    @POST("/s/chat/say")
    Observable<JSONObject> send(@Body JSONObject body);
}
