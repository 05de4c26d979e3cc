/*
 * Loads notification lists for the signed-in account off the main thread and returns them through
 * callbacks. Every load reads the user id, then fetchAlerts pulls alerts from the server into
 * NotifyDao. Next, buildBundle or buildBundleByKind reads them back, splits them into unread and
 * read lists and sorts each by time. The work runs on Schedulers.io() and results arrive on the
 * main thread. An empty bundle is reported as onResult(true), a failure as onResult(false), and
 * anything else goes to onBundle.
 */
package cn.cc.hi.ui.message.notifypager;

import androidx.lifecycle.ViewModel;

import cn.cc.hi.api.like.AlertListService;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.json.like.AlertListJson;
import cn.cc.hi.push.data.Notify;
import cn.cc.hi.push.data.XSession;
import cn.cc.hi.push.notify.NotifyDao;
import cn.cc.hi.push.notify.PushSessionHelper;
import com.zy.network.ApiClient;
import com.zy.util.JsonUtil;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 通知列表 ViewModel。
 *
 * <p>在后台线程查询通知 ({@link Notify}) 和会话 ({@link XSession})，
 * 回到主线程后通过回调接口返回结果。
 */
public class NotifyViewModel extends ViewModel {

    /**
     * onResult(true) means the load found nothing to show and onResult(false) means the pipeline
     * failed. Otherwise the data arrives through onBundle.
     */
    public interface LoadCallback {
        void onResult(boolean empty);

        void onBundle(NotifyBundle bundle);
    }

    /**
     * The lists start non-null and empty, so the emptiness checks in dispatchBundle and loadByKind
     * can call isEmpty without a null test.
     */
    public static class NotifyBundle {
        /** 未读通知列表。 */
        public List<Notify> messages;
        /** 已读通知列表。 */
        public List<Notify> flaggedMessages;
        /** 会话列表。 */
        public List<XSession> sessions;

        public NotifyBundle() {
            this.messages = new LinkedList<>();
            this.flaggedMessages = new LinkedList<>();
            this.sessions = new LinkedList<>();
        }
    }

    /**
     * Used only by loadSessions. onError is called when the query throws.
     */
    public interface SessionCallback {
        void onSessions(List<XSession> sessions);

        void onError();
    }

    /**
     * Runs fetch then build on an io thread and delivers on the main thread. An error anywhere in
     * the chain reaches the second Action1, which reports onResult(false) if a callback was given.
     */
    public void loadNotifications(LoadCallback callback) {
        rx.Observable.just(Account.INSTANCE.getUserId())
                .map(this::fetchAlerts)
                .map(this::buildBundle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bundle -> dispatchBundle(callback, bundle), new Action1() {
                    @Override
                    public void call(Object o) {
                        onFailure((Throwable) o);
                    }

                    public void onFailure(Throwable e) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                });
    }

