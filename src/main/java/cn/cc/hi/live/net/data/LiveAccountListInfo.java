/*
 * Parses one page of account records from fastjson data: the next_cb cursor, a more flag and a
 * list of items, each built by LiveAccountItem.fromJson.
 */
package cn.cc.hi.live.net.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LiveAccountListInfo {
    /**
     * Defaults to true; fromJson never changes it.
     */
    public boolean refresh = true;
    public boolean hasMore;
    public String nextc_cb;
    public List<LiveAccountItem> list;

    public static class LiveAccountItem {
        public int coin;
        public int money;
        public String des;
        public String orderId;
        public long ct;

        /**
         * Missing numeric keys read as 0. ct is multiplied by 1000, so 1700 becomes 1700000, and
         * the id key fills orderId.
         */
        public static LiveAccountItem fromJson(JSONObject json) {
            LiveAccountItem records = new LiveAccountItem();
            records.coin = json.getIntValue("coin");
            records.ct = json.getLongValue("ct")*1000;
            records.des = json.getString("des");
            records.orderId = json.getString("id");
            records.money = json.getIntValue("money");
            return records;
        }
    }

    public static LiveAccountListInfo fromJson(JSONObject json) {
        LiveAccountListInfo info = new LiveAccountListInfo();
        info.nextc_cb = json.getString("next_cb");
        // Only a more value of exactly 1 sets hasMore; a missing key or any other value gives
        // false.
        info.hasMore = json.getIntValue("more") == 1;
        List<LiveAccountItem> list = new ArrayList<>();
        JSONArray jsonArray = json.getJSONArray("list");
        // A missing list key leaves an empty list rather than null.
        for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
            list.add(LiveAccountItem.fromJson(jsonArray.getJSONObject(i)));
        }
        info.list = list;
        return info;
    }
}
