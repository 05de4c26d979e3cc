/*
 * Declares one Retrofit endpoint that POSTs a JSON body to update a lottery count and expects an
 * empty JSON reply.
 */
package cn.cc.hi.api.game;

import cn.cc.hi.json.EmptyJson;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface GameService {

    @POST("/user/update_lottery_count")
    Observable<EmptyJson> upLotteryCount(@Body JSONObject body);

}
