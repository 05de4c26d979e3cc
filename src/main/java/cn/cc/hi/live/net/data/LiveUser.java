/*
 * Viewer record built by fromJson, which creates an instance and fills it through parseJson;
 * identity is the numeric id.
 */
package cn.cc.hi.live.net.data;

import cn.cc.hi.live.util.StreamUrlExtractor;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

public class LiveUser {

    public long id;

    public String name;

    public long rank;

    public long avatar;

    public long coin;

    public int role;

    public int userLevel;

    public String avatarUrl;

    /**
     * Overwrites each field from its key; avatarUrl is set only when avatar_urls exists, so
     * without it the field keeps its previous value, null on a new instance.
     */
    public void parseJson(JSONObject json){
        id = json.getLongValue("id");
        name = json.getString("name");
        rank = json.getLong("rank");
        avatar = json.getLong("avatar");

        JSONObject avatarUrls = json.getJSONObject("avatar_urls");
        if(avatarUrls != null){
            avatarUrl = StreamUrlExtractor.extractUrl(avatarUrls);
        }

        coin = json.getLong("coin");
        role = json.getIntValue("role");
        userLevel = json.getIntValue("user_level");
    }

    public static LiveUser fromJson(JSONObject jsonObject){
        LiveUser liveUser = new LiveUser();
        liveUser.parseJson(jsonObject);
        return liveUser;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LiveUser liveUser = (LiveUser) o;
        // Two users are equal when their ids match, and hashCode hashes the same id, so sets keep
        // one entry per id.
        return id == liveUser.id;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new long[]{id});
    }
}
