// Stand-in for Google Play Billing Library 1.x (com.android.billingclient), which no registry serves.
package com.android.billingclient.api;

/** Holds the listener that purchase results (and failures) are reported to. */
class BillingBroadcastManager {
    private final PurchasesUpdatedListener listener;

    BillingBroadcastManager(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    PurchasesUpdatedListener getListener() {
        return listener;
    }
}
