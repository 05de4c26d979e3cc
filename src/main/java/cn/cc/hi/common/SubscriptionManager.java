/*
 * A lazily created, double-checked singleton that holds one RxJava subscription.
 * cancelSubscription unsubscribes it only when it exists and is still active.
 */
package cn.cc.hi.common;

import rx.Subscription;

public class SubscriptionManager {
    private Subscription subscription;
    private static volatile SubscriptionManager instance;

    private  SubscriptionManager(){
    }

    public static SubscriptionManager getInstance(){

        if(instance == null) {
            synchronized (SubscriptionManager.class) {
                if (instance == null) {
                    instance = new SubscriptionManager();
                }
            }
        }
        return instance;
    }


    public void cancelSubscription(){
        // A second call finds the subscription already unsubscribed and does nothing.
        if(subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }
}
