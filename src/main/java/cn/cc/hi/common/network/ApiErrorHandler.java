package cn.cc.hi.common.network;

import cn.cc.hi.feature.account.AccountManager;

import com.zy.network.ClientErrorException;
import com.zy.network.ResponseCallback;

/**
 * App-wide handler of failed API calls, shared by the API and upload clients: a reply with code -2
 * (the session token is no longer valid) starts a token refresh, which registers a new guest when
 * needed.
 */
public class ApiErrorHandler implements ResponseCallback {

    @Override
    public void onError(Throwable throwable) {
        if (throwable instanceof ClientErrorException
                && ((ClientErrorException) throwable).errCode() == -2) {
            AccountManager.INSTANCE.refreshToken();
        }
    }
}
