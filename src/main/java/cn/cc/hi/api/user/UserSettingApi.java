/*
 * Wraps UserService calls for the blocked-user list and the push settings. Each method builds its
 * request body as a JSONObject and returns the service's Observable as is.
 */
package cn.cc.hi.api.user;

import com.zy.network.ApiClient;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class UserSettingApi {

    private UserService userService;

    public UserSettingApi(){
        // ensureInit runs before create so that the service is built from an initialized
        // ApiClient.
        ApiClient.ensureInit();
        userService = ApiClient.create(UserService.class);
    }


    public Observable<HashMap<String, List<Long>>> fetchBlockedUsers() {
        JSONObject json = new JSONObject();

        try {
            // A failed put only prints its trace, and the request is still sent with whatever the
            // body holds.
            json.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userService.getBlockedUsers(json);
    }


    /**
     * Sends a body with a single key, e.g. setSetting(k, 0) posts {k: 0}. A JSONException is
     * printed and the body goes out without the key.
     */
    public Observable<JSONObject> setSetting(String setKey, int enable) {

        JSONObject json = new JSONObject();
        try {
            json.put(setKey, enable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userService.sendSettingPush(json);
    }

    public Observable<SettingJson> getSettings() {
        // The settings query is sent with an empty JSON body.
        JSONObject json = new JSONObject();
        return userService.getSettingPush(json);
    }
}
