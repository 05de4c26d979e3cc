/*
 * Sells one-time Google Play products for a live-streaming app and repairs purchases that were
 * paid but never finished, using a Google Play billing wrapper and the app's server recharge API.
 * A user purchase starts in purchaseProduct, which connects if needed and hands off to
 * purchaseInApp. purchaseInApp either repairs an owned, unconsumed purchase of the same product or
 * has the server create an order and launches the Play purchase flow. The Play result comes back
 * in inAppPurchaseListener, which confirms the purchase with the server in consumeOnServer,
 * consumes it on Google in consumeOrder and pushes the new balance through refreshGold.
 * onStateChanged runs a repair pass in which queryUnfinishedPurchases drains queued purchases one
 * at a time, and each consume callback calls it again. The fields currentSku, orderId, enabled,
 * destroyed and confirmed, plus a request lock released in notifyPayResult and notifyFailure,
 * carry each flow from one asynchronous step to the next.
 */
package cn.cc.hi.live.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.analytics.AnalyticsManager;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.ErrorInfo;
import cn.cc.hi.live.net.data.RechargeConfirmModel;
import cn.cc.hi.live.net.data.RechargeModel;
import cn.cc.hi.live.pay.billing.BillingMessages;
import cn.cc.hi.live.pay.billing.BillingResult;
import cn.cc.hi.live.pay.billing.OrderInfo;
import cn.cc.hi.live.pay.billing.SkuCache;
import cn.cc.hi.live.pay.billing.SkuInfo;
import cn.cc.hi.live.pay.billing.TimedTag;
import cn.cc.hi.live.util.MainThreadUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.billing.wrapper.BillingManager;
import com.billing.wrapper.GpbLogger;
import com.zy.network.receiver.NetworkMonitor;

import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Pay manager backed by Google Play billing. The billing wrapper is a shared singleton, so each
 * flow first installs this instance's listeners on it, either through acquireRequestLock,
 * setListeners or startConnection, before results can reach this object.
 */
public class GooglePayProvider extends BasePayManager {

    static {
        // Installs a logger listener that discards every message, but only when none is set yet,
        // so GpbLogger never lacks a listener. A listener installed before this class loads is
        // kept, and it receives the info, warn and error calls made below.
        if (GpbLogger.listener == null) {
            GpbLogger.listener = new GpbLogger.LogListener() {
                @Override
                public void log(String s) {
                }
            };
        }
    }

    /**
     * Passes the activity and callback to the base class. The flows below read activity,
     * callbackProxy and the inherited flags, and several of them guard against a null activity or
     * callbackProxy.
     */
    public GooglePayProvider(Activity activity, PayCallback callback) {
        super(activity, callback);
    }

    /**
     * True until the first setup result arrives. At that point the listener may start one
     * automatic repair pass, and only then.
     */
    private boolean firstInit = true;

    /**
     * Product details from the most recent successful product query. Each success replaces the
     * whole list, and findSkuDetails searches it.
     */
    private List<SkuDetails> skuDetailsList = null;

    /**
     * Product id of the purchase now in flight. Both purchase listeners reject a result whose
     * product id differs from it, and notifyPayResult and notifyFailure report it when no other id
     * is given.
     */
    private String currentSku;

    /**
     * Server order id, held as a decimal string. purchaseInApp clears it, createOrder sets it from
     * the server response and repair paths take it from the purchase payload. attachOrderId copies
     * it into each reported BillingResult, and onFailure parses it back to a long.
     */
    private String orderId;

    /**
     * Account id taken from the latest purchaseProduct call and sent with every rechargeConfirm
     * request.
     */
    private String accountId;

    /**
     * Extra analytics properties from the latest purchaseProduct call. reportPayClick merges them
     * into the click event.
     */
    private Map<String, String> extraParams;

    /**
     * Details of the product being bought, looked up in the cached list. Null when no product
     * query has returned that id.
     */
    private SkuDetails currentSkuDetails;

    private SkuDetails cachedSkuDetails = null;

    private TimedTag pendingProduct;

    /**
     * A product query that is held back until billing setup finishes. When setup finishes and this
     * and pendingCallback are both set, the query runs and both are cleared. A disconnect instead
     * fails the callback with code 6.
     */
    private List<TimedTag> pendingProducts;

    private BillingMessages.PayCallback pendingCallback;

    /**
     * One connection listener shared by every connect call. It records the setup outcome into the
     * inherited errorCode and confirmed, forwards the event to a one-shot delegate and then runs
     * any query that was held back.
     */
    private class BillingSetupListener extends BillingManager.ConnectionListener {
        /**
         * One-shot listener set by startConnection just before connect. It is cleared after any
         * setup or disconnect event, so each connect attempt notifies its caller at most once.
         */
        public BillingManager.ConnectionListener delegate2;

        @Override
        public void onBillingSetupFinished(int resultCode) {
            // confirmed becomes true only for a result code of 0. The purchase and repair paths
            // refuse to run while it is false.
            errorCode = resultCode;
            if (resultCode != 0) {
                confirmed = false;
            } else {
                confirmed = true;
            }
            // The delegate runs before the held-back product query, so a purchase that the
            // delegate starts sees confirmed already updated.
            if(delegate2 != null) {
                delegate2.onBillingSetupFinished(resultCode);
            }
            // Both fields are cleared after the query is started, so a later setup event does not
            // run the same query a second time.
            if(pendingProducts != null && pendingCallback != null) {
                queryProductDetails(pendingProducts, pendingCallback);
                pendingProducts = null;
                pendingCallback = null;
            }
            delegate2 = null;

            // 第一次进入时，需要触发一次事件
            if(firstInit) {
                // The flag is cleared before the check, so the automatic repair runs at most once,
                // and only when the first setup succeeded and the provider is in silent (enabled)
                // mode.
                firstInit = false;
                if(confirmed && enabled) {
                    onStateChanged(true);
                }
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            // Disconnect is forwarded to the waiting caller, and then the delegate is dropped, as
            // it is on setup.
            if(delegate2 != null) {
                delegate2.onBillingServiceDisconnected();
            }
            delegate2 = null;
            if (pendingProducts != null && pendingCallback != null) {
                // A query that was waiting for setup can no longer run, so its callback gets
                // failure code 6 and a null cache.
                pendingCallback.onResult(new BillingResult(6,
                        "(REFRESH) Google payment service global connection losted"), null);
                pendingProducts = null;
                pendingCallback = null;
            }
        }
    }

