// Stand-in for Google Play Billing Library 1.x (com.android.billingclient), which no registry serves.
package com.android.billingclient.api;

/**
 * Client of the Play Store billing service. Response codes: -2 feature not supported, -1 service
 * disconnected, 0 OK, 1 user canceled, 2 service unavailable, 3 billing unavailable, 4 item
 * unavailable, 5 developer error, 6 error, 7 item already owned, 8 item not owned.
 */
public abstract class BillingClient {

    public abstract boolean isReady();

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public abstract void consumeAsync(String purchaseToken, ConsumeResponseListener listener);
}
