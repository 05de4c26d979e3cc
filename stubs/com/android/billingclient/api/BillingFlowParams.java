// Stand-in for Google Play Billing Library 1.x (com.android.billingclient), which no registry serves.
package com.android.billingclient.api;

/** What a purchase flow buys: the SKU, its type and the SKU it replaces, if any. */
public class BillingFlowParams {
    private String sku;
    private String skuType;
    private String oldSku;
    private SkuDetails skuDetails;
    private boolean vrPurchaseFlow;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return sku;
    }

    public String getSkuType() {
        return skuType;
    }

    public String getOldSku() {
        return oldSku;
    }

    /** The details the flow was built from; null when it was built from the SKU alone. */
    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public boolean getVrPurchaseFlow() {
        return vrPurchaseFlow;
    }

    /** True when the flow needs parameters that only the v6+ buy-intent call carries. */
    public boolean hasExtraParams() {
        return vrPurchaseFlow;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public Builder setOldSku(String oldSku) {
            params.oldSku = oldSku;
            return this;
        }

        public BillingFlowParams build() {
            BillingFlowParams built = new BillingFlowParams();
            built.sku = params.sku;
            built.skuType = params.skuType;
            built.oldSku = params.oldSku;
            built.skuDetails = params.skuDetails;
            built.vrPurchaseFlow = params.vrPurchaseFlow;
            return built;
        }
    }
}