    /**
     * Handles results of one-time purchases. onSuccess checks, in order, the tag, the event code,
     * the purchase list, the first purchase and its product id. Each failed check reports its own
     * event id from 21001 to 21005 and stops there.
     */
    private final BillingManager.PurchaseCallback inAppPurchaseListener = new BillingManager.PurchaseCallback() {

        @Override
        public boolean isSubscription() {
            return true;
        }

        @Override
        public void onSuccess(int onEvent, Bundle onParams, List<Purchase> purchases, Object tag) {

            // The tag must equal this provider instance. A result meant for another instance is
            // rejected before any state is read.
            if(tag != null && GooglePayProvider.this.equals(tag)) {
            } else {
                notifyFailure(1,
                        21001L,
                        onEvent,
                        0L,
                        0L,
                        "(PURCHASE) Incorrect callback from Google consumption orders, Inconsistent object context "
                                + onEvent,
                        null);
                return;
            }

            // Any event code other than 0 is treated as a failed callback, even though onSuccess
            // was called.
            if(onEvent != 0) {
                notifyFailure(1,
                        21002L,
                        onEvent,
                        0L,
                        0L,
                        "(PURCHASE) Incorrect callback from Google consumption orders, Error Response Code " + onEvent,
                        null);
                return;
            }

            Purchase purchase = null;

            if(purchases == null || purchases.isEmpty()) {
                notifyFailure(1,
                        21003L,
                        onEvent,
                        0L,
                        0L,
                        "(PURCHASE) Incorrect callback from Google consumption orders, Invalid list of commodity consumption.",
                        null);
                return;
            } else {
                // Only the first purchase in the list is handled, and any others are left for a
                // later repair query.
                purchase = purchases.get(0);
            }

            if(purchase == null) {
                notifyFailure(1,
                        21004L,
                        onEvent,
                        0L,
                        0L,
                        "(PURCHASE) Incorrect callback from Google consumption orders, Invalid consumer goods information.",
                        null);
                return;
            }

            String pchSku = purchase.getSku();
            // Both ids must be non-empty and equal. For example, with currentSku "coins_100" and a
            // purchase for "coins_500", the result is rejected as 21005 and nothing is confirmed.
            if(TextUtils.isEmpty(pchSku) || TextUtils.isEmpty(currentSku) || !pchSku.contentEquals(currentSku)) {
                notifyFailure(1,
                        21005L,
                        onEvent,
                        0L,
                        0L,
                        "(PURCHASE) Incorrect callback from Google consumption orders, Inconsistent commodity ID.",
                        null);
                return;
            }

            // The payload status picks the path. Status 0 is confirmed with the server against the
            // server order id held in orderId, and a negative status is reported as 21009 with the
            // raw payload attached.
            PurchasePayload payload = new PurchasePayload(purchase);
            int ver = payload.getStatus();

            if(ver == 0) {
                OrderInfo info = OrderInfo.create(purchase.getSku(), payload.payload, orderId);
                // repair is false here, so once the purchase is consumed, consumeOrder finishes
                // this purchase itself and does not start a new order.
                int result = consumeOnServer(purchase, info, 2, false);
                if(result != 0) {
                    notifyFailure(1,
                            21007L,
                            onEvent,
                            result,
                            0L,
                            "(PURCHASE) Call service complete order failure " + result,
                            null);
                }
            } else if(ver >= 1) {
                OrderInfo.create(purchase.getSku(), null, orderId);
            } else {
                notifyFailure(1,
                        21009L,
                        onEvent,
                        0,
                        0L,
                        "(PURCHASE) Unknow Payload Version " + ver,
                        payload.payload);
            }
        }

        @Override
        public void onFailure(int onEvent, Bundle onParams, int resultCode, String resultMessage, Object tag) {

            // The Play result code travels as eventParam1. notifyFailure sends event 21010 with a
            // code of 1 to onPurchaseCancel before posting the failed result.
            notifyFailure(1,
                    21010L,
                    onEvent,
                    resultCode,
                    0L,
                    "(PURCHASE) Failure to purchase goods from Google " + resultCode + "," + onEvent,
                    resultMessage);

            // When the server had already created an order, the failure is reported for it with
            // status -1, an empty token and empty JSON. orderId must parse as a long. The response
            // is received but not acted on.
            if(!TextUtils.isEmpty(orderId)) {
                LiveConfigManager.createRoomApi()
                        .rechargeConfirm(Long.valueOf(orderId), "", -1, "", accountId)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiSubscriber() {
                            @Override
                            protected void onResult(Object result) {
                                onConfirmed((RechargeConfirmModel) result);
                            }

                            protected void onConfirmed(RechargeConfirmModel data) {
                            }
                        });
            }

            // The toast and onPurchaseFailed come after notifyFailure has already posted
            // onNotifyResult and released the request lock.
            showToast(getString2(R.string.google_pay_pay_failed));

            if (callbackProxy != null) {
                callbackProxy.onPurchaseFailed();
            }
        }
    };

    /**
     * Queue of owned, unconsumed one-time purchases for the repair pass. Null means it has not
     * been fetched or the fetch failed. Entries are removed one per pass step, and an emptied list
     * stays non-null, so later calls do not query Google again.
     */
    private List<Purchase> unfinishedInApp;

    /**
     * Handles subscription results with the same checks as the in-app listener, reported as events
     * 27001 to 27005, and then hands the purchase to checkPurchase.
     */
    private final BillingManager.PurchaseCallback subsPurchaseListener = new BillingManager.PurchaseCallback() {
        @Override
        public boolean isSubscription() {
            return false;
        }

        @Override
        public void onSuccess(int onEvent, Bundle onParams, List<Purchase> purchases, Object tag) {

            if (tag != null && GooglePayProvider.this.equals(tag)) {
            } else {
                notifyFailure(2,
                        27001L,
                        onEvent,
                        0L,
                        0L,
                        "(SUBS) Google subscribe product callback error, Inconsistent object context",
                        null);
                return;
            }

            if (onEvent != 0) {
                notifyFailure(2,
                        27002L,
                        onEvent,
                        0L,
                        0L,
                        "(SUBS) Google subscribe product callback error, Error Response Code " + onEvent,
                        null);
                return;
            }

            Purchase purchase = null;

            if (purchases == null || purchases.isEmpty()) {
                notifyFailure(2,
                        27003L,
                        onEvent,
                        0L,
                        0L,
                        "(SUBS) Google subscribe product callback error, Invalid subscription order list.",
                        null);
                return;
            } else {
                 purchase = purchases.get(0);
            }

            if (purchase == null) {
                notifyFailure(2,
                        27004L,
                        onEvent,
                        0L,
                        0L,
                        "(SUBS) Google subscribe product callback error, Invalid subscription information.",
                        null);
                return;
            }

            String pchSku = purchase.getSku();
            if (TextUtils.isEmpty(pchSku)
                    || TextUtils.isEmpty(currentSku)
                    || !pchSku.contentEquals(currentSku)) {
                notifyFailure(2,
                        27005L,
                        onEvent,
                        0L,
                        0L,
                        "(SUBS) Google subscribe product callback error, Subscription information is inconsistent.",
                        null);
                return;
            }

            trackResult(true, 0L, 0L, 0L, 0L, null, null);
            int retcode = checkPurchase(orderId, purchase, false);
            if (retcode != 0) {
                notifyFailure(2,
                        27006L,
                        onEvent,
                        retcode,
                        0L,
                        "(SUBS) The call to consume subscriptions from the server failed " + retcode,
                        null);
            }
        }

        @Override
        public void onFailure(int onEvent, Bundle onParams, int resultCode, String resultMessage, Object tag) {

            // Only reports the failure. Unlike the in-app listener, it sends nothing to the
            // server, shows no toast and does not call onPurchaseFailed. A code of 1 with event
            // 27010 still reaches onPurchaseCancel through notifyFailure.
            notifyFailure(2,
                    27010L,
                    onEvent,
                    resultCode,
                    0L,
                    "(SUBS) Unable to subscribe products from Google " + resultCode + "," + onEvent,
                    resultMessage);
        }
    };

