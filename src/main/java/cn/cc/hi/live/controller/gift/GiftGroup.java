/*
 * Holds one named section of gift entries, built either from a gift-list group object or from a
 * backpack object. Each fill method replaces the section's id, its name and its whole entry list,
 * and tags the entries with source 0 or 2. release frees each entry and then drops the list, so it
 * must be the last call on the instance.
 */
package cn.cc.hi.live.controller.gift;

import android.text.TextUtils;

import cn.cc.base.BaseApplication;
import cn.cc.hi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class GiftGroup {

    public String groupId;
    public String groupName;
    private ArrayList<GiftItem> gifts = new ArrayList<>();

    public ArrayList<GiftItem> getGifts() {
        return gifts;
    }

    /**
     * Expects a "list" array. Earlier entries are discarded, and the new entries keep the array's
     * order.
     */
    void fillFromJson(JSONObject groupJo) {
        groupId = groupJo.getString("id");
        groupName = groupJo.getString("name");
        JSONArray giftsIn = groupJo.getJSONArray("list");
        final int len = giftsIn.size();
        gifts.clear();
        for (int i = 0; i < len; i++) {
            JSONObject gItem = giftsIn.getJSONObject(i);
            GiftItem item = new GiftItem();
            item.source = 0;
            item.fromGiftJson(gItem);
            gifts.add(item);
        }
    }

    void fillFromBagJson(JSONObject bagJson) {
        groupId = bagJson.getString("id");
        groupName = bagJson.getString("name");
        // A missing or empty name falls back to the localized backpack label.
        if (TextUtils.isEmpty(groupName)) {
            groupName = BaseApplication.getAppContext().getString(R.string.live_room_bag);
        }
        JSONArray giftsIn = bagJson.getJSONArray("list");
        int len = giftsIn.size();
        gifts.clear();
        for (int i = 0; i < len; i++) {
            JSONObject gJsonItem = giftsIn.getJSONObject(i);
            GiftItem item = new GiftItem();
            item.source = 2;
            item.fromBagJson(gJsonItem);
            gifts.add(item);
        }
    }

    public void release() {
        for (GiftItem giftItem : gifts) {
            if (giftItem != null) {
                giftItem.release();
            }
        }
        gifts.clear();
        gifts = null;
    }
}
