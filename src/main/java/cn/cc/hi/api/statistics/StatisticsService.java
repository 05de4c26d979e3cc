/*
 * Declares one POST to /misc/c that uploads a JSONObject body and parses the reply as
 * StatisticsJson.
 */
package cn.cc.hi.api.statistics;

import cn.cc.hi.json.StatisticsJson;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface StatisticsService {
    // 统计数据上传 POST: /misc/c
    @POST("/misc/c")
    Observable<StatisticsJson> uploadStatistics(@Body JSONObject body);
}
