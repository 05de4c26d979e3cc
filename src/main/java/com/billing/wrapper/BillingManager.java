/*
 * Wraps a billing client, held in one static field, behind a singleton whose methods return
 * integer status codes: 0 for success, otherwise a value whose leading digits identify the public
 * method and the step that failed. initialize must succeed before connect. The query, consume and
 * purchase calls all need the client to exist, and all but consume also need it to be ready.
 * Asynchronous results come back through listener objects that map billing response codes to
 * further error codes and pass them, with an opaque owner object, to the caller's callback
 * interfaces. Every use of the client field here happens while holding the lock on the singleton
 * instance.
 */
package com.billing.wrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.GPBillingClientImplFixed;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;

/***
 * Singleton wrapper around GPBillingClientImplFixed that reports results as numeric error codes
 * (0 means success) and forwards asynchronous results to the registered callbacks.
 **/
public final class BillingManager {
    /**
     * Created eagerly, so getInstance needs no locking; it is also the lock object for every
     * client access below.
     */
    private static final BillingManager instance = new BillingManager();
    /**
     * One purchase listener is shared with the client for its whole life; initialize and
     * setListeners only swap the callback and owner it forwards to.
     */
    private final PurchaseListener purchaseListener = new PurchaseListener();
    /**
     * Anonymous subclass because ConnectionListener is abstract; it overrides nothing, so it just
     * logs connection events and forwards them to whichever delegate connect or setListeners
     * installed.
     */
    private final ConnectionListener connectionListener = new ConnectionListener() {
    };
    /**
     * Created at most once by initialize and never set back to null in this class, so later
     * initialize calls reuse the same client.
     */
    private static GPBillingClientImplFixed billingClient = null;

    public static BillingManager getInstance() {
        return instance;
    }

    private BillingManager() {

    }


    public boolean isClientNull() {
        synchronized (instance) {
            return (billingClient == null);
        }
    }

    /**
     * The lock is reentrant, so calling isClientNull while already holding it is allowed; the
     * result is false both when the client was never created and when it is not connected.
     */
    public boolean isReady() {
        synchronized (instance) {
            if (isClientNull()) {
                return false;
            }


            if (false == billingClient.isReady()) {
                return false;
            }

            return true;
        }

    }

