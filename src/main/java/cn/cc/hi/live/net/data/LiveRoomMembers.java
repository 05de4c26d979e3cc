/*
 * Parses room member data from fastjson: an optional supremacy user, a user list, a live_on value
 * and a message.
 */
package cn.cc.hi.live.net.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class LiveRoomMembers {

    public LiveUserSimpleInfo supremacy;
    public ArrayList<LiveUserSimpleInfo> users;
    public int liveOn;
    public String msg;

    /**
     * data must not be null. users is always a list, empty when list is missing or null; supremacy
     * stays null without its object, and liveOn and msg keep their defaults when their keys are
     * absent.
     */
    public LiveRoomMembers(JSONObject data) {
        if (data.containsKey("supremacy")) {
            JSONObject supremacyObj = data.getJSONObject("supremacy");
            if (supremacyObj != null) {
                supremacy = new LiveUserSimpleInfo();
                supremacy.parseJson(supremacyObj);
            }
        }
        users = new ArrayList<>();
        if (data.containsKey("list")) {
            JSONArray jsonArray = data.getJSONArray("list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    users.add(LiveUserSimpleInfo.fromJson(jsonArray.getJSONObject(i)));
                }
            }
        }
        if (data.containsKey("live_on")) {
            // When present, live_on must hold a number, since getInteger returns an Integer that
            // is unboxed into the int field.
            liveOn = data.getInteger("live_on");

        }
        if (data.containsKey("msg")) {
            msg  = data.getString("msg");
        }
    }

}