    /**
     * Consumes a purchase on Google after the server has confirmed it. It returns -1 for a null
     * purchase, -10 when the consume request cannot be issued and 0 otherwise. The outcome arrives
     * later in the callback, which decides whether to continue a repair pass, start a new order or
     * finish the purchase.
     */
    private int consumeOrder(final Purchase purchase, final RechargeConfirmModel data, final boolean repair) {

        if (purchase == null) {
            return -1;
        }

        BillingManager.ConsumeCallback callback = new BillingManager.ConsumeCallback() {
            @Override
            public void onConsumeSuccess(int errorCode, String purchaseToken, String orderId,
                                         String signature, Object tag) {

                trackResult(true, 0L, 0L, 0L, 0L, null, null);

                // Silent repair (enabled) and the non-init repair started by onStateChanged(false)
                // (destroyed) first drain any queued purchases by calling queryUnfinishedPurchases
                // again. A destroyed pass checks only the in-app queue, because subscriptions are
                // not fetched when destroyed is set.
                if (enabled || destroyed) {
                    if(destroyed) {
                        if (unfinishedInApp != null && !unfinishedInApp.isEmpty()) {
                            queryUnfinishedPurchases();
                            return;
                        }
                    } else {
                        if (unfinishedInApp != null && !unfinishedInApp.isEmpty()) {
                            queryUnfinishedPurchases();
                            return;
                        }
                        if (unfinishedSubs != null && !unfinishedSubs.isEmpty()) {
                            queryUnfinishedPurchases();
                            return;
                        }
                    }
                    // The queues are empty, so the pass ends here. The refreshed balance is
                    // posted, and notifyPayResult ends the request and releases the lock.
                    int nxtcode = refreshGold(purchase, data, true);
                    if(nxtcode != 0) {
                        notifyPayResult(false,
                                null,
                                purchase.getSku(),
                                1,
                                20001L,
                                nxtcode,
                                0L,
                                0L,
                                "(CONSUME) Silent repair mode: failed to refresh local data " + nxtcode,
                                null);
                    }
                } else {
                    // In a user purchase, repair is true when an old purchase of the same product
                    // was found first. Its balance is refreshed without a result, and createOrder
                    // then starts the purchase the user asked for, using currentSku.
                    if (repair) {
                        refreshGold(purchase, data, false);
                        int code = createOrder(0L, currentSku);
                        if(code != 0) {
                            notifyPayResult(false,
                                    null,
                                    purchase.getSku(),
                                    1,
                                    20002L,
                                    code,
                                    0L,
                                    0L,
                                    "(CONSUME) Order repair mode: failed to refresh local data " + code,
                                    null);
                        }
                    } else {
                        int code = refreshGold(purchase, data, true);
                        if(code != 0) {
                            notifyPayResult(false,
                                    null,
                                    purchase.getSku(),
                                    1,
                                    20003L,
                                    code,
                                    0L,
                                    0L,
                                    "(CONSUME) failed to refresh local data " + code,
                                    null);
                        }
                    }
                }
            }

            @Override
            public void onConsumeError(int errorCode, int onEvent, String message, String purchaseToken,
                                       String orderId, String signature, Object tag) {
                // 8: 商品不属于当前用户，按已消耗继续处理
                if(8 == onEvent) {
                    // The purchase is treated as consumed, so the same continuation as a
                    // successful consume runs.
                    resumeConsume(errorCode, onEvent, message, purchaseToken, orderId, signature, tag);
                    return;
                }
                // In repair mode a consume error stops the flow as 20010, and no new order is
                // created.
                if(repair) {
                    notifyPayResult(false,
                            null,
                            purchase.getSku(),
                            1,
                            20010L,
                            errorCode,
                            onEvent,
                            0L,
                            "(CONSUME) Order repair mode: Failure to pay consumer orders from Google "
                                    + errorCode + "," + onEvent,
                            message);
                } else {
                    // Outside repair mode the server has already confirmed the order, so the
                    // balance is refreshed and success is reported despite the consume error.
                    int retcode = refreshGold(purchase, data, true);
                    if(retcode != 0) {
                        notifyPayResult(false,
                                null,
                                purchase.getSku(),
                                1,
                                20011L,
                                errorCode,
                                onEvent,
                                0L,
                                "(CONSUME) Failure to pay consumer orders from Google " + errorCode + "," + onEvent,
                                message);
                    }
                }
            }

            // Mirrors onConsumeSuccess for the not-owned case and records errorCode and onEvent in
            // the tracked result. Unlike onConsumeSuccess, its repair branch starts the new order
            // without refreshing the balance first.
            private void resumeConsume(int errorCode,
                                       int onEvent,
                                       String message,
                                       String purchaseToken,
                                       String orderId,
                                       String signature,
                                       Object tag) {
                GpbLogger.info("Resuming Consume Process...");
                trackResult(true, 0L, errorCode, onEvent, 0L,
                        "(CONSUME_RCP) Failure to consume since item is not owned",
                        null);
                if (enabled || destroyed) {
                    if(destroyed) {
                        if (unfinishedInApp != null && !unfinishedInApp.isEmpty()) {
                            queryUnfinishedPurchases();
                            return;
                        }
                    } else {
                        if (unfinishedInApp != null && !unfinishedInApp.isEmpty()) {
                            queryUnfinishedPurchases();
                            return;
                        }
                        if (unfinishedSubs != null && !unfinishedSubs.isEmpty()) {
                            queryUnfinishedPurchases();
                            return;
                        }
                    }
                    int nxtcode = refreshGold(purchase, data, true);
                    if(nxtcode != 0) {
                        notifyPayResult(false,
                                null,
                                purchase.getSku(),
                                1,
                                20020L,
                                errorCode,
                                onEvent,
                                0L,
                                "(CONSUME_RCP) Silent repair mode: failed to refresh local data " + nxtcode,
                                null);
                    }
                } else {
                    if (repair) {
                        int code = createOrder(0L, currentSku);
                        if(code != 0) {
                            notifyPayResult(false,
                                    null,
                                    purchase.getSku(),
                                    1,
                                    20021L,
                                    errorCode,
                                    onEvent,
                                    0L,
                                    "(CONSUME_RCP) Order repair mode: failed to refresh local data " + code,
                                    null);
                        }
                    } else {
                        int code = refreshGold(purchase, data, true);
                        if(code != 0) {
                            notifyPayResult(false,
                                    null,
                                    purchase.getSku(),
                                    1,
                                    20022L,
                                    errorCode,
                                    onEvent,
                                    0L,
                                    "(CONSUME_RCP) failed to refresh local data " + code,
                                    null);
                        }
                    }
                }
            }
        };

        // This provider is passed as the tag, which links the consume callback to this instance.
        int result = BillingManager.getInstance().consumePurchase(purchase, this, callback);
        if(result != 0) {
            return -10;
        }
        return 0;
    }