    /**
     * Returns 11000 for a null context, 10000 plus the absolute Play services check result when
     * that check fails (an availability result of 2 becomes 102, then 10102), 11001 when
     * construction failed, and 0 otherwise. On a repeat call only the purchase callback is
     * replaced and the new context is ignored.
     */
    public int initialize(Context ctx, Object purchaseListenerOwner, PurchaseCallback callback) {
        if (null == ctx) {
            return 11000;
        }

        synchronized (instance) {
            if (billingClient == null) {
                // check play services
                int checkPsResult = checkPlayServices(ctx);
                if (checkPsResult != 0) {
                    GpbLogger.error("GPB_SETUP_GOOGLE_PLAY_SERVICES IS NOT AVAILABLE " + checkPsResult);
                    return (10000 + Math.abs(checkPsResult));
                }

                purchaseListener.setCallback(purchaseListenerOwner, callback);

                try {
                    // The same PurchaseListener is passed to the constructor and also assigned to
                    // the client's own listener field. Any throwable is only printed, and the null
                    // check below turns that case into 11001.
                    billingClient = new GPBillingClientImplFixed(ctx, purchaseListener);
                    billingClient.mPurchasesUpdatedListener_IMPL_FIXED = purchaseListener;
                } catch (IllegalArgumentException ie) {
                    ie.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                if (billingClient == null) {
                    GpbLogger.error("GPB_SETUP_GOOGLE_PLAY_SERVICES BUILD FAILED!");
                    return 11001;
                }

            } else {
                purchaseListener.setCallback(purchaseListenerOwner, callback);
            }

            return 0;
        }
    }

    // Errors:
    // 21000: client not initialized

    public int connect(Object delegateOwner, ConnectionListener delegate) {
        synchronized (instance) {
            if (isClientNull()) {
                return 21000;
            }

            // The delegate is installed before startConnection so it receives the setup result,
            // which arrives later through connectionListener rather than in the return value;
            // 21000 means initialize has not created the client.
            connectionListener.setDelegate(delegateOwner, delegate);
            billingClient.startConnection(connectionListener);

            return 0;
        }

    }

    public void disconnect() {
        synchronized (instance) {
            // Only a connection that reports ready is ended; the client object is kept for a later
            // connect.
            if (null != billingClient && billingClient.isReady()) {
                billingClient.endConnection();
            }
        }

    }

    /**
     * Replaces both forwarding targets and gives them one shared owner; unlike the other entry
     * points, it does not take the instance lock.
     */
    public void setListeners(Object o, ConnectionListener connectionDelegate, PurchaseCallback purchaseCallback) {

        if (null != purchaseListener) {
            purchaseListener.setCallback(o, purchaseCallback);
        }

        if (null != connectionListener) {
            connectionListener.setDelegate(o, connectionDelegate);
        }

    }

    // Errors
    // 30xxx: querySkuDetailsInternal

    public int querySkuDetails(List<String> skus, Object owner, SkuDetailsCallback callback) {
        // Only in-app SKUs are queried here. An internal code such as -1002 (empty list) becomes
        // 31002, and a later asynchronous failure reaches the callback as 32000 or 32001.
        int r = querySkuDetailsInternal("inapp", skus, owner, callback);

        if (0 != r) {
            r = 30000 + Math.abs(r);
        }

        return r;
    }

    private static final String SKU_TYPE_INAPP = "inapp";
    private static final String SKU_TYPE_SUBS = "subs";

    /**
     * Validation returns -1000 to -1003 before any params are built, and -1010 means the client is
     * not ready. A 0 only means the request was sent; the outcome is delivered to callback through
     * a new SkuDetailsListener.
     */
    private int querySkuDetailsInternal(String skuType, List<String> skus, Object owner, SkuDetailsCallback callback) {
        // Validate
        if (null == skuType || skuType.isEmpty()) {
            return -1000;
        }

        if (!skuType.equals(SKU_TYPE_INAPP) && !skuType.equals(SKU_TYPE_SUBS)) {
            return -1001;
        }

        if (null == skus || skus.isEmpty()) {
            return -1002;
        }

        if (null == callback) {
            return -1003;
        }

        // Make Params
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skus);
        params.setType(skuType);

        // Listen for response
        SkuDetailsListener listener = new SkuDetailsListener(skuType, owner, callback);

        // Do Query
        synchronized (instance) {
            if (false == isReady()) {
                return -1010;
            }
            billingClient.querySkuDetailsAsync(params.build(), listener);
        }
        // Response goes to "listener" later

        return 0;
    }

    // Errors
    // 50xxx: queryInAppPurchases
    // 60xxx: querySubscriptions

    public int queryInAppPurchases(List<Purchase> output) {
        // Found purchases are appended to output. Internal code -1001 (not ready) becomes 51001,
        // and billing code 7 becomes 2007, then 52007.
        int r = queryPurchases(SKU_TYPE_INAPP, output);

        if (0 != r) {
            r = 50000 + Math.abs(r);
        }

        return r;
    }

    public int querySubscriptions(List<Purchase> output) {
        // Same mapping in the 60000 range: a billing code of -1 becomes 1, then 60001.
        int r = queryPurchases(SKU_TYPE_SUBS, output);

        if (0 != r) {
            r = 60000 + Math.abs(r);
        }

        return r;
    }


    // Errors:
    // -10xx: queryPurchases
    // 0: success
    // negative billing client code: its absolute value
    // positive billing client code: plus 2000

    private int queryPurchases(String skuType, List<Purchase> output) {
        // Runs synchronously under the lock. Negative returns come from local checks and positive
        // ones from the billing client; the public wrappers then fold both into their own ranges.
        synchronized (instance) {
            // Validate
            if (null == skuType || skuType.isEmpty()) {
                return -1000;
            }

            if (false == isReady()) {
                return -1001;
            }

            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(skuType);

            if (null == purchasesResult) {
                return -1002;
            }

            int responseCode = purchasesResult.getResponseCode();
            if (responseCode != 0) {
                // success is 0
                responseCode = (responseCode < 0) ? Math.abs(responseCode) : 2000 + responseCode;

                return responseCode;
            }

            List<Purchase> purchases = purchasesResult.getPurchasesList();
            // A missing or empty list counts as success, and nothing is added to output.
            if (null == purchases || purchases.isEmpty()) {
                return 0;
            }

            output.addAll(purchases);

            return 0;
        }
    }

    // consumeAsync
    // Errors
    // 710xx: consume
    // 720xx: consumePurchase

