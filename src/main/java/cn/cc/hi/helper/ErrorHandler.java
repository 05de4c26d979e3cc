/*
 * Installs a global RxJava error handler and turns known error types into short toasts.
 * installLogger registers, through RxJavaPlugins, a handler that prints a stack trace only when
 * the error was thrown from SafeSubscriber.onNext. handleError shows the message for client and
 * social errors.
 */
package cn.cc.hi.helper;

import cn.cc.base.util.ToastUtil;

import com.zy.auth.SocialException;
import com.zy.network.ClientErrorException;

import retrofit2.HttpException;

import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;

public class ErrorHandler {
    public static void installLogger(){
        try {
            // RxJavaPlugins accepts only one error handler registration, and a second call throws
            // IllegalStateException, which the catch below prints instead of propagating.
            RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
                @Override
                public void handleError(Throwable ex) {
                    super.handleError(ex);
                    if (ex == null)
                        return;
                    StackTraceElement[] stackTraceElements = ex.getStackTrace();
                    if (stackTraceElements == null)
                        return;
                    // 只在前 10 层栈中查找 onNext 抛出的异常并打印
                    for (int i = 0, m = Math.min(stackTraceElements.length, 10); i < m; i++) {
                        StackTraceElement stackTraceElement = stackTraceElements[i];
                        String methodName = stackTraceElement.getMethodName();
                        String className = stackTraceElement.getClassName();
                        // The match ignores case against the fully qualified SafeSubscriber name,
                        // and the break ensures the trace is printed at most once.
                        if (className != null && className.equalsIgnoreCase(rx.observers.SafeSubscriber.class.getName()) && "onNext".equalsIgnoreCase(methodName)) {
                            ex.printStackTrace();
                            break;
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Exceptions of any other type, and null, fall through all branches and produce no toast.
     */
    public static void handleError(Throwable e){
        if (e instanceof ClientErrorException){
            ClientErrorException exception = (ClientErrorException) e;
            ToastUtil.showShort(exception.errMessage());
        }
        else if (e instanceof SocialException){
            ToastUtil.showShort(((SocialException) e).getMessage());
        }
        else if (e instanceof HttpException){
            HttpException exception = (HttpException)e;
            exception.code();
        }
    }
}
