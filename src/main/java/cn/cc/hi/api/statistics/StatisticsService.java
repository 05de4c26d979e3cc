package cn.cc.hi.api.statistics;

import cn.cc.hi.json.StatisticsJson;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.u3cae_2;

/**
 * Statistics are sent as one JSON body in a single POST.
 */
public interface StatisticsService {
    // 统计数据上传 POST: /misc/c
    @POST("/misc/c")
    u3cae_2<StatisticsJson> uploadStatistics(@Body JSONObject body);
}