    public int consume(String sku, String orderId, String purchaseToken, Object owner, ConsumeCallback callback) {
        // Validate
        if (null == purchaseToken || purchaseToken.isEmpty()) {
            return 71000;
        }

        if (null == callback) {
            return 71001;
        }

        // Only the client's existence is checked here, not readiness. A 0 means the consume
        // request was sent; the result reaches callback later through a ConsumeListener that
        // carries the sku, order id and requested token.
        synchronized (instance) {
            if (isClientNull()) {
                return 71002;
            }

            // ConsumeListener is declared abstract, so an anonymous subclass is needed to create
            // one; the override only delegates to the base handling.
            ConsumeListener listener = new ConsumeListener(sku, orderId, purchaseToken, owner, callback) {

                @Override
                public void onConsumeResponse(int responseCode, String purchaseToken) {
                    super.onConsumeResponse(responseCode, purchaseToken);
                }

            };
            billingClient.consumeAsync(purchaseToken, listener);
            // Response goes to listener later


            return 0;
        }
    }

    /**
     * Takes sku, order id and token from the purchase and defers to consume, so its failures use
     * consume's 710xx codes; only a null purchase or callback yields 72000 or 72001.
     */
    public int consumePurchase(Purchase purchase, Object owner, ConsumeCallback callback) {
        if (null == purchase) {
            return 72000;
        }

        if (null == callback) {
            return 72001;
        }

        // Extract
        String sku = purchase.getSku();
        String orderId = purchase.getOrderId();
        String packageName = purchase.getPackageName();
        long purchaseTime = purchase.getPurchaseTime();
        String purchaseToken = purchase.getPurchaseToken();
        String signature = purchase.getSignature();

        // Use
        int r = consume(sku, orderId, purchaseToken, owner, callback);
        if (0 != r) {
            return r;
        }

        return 0;
    }


    // launchPurchaseFlow
    // Errors:
    // 8xxxx: launchFlowInternal

    public int launchPurchaseFlow(Activity parentActivity, String inSkuKey, String debugId) {
        // Launches only in-app purchases and never replaces a SKU. Internal -1006 (not ready)
        // becomes 81006, and billing code 7 becomes 6007, then 86007. The purchase outcome itself
        // arrives later through PurchaseCallback.
        int r = launchFlowInternal(parentActivity, inSkuKey, SKU_TYPE_INAPP, null, debugId);

        if (0 != r) {
            r = 80000 + Math.abs(r);
        }

        return r;
    }

    /***
     * Launches the purchase flow for buying an item, or optionally replacing a current SKU.
     *
     * @param parentActivity The Activity the flow is launched from
     * @param skuKey         The SKU we're purchasing
     * @param skuType        SkuType of the SKU
     * @param oldSkuKey      SKU being replaced (or null if not replacing)
     * @param debugId        Passed on to launchBillingFlow_FIXED
     * @return 0 on success, otherwise an error code
     */

    // Errors:
    // -10xx: invalid state or arguments
    // 5xxx: negative billing client code, 6xxx: positive billing client code
    // -1100, -1101: exceptions

    private int launchFlowInternal(Activity parentActivity, String skuKey, String skuType, String oldSkuKey, final String debugId) {

        if (null == parentActivity) {
            return -1001;
        }

        // if we're finishing, don't attempt
        if (parentActivity.isFinishing()) {
            return -1002;
        }

        // if we've been destroyed, don't attempt
        if (parentActivity.isDestroyed()) {
            return -1003;
        }

        // Validate
        if (null == skuKey || skuKey.isEmpty()) {
            return -1004;
        }

        if (null == skuType || skuType.isEmpty()) {
            return -1005;
        }

        synchronized (instance) {
            if (false == isReady()) {
                return -1006;
            }

            // Build Params
            BillingFlowParams.Builder params = BillingFlowParams.newBuilder();
            params.setSku(skuKey);
            params.setType(skuType);
            params.setOldSku(oldSkuKey);
            BillingFlowParams flowParams = params.build();
            // Only the launch call's status is returned here: client code -1 becomes 5001 and 7
            // becomes 6007. Any thrown Exception gives -1100 and any other Throwable gives -1101,
            // so nothing propagates to the caller.
            try {
                // Call
                int responseCode = billingClient.launchBillingFlow_FIXED(parentActivity, flowParams, debugId);

                // Convert
                // Note the PurchaseCallback is separately used to send out purchase result.
                if (0 != responseCode) {
                    // success is 0
                    responseCode = (responseCode < 0) ? Math.abs(responseCode) + 5000 : responseCode + 6000;
                }

                return responseCode;
            } catch (Exception e) {
                e.printStackTrace();

                return -1100;
            } catch (Throwable t) {
                t.printStackTrace();

                return -1101;
            }
        }
    }

