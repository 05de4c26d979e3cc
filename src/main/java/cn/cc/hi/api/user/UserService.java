package cn.cc.hi.api.user;

import cn.cc.hi.json.EmptyJson;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Block list and push-setting calls of the current user. Every body is a JSON object built by the
 * caller ({"type": 1}, {"block_id": id[, "type": 1]}, {key: 0 or 1}).
 */
public interface UserService {

    @POST("/account/block_list")
    Observable<HashMap<String, List<Long>>> getBlockedUsers(@Body JSONObject body);

    @POST("/account/block")
    Observable<EmptyJson> blockSession(@Body JSONObject body);

    @POST("/account/unblock")
    Observable<EmptyJson> unblockSession(@Body JSONObject body);

    @POST("/setting/get_push")
    Observable<SettingJson> getSettingPush(@Body JSONObject body);

    @POST("/setting/set_push")
    Observable<JSONObject> sendSettingPush(@Body JSONObject body);
}
