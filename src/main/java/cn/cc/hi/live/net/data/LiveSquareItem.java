/*
 * Builds one tile of the live square list either from a RoomSessionBean or from a fastjson object,
 * and identifies tiles by room id only. Both factories scale ct by 1000, so items from either
 * source carry the same time unit. Fields a factory does not touch keep Java defaults (0, false,
 * null).
 */
package cn.cc.hi.live.net.data;

import cn.cc.hi.live.util.StreamUrlExtractor;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class LiveSquareItem {

    public static final int ITEM_TYPE_NORMAL = 0;

    public static final int ITEM_TYPE_FOLLOW = 1;

    public static final int ITEM_TYPE_BANNER = 2;

    public long id;

    public String title;

    public int heat;

    public long mid;

    /**
     * 封面缩略图
     */
    public String cover;
    public String coverUrl;

    public LiveUserSimpleInfo user;

    public long ct;

    public int pkState;

    public boolean hasBonus;

    public int roomType;

    public int type;

    /**
     * 是否是Banner Item
     */
    public boolean isBanner;

    public String bannerImageUrl;

    public String bannerTargetUrl;

    public boolean isFollowHeader;

    public List<LiveBannerItemModel> bannerList;

    /**
     * 标签类型
     */
    public int labelType;

    /**
     * 标签内容
     */
    public String labelDesc;

    public LiveCornerModel corner;

    /**
     * Copies only id, mid, title, heat, cover and ct; user, coverUrl, labels and corner stay null.
     * A bean ct of 1700 becomes 1700000.
     */
    public static LiveSquareItem fromRoomSessionBean(RoomSessionBean bean) {
        LiveSquareItem item = new LiveSquareItem();
        item.id = bean.id;
        item.mid = bean.mid;
        item.title = bean.title;
        item.heat = bean.heat;
        item.cover = bean.cover;
        item.ct = bean.ct * 1000;
        return item;
    }

    public static LiveSquareItem fromJson(JSONObject jsonObject) {
        LiveSquareItem item = new LiveSquareItem();
        // fastjson getIntValue and getLongValue give 0 for missing keys, so an absent tag_type,
        // heat or pk_state reads as 0 instead of failing.
        item.labelType = jsonObject.getIntValue("tag_type");
        item.labelDesc = jsonObject.getString("tag_title");
        item.id = jsonObject.getLongValue("id");
        item.heat = jsonObject.getIntValue("heat");
        item.title = jsonObject.getString("title");
        item.mid = jsonObject.getLongValue("mid");
        item.cover = jsonObject.getString("cover");

        item.coverUrl = StreamUrlExtractor.extractUrl(jsonObject.getJSONObject("cover_urls"));
        item.user = LiveUserSimpleInfo.fromJson(jsonObject.getJSONObject("member"));
        item.ct = jsonObject.getLongValue("ct") * 1000;
        item.pkState = jsonObject.getIntValue("pk_state");
        item.roomType = jsonObject.getIntValue("type");

        // corner is optional: it is turned back into a string and bound by Gson only when present,
        // otherwise it stays null.
        JSONObject cornerJson = jsonObject.getJSONObject("corner");
        if(cornerJson != null){
            item.corner = new Gson().fromJson(cornerJson.toString(), LiveCornerModel.class);
        }
        return item;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LiveSquareItem item = (LiveSquareItem) o;
        // Equality ignores every field but id, so list calls such as contains or remove match a
        // refreshed copy of the same room.
        return id == item.id;
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, matching equals; id 7 gives 31 + 7 = 38.
        return Arrays.hashCode(new long[]{id});
    }
}