    // Errors:
    // checkPlayServices:
    // -1: context is null
    // -2: no availability instance
    // 100 + result: play services not available

    public static int checkPlayServices(Context ctx) {
        // Returns -1 for a null context, -2 without an availability instance, 0 when available,
        // and otherwise 100 plus the availability result, so a result of 2 gives 102.
        if (null == ctx) {
            return -1;
        }

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        if (null == apiAvailability) {
            return -2;
        }

        int result = apiAvailability.isGooglePlayServicesAvailable(ctx);
        // 0 means available
        if (result == 0) {
            return 0;
        } else {
            return 100 + result;
        }
    }

    /**
     * Turns purchase updates from the client into callback calls. Because setCallback replaces
     * owner and callback in place, each update goes to the most recently registered callback.
     */
    private static class PurchaseListener extends GPBillingClientImplFixed.PurchasesUpdatedListener_IMPL_FIXED {
        public Object owner = null;
        public PurchaseCallback callback = null;

        public PurchaseListener() {
        }

        /**
         * The range depends on the callback's own isSubscription answer: 80000 for subscriptions,
         * 90000 otherwise, and 0 when there is no callback.
         */
        private int failureCode() {
            if (null == callback) {
                return 0;
            }

            if (callback.isSubscription()) {
                return 80000;
            }

            return 90000;
        }

        public void setCallback(Object owner, PurchaseCallback callback) {
            this.owner = owner;
            this.callback = callback;
        }

        // implements PurchasesUpdatedListener:

        @Override
        public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
            // Routes the plain notification through the extended one with no extra bundle, so both
            // paths share the same handling.
            onPurchasesUpdated_FIXED(responseCode, purchases, null);
        }

