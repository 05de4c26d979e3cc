/*
 * get accepts only Observable<Foo> return types and hands Retrofit an adapter that wraps each call
 * in toObservable. There each subscriber gets its own clone of the call, executed synchronously on
 * the subscribing thread or on the scheduler. The callback sees errors through doOnError before
 * they reach the subscriber.
 */
package com.zy.network.adapter;

import com.zy.network.ResponseCallback;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subscriptions.Subscriptions;

/**
 * Lets Retrofit services return rx.Observable: each subscription runs the call once, emits the
 * converted body and completes, or fails with the converter's error or an HttpException for a
 * non-2xx status. Every failure is also handed to the callback. With a scheduler, calls run on it.
 */
public class NetworkCallAdapterFactory extends CallAdapter.Factory {

    /**
     * Null, as ApiClient passes it, means no subscribeOn, so the blocking call runs on whichever
     * thread subscribes.
     */
    private final Scheduler scheduler;
    private final ResponseCallback callback;

    private NetworkCallAdapterFactory(Scheduler scheduler, ResponseCallback callback) {
        this.scheduler = scheduler;
        this.callback = callback;
    }

    public static NetworkCallAdapterFactory create(Scheduler scheduler, ResponseCallback callback) {
        return new NetworkCallAdapterFactory(scheduler, callback);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit to try the next adapter factory for any other return type.
        if (getRawType(returnType) != Observable.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("Observable return type must be parameterized as Observable<Foo>");
        }
        // For Observable<User> this is User, the type the converter is asked to produce. An
        // upper-bound wildcard resolves to its bound.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Observable<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Observable<?> adapt(Call<Object> call) {
                return toObservable(call);
            }
        };
    }

    private Observable<Object> toObservable(final Call<Object> originalCall) {
        Observable<Object> observable = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // A Retrofit Call executes only once, so cloning lets the same Observable be
                // subscribed again, each time sending a fresh request.
                final Call<Object> call = originalCall.clone();
                // Unsubscribing cancels the in-flight request, which makes execute throw. That
                // error is then dropped, because the subscriber is already gone.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        call.cancel();
                    }
                }));
                Response<Object> response;
                try {
                    response = call.execute();
                } catch (Throwable t) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(t);
                    }
                    return;
                }
                // Nothing is emitted after unsubscribing, not even a successful result.
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                if (response.isSuccessful()) {
                    // The body may be null when the converter returns null for empty data.
                    subscriber.onNext(response.body());
                    subscriber.onCompleted();
                } else {
                    // For a non-2xx status, the response, error body included, stays reachable
                    // through the HttpException.
                    subscriber.onError(new HttpException(response));
                }
            }
        });
        if (callback != null) {
            // This sees every error from the source, so the callback fires once per failed
            // subscription, before the subscriber's own onError.
            observable = observable.doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    callback.onError(throwable);
                }
            });
        }
        if (scheduler != null) {
            observable = observable.subscribeOn(scheduler);
        }
        return observable;
    }
}
