/*
 * Adapts an RxJava Subscriber so that subclasses get each item in onResult and each failure as an
 * ErrorInfo. Exceptions thrown by onResult take the same error path, and a non-empty error message
 * is shown as a short toast after the onError(ErrorInfo) hook runs.
 */
package cn.cc.hi.live.net;

import android.text.TextUtils;

import cn.cc.base.util.ToastUtil;

import com.zy.network.ClientErrorException;

import rx.Subscriber;

public abstract class ApiSubscriber<T> extends Subscriber<T> {



    private static final String kTag = "live_error";

    @Override
    public void onCompleted() {

    }

    protected abstract void onResult(T t);

    protected void onError(ErrorInfo error) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Errors other than ClientErrorException leave code 0 and message null, so the hook still
        // runs but no toast appears.
        ErrorInfo errorInfo = new ErrorInfo();
        if (e instanceof ClientErrorException) {
            ClientErrorException ce = (ClientErrorException)e;
            errorInfo.code = ce.errCode();
            errorInfo.message = ce.errMessage();
        }
        onError(errorInfo);
        if (!TextUtils.isEmpty(errorInfo.message)) {
            ToastUtil.showShort(errorInfo.message);
        }
    }

    @Override
    public void onNext(T t) {
        try {
            onResult(t);
        } catch (Exception e) {
            onError(e);
        }
    }
}
