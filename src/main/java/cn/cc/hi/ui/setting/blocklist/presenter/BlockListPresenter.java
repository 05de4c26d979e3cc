/*
 * Drives the block list screen through BlockListContract.View2. loadBlockList fetches the blocked
 * ids, then the member details for those ids, and hands the resulting map to the view on the main
 * thread. unblock sends one unblock request, drops the id from PushBlockManager and tells the view
 * to remove the row. Each request's subscription goes into one CompositeSubscription, and
 * unsubscribe cancels them all when the screen goes away.
 */
package cn.cc.hi.ui.setting.blocklist.presenter;

import cn.cc.base.util.NetworkUtil;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.api.account.AccountApi;
import cn.cc.hi.api.user.UserService;
import cn.cc.hi.api.user.UserSettingApi;
import cn.cc.hi.app.AppController;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.json.EmptyJson;
import cn.cc.hi.push.notify.PushBlockManager;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.message.notification.PageReporter;
import cn.cc.hi.ui.setting.blocklist.contract.BlockListContract;

import com.zy.network.ApiClient;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;
import rx.Subscriber;
import rx.Observable;
import rx.Observer;

public class BlockListPresenter {

    private BlockListContract.View2 view;
    private UserSettingApi loader;
    private CompositeSubscription subscriptions;

    /**
     * The view is kept for the presenter's whole lifetime, and each callback checks it for null
     * before use.
     */
    public BlockListPresenter(BlockListContract.View2 view) {
        this.view = view;
        loader = new UserSettingApi();
        subscriptions = new CompositeSubscription();
    }

    public void loadBlockList() {
        // When offline, the view gets the error state and no request is made.
        if(!NetworkUtil.isNetworkAvailable(AppController.getAppContext())) {
            onLoadFailed();
            return;
        }

        final BlockListPresenter that = this;

        // The first request yields a map holding the ids. flatMap swaps it for the member request,
        // and only the final map is moved to the main thread for the view.
        Subscription subscription = loader.fetchBlockedUsers()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .flatMap(new Func1<HashMap, Observable<HashMap<Long, MemberInfoBean>>>() {
                    @Override
                    public Observable<HashMap<Long, MemberInfoBean>> call(HashMap hashMap) {
                        return fetchMembers(hashMap);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HashMap<Long, MemberInfoBean>>() {
                    @Override
                    public void onCompleted() {
                        // Completion hides the loading indicator. An empty id list completes
                        // without any onNext.
                        that.onRequestFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure in either request ends here and shows the error state.
                        that.onLoadFailed();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(HashMap<Long, MemberInfoBean> memberInfoBeen) {
                        showMembers(memberInfoBeen);
                    }

                    public void showMembers(HashMap<Long, MemberInfoBean> memberInfoBeen) {
                        if (view != null) {
                            view.showMembers(memberInfoBeen);
                        }
                    }
                });
        addSubscription(subscription);

    }

    /**
     * Reads the "block_ids" entry and assumes it holds a list of Long. A null map or an empty list
     * shows null in the view and returns an empty observable instead of a request.
     */
    private Observable<HashMap<Long,MemberInfoBean>> fetchMembers(HashMap hashMap) {
        if (hashMap != null) {
            List<Long> blockIds = (List<Long>) hashMap.get("block_ids");
            if (blockIds != null && blockIds.size() > 0) {
                Observable<HashMap<Long,MemberInfoBean>> members = AccountApi.getSessionMemberList(blockIds);
                return members;
            }
        }
        if (view != null) {
            view.showMembers(null);
        }
        return Observable.empty();
    }

    private void onLoadFailed() {
        if(view != null) {
            view.showError();
        }
    }

    public void unblock(final int position, final long id) {
        // When offline, the user gets a toast and the loading indicator is hidden, without sending
        // a request.
        if(!NetworkUtil.isNetworkAvailable(AppController.getAppContext())) {
            ToastUtil.showShort(StringResources.getString3(R.string.chatdialogmanager_1012));
            onRequestFinished();
            return;
        }
        JSONObject params = new JSONObject();
        // put declares JSONException. Here it is only logged, and the request goes ahead with
        // whatever fields were added.
        try {
            params.put("block_id", id);
            params.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The local block record is removed inside map, so it goes only after the server accepts
        // the unblock; a failed request leaves it in place.
        Subscription subscription = ApiClient.create(UserService.class)
                .unblockSession(params)
                .map(new Func1<EmptyJson, Object>() {
                    @Override
                    public Object call(EmptyJson emptyJson) {
                        return onUnblockResponse(emptyJson);
                    }

                    public Object onUnblockResponse(EmptyJson emptyJson) {
                        return PushBlockManager.removeBlock(id);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                        onRequestFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onRequestFinished();
                        // A failure toasts the exception's own message. The fallback text applies
                        // only when no exception is passed.
                        ToastUtil.showShort(e == null ? StringResources.getString3(R.string.chatdialogmanager_1012) : e.getMessage());
                    }

                    @Override
                    public void onNext(Object newId) {
                        // On success the user sees a confirmation, the row is removed, and the
                        // page exit is reported.
                        ToastUtil.showShort(StringResources.getString3(R.string.chatdialogmanager_1013));
                        if (view != null) {
                            // Removes the member's row by id: an earlier unblock may have shifted
                            // the rows since the click.
                            view.removeMember(id);
                        }
                        PageReporter.reportPageExit();
                    }
                });
        addSubscription(subscription);
    }

    private void onRequestFinished() {
        if(view != null) {
            view.hideLoading();
        }
    }

    private void addSubscription(Subscription subscription) {
        if(subscriptions != null) {
            subscriptions.add(subscription);
        }
    }

    public void unsubscribe() {
        // Once unsubscribed, a CompositeSubscription at once unsubscribes anything added to it
        // later, so any later load or unblock on this presenter is cancelled immediately.
        if(subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }
}
