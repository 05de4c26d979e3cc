// Stand-in for Google Play Billing Library 1.x (com.android.billingclient), which no registry serves.
// A plain stand-in that answers unpaid: there is no Play Store billing service behind it, so it
// never connects, a connection attempt ends with billing unavailable, queries and consumes answer
// service disconnected, and no purchase ever completes.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.android.billingclient.util.BillingHelper;
import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClientImpl extends BillingClient {

    private static final String TAG = "BillingClient";

    private static final int SERVICE_DISCONNECTED = -1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int DEVELOPER_ERROR = 5;

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_CLOSED = 3;

    // The fields below are read by GPBillingClientImplFixed through reflection.
    private int mClientState = STATE_DISCONNECTED;
    private final Context mApplicationContext;
    private final BillingBroadcastManager mBroadcastManager;
    /** The bound billing service; none is ever bound here. */
    private IInAppBillingService mService;
    private int mChildDirected;
    private boolean mIABv6Supported;
    private boolean mSubscriptionsSupported;
    private boolean mSubscriptionUpdateSupported;
    private ResultReceiver onPurchaseFinishedReceiver;

    public BillingClientImpl(Context context, final PurchasesUpdatedListener listener) {
        mApplicationContext = context.getApplicationContext();
        mBroadcastManager = new BillingBroadcastManager(listener);
        onPurchaseFinishedReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                listener.onPurchasesUpdated(resultCode, BillingHelper.extractPurchases(resultData));
            }
        };
    }

    @Override
    public boolean isReady() {
        return mClientState == STATE_CONNECTED && mService != null;
    }

    /** No billing service can be bound, so setup finishes at once with billing unavailable. */
    @Override
    public void startConnection(BillingClientStateListener listener) {
        if (mClientState == STATE_CLOSED) {
            BillingHelper.logWarn(TAG, "Client was already closed and can't be reused.");
            listener.onBillingSetupFinished(DEVELOPER_ERROR);
            return;
        }
        BillingHelper.logVerbose(TAG, "Billing service unavailable on device.");
        mClientState = STATE_DISCONNECTED;
        listener.onBillingSetupFinished(BILLING_UNAVAILABLE);
    }

    @Override
    public void endConnection() {
        mClientState = STATE_CLOSED;
        mService = null;
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        listener.onSkuDetailsResponse(SERVICE_DISCONNECTED, null);
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(SERVICE_DISCONNECTED, Collections.<Purchase>emptyList());
    }

    @Override
    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        listener.onConsumeResponse(SERVICE_DISCONNECTED, null);
    }

    /** Reports the failure to the purchases listener and hands the code back. */
    private int broadcastFailureAndReturnBillingResponse(int responseCode) {
        mBroadcastManager.getListener().onPurchasesUpdated(responseCode, null);
        return responseCode;
    }

    /** The buy-intent extras that the flow's parameters call for. */
    private Bundle constructExtraParams(BillingFlowParams params) {
        Bundle extras = new Bundle();
        if (params.getOldSku() != null) {
            ArrayList<String> skusToReplace = new ArrayList<>();
            skusToReplace.add(params.getOldSku());
            extras.putStringArrayList("skusToReplace", skusToReplace);
        }
        if (params.getVrPurchaseFlow()) {
            extras.putBoolean("vr", true);
        }
        return extras;
    }
}
