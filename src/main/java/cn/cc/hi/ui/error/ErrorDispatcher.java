/*
 * Turns a failure from a network call into user feedback. dispatch first passes a
 * ClientErrorException with code -75 to handleCustomError, but only when there is a live activity,
 * a message and error data. If that handler does not report the error as handled and toasts are
 * wanted, dispatch shows the text from getErrorMessage. getErrorMessage picks the text by
 * exception type: server messages pass through, while HTTP status codes and socket failures map to
 * string resources. Anything else gets a generic text, or a text chosen by the device's network
 * type.
 */
package cn.cc.hi.ui.error;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.ActivityUtil;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.api.ApiHelper;
import cn.cc.hi.common.network.custom.exception.ErrorMessageException;
import cn.cc.hi.resource.StringResources;

import com.zy.network.ClientErrorException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.internal.connection.RouteException;

import org.json.JSONObject;

import retrofit2.HttpException;

public class ErrorDispatcher {
    /**
     * Shortcut that always allows the toast.
     */
    public static void dispatch(Context context, Throwable error) {
        dispatch(context, error, true);
    }

    public static void dispatch(Context context, Throwable error, boolean showToast) {
        if (error == null) {
            return;
        }

        // Stays false unless the custom handler claims the error, so every other exception type
        // goes straight to the toast step.
        boolean handled = false;
        if (error instanceof ClientErrorException) {
            ClientErrorException clientErr = (ClientErrorException)error;
            int errCode = clientErr.errCode();
            String msg = clientErr.errMessage();
            JSONObject errData = clientErr.errData();

            if (errCode == -75) {
                Activity activity = ActivityUtil.getActivity(context);
                // The activity must exist and not be finishing, so that the handler can show UI on
                // it. A blank message or missing error data skips the handler.
                if (!TextUtils.isEmpty(msg) && errData != null && activity != null && !activity.isFinishing()) {
                    handled = handleCustomError(activity, errData);

                }
            }
        }

        if (handled) {
            return;
        }

        if (showToast) {
            String message = getErrorMessage(error);
            ToastUtil.showShort(message);
        }
    }

    public static String getErrorMessage(Throwable error) {
        String message = null;

        // Both of these types already carry readable text, so their getMessage result is used as
        // is at the end, and it may be null.
        if (!(error instanceof ClientErrorException) && !(error instanceof ErrorMessageException)) {

            // Known status codes get fixed texts. Any other code is appended to a generic text, so
            // a 500 becomes that text followed by "500".
            if (error instanceof HttpException) {
                int code = ((HttpException)error).response().code();
                if (code == 401) {
                    message = StringResources.getString3(R.string.errordispatcher_1001);
                } else if (code == 400) {
                    message = StringResources.getString3(R.string.errordispatcher_1002);
                } else if (code == 404) {
                    message = StringResources.getString3(R.string.errordispatcher_1003);
                } else if (code == 403) {
                    message = StringResources.getString3(R.string.errordispatcher_1004);
                } else {
                    message = StringResources.getString3(R.string.errordispatcher_1005) + code;
                }
            } else if (!(error instanceof SocketTimeoutException) && !(error instanceof ConnectException) && !(error instanceof RouteException)) {
                if (error instanceof SocketException) {
                    message = StringResources.getString3(R.string.errordispatcher_1007);
                } else if (error instanceof InterruptedException) {
                    message = StringResources.getString3(R.string.errordispatcher_1008);
                } else if (error instanceof UnknownHostException) {
                    message = StringResources.getString3(R.string.errordispatcher_1009);
                } else {
                    // Last resort. Network type 9 gets its own text; any other type shows the
                    // generic text followed by the class name and message, such as
                    // "IllegalStateException(boom)".
                    int networkType = ApiHelper.getNetworkType(BaseApplication.getAppContext());
                    if(networkType == 9){
                        message = StringResources.getString3(R.string.common_str_1037);
                    }else{
                        message = StringResources.getString3(R.string.errordispatcher_1010) +
                                error.getClass().getSimpleName() + "(" + error.getMessage() + ")";
                    }
                }
            } else {
                message = StringResources.getString3(R.string.errordispatcher_1006);
            }
        } else {
            message = error.getMessage();
        }

        return message;
    }

    /**
     * A true result makes dispatch skip the toast.
     */
    public static boolean handleCustomError(Activity activity, JSONObject errData) {
        return false;
    }
}
