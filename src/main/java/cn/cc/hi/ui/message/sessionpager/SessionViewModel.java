/*
 * Loads the session list off the main thread and returns it to a callback on the main thread,
 * using RxJava. loadSessions runs PushSessionHelper.querySessions on the io scheduler and reports
 * either the list or the failure through SessionLoadCallback.
 */
package cn.cc.hi.ui.message.sessionpager;

import androidx.lifecycle.ViewModel;

import cn.cc.hi.feature.account.Account;
import cn.cc.hi.push.data.XSession;
import cn.cc.hi.push.notify.PushSessionHelper;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

public class SessionViewModel extends ViewModel {
    @Override
    protected void onCleared() {
        super.onCleared();
    }

    void loadSessions(SessionLoadCallback cb) {

        // getUserId is read on the calling thread when just is built; only the map step runs on
        // the io scheduler.
        Observable.just(Account.INSTANCE.getUserId())
                .map(new Func1<Long, List<XSession>>() {
                    @Override
                    public List<XSession> call(Long userId) {
                        return PushSessionHelper.querySessions(1);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<XSession>>() {
                    @Override
                    public void call(List<XSession> sessions) {
                        cb.onLoaded(sessions);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        cb.onError();
                    }
                });
    }

    /**
     * Both methods are invoked on the main thread because of observeOn.
     */
    interface SessionLoadCallback {
        void onLoaded(List<XSession> sessions);

        void onError();
    }
}