        @Override
        public void onPurchasesUpdated_FIXED(int responseCode, List<Purchase> purchases, Bundle extra) {
            String msg;

            if (null == callback) {
                GpbLogger.error("GPB_GOOGLE_PURCHASES_UPDATED(" + responseCode + ") BUT LISTENER IS NULL!!!");
                return;
            }

            // For an in-app callback, a success with an empty list reports 92000 and any non-zero
            // response reports 92001; a subscription callback gets 82000 and 82001. The raw
            // response code is passed alongside.
            if (responseCode == 0) {
                if (null == purchases || purchases.isEmpty()) {
                    msg = "GPB_GOOGLE_PURCHASES_UPDATED(" + responseCode + ") BUT PURCHASE LIST IS NULL OR EMPTY!!!";
                    GpbLogger.error(msg);
                    callback.onFailure(responseCode, extra, 2000 + failureCode(), null, owner);
                } else {
                    callback.onSuccess(responseCode, extra, purchases, owner);
                }

            } else {
                msg = "GPB_GOOGLE_PURCHASES_UPDATED(" + responseCode + ") FAILED!!!";
                GpbLogger.error(msg);
                callback.onFailure(responseCode, extra, 2001 + failureCode(), null, owner);
            }
        }
    }

    /**
     * isSubscription is asked on each failure to choose the 80000 or 90000 range of the error
     * code.
     */
    public interface PurchaseCallback {
        void onSuccess(int responseCode, Bundle extra, List<Purchase> purchases, Object owner);

        boolean isSubscription();

        void onFailure(int responseCode, Bundle extra, int errorcode, String msg, Object owner);
    }

    /**
     * One instance per query. The SKU type fixes the base code at creation: 30000 for in-app,
     * 40000 for subscriptions, and 0 for any other type.
     */
    private class SkuDetailsListener implements SkuDetailsResponseListener {
        private String skuType = null;
        private Object owner = null;
        private SkuDetailsCallback callback = null;
        private int baseCode = 0;

        public SkuDetailsListener(String skuType, Object owner, SkuDetailsCallback callback) {
            this.skuType = skuType;
            this.owner = owner;
            this.callback = callback;

            if (SKU_TYPE_INAPP.contentEquals(skuType)) {
                baseCode = 30000;
            } else if (SKU_TYPE_SUBS.contentEquals(skuType)) {
                baseCode = 40000;
            }
        }

        @Override
        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
            String msg;


            if (null == callback) {
                return;
            }

            // A success with no details reports baseCode + 2000 (32000 for in-app) with a message;
            // a non-zero response reports baseCode + 2001 with the raw code.
            if (responseCode == 0) {
                if (null == skuDetailsList || skuDetailsList.isEmpty()) {
                    msg = "RESPONSE QUERY DETAILS LIST IS EMPTY OR NULL";
                    callback.onGPBQueryFail(baseCode + 2000, responseCode, msg, skuType, owner);
                } else {
                    callback.onGPBQuerySuccess(0, skuType, skuDetailsList, owner);
                }
            } else {
                callback.onGPBQueryFail(baseCode + 2001, responseCode, null, skuType, owner);
            }
        }
    }

    public interface SkuDetailsCallback {
        void onGPBQueryFail(int errorCode, int responseCode, String responseDebugMessage, String skuType, Object owner);

        void onGPBQuerySuccess(int responseCode, String skuType, List<SkuDetails> skuDetailsList, Object owner);
    }

    // ConsumeResponseListener
    // 包含 sku, purchaseToken as field
    // trigger call: consumeAsync

    abstract class ConsumeListener implements ConsumeResponseListener {
        private String sku = null;
        private String purchaseToken = null;
        private String orderId = null;
        private Object owner = null;
        private ConsumeCallback callback = null;

        public ConsumeListener(String sku, String orderId, String purchaseToken, Object owner, ConsumeCallback callback) {
            this.sku = sku;
            this.orderId = orderId;
            this.purchaseToken = purchaseToken;
            this.owner = owner;
            this.callback = callback;
        }

        @Override
        public void onConsumeResponse(int responseCode, String purchaseToken) {
            String msg;

            if (null == callback) {
                return;
            }

            // Success requires the returned token to be non-empty (otherwise 73000) and equal to
            // the requested one; on a mismatch it only logs, and the callback gets neither success
            // nor error. A non-zero response reports 73001 with the returned token, or with the
            // requested one when the client passed null.
            if (responseCode == 0) {
                // Make sure our purchaseToken is non-empty and same as the original request
                if (null == purchaseToken || purchaseToken.isEmpty()) {
                    msg = "GPB_CONSUME_RESPONSE BUT PURCHASE TOKEN IS EMPTY OR NULL!!!";
                    callback.onConsumeError(73000, responseCode, msg, sku, orderId, this.purchaseToken, owner);
                    return;
                }

                if (false == purchaseToken.contentEquals(this.purchaseToken)) {
                    msg = "GPB_CONSUME_RESPONSE BUT PURCHASE TOKEN IS DIFFERENT(" + this.purchaseToken + "/" + purchaseToken + ")";
                    GpbLogger.error(msg);

                    return;
                }

                callback.onConsumeSuccess(responseCode, sku, orderId, this.purchaseToken, owner);
            } else {
                callback.onConsumeError(73001, responseCode, null, sku, orderId, (null != purchaseToken ? purchaseToken : this.purchaseToken), owner);
            }
        }
    }

    public interface ConsumeCallback {
        void onConsumeSuccess(int responseCode, String sku, String orderId, String purchaseToken, Object owner);

        void onConsumeError(int errorCode, int responseCode, String debugMsg, String sku, String orderId, String purchaseToken, Object owner);
    }

    // Optional delegate that receives the forwarded connection events
    public abstract static class ConnectionListener implements BillingClientStateListener {
        public Object owner = null;
        public ConnectionListener delegate = null;

        public ConnectionListener() {
        }

        /**
         * The delegate is itself a ConnectionListener, so any delegate it holds is also reached
         * when events are forwarded.
         */
        public void setDelegate(Object owner, ConnectionListener listener) {
            this.owner = owner;
            this.delegate = listener;
        }

        /**
         * Every setup result is logged, including success, before it is forwarded.
         */
        @Override
        public void onBillingSetupFinished(int responseCode) {
            String msg = "GPB_SERVICE_CONNECT_RESULT(" + responseCode + ").";
            GpbLogger.info(msg);

            if (null != delegate) {
                delegate.onBillingSetupFinished(responseCode);
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            String msg = "GPB_SERVICE_DISCONNECTED!";
            GpbLogger.error(msg);

            if (null != delegate) {
                delegate.onBillingServiceDisconnected();
            }
        }
    }

}
