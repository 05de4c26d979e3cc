/*
 * Copies a Play Billing SkuDetails into plain strings, together with a caller-given item ID, and
 * keeps its JSON text for toString.
 */
package cn.cc.hi.live.pay.billing;

import com.android.billingclient.api.SkuDetails;

public class SkuInfo {
    String itemId;
    String sku;
    String type;

    String price;
    String title;
    String description;
    String json;

    public SkuInfo(String itemId, SkuDetails skuDetails) {
        super();
        this.itemId = itemId;
        json = skuDetails.toString();
        // Drops any text before the first '{', so "X: {..}" becomes "{..}". With no brace, the
        // whole string is kept.
        if (json != null && json.length() > 0) {
            int pos = json.indexOf('{');
            if (pos >= 0)
                json = json.substring(pos);
        }
        sku = skuDetails.getSku();
        type = skuDetails.getType();
        price = skuDetails.getPrice();
        title = skuDetails.getTitle();
        description = skuDetails.getDescription();
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
