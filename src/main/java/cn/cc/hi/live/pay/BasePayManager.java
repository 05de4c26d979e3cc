/*
 * Base for payment managers that bind a purchase flow to an Activity and report progress through a
 * PayCallback. Subclasses call callbackProxy, which forwards each event to the callback given to
 * the constructor and drops it when that callback is null. updateWaitScreen turns the loading and
 * paying flags into a show or hide request, and showWaitScreen posts that request when called off
 * the main thread. onCreate and onStateChanged are empty here, so subclasses may override them.
 */
package cn.cc.hi.live.pay;

import android.app.Activity;
import android.os.Looper;

import cn.cc.hi.live.pay.billing.BillingResult;
import cn.cc.hi.live.util.MainThreadUtils;

public class BasePayManager {
    /**
     * Events a payment flow reports; in this class they reach the caller only through
     * callbackProxy.
     */
    public interface PayCallback {
        public void onServerOrderCompleted(boolean success, boolean refrushcurrentGold, String msg);
        public void onRefreshCurrentGold(String code, long currentGlod);
        public void setWaitScreen(boolean wait);
        public void onNotifyResult(boolean success, BillingResult result, int reason, String msg, OrderState state);
        public void initFinished(boolean success, int errorCode, int failCount, String msg);
        /**
         * 谷歌支付失败
         */
        public void onPurchaseFailed();
        /**
         * 谷歌支付取消
         */
        public void onPurchaseCancel();
    }

    /**
     * 订单状态
     */
    public static class OrderState {
        /**
         * Starts at 0; setCode is the only way to change it.
         */
        private int code = 0;

        public void setCode(int code) {
            this.code = code;
        }
    }

    protected boolean loading = false;
    public boolean confirmed = false;
    protected boolean paying = false;
    /**
     * Forwards every PayCallback event to the private callback with a null check on each call, so
     * this class and subclasses can report events without checking callback themselves.
     */
    protected PayCallback callbackProxy = new PayCallback() {
        @Override
        public void onServerOrderCompleted(boolean success, boolean refreshCurrentGold, String msg) {
            if(callback != null)
                callback.onServerOrderCompleted(success, refreshCurrentGold, msg);
        }

        @Override
        public void onRefreshCurrentGold(String code, long currentGlod) {
            if(callback != null)
                callback.onRefreshCurrentGold(code, currentGlod);
        }

        @Override
        public void setWaitScreen(boolean wait) {
            if(callback != null)
                callback.setWaitScreen(wait);
        }

        @Override
        public void onNotifyResult(boolean success, BillingResult result, int reason, String msg, OrderState orderState) {
            if(callback != null)
                callback.onNotifyResult(success, result, reason, msg, orderState);
        }

        @Override
        public void initFinished(boolean success, int errorCode, int failCount, String msg) {
            if(callback != null)
                callback.initFinished(success, errorCode, failCount, msg);
        }

        @Override
        public void onPurchaseFailed() {
            if(callback != null)
                callback.onPurchaseFailed();
        }

        @Override
        public void onPurchaseCancel() {
            if(callback != null)
                callback.onPurchaseCancel();
        }
    };
    /**
     * errorCode starts at -10 and currentState at -1 until other code assigns them.
     */
    public int errorCode = -10;
    protected int currentState = -1;
    protected Activity activity = null;
    public boolean enabled = true;
    public int retryCount = 0;
    public boolean destroyed = false;
    private PayCallback callback;

    /**
     * Throws IllegalArgumentException only for a null context, since null instanceof Activity is
     * false; a null callback is allowed because callbackProxy skips it.
     */
    public BasePayManager(Activity context, PayCallback callback) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("context must be activity!");
        }
        this.activity = context;
        this.callback = callback;
    }

    public void onCreate() {
    }

    /**
     * Looper.myLooper() is also null on a thread without a looper, which counts as off the main
     * thread, so the call is posted through MainThreadUtils; on the main thread it runs at once.
     */
    protected void showWaitScreen(boolean show) {
        if(Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    callbackProxy.setWaitScreen(show);
                }
            });
        } else {
            callbackProxy.setWaitScreen(show);
        }
    }

    public void onStateChanged(boolean enabled) {
    }

    /**
     * Shows the wait screen while either flag is true and hides it only when both are false;
     * loading false with paying true still shows it.
     */
    protected void updateWaitScreen() {
        if (loading || paying) {
            showWaitScreen(true);
        } else {
            showWaitScreen(false);
        }
    }
}
