/*
 * Declares three POST endpoints with no body for the daily, weekly and monthly billboards. Each
 * returns an untyped Object Observable that the caller must interpret.
 */
package cn.cc.hi.api.ranking;

import retrofit2.http.POST;

import rx.Observable;

public interface RankingService {
    // 日榜 /user/billboard_daily
    @POST("/user/billboard_daily")
    Observable<Object> getRankingDaily();
    // 周榜 /user/billboard_weekly
    @POST("/user/billboard_weekly")
    Observable<Object> getRankingWeekly();
    // 月榜 “/user/billboard_monthly”
    @POST("/user/billboard_monthly")
    Observable<Object> getRankingMonthly();
}