    /**
     * Fetches the member's alerts (new followers, likes) from the server and stores them through
     * NotifyDao, where the lists read them. Without an answer the stored ones are shown.
     */
    private Long fetchAlerts(Long accountId) {
        // Blocks the io thread until the first response arrives. Any exception is printed and
        // swallowed, so the chain continues with whatever NotifyDao already holds.
        try {
            AlertListJson alerts = ApiClient.create(AlertListService.class).alertList(new JSONObject())
                    .toBlocking().first();
            if (alerts != null && alerts.alertList != null) {
                // Each alert is converted to a JSONObject before NotifyDao.saveNotify stores it
                // under this account.
                for (Object alert : alerts.alertList) {
                    NotifyDao.saveNotify(accountId, JsonUtil.toJsonObject(alert));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accountId;
    }

    /**
     * Reads the account's notifications with the arguments 4 and true, plus sessions queried with
     * 1. It then splits the notifications by isRead into unread and read lists.
     */
    private NotifyBundle buildBundle(final Long accountId) {
        List<Notify> notifies = NotifyDao.loadNotifies(accountId, 4, true);
        List<XSession> sessions = PushSessionHelper.querySessions(1);

        List<Notify> unreadMessages = new LinkedList<>();
        List<Notify> readMessages = new LinkedList<>();

        if (notifies != null && !notifies.isEmpty()) {
            for (Notify notify : notifies) {
                // These four subtypes are left out of both lists, but they still count toward
                // notifies being non-empty below.
                if (notify.subtype == 10 || notify.subtype == 1030
                        || notify.subtype == 60 || notify.subtype == 100) {
                    continue;
                }
                if (notify.isRead) {
                    readMessages.add(notify);
                } else {
                    unreadMessages.add(notify);
                }
            }
        }

        NotifyBundle bundle = new NotifyBundle();
        // If none of the three lists has entries, the fresh empty lists remain, which gives the
        // same result. If notifies holds only skipped subtypes and there are no sessions, the
        // bundle carries two empty lists plus the empty sessions, and dispatchBundle reports
        // onResult(true).
        if (!unreadMessages.isEmpty() || !notifies.isEmpty() || !sessions.isEmpty()) {
            sortByTimeDesc(unreadMessages);
            sortByTimeDesc(readMessages);
            bundle.messages = unreadMessages;
            bundle.flaggedMessages = readMessages;
            bundle.sessions = sessions;
        }
        return bundle;
    }

    /**
     * A bundle with all three lists empty becomes onResult(true). Either path does nothing when
     * the callback is null.
     */
    private static void dispatchBundle(LoadCallback callback, NotifyBundle bundle) {
        if (bundle.messages.isEmpty() && bundle.flaggedMessages.isEmpty() && bundle.sessions.isEmpty()) {
            if (callback != null) {
                callback.onResult(true);
            }
        } else if (callback != null) {
            callback.onBundle(bundle);
        }
    }

    /**
     * Same pipeline as loadByKind, passing kind 5 to NotifyDao.loadNotifies. loadSecondary passes
     * 6.
     */
    public void loadPrimary(LoadCallback callback) {
        loadByKind(callback, 5);
    }

    public void loadSecondary(LoadCallback callback) {
        loadByKind(callback, 6);
    }

    /**
     * Unlike loadNotifications, both outcomes call the callback without a null check, so callers
     * must pass one. Sessions stay empty here, so the empty test depends only on the two
     * notification lists.
     */
    public void loadByKind(final LoadCallback callback, final int kind) {
        rx.Observable.just(Account.INSTANCE.getUserId())
                .map(this::fetchAlerts)
                .map(accountId -> buildBundleByKind(kind, accountId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onSuccess((NotifyBundle) o);
                    }

                    public void onSuccess(NotifyBundle bundle) {
                        if (bundle.messages.isEmpty() && bundle.flaggedMessages.isEmpty() && bundle.sessions.isEmpty()) {
                            callback.onResult(true);
                        } else {
                            callback.onBundle(bundle);
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onFailure((Throwable) o);
                    }

                    public void onFailure(Throwable e) {
                        callback.onResult(false);
                    }
                });
    }

    /**
     * No subtypes are skipped and no sessions are queried. Every notification of this kind lands
     * in the unread or read list.
     */
    private NotifyBundle buildBundleByKind(int kind, final Long accountId) {
        List<Notify> notifies = NotifyDao.loadNotifies(accountId, kind, true);

        List<Notify> unreadMessages = new LinkedList<>();
        List<Notify> readMessages = new LinkedList<>();

        if (!notifies.isEmpty()) {
            for (Notify notify : notifies) {
                if (notify.isRead) {
                    readMessages.add(notify);
                } else {
                    unreadMessages.add(notify);
                }
            }
        }

        NotifyBundle bundle = new NotifyBundle();
        if (!unreadMessages.isEmpty() || !notifies.isEmpty()) {
            sortByTimeDesc(unreadMessages);
            sortByTimeDesc(readMessages);
            bundle.messages = unreadMessages;
            bundle.flaggedMessages = readMessages;
        }
        return bundle;
    }

    /**
     * The account id is emitted but unused, because sessions are always queried with the fixed
     * argument 1. The list is passed to onSessions on the main thread.
     */
    public void loadSessions(final SessionCallback callback) {
        rx.Observable.just(Account.INSTANCE.getUserId())
                .map(new Func1() {
                    public Object call(Object o) {
                        return querySessions((Long) o);
                    }

                    public List<XSession> querySessions(Long accountId) {
                        return PushSessionHelper.querySessions(1);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    public void call(Object o) {
                        List list = (List) o;
                        onSessions(list);
                    }

                    public void onSessions(List<XSession> sessions) {
                        callback.onSessions(sessions);
                    }
                }, new Action1() {
                    public void call(Object o) {
                        onFailure((Throwable) o);
                    }

                    public void onFailure(Throwable throwable) {
                        callback.onError();
                    }
                });
    }

    /**
     * 选择排序 — 按时间降序排列通知列表。
     *
     * @param notifies 待排序的通知列表，方法直接修改该 list
     */
    private void sortByTimeDesc(List<Notify> notifies) {
        // Selection sort that swaps the newest remaining entry into slot i, so the list is sorted
        // in place. For times [3, 7, 5], i=0 swaps 7 forward to give [7, 3, 5], then i=1 swaps 5
        // to give [7, 5, 3]. Because the comparison is strict, among equal times the earliest one
        // found is picked. Lists of zero or one entry are left untouched.
        int count = notifies.size();
        for (int i = 0; i < count - 1; i++) {
            int maxIndex = i;
            for (int j = i + 1; j < notifies.size(); j++) {
                if (notifies.get(j).time > notifies.get(maxIndex).time) {
                    maxIndex = j;
                }
            }
            if (maxIndex != i) {
                Collections.swap(notifies, i, maxIndex);
            }
        }
    }
}
