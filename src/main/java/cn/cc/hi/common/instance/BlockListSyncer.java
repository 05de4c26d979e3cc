/*
 * Adds the server's blocked user ids to PushBlockManager, but only when the network is available
 * and the user is not a guest. A source emits one null on an IO thread, flatMap turns it into the
 * block-list request, and the observer reads the "block_ids" entry. Errors are ignored, and ids
 * are only added here, never removed.
 */
package cn.cc.hi.common.instance;

import cn.cc.base.util.NetworkUtil;
import cn.cc.hi.app.AppController;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.api.user.UserSettingApi;
import cn.cc.hi.push.notify.PushBlockManager;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 屏蔽列表同步管理器
 */
public class BlockListSyncer {
    
    /**
     * Double-checked locking. The volatile field is needed so other threads see a fully built
     * instance.
     */
    private static volatile BlockListSyncer sInstance;
    
    private BlockListSyncer() {
    }
    
    public static BlockListSyncer getInstance() {
        if (sInstance == null) {
            synchronized (BlockListSyncer.class) {
                if (sInstance == null) {
                    sInstance = new BlockListSyncer();
                }
            }
        }
        return sInstance;
    }
    
    /**
     * 同步屏蔽列表
     */
    public void syncBlockList() {
        // 检查网络连接
        if (!NetworkUtil.isNetworkAvailable(AppController.getAppContext())) {
            return;
        }
        
        // 检查是否为已登录用户（游客不同步）
        if (Account.INSTANCE.isGuest()) {
            return;
        }
        
        // 异步加载
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // The single null only triggers the flatMap, which ignores the value.
                notifyEmpty(subscriber);
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .flatMap(new Func1<Object, Observable<HashMap<String, List<Long>>>>() {
            @Override
            public Observable<HashMap<String, List<Long>>> call(Object o) {
                UserSettingApi apiService = new UserSettingApi();
                // A new API wrapper is created on each sync.
                return apiService.fetchBlockedUsers();
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(new Observer<HashMap<String, List<Long>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // 静默处理错误
            }

            @Override
            public void onNext(HashMap<String, List<Long>> blockedData) {
                try {
                    if (blockedData != null && blockedData.size() > 0) {
                        // Only the "block_ids" key is read, and any other keys are ignored. For
                        // example, {"block_ids":[5,9]} adds 5 and then 9.
                        List<Long> blockedIds = blockedData.get("block_ids");
                        if (blockedIds != null && blockedIds.size() > 0) {
                            for (Long id : blockedIds) {
                                PushBlockManager.addBlockedId(id);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An exception thrown downstream from onNext is routed to onError.
     */
    private static void notifyEmpty(Observer subscriber) {
        try {
            subscriber.onNext(null);
        } catch (Exception e) {
            subscriber.onError(e);
        }
        subscriber.onCompleted();
    }
}
