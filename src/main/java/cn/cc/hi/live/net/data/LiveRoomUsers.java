/*
 * Parses room audience data from fastjson: member ids, user records, totals, and one visitor
 * avatar URL that StreamUrlExtractor takes from a URL map.
 */
package cn.cc.hi.live.net.data;

import cn.cc.hi.live.util.StreamUrlExtractor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class LiveRoomUsers {
    public long total;
    public ArrayList<LiveUser> users;
    public ArrayList<Long> mids;
    public long visitor_count;
    public String visitor_avatar_url;

    /**
     * data must not be null. users and mids are always non-null lists, empty when their keys are
     * missing; missing totals read as 0, and the avatar URL stays null without its object.
     */
    public LiveRoomUsers(JSONObject data) {
        users = new ArrayList<>();
        mids = new ArrayList<>();
        if (data.containsKey("mids")) {
            JSONArray jsonArray = data.getJSONArray("mids");
            if (jsonArray != null && jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    // getLongValue gives 0 for a null id entry, so such an entry is stored as 0.
                    mids.add(jsonArray.getLongValue(i));
                }
            }
        }
        if (data.containsKey("list")) {
            JSONArray jsonArray = data.getJSONArray("list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    users.add(LiveUser.fromJson(jsonArray.getJSONObject(i)));
                }
            }
        }
        total = data.getLongValue("total");
        visitor_count = data.getLongValue("visitor_count");
        JSONObject map = data.getJSONObject("visitor_avatar_url");
        if (map != null) {
            visitor_avatar_url = StreamUrlExtractor.extractUrl(map);
        }
    }
}
