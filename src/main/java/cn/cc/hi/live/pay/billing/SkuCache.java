/*
 * Keeps SkuInfo objects keyed by their SKU string, plus a separate free-form extras map.
 */
package cn.cc.hi.live.pay.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品详情缓存
 */
public class SkuCache {
    Map<String, SkuInfo> skuDetailsMap = new HashMap<>();
    Map<String, Object> extras = new HashMap<>();

    public SkuCache() {
        super();
    }

    public void addSkuDetails(SkuInfo details) {
        // A repeated SKU replaces the earlier entry.
        skuDetailsMap.put(details.getSku(), details);
    }
}