    /**
     * Pushes the balance returned by the server to the callback on the main thread. It returns -1
     * only for a null purchase. The balance is truncated to int and sent only when positive:
     * diamond_balance 1500 gives onRefreshCurrentGold(sku, 1500), while 0 sends nothing. With
     * notify set, a success result follows in the same runnable, so the request lock is released
     * on the main thread after the balance update.
     */
    private int refreshGold(final Purchase purchase, RechargeConfirmModel data, final boolean notify) {
        if (purchase == null) {
            return -1;
        }
        final int gold = (int) data.diamond_balance;
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (gold > 0 && callbackProxy != null) {
                    callbackProxy.onRefreshCurrentGold(purchase.getSku(), gold);
                }
                if (notify) {
                    notifyPayResult(true, null, purchase.getSku(), 1, 0L, 0L, 0L, 0L, null, null);
                }
            }
        });
        return 0;
    }

    /**
     * Shows a network-error toast and returns false when offline. Callers that already hold the
     * request lock release it themselves.
     */
    private boolean checkNetwork() {
        if (!NetworkMonitor.isConnected()) {
            showToast(getString2(R.string.google_pay_network_error));
            return false;
        }
        return true;
    }

    @Override
    public void onCreate() {
        // Sets the inherited paying flag, so purchaseInApp and queryUnfinishedPurchases refuse to
        // start until setLoading(false) clears it.
        setLoading(true);
        BillingManager manager = BillingManager.getInstance();

        // Initializes the wrapper with the in-app listener. Each step that fails reports
        // initFinished(false) with its own code, 10001 or 10002, plus the wrapper's result code.
        int result = manager.initialize(activity, this, inAppPurchaseListener);
        if (result != 0) {
            // setup failed
            setLoading(false);
            if (callbackProxy != null) {
                callbackProxy.initFinished(false, 10001, result,
                        "(INIT) Setting up Google service failed " + result);
            }
            return;
        }

        result = manager.connect(this, billingSetupListener);
        if (result != 0) {
            // connect to google service failed
            setLoading(false);
            if (callbackProxy != null) {
                callbackProxy.initFinished(false,
                        10002,
                        result,
                        "(INIT) Failed to connect Google service " + result);
            }
            return;
        }
        setLoading(false);

        // confirmed is set as soon as connect has been issued. The later setup callback in
        // billingSetupListener overwrites it with the real outcome.
        confirmed = true;
        if (callbackProxy != null) {
            callbackProxy.initFinished(true, 0, 0, null);
        }

    }

    /**
     * Field initializers run during construction, so this listener exists before onCreate uses it,
     * even though it is declared after it.
     */
    private final BillingSetupListener billingSetupListener = new BillingSetupListener();


    /**
     * Queries Play for details of the given products, skipping null entries and blank tags.
     * Success replaces skuDetailsList and delivers a SkuCache with result code 0. A failure
     * callback, or a query that cannot be issued, delivers code 6 with a null cache.
     */
    private void queryProductDetails(List<TimedTag> products, final BillingMessages.PayCallback callback) {
        List<String> tags = new ArrayList<>();
        for (TimedTag product : products) {
            if (product != null && !TextUtils.isEmpty(product.tag)) {
                tags.add(product.tag);
            }
        }

        BillingManager manager = BillingManager.getInstance();
        int result = manager.querySkuDetails(tags, activity, new BillingManager.SkuDetailsCallback() {
            @Override
            public void onGPBQuerySuccess(int errorCode,
                                          String purchaseToken,
                                          List<SkuDetails> skuDetails,
                                          Object tag) {
                final BillingResult result = new BillingResult(0,
                        "Inventory refresh successful " + errorCode);

                final SkuCache cache = new SkuCache();
                SkuInfo info;

                for (SkuDetails detail : skuDetails) {
                    info = new SkuInfo(purchaseToken, detail);
                    cache.addSkuDetails(info);
                }
                skuDetailsList = new ArrayList<>();
                skuDetailsList.addAll(skuDetails);
                // A Handler made with no arguments is bound to the looper of the thread running
                // this callback, so the result is delivered later on that thread's looper rather
                // than inside the callback.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result, cache);
                    }
                });
            }

            @Override
            public void onGPBQueryFail(int errorCode, int onEvent, String purchaseToken, String message, Object tag) {
                callback.onResult(new BillingResult(6,
                                "Failed to get Google product list response " + errorCode + "," + onEvent),
                        null);
            }
        });

        if (result != 0) {
            callback.onResult(new BillingResult(6,
                    "Call failed to get Google commodity list interface failure " + result), null);
        }
    }

    // 连接支付服务并修复未完成的订单
    @Override
    public void onStateChanged(final boolean init) {

        // Runs a repair pass: it connects if needed and then drains unfinished purchases. init is
        // true for the automatic pass after first setup. When another request already holds the
        // lock, the call returns without reporting anything.
        if(!acquireRequestLock(true)) {
            return;
        }

        if(!checkNetwork()) {
            releaseRequestLock();
            return;
        }
        // A non-init pass sets destroyed. notifyFailure then clears it without notifying the
        // callback, and notifyPayResult reports with OrderState code 1. It also shows the wait
        // screen, which notifyFailure and notifyPayResult hide again.
        if(!init) {
            destroyed = true;
            showWaitScreen(true);
        }

        final BillingManager billing = BillingManager.getInstance();

        // 检查是否支持谷歌服务
        int result = BillingManager.checkPlayServices(activity);
        // This and every later failure go through notifyFailure, which releases the lock taken
        // above.
        if (result != 0) {
            notifyFailure(1,
                    11001L,
                    0L,
                    0L,
                    0L,
                    "(REPAIR) Google play service is not available!",
                    null);
            return;
        }

        // google 连接成功才执行
        if (billing.isReady() && confirmed) {
            queryUnfinishedPurchases();
        } else {
            // Not connected or not confirmed, so the pass reconnects first. The anonymous listener
            // becomes the one-shot delegate and starts the repair only for setup code 0.
            result = startConnection(true, new BillingManager.ConnectionListener() {
                @Override
                public void onBillingSetupFinished(int resultCode) {
                    if(resultCode != 0) {
                        notifyFailure(1,
                                11002L,
                                resultCode,
                                0L,
                                0L,
                                "(REPAIR) Unable to connect Google payment service A " + resultCode,
                                null);
                        return;
                    }
                    queryUnfinishedPurchases();
                }

                @Override
                public void onBillingServiceDisconnected() {
                    notifyFailure(1,
                            11003L,
                            0L,
                            0L,
                            0L,
                            "(REPAIR) Unable to connect Google payment service B 0",
                            null);
                }
            });
            if(result != 0) {
                notifyFailure(1,
                        11004L,
                        result,
                        0L,
                        0L,
                        "(REPAIR) Unable to connect Google payment service C " + result,
                        null);
            }
        }
    }

    private List<Purchase> unfinishedSubs;

    /**
     * Processes at most one unfinished purchase per call and then returns. The consume callback in
     * consumeOrder calls this again until both queues are empty. The first three checks, 12001 to
     * 12003, fail the pass when Play services, the connection or setup are not available.
     */
    private void queryUnfinishedPurchases() {

        BillingManager manager =  BillingManager.getInstance();
        int result = BillingManager.checkPlayServices(activity);
        if (result != 0) {
            notifyFailure(1,
                    12001L,
                    0L,
                    0L,
                    0L,
                    "(REPAIR) Google play service is not available!" + destroyed,
                    null);
            return;
        }

        if (!manager.isReady()) {
            notifyFailure(1,
                    12002L,
                    0L,
                    0L,
                    0L,
                    "(REPAIR) The payment service is not connected! " + destroyed,
                    null);
            return;
        }

        if(paying || loading || !confirmed) {
            notifyFailure(1,
                    12003L,
                    0L,
                    0L,
                    0L,
                    "(REPAIR) The payment service is initializing!" + destroyed,
                    null);
            return;
        }

            if(unfinishedInApp == null) {
                unfinishedInApp = new ArrayList<>();
                // The wrapper fills the list it is given. A failed query sets the queue back to
                // null and logs the error, and the pass then acts as if there were no in-app
                // purchases.
                result = manager.queryInAppPurchases(unfinishedInApp);
                if(result != 0) {
                    unfinishedInApp = null;
                    GpbLogger.error("(REPAIR) Failed to get unfinished in-app purchase list from Google " + result);
                }
                if(unfinishedInApp != null && !unfinishedInApp.isEmpty()) {
                    for(int i = 0; i < unfinishedInApp.size(); i++) {
                        Purchase p = unfinishedInApp.get(i);
                        if(p != null) {
                            GpbLogger.warn("(REPAIR) Unfinished purchase order waiting to be repaired, "
                                    + p.toString());
                        }
                    }
                }
            }
            // Subscriptions are fetched only when destroyed is not set, so a non-init pass repairs
            // one-time purchases only.
            if(!destroyed) {
                if (unfinishedSubs == null) {
                    unfinishedSubs = new ArrayList<>();
                    result = manager.querySubscriptions(unfinishedSubs);
                    if (result != 0) {
                        unfinishedSubs = null;
                        GpbLogger.error("(REPAIR) Querying unfinished subscription order list from Google failed "
                                + result);
                    }
                    if (unfinishedSubs != null && !unfinishedSubs.isEmpty()) {
                        for (int i = 0; i < unfinishedSubs.size(); i++) {
                            Purchase p = unfinishedSubs.get(i);
                            if (p != null) {
                                GpbLogger.warn("(REPAIR) Incomplete subscription order waiting to be repaired, "
                                        + p.toString());
                            }
                        }
                    }
                }
            }

            // Nothing is left to repair. Event 40001 is sent through notifyPayResult, which skips
            // onNotifyResult for that event but still hides the wait screen, clears destroyed and
            // releases the lock.
            if((unfinishedInApp == null || unfinishedInApp.isEmpty())
                    && (destroyed || (unfinishedSubs == null || unfinishedSubs.isEmpty()))) {
                boolean origin = destroyed;
                notifyPayResult(true,
                        null,
                        null,
                        0,
                        40001L,
                        0L,
                        0L,
                        0L,
                        null,
                        null);
                return;
            }

            if (unfinishedInApp != null && !unfinishedInApp.isEmpty()) {
                // The in-app listener is installed before any replay, so purchase callbacks from
                // this step reach inAppPurchaseListener.
                manager.setListeners(GooglePayProvider.this, billingSetupListener, inAppPurchaseListener);
                Purchase purchase;
                // The head of the queue is removed before it is examined, so an entry that is
                // skipped is not retried in this pass. Null entries, unknown payload versions and
                // failed consumeInApp calls move on to the next entry.
                do {
                    purchase = unfinishedInApp.remove(0);
                    if(purchase != null) {
                        PurchasePayload payload = new PurchasePayload(purchase);
                        int ver = payload.getStatus();
                        if(ver == 0) {
                            currentSku = purchase.getSku();
                            orderId = null;
                        } else if(ver >= 1){
                            currentSku = purchase.getSku();
                            orderId = payload.code;
                        } else {
                            GpbLogger.error("(REPAIR) Unknown payload version A " + ver);
                            continue;
                        }
                        // Replays are counted in retryCount only during a silent pass.
                        if(enabled) {
                            retryCount ++;
                        }
                        if(ver == 0) {
                            result = consumeInApp(purchase, payload, false);
                            if(result != 0) {
                                GpbLogger.error("(REPAIR) Call failed to query unconsumed inApp orders " + result);
                                continue;
                            }
                        } else {
                            OrderInfo.create(purchase.getSku(), null, payload.code);
                        }
                        return;
                    }
                } while (!unfinishedInApp.isEmpty());
            }

            // Only subscriptions whose stored record has a non-empty code are replayed. That code
            // becomes orderId for the server check.
            if (!destroyed && unfinishedSubs != null && !unfinishedSubs.isEmpty()) {
                manager.setListeners(GooglePayProvider.this, billingSetupListener, subsPurchaseListener);
                Purchase purchase;
                do {
                    purchase = unfinishedSubs.remove(0);
                    if (purchase != null) {
                        PurchaseRecord info = new PurchaseRecord(purchase);
                        if (!TextUtils.isEmpty(info.code)) {
                            currentSku = purchase.getSku();
                            orderId = info.code;

                            retryCount++;

                            trackResult(true, 0L, 0L, 0L, 0L, null, null);
                            result = checkPurchase(info.code, purchase, false);
                            if (result != 0) {
                                notifyFailure(1,
                                        12010L,
                                        result,
                                        0L,
                                        0L,
                                        "(REPAIR) The call to consume subscriptions from the server failed " + result,
                                        null);
                            }
                            return;
                        }
                    }
                } while (!unfinishedSubs.isEmpty());
            }

            // Reached only when every remaining entry was null, had an unknown payload version,
            // had a failed consumeInApp call or lacked a subscription code, so the pass ends with
            // 12020.
            notifyFailure(1,
                    12020L,
                    0L,
                    0L,
                    0L,
                    "(REPAIR) There is an error in the content that needs to be repaired.!" + destroyed,
                    null);
    }

    /**
     * Confirms an owned, unconsumed purchase with the server. It returns -1 for a null purchase
     * and -2 for a null payload. The OrderInfo uses the payload's payload value in both of its
     * last two positions, and consumeOnServer is always told repair is true, so consumeOrder later
     * starts a new order for currentSku when outside a silent pass.
     */
    private int consumeInApp(Purchase purchase, PurchasePayload payload, boolean repair) {
        if (purchase == null) {
            return -1;
        }

        if(payload == null) {
            return -2;
        }

        String sku = purchase.getSku();

        String purchaseOrderId = purchase.getOrderId(); // 订单号
        String originalToken = payload.payload;

        OrderInfo info = OrderInfo.create(purchase.getSku(), payload.payload, payload.payload);

        consumeOnServer(purchase, info, 2, true);
        return 0;
    }

    /**
     * Reports the purchase to the server first and consumes it on Google only after the server
     * answers. A purchase whose confirmation fails is never consumed, so Play keeps returning it
     * in later purchase queries and it can be repaired then. The order id must parse as a long,
     * and the token, original JSON and accountId go with status 1. The method returns 0 once the
     * request is subscribed, and the result is handled on the main thread.
     */
    private int consumeOnServer(final Purchase purchase, OrderInfo info, int onEvent, final boolean repair) {

        final String sku = purchase.getSku();
        final String orderId = info.getOrderId();
        String token = purchase.getPurchaseToken();

        String originalJson = purchase.getOriginalJson();
        String signature = purchase.getSignature();

        LiveConfigManager.createRoomApi()
                .rechargeConfirm(Long.parseLong(orderId), token, 1, originalJson, accountId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onResult(Object result) {
                        onConfirmed((RechargeConfirmModel) result);
                    }

                    @Override
                    protected void onError(ErrorInfo e) {
                        notifyFailure(1,
                                19002L,
                                0L,
                                0L,
                                0L,
                                "(INAPP_OLD) Call Google consuming order error. (" + repair + ")",
                                "");
                        showToast(getString2(R.string.google_pay_pay_failed));
                    }

                    protected void onConfirmed(RechargeConfirmModel data) {

                        // A response with no data counts as failure 19001. The server order is
                        // neither marked complete nor consumed.
                        if (data == null) {
                            notifyFailure(1,
                                    19001L,
                                    0L,
                                    0L,
                                    0L,
                                    "(INAPP_OLD) Server side settlement response data format error. (" + repair + ")",
                                    "");
                            showToast(getString2(R.string.google_pay_pay_failed));
                            return;
                        }

                        // 通知订单完成了
                        notifyServerOrderCompleted(sku, true, repair);

                        // 再请求谷歌付费告知完成
                        int result = consumeOrder(purchase, data, repair);
                        if (result != 0) {
                            notifyFailure(1,
                                    19002L,
                                    0L,
                                    0L,
                                    0L,
                                    "(INAPP_OLD) Call Google consuming order error. (" + repair + ")",
                                    "");
                        }
                    }
                });
        return 0;
    }

    // 通知回调服务端订单已完成
    private void notifyServerOrderCompleted(final String sku, final boolean ok, boolean repair) {
        // repairing is true when the caller is repairing or the provider is in silent mode. The
        // callback runs on the main thread and always receives true as its second argument.
        if (callbackProxy == null) {
            return;
        }
        final boolean repairing = repair || enabled;
        final String fs = sku;
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                callbackProxy.onServerOrderCompleted(repairing, true, fs);
            }
        });
    }

    // 通知支付结果
    private void notifyPayResult(final boolean ok, final BillingResult result, String sku, final int orderStatus,
            long eventId, long eventParam1, long eventParam2, long eventParam3, String
             eventTag1, String eventTag2) {
        // A null product id falls back to currentSku. A null result is passed on as null, and
        // attachOrderId adds orderId only when the result exists.
        if (sku == null){
            sku = currentSku;
        }
        final String fs = sku;
        attachOrderId(result);

        showWaitScreen(false);

        // 40001: 没有需要修复的订单
        if(!enabled && eventId != 40001L) {

            // The result reaches the callback only outside silent mode and never for event 40001.
            // A destroyed pass marks the state with code 1 so the receiver can tell it apart from
            // a user purchase.
            final OrderState newState = new OrderState();
            if (destroyed) {
                newState.setCode(1);
            }
            MainThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    callbackProxy.onNotifyResult(ok, result, orderStatus, fs, newState);
                }
            });
        }

        // destroyed is cleared after every result, so the next request starts in normal mode. The
        // lock is released last, after the result has been posted.
        destroyed = false;
        trackResult(ok, eventId, eventParam1, eventParam2, eventParam3, eventTag1, eventTag2);
        releaseRequestLock();
    }

    /**
     * Stores the current orderId in the result's extra info and returns the same object. A null
     * result is returned untouched.
     */
    private BillingResult attachOrderId(BillingResult result) {
        if (result != null) {
            result.setExtraInfo(orderId);
        }
        return result;
    }

    /**
     * Ends a request with a failure. It builds a generic result with code -10000 that carries
     * orderId and hides the wait screen. A destroyed pass only has its flag cleared, silent mode
     * posts nothing, and otherwise the failure is posted to onNotifyResult. In every case the
     * result is tracked and the lock is released.
     */
    private void notifyFailure(final int orderStatus, long eventId, long eventParam1, long eventParam2,
                               long eventParam3, String eventTag1, String eventTag2) {
        BillingResult billingResult = attachOrderId(new BillingResult(-10000,
                "iabResult = null"));
        showWaitScreen(false);
        if (destroyed) {
            destroyed = false;
        } else if (!enabled) {

            // Only the two purchase-failure events count as a cancel, and only with result code 1.
            // For example, onFailure with resultCode 1 calls onPurchaseCancel and then posts
            // onNotifyResult(false).
            if ((eventId == 21010L || eventId == 27010L) && eventParam1 == 1L) {
                if(callbackProxy != null){
                    callbackProxy.onPurchaseCancel();
                }
            }
            final BillingResult fr = billingResult;

            MainThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    // currentSku is read when the runnable runs on the main thread, not when it is
                    // posted, so a change made in between is reported.
                    callbackProxy.onNotifyResult(false, fr, orderStatus, currentSku, null);
                }
            });
        }
        trackResult(false, eventId, eventParam1, eventParam2, eventParam3, eventTag1, eventTag2);
        releaseRequestLock();
    }

    private void trackResult(boolean ok, long eventId, long eventResult, long result1, long result2,
                             String tag1, String tag2){
        if(enabled) {
            int count = retryCount;
        }
    }

    /**
     * compareAndSet lets only one purchase or repair request run at a time. A second caller gets
     * false and must return without reporting anything. When the lock is taken, isSubs true
     * installs the in-app listener and false installs the subscription listener, and both callers
     * here pass true.
     */
    private boolean acquireRequestLock(boolean isSubs) {
        synchronized (this) {
            if (!requestInProgress.compareAndSet(false, true)) {
                return false;
            }
            if(isSubs) {
                BillingManager.getInstance()
                        .setListeners(GooglePayProvider.this, billingSetupListener, inAppPurchaseListener);
            } else {
                BillingManager.getInstance()
                        .setListeners(GooglePayProvider.this, billingSetupListener, subsPurchaseListener);
            }
            return true;
        }
    }

    /**
     * Set by acquireRequestLock and cleared by releaseRequestLock. Clearing it in notifyPayResult
     * and notifyFailure ends every request that reports a result.
     */
    private AtomicBoolean requestInProgress = new AtomicBoolean(false);

    private void releaseRequestLock() {
        synchronized (this) {
            requestInProgress.set(false);
        }
    }

    /**
     * Writes the inherited paying flag rather than loading and refreshes the wait screen.
     * purchaseInApp and queryUnfinishedPurchases refuse to start while it is true.
     */
    void setLoading(boolean loading) {
        this.paying = loading;
        updateWaitScreen();
    }

    /**
     * Runs after the connection is ready. It checks Play services, readiness and setup (14001 to
     * 14003, each with a toast) and then either repairs an owned purchase of the same product or
     * creates a new server order.
     */
    private void purchaseInApp(final TimedTag product) {
        final BillingManager manager = BillingManager.getInstance();
        int result = BillingManager.checkPlayServices(activity);
        if(result != 0) {
            notifyFailure(1, 14001L, 0L, 0L, 0L,
                    "(INAPP) Google play service is not available!", null);
            showToast(getString2(R.string.google_pay_service_unavailable));
            return;
        }

        if(!manager.isReady()){
            notifyFailure(1, 14002L, 0L, 0L, 0L,
                    "(INAPP) The payment service is not connected!", null);
            showToast(getString2(R.string.google_pay_service_unavailable));
            return;
        }

        // 支付流程未完成时，同样不尝试启动支付流程
        if (paying || loading || !confirmed) {
            notifyFailure(1, 14003L, 0L, 0L, 0L,
                    "(INAPP) The payment service is initializing!",
                    null);
            showToast(getString2(R.string.google_pay_service_unavailable));
            return;
        }

        String sku = product.tag;
        // currentSku and orderId are reset before the blank-id check, so the 14004 failure already
        // reports the new product id with no order id.
        currentSku = sku;
        orderId = null;
        if (sku == null || sku.isEmpty()) {
            notifyFailure(1, 14004L, 0L, 0L, 0L,
                    "(INAPP) The payment service need a valid skuid!",
                    null);
            return;
        }

        trackResult(true, 0L, 0L, 0L, 0L, null, null);

        // 尝试先找出本地匹配的
        List<Purchase> purchaseList = new ArrayList<>();
        // Only owned, unconsumed purchases with exactly this product id are collected. A failed
        // query ends the request as 14005 without buying anything.
        int queryResult = findPurchases(product.tag, purchaseList);
        if(queryResult != 0) {
            notifyFailure(1, 14005L, queryResult, 0L, 0L,
                    "(INAPP) Call failed to query unconsumed orders " + queryResult, null);
        } else {
            if (purchaseList.isEmpty()) {

                    trackResult(true, 0L, 0L, 0L, 0L, null, null);
                    // 不存在未完成的订单，直接创建新订单
                    int onCreate = createOrder(product.timestamp, product.tag);
                    if(onCreate != 0) {
                        notifyFailure(1, 14020L, onCreate, 0L,
                                0L, "Call failed to create new order " + onCreate,
                                null);
                    }
            } else {
                // 选择第一个未完成的订单进行修复
                Purchase purchase = purchaseList.get(0);
                // Only the first match is repaired in this call. For example, an unconsumed
                // "coins_100" found while buying "coins_100" is confirmed and consumed first, and
                // consumeOrder then calls createOrder so the requested purchase still goes ahead.
                GpbLogger.warn("(INAPP) Repairing uncompleted in-flight purchase order, "
                        + purchase.toString());

                PurchasePayload payload = new PurchasePayload(purchase);
                int version = payload.getStatus();

                trackResult(true, 0L, 0L, 0L, 0L, null, null);

                final BillingManager.ConsumeCallback callback = new BillingManager.ConsumeCallback() {
                    @Override
                    public void onConsumeSuccess(int errorCode, String purchaseToken, String orderId,
                                                 String signature, Object tag) {

                    }

                    @Override
                    public void onConsumeError(int errorCode, int onEvent, String message,
                                               String purchaseToken, String orderId, String signature,
                                               Object tag) {

                    }
                };

                if (version == 0) {
                    // consumeInApp confirms with the server and marks the flow as a repair, which
                    // leads to createOrder once Google has consumed the purchase.
                    int consumeResult = consumeInApp(purchase, payload, true);
                    if(consumeResult != 0) {
                        notifyFailure(1, 14006L, consumeResult, 0L,
                                0L, "(INAPP) Call failed to query unconsumed orders " + consumeResult,
                                null);
                    }

                } else if(version >= 1) {
                    // A payload with status 1 or more carries its own server order id, which
                    // replaces orderId and currentSku for this purchase.
                    orderId = payload.code;
                    currentSku = purchase.getSku();

                    OrderInfo.create(purchase.getSku(), null, payload.code);

                    if(queryResult != 0) {
                        notifyFailure(1, 14007L, queryResult, 0L,
                                0L, "(INAPP) Failed to call server-side consumer interface " + queryResult,
                                null);
                    }
                } else {
                    // A negative payload status is reported as 14008 with the raw payload
                    // attached.
                    notifyFailure(1, 14008L, queryResult, 0L,
                            0L, "(INAPP) Unknown payload version " + version,
                            payload.payload);
                }
            }
        }
    }

    /**
     * Asks the server to create a recharge order and launches the Play purchase flow when the
     * order comes back. It returns -1 for a blank product id, otherwise 0 once the request is
     * subscribed. onSequence is the product timestamp for a new purchase and 0 from the repair
     * paths.
     */
    private int createOrder(long onSequence, final String sku){
        if(sku == null || sku.isEmpty()) {
            return -1;
        }

        LiveConfigManager.createRoomApi()
                .recharge(onSequence)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onResult(Object result) {
                        onCreated((RechargeModel) result);
                    }

                    @Override
                    protected void onError(ErrorInfo e) {
                        // Server errors end the request as 15001 with the server's message,
                        // followed by a toast.
                        notifyFailure(1,
                                15001L,
                                0L,
                                0L,
                                0L,
                                "(INAPP) Creating an order responds to the wrong state ",
                                e.message);
                        showToast(getString2(R.string.google_pay_create_order_failed));
                    }

                    protected void onCreated(RechargeModel data) {
                        int result;
                        // These fields must be set before the flow launches. inAppPurchaseListener
                        // later checks the purchase against currentSku, and onFailure reports
                        // against orderId.
                        currentSku = sku;
                        orderId = String.valueOf(data.id);
                        // Runs after orderId is set, so the click event carries the new server
                        // order id.
                        reportPayClick();
                        final String localOrderId = String.valueOf(data.id);
                        // 客户端创建订单成功后，启动支付流程

                        BillingManager manager = BillingManager.getInstance();

                        // The server order id is handed to the purchase flow together with the
                        // product id. A launch that cannot start ends the request as 15004, with a
                        // toast and onPurchaseFailed.
                        result = manager.launchPurchaseFlow(activity, sku, localOrderId);
                        if (result != 0) {
                            // 向回调函数触发启动失败的通知
                            notifyFailure(1, 15004L, result, 0L, 0L,
                                    "(INAPP) Unable to start Google payment service for internal purchase " + result,
                                    "");
                            showToast(getString2(R.string.google_pay_pay_failed));

                            if (callbackProxy != null) {
                                callbackProxy.onPurchaseFailed();
                            }
                        }
                    }
                });
        return 0;
    }

    /**
     * Adds fixed module, page and sub-event ids and the current orderId to the common analytics
     * properties. extraParams are merged last, so their values replace any key of the same name.
     */
    private void reportPayClick() {
        Map<String, String> map = AnalyticsManager.getCommonProperties();
        map.put("module", "140000");
        map.put("page_name", "140100");
        map.put("orderid", orderId);
        map.put("sub_event", "140101");
        if (extraParams != null) {
            map.putAll(extraParams);
        }
        AnalyticsManager.trackEvent("_click", map);
    }

    /**
     * 尝试获得已经付款成功的订单
     */
    private int findPurchases(String sku, List<Purchase> receipts) {
        // Appends to the caller's list every owned, unconsumed purchase whose product id equals
        // sku; the list is not cleared first. It returns -1 for a blank sku, -2 when the wrapper
        // query fails and 0 otherwise, even when nothing matches.
        if(sku == null || sku.isEmpty()) {
            return -1;
        }
        BillingManager manager = BillingManager.getInstance();
        List<Purchase> all = new ArrayList<>();
        int result = manager.queryInAppPurchases(all);
        if(result != 0) {
            return -2;
        }

        for(Purchase purchase : all) {
            if(purchase != null && sku.contentEquals(purchase.getSku())) {
                receipts.add(purchase);
            }
        }
        return 0;
    }

    /**
     * Posts to the main thread, so it can be called from billing or Rx callbacks on any thread.
     */
    private void showToast(final String toast){
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showLong(toast);
            }
        });
    }

    /**
     * Resolves the string from the application context, so it still works when activity is null.
     */
    private String getString2(int id) {
        return BaseApplication.getAppContext().getString(id);
    }

    /**
     * Linear search of the cached product details. It returns null for a blank id, when no product
     * query has succeeded yet or when no entry matches.
     */
    private SkuDetails findSkuDetails(String sku) {
        if(TextUtils.isEmpty(sku)) {
            return null;
        }
        if(skuDetailsList == null || skuDetailsList.isEmpty()){
            return null;
        }
        for(int i = 0; i < skuDetailsList.size(); i++) {
            SkuDetails details = skuDetailsList.get(i);
            if(details != null && sku.contentEquals(details.getSku())) {
                return details;
            }
        }
        return null;
    }

    /**
     * Public entry point for buying one product. The account id and extra parameters are stored
     * before validation, so they are kept even when the product is rejected.
     */
    public void purchaseProduct(final TimedTag product, final String aid, Map<String, String>
            extParams) {
        accountId = aid;
        extraParams = extParams;

        // An invalid product only shows a toast. The lock is not taken and no result is reported.
        if (product == null || TextUtils.isEmpty(product.tag)) {
            if(activity != null) {
                MainThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLong(activity.getString(R.string.google_pay_invalid_commodity));
                    }
                });
            }
            return;
        }

        // A purchase already in progress makes this call return silently. After the network check,
        // any failure goes through notifyFailure, which releases the lock.
        if(!acquireRequestLock(true)) {
            return;
        }

        if(!checkNetwork()) {
            releaseRequestLock();
            return;
        }

        // Leaves silent mode, so results and failures from here on reach onNotifyResult.
        this.enabled = false;
        pendingProduct = product;

        currentSkuDetails = findSkuDetails(product.tag);

        // The wait screen is shown before the remaining checks. Each failure path hides it again
        // through notifyFailure.
        showWaitScreen(true);

        int result;
        if (activity == null) {
            notifyFailure(1, 13001L, 0L, 0L, 0L,
                    "(INAPP) Google play service need context!",
                    null);
            showToast(getString2(R.string.google_pay_need_context));

            return;
        }

        final BillingManager manager = BillingManager.getInstance();

        result = BillingManager.checkPlayServices(activity);
        if(result != 0) {
            notifyFailure(1, 13002L, 0L, 0L, 0L,
                    "(INAPP) Google play service is not available!",
                    null);
            showToast(getString2(R.string.google_pay_service_unavailable));
            return;
        }

        // 已经连接google play，如果没有连接就先连接
        if(manager.isReady() && confirmed) {
            purchaseInApp(product);
            return;
        }

        // Otherwise the connection is rebuilt. The purchase starts only when setup reports 0, and
        // failures are reported as 13003, 13004 or 13005.
        result = startConnection(true, new BillingManager.ConnectionListener() {
            @Override
            public void onBillingSetupFinished(int resultCode) {
                if (resultCode != 0) {
                    notifyFailure(1, 13003L, resultCode, 0L, 0L,
                            "(INAPP) Unable to connect Google payment service A " + resultCode, null);
                    showToast(getString2(R.string.google_pay_unable_to_connect));
                    return;
                }
                purchaseInApp(product);
            }

            @Override
            public void onBillingServiceDisconnected() {
                notifyFailure(1,
                        13004L,
                        0L,
                        0L,
                        0L,
                        "(INAPP) Unable to connect Google payment service B 0",
                        null);
                showToast(getString2(R.string.google_pay_unable_to_connect));
            }
        });
        if(result != 0) {
            notifyFailure(1, 13005L, result, 0L, 0L,
                    "(INAPP) Unable to connect Google payment service C " + result, null);
            showToast(getString2(R.string.google_pay_unable_to_connect));
        }
    }

    /**
     * Rebuilds the wrapper connection. It disconnects, initializes with the in-app listener when
     * isSubs is true and the subscription listener otherwise, and then connects through the shared
     * listener. It returns -1 when initialization fails and -2 when connect fails. A 0 means the
     * setup outcome arrives later in the listener passed here.
     */
    private int startConnection(boolean isSubs, BillingManager.ConnectionListener listener) {
        BillingManager manager = BillingManager.getInstance();
        manager.disconnect();
        int result;
        if(isSubs) {
            result = manager.initialize(activity, this, inAppPurchaseListener);
        } else {
            result = manager.initialize(activity, this, subsPurchaseListener);
        }

        if (result != 0) {
            // setup failed
            return -1;
        }
        // The delegate is set before connect is called, so a setup event raised during connect
        // still reaches it.
        billingSetupListener.delegate2 = listener;

        result = manager.connect(this, billingSetupListener);
        if (result != 0) {
            return -2;
        }
        return 0;
    }

    private int checkPurchase(String orderId, Purchase purchase, boolean repair) {
        return 0;
    }
}
