package cn.cc.hi.feature.history.net;

import org.json.JSONObject;

import retrofit2.http.POST;
import retrofit2.http.Body;

import rx.Observable;

/**
 * 用户浏览记录
 */
public interface HistoryServices {

    /**
     * 根据 pid 批量获取帖子
     */
    @POST("/post/get_posts_by_pids")
    Observable<JSONObject> getPostsByPids(@Body JSONObject params);

}
