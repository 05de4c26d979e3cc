package cn.cc.hi.ui.message.sessionpager;

import androidx.lifecycle.ViewModel;

import cn.cc.hi.feature.account.Account;
import cn.cc.hi.push.data.XSession;
import cn.cc.hi.push.notify.PushSessionHelper;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.u3cae_2;

public class SessionViewModel extends ViewModel {
    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * The result or error reaches cb on the main thread via AndroidSchedulers.mainThread(), so cb
     * may touch views.
     */
    void loadSessions(SessionLoadCallback cb) {

        u3cae_2.㔽(Account.INSTANCE.getUserId())
                .㲮(new Func1<Long, List<XSession>>() {
                    @Override
                    public List<XSession> call(Long userId) {
                        // The emitted user id only starts the chain. The query always uses the
                        // fixed argument 1.
                        return PushSessionHelper.querySessions(1);
                    }
                })
                .Ⴟ(rx.u1298.u353d_2.Ⴟ())
                .㔽(AndroidSchedulers.mainThread())
                .㔽(new Action1<List<XSession>>() {
                    @Override
                    public void call(List<XSession> sessions) {
                        cb.onLoaded(sessions);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any failure becomes onError without the Throwable. No subscription is
                        // kept, so a pending load is not stopped here.
                        cb.onError();
                    }
                });
    }

    interface SessionLoadCallback {
        void onLoaded(List<XSession> sessions);

        void onError();
    }
}
