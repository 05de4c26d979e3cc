/*
 * Models one gift or backpack entry parsed from fastjson objects. fromGiftJson fills the fields
 * shared by all gifts. fromBagJson calls it on the nested "gift_data" object, then adds
 * backpack-only fields such as count, expiry and usage state. getPrice returns the discounted cost
 * when one was parsed.
 */
package cn.cc.hi.live.controller.gift;

import cn.cc.hi.live.controller.CoinType;
import cn.cc.hi.live.controller.LuckyBagType;
import cn.cc.hi.live.net.data.GiftExtModel;
import cn.cc.hi.ui.debug.DebugOptions;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.util.Locale;

public class GiftItem {

    public String subtitle;
    public String giftId;
    public String giftName;
    public CoinType coinType;
    public int coin;
    public int discountCoin = -1;
    public int giftType;
    public String iconUrl;
    public String toast;
    public GiftExtModel extModel;
    public String typeId;
    public int source = 0; // 0 礼物列表，2 背包
    public GiftSubscript subscript;

    // 背包礼物字段
    public BagType bagType;
    public String bagName;
    public String bagIconUrl;
    public String h5Url;
    public int bagGiftCount;
    public String nobleMsg;
    public long expireTs;
    public boolean inUse;
    public float ratio;

    public int kind;
    public LuckyBagType luckyBagType;
    public int count;
    public boolean limited;
    public long eventTime;

    /**
     * A parsed discount of 0 is a real price, so discountCoin 0 with coin 50 returns 0. Only the
     * default -1, left when the key is absent, falls back to coin.
     */
    public int getPrice() {
        if (discountCoin >= 0) {
            return discountCoin;
        }
        return coin;
    }

    public GiftItem fromBagJson(JSONObject jo) {

        if (jo == null) {
            return this;
        }
        // Set here as well, so a direct call tags the item as a backpack entry; fromGiftJson never
        // touches source.
        source = 2;
        JSONObject giftJson = jo.getJSONObject("gift_data");
        // Runs first, so a backpack-level "subscript" below, when present, overrides the one from
        // the gift data. A missing "gift_data" leaves the gift fields unchanged.
        fromGiftJson(giftJson);

        bagType = BagType.ofInt(jo.getIntValue("type"));
        typeId = jo.containsKey("type_id") ? jo.getString("type_id") : "";
        bagName = jo.getString("name");
        JSONArray iconUrlsArray = jo.getJSONArray("icon_urls");
        if (iconUrlsArray != null && !iconUrlsArray.isEmpty()) {
            bagIconUrl = iconUrlsArray.getString(0);
        } else {
            bagIconUrl = null;
        }
        bagGiftCount = jo.getIntValue("bag_gift_count");
        nobleMsg = jo.getString("noble_msg");
        h5Url = jo.getString("h5_url");
        expireTs = jo.getLongValue("expire_ts_real");
        inUse = jo.getBooleanValue("in_use");
        ratio = (float) jo.getDoubleValue("ratio");
        eventTime = jo.getLongValue("et");

        JSONObject subscirptNode = jo.getJSONObject("subscript");
        if (subscirptNode != null) {
            subscript = new GiftSubscript(subscirptNode);
        }
        subtitle = jo.getString("subtitle");
        return this;
    }

    public void fromGiftJson(JSONObject gItem) {
        if (gItem == null) {
            return;
        }
        giftId = gItem.getString("id");
        giftName = gItem.getString("name");
        // fastjson's getIntValue and getLongValue yield 0 for absent keys, so missing numbers
        // parse as 0 rather than failing.
        coin = gItem.getIntValue("coin");
        giftType = gItem.getIntValue("gift_type");
        // Applied only when the key exists, so an item without it keeps -1 and getPrice uses coin.
        if (gItem.containsKey("discount_coin")) {
            discountCoin = gItem.getIntValue("discount_coin");
        }
        coinType = CoinType.ofInt(gItem.getIntValue("coin_type"));
        long iconId = gItem.getLongValue("icon");
        JSONArray iconUrls = gItem.getJSONArray("icon_urls");
        // Uses the first URL. When there is none, only dev, test or preview server setups derive
        // an address from the numeric icon id; otherwise iconUrl keeps its prior value.
        if (iconUrls != null && !iconUrls.isEmpty()) {
            iconUrl = iconUrls.getString(0);
        } else if (DebugOptions.getInstance().isUsingDevServer()
                || DebugOptions.getInstance().isTestOrExtendServer()
                || DebugOptions.getInstance().isUsingPreviewServer()) {
            iconUrl = "http://file.test.example/img/png/id/" + iconId;
        }
        toast = gItem.getString("toast");
        JSONObject ext = gItem.getJSONObject("gift_ext");
        if (ext != null) {
            // The raw object is serialized back to text and mapped by Gson onto GiftExtModel.
            extModel = new Gson().fromJson(ext.toString(), GiftExtModel.class);
        }
        kind = gItem.getIntValue("kind");
        luckyBagType = LuckyBagType.ofInt(gItem.getIntValue("fd_type"));
        count = gItem.getIntValue("count");
        limited = gItem.getBooleanValue("limited");

        JSONObject subscirptNode = gItem.getJSONObject("subscript");
        if (subscirptNode != null) {
            subscript = new GiftSubscript(subscirptNode);
        }

    }

    @Override
    public String toString() {
        // Keeps the full-width parentheses literally and needs coinType set. For example, giftName
        // "Rose", coin 10 and a type name "X" give "Rose（10X）".
        return String.format(Locale.ENGLISH, "%s（%d%s）", giftName, coin, coinType.name);
    }

    public void release() {
    }
}
