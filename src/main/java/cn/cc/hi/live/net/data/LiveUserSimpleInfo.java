/*
 * Compact user profile used across live rooms, built from a MemberInfo, from fastjson objects or
 * arrays, or as a fixed sample. fromJson creates an empty instance and calls parseJson, which
 * turns a null name into an empty string and falls back from mid to id. Equality and hashing use
 * mid alone. Some keys are renamed: balance holds the coin balance, while the coin key holds
 * diamonds sent.
 */
package cn.cc.hi.live.net.data;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LiveUserSimpleInfo {

    /**
     * Value 1 for allowChargeLive and allowGameLive means live is allowed; per the field docs, 2
     * means it is not.
     */
    public static final int ALLOW_CHARGE_LIVE = 1;
    public static final int ALLOW_GAME_LIVE = 1;

    public static final int RECHARGE_TYPE_GOOGLE_PLAY = 1;

    /**
     * 普通观众
     */
    public static final int ROOM_ROLE_ORDINARY_AUDIENCE = 0;

    /**
     * 房管
     */
    public static final int ROOM_ROLE_MANAGER = 1;

    /**
     * 超管
     */
    public static final int ROOM_ROLE_SUPER_MANAGER = 2;

    /**
     * Role value 3; isSuperMan treats it as elevated, like ROOM_ROLE_SUPER_MANAGER.
     */
    public static final int ROOM_ROLE_LIVE_GIRL = 3;

    public static final int LABEL_SEXY = 1;

    public static final int LABEL_DANCE = 2;

    public static final int LABEL_CUTE = 3;

    public static final int LABEL_SHOW = 4;

    public static final int LABEL_HOT = 5;

    /**
     * Starts true, and parseJson sets it back to true whenever first_charged is absent.
     */
    public boolean firstCharged = true;

    /**
     * Gson fills this from id or from the alternate mid key.
     */
    @SerializedName(alternate = "mid", value = "id")
    public long mid;

    public String name;

    public int rank;

    public String avatar;

    public String ppNum;

    public String medalUrl;

    public JSONObject enterEffectJson;

    public String signature;

    public int role;

    public boolean liveOn;

    public int fansLevel;

    public String fansGroupName;

    public boolean isFcMember;

    public int pkValue;

    public int userLevel;

    /**
     * The balance key maps here, while the coin key maps to diamondSent below; parseJson follows
     * the same mapping.
     */
    @SerializedName(value = "balance")
    public long coin;

    /**
     * 累计送钻石
     */
    @SerializedName(value = "coin")
    public long diamondSent;

    public int incomeCoins;

    public int income7Day;

    public List<String> labels;

    /**
     * 允许直播：1
     * 不允许直播，为大额玩家：2
     */
    @SerializedName(value = "allow_charge")
    public int allowChargeLive;

    /**
     * 允许直播：1
     * 不允许直播，为大额玩家：2
     */
    @SerializedName(value = "allow_game")
    public int allowGameLive;

    /**
     * google play 充值为 1
     */
    @SerializedName(value = "recharge_type")
    public int rechargeType;

    public List<Medal> live_epaulet_list;

    /**
     * Copies the shared fields from a MemberInfo; a null name becomes an empty string, and coin
     * takes diamond_balance, not MemberInfo.coin.
     */
    public LiveUserSimpleInfo(MemberInfo memberInfo) {
        mid = memberInfo.id;
        name = memberInfo.name;
        if (name == null) {
            name = "";
        }
        rank = memberInfo.rank;
        avatar = memberInfo.avatar;
        signature = memberInfo.sign;
        this.firstCharged = memberInfo.first_charged;
        this.role = memberInfo.role;
        this.coin = memberInfo.diamond_balance;
    }

    public LiveUserSimpleInfo() {
    }

    public void parseJson(JSONObject json) {
        // mid is read first; if that key is absent or holds 0, id is used, so {mid:0,id:42} yields
        // 42. On a reused instance with no mid key, a nonzero old mid is kept.
        if (json.containsKey("mid")) {
            mid = json.getLongValue("mid");
        }
        if (mid == 0) {
            mid = json.getLongValue("id");
        }
        name = json.getString("name");

        if (name == null) {
            name = "";
        }
        rank = json.getIntValue("rank");
        avatar = json.getString("avatar");
        json.getJSONObject("avatar_urls");
        Log.d("htdebug", "avatarUrl=" + avatar);

        ppNum = json.getString("pyid");

        medalUrl = json.getString("badge");

        enterEffectJson = json.getJSONObject("enter_effect");

        signature = json.getString("sign");

        // A missing first_charged counts as true, matching the field default.
        if (json.containsKey("first_charged")) {
            firstCharged = json.getBooleanValue("first_charged");
        } else {
            firstCharged = true;
        }

        role = json.getIntValue("role");
        // is_room_manager can only raise an ordinary audience role to ROOM_ROLE_MANAGER; a role of
        // 2 or 3 from the role key is kept, and is_room_manager 0 leaves role 0.
        if (json.containsKey("is_room_manager")) {
            if (role == ROOM_ROLE_ORDINARY_AUDIENCE) {
                role = json.getIntValue("is_room_manager") == 1 ? ROOM_ROLE_MANAGER : ROOM_ROLE_ORDINARY_AUDIENCE;
            }
        }
        incomeCoins = json.getIntValue("income_coin");
        // Integer flags become true only when exactly 1; missing keys read as 0 and give false.
        liveOn = json.getIntValue("live_on") == 1;
        fansLevel = json.getIntValue("fc_level");
        fansGroupName = json.getString("fc_name");
        isFcMember = json.getIntValue("is_fc_member") == 1;
        pkValue = json.getIntValue("pk_value");

        userLevel = json.getIntValue("user_level");

        coin = json.getLongValue("balance");
        diamondSent = json.getLongValue("coin");

        income7Day = json.getIntValue("income_7days");

        // labels is replaced only when the array exists, so a reused instance otherwise keeps its
        // earlier labels.
        JSONArray jsonArray = json.getJSONArray("labels");
        if (jsonArray != null) {
            labels = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<String>>() {
            }.getType());
        }


        JSONArray epaZuletList = json.getJSONArray("live_epaulet_list");
        Log.d("liveuser", "medaljson: "+epaZuletList);
        if(epaZuletList!=null){
            Log.d("liveuser", "medaljson: "+epaZuletList.toString());
            // Gson binds each entry to a Medal, reading type, name and url_img_day.
            live_epaulet_list = new Gson().fromJson(epaZuletList.toString(), new TypeToken<List<Medal>>(){}.getType());
            Log.d("liveuser", "list size: "+live_epaulet_list.size());
        }
    }

    /**
     * True for role 3 (ROOM_ROLE_LIVE_GIRL) or role 2 (super manager); managers and ordinary
     * audience give false.
     */
    public boolean isSuperMan() {
        return role == LiveUserSimpleInfo.ROOM_ROLE_LIVE_GIRL || role == LiveUserSimpleInfo.ROOM_ROLE_SUPER_MANAGER;
    }

    public static LiveUserSimpleInfo fromJson(JSONObject jsonObject) {
        LiveUserSimpleInfo info = new LiveUserSimpleInfo();
        info.parseJson(jsonObject);
        return info;
    }

    /**
     * A null array yields an empty list; entries keep array order.
     */
    public static List<LiveUserSimpleInfo> fromJson(JSONArray jsonArray) {
        List<LiveUserSimpleInfo> liveUserSimpleInfoList = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                liveUserSimpleInfoList.add(LiveUserSimpleInfo.fromJson(jsonArray.getJSONObject(i)));
            }
        }

        return liveUserSimpleInfoList;
    }

    /**
     * Sets fixed sample values for name, mid, ppNum, rank and avatar; other fields keep their
     * defaults.
     */
    protected void fillMockData() {
        this.name = "超越";
        this.mid = 1999;
        this.ppNum = "100098";
        this.rank = 17;
        this.avatar = "http://p0.ifengimg.com/2018_41/C7D71797759C70BE216DCFBEE805D3ABA1920EAB_w1024_h1536.jpg";
    }

    public static LiveUserSimpleInfo buildMockUser() {
        LiveUserSimpleInfo info = new LiveUserSimpleInfo();
        info.fillMockData();
        return info;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LiveUserSimpleInfo that = (LiveUserSimpleInfo) o;
        // Users are equal when mid matches, and hashCode hashes mid the same way, so other fields
        // never affect set or map lookups.
        return mid == that.mid;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new long[]{mid});
    }
}
