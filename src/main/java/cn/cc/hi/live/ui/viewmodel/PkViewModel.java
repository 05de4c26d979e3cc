/*
 * Drives one PK match between two streaming rooms from the client side. It sends apply, cancel,
 * reject, accept, heartbeat and terminate requests through the room API on an io thread and
 * handles each reply on the main thread, exposing progress as LiveData. A successful apply or
 * accept starts a repeating poll whose replies go through handleSession, which maps the server
 * pk_state onto stateLive and stops polling on end states. An apply also starts a once-per-second
 * countdown measured in server time, which returns the state to 0 when the wait runs out. pkId,
 * localSid and remoteSid are shared by all requests and must be set before the calls that send
 * them.
 */
package cn.cc.hi.live.ui.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.controller.gift2.RoomSocketController;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.ErrorInfo;
import cn.cc.hi.live.net.data.EmptyResponse;
import cn.cc.hi.live.net.data.PKApplyResult;
import cn.cc.hi.live.net.data.PKSession;
import cn.cc.hi.live.net.data.PKSessionModel;
import cn.cc.hi.live.net.data.PKUser;
import cn.cc.hi.live.net.data.PkValueChangedAction;
import cn.cc.hi.live.util.MainThreadUtils;

public class PkViewModel extends ViewModel {
    /**
     * Ticks once per second after startCountdown and re-posts itself while time remains;
     * stopCountdown releases it.
     */
    private CountdownTask countdown = new CountdownTask();
    /**
     * Length of the current wait in seconds, taken from the apply result's wait_time.
     */
    private long countdownTotal;
    /**
     * Server-time second at which the wait runs out, computed as the apply result's t plus
     * countdownTotal.
     */
    private long countdownEnd;
    /**
     * Re-posts itself every 1 s or 10 s, depending on fastPolling, until stopPolling releases it.
     */
    private PollTask pollTask = new PollTask();
    /**
     * Ticks set this to the seconds already waited (countdownTotal minus seconds left). It reaches
     * countdownTotal when time runs out.
     */
    private MutableLiveData<Long> remainingLive = new MutableLiveData<>();
    private MutableLiveData<Boolean> pkRunningLive;
    private MutableLiveData<Integer> scoreLive;
    private MutableLiveData<PkValueChangedAction> valueChangedLive;
    private MutableLiveData<PKSession> sessionLive;
    /**
     * Holds the last handled pk_state, or 1 while an apply is counting down. 0 is the idle value
     * set by reset, cancel, reject and countdown expiry.
     */
    private MutableLiveData<Integer> stateLive;
    private PKUser targetUser;
    /**
     * Sent with every cancel, reject, accept, heartbeat, terminate and poll request. It is set
     * from an apply result or through setPkId.
     */
    private int pkId;
    private long remoteSid;
    private long localSid;
    private boolean applying;
    /**
     * Each PollTask run reads this to pick its next delay, so a setPolling call changes the
     * interval from the next post on.
     */
    private boolean fastPolling;
    public String tag;
    /** Server-mixed PK stream the viewer is playing; empty until the first PK starts. */
    private String mixStreamId;

    public MutableLiveData<Long> getRemainingLive() {
        return remainingLive;
    }

    /**
     * Seeds the LiveData fields it creates here with a value, so observers get a defined starting
     * state before any server reply.
     */
    public PkViewModel() {
        remainingLive.setValue(0L);
        pkRunningLive = new MutableLiveData<>();
        pkRunningLive.setValue(false);
        sessionLive = new MutableLiveData<>();
        sessionLive.setValue(null);
        stateLive = new MutableLiveData<>();
        stateLive.setValue(0);
        valueChangedLive = new MutableLiveData<>();
        valueChangedLive.setValue(null);
        scoreLive = new MutableLiveData<>();
        scoreLive.setValue(0);
    }

    /**
     * Returns the countdown and state to idle but leaves polling running and pkId in place.
     */
    public void reset() { // 重置状态
        countdown.reset();
        remainingLive.setValue(0L);
        stateLive.setValue(0);
    }

    /**
     * Records this room as the applicant and the target's sid as remoteSid; user must be non-null
     * because its sid is read directly. If the server returns no result body, neither callback
     * runs and no polling or countdown starts.
     */
    public void applyPk(long sid, PKUser user, ApplyCallback callback) {
        applying = true;
        localSid = sid;
        targetUser = user;
        remoteSid = user.sid;
        LiveConfigManager.createRoomApi().requestPk(sid, remoteSid)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onResult(Object data) {
                        handleApply((PKApplyResult)data);
                    }

                    @Override
                    protected void onError(ErrorInfo error) {
                        if (callback != null) {
                            callback.onApplyFailed();
                        }
                    }

                    protected void handleApply(PKApplyResult data) {
                        if (data == null) {
                            return;
                        }
                        // 开始轮询
                        setPolling(true);

                        if (callback != null) {
                            callback.onApplySucceed();
                        }

                        // pkId is assigned after setPolling, but the first poll is posted one
                        // second later on the main thread, so it already sends this id.
                        pkId = data.pk_id;

                        // Example: wait_time 30 and t 1000 give end 1030. A tick at server second
                        // 1010 leaves 20 s and sets remainingLive to 10.
                        long total = data.wait_time;
                        long end = data.t + total;
                        Log.d("livepk", "applyEndTime=" + end);
                        startCountdown(total, end); // 开始倒计时
                    }
                });
    }

    /**
     * Uses the stored pkId, not an argument. On success it returns to state 0 and clears the
     * countdown but does not stop polling.
     */
    public void cancelPk(long sid, long targetSid, CancelCallback callback) {
        LiveConfigManager.createRoomApi().cancelPkRequest(pkId, sid, targetSid)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onResult(Object data) {
                        handleCancel((EmptyResponse) data);
                    }

                    @Override
                    protected void onError(ErrorInfo error) {
                        if (callback != null) {
                            callback.onCancelFailed();
                        }
                    }

                    protected void handleCancel(EmptyResponse response) {
                        if (callback != null) {
                            callback.onCancelSuccess();
                        }
                        stateLive.setValue(0);
                        stopCountdown();
                        remainingLive.setValue(0L);
                    }
                });
    }

    /**
     * Does the same state reset as cancelPk, but here the reset happens before the success
     * callback instead of after it.
     */
    public void rejectPk(long sid, long targetSid, RejectCallback callback) {
        LiveConfigManager.createRoomApi().rejectPkRequest(pkId, sid, targetSid)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onResult(Object data) {
                        handleReject((EmptyResponse) data);
                    }

                    @Override
                    protected void onError(ErrorInfo error) {
                        if (callback != null) {
                            callback.onRejectFailed();
                        }
                    }

                    protected void handleReject(EmptyResponse response) {
                        stateLive.setValue(0);
                        stopCountdown();
                        remainingLive.setValue(0L);

                        if (callback != null) {
                            callback.onRejectSuccess();
                        }
                    }
                });
    }

    /**
     * pkId must already be set, usually through setPkId, because the receiving room never runs
     * applyPk.
     */
    public void acceptPk(long sid, long targetSid, AcceptCallback callback) {
        applying = false;
        localSid = sid;
        remoteSid = targetSid;
        LiveConfigManager.createRoomApi().acceptPkRequest(pkId, sid, targetSid)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onResult(Object data) {
                        handleAccept((PKSessionModel) data);
                    }

                    @Override
                    protected void onError(ErrorInfo error) {
                        if (callback != null) {
                            callback.onAcceptFailed();
                        }
                    }

                    protected void handleAccept(PKSessionModel model) {
                        // The success callback runs even when the reply body is null; in that case
                        // no session handling or polling follows.
                        if (callback != null) {
                            callback.onAcceptSuccess();
                        }

                        if (model == null) {
                            return;
                        }

                        PKSession session = model.session_pk;
                        handleSession(session);

                        setPolling(true);
                    }
                });
    }

    /**
     * Sends pkStart with the stored pkId and localSid; the reply is ignored.
     */
    public void sendHeartbeat() {
        LiveConfigManager.createRoomApi().pkStart(pkId, localSid)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onResult(Object data) {
                        handleHeartbeat((EmptyResponse) data);
                    }

                    protected void handleHeartbeat(EmptyResponse response) {

                    }
                });
    }

    /**
     * Only reports the outcome through the callback. stateLive changes only when a later poll
     * returns an end state.
     */
    public void terminatePk(TerminateCallback callback) {
        LiveConfigManager.createRoomApi().forceCancelPk(localSid, pkId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onResult(Object data) {
                        handleTerminate((EmptyResponse) data);
                    }

                    @Override
                    protected void onError(ErrorInfo error) {
                        if (callback != null) {
                            callback.onTerminateFailed();
                        }
                    }

                    protected void handleTerminate(EmptyResponse response) {
                        if (callback != null) {
                            callback.onTerminateSuccess();
                        }
                    }
                });
    }

    /**
     * Replies without a session are dropped. Other replies go through handleSession, just like an
     * accept reply.
     */
    public void pollPkState() {
        Log.d("livepk", "pollPkstate: pkid=" + pkId);
        LiveConfigManager.createRoomApi().pollPkState(pkId, localSid)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onResult(Object data) {
                        handlePoll((PKSessionModel) data);
                    }

                    protected void handlePoll(PKSessionModel model) {
                        if (model == null || model.session_pk == null) {
                            return;
                        }

                        handleSession(model.session_pk);
                    }
                });
    }

    /**
     * A pk_state value not listed below leaves every LiveData unchanged.
     */
    private void handleSession(PKSession session) {
        int state = session.pk_state;
        switch (state) {
            case -5: // pk混流失败
                stateLive.setValue(-5);
                stopPolling();
                ToastUtil.showShort(BaseApplication.getAppContext().getString(R.string.live_pk_mix_failed));
                break;
            // These three values end the match without a message: the state goes to 0 and polling
            // stops.
            case -4:
            case -3:
            case 0:
                stateLive.setValue(0);
                stopPolling();
                break;
            case -2:
                // Example: if a PK is already running (state 2 or 3), this ends it as -2 and
                // polling stops. While still waiting (state 1), the state drops to 0 and polling
                // goes on.
                int origin = stateLive.getValue() == null ? 0 : stateLive.getValue();
                // 当前状态已到2及以上时才结束
                if (origin >= 2) {
                    stateLive.setValue(-2);
                    stopPolling();
                } else {
                    stateLive.setValue(0);
                }
                break;
            case -1: // pk放弃
                stateLive.setValue(-1);
                stopPolling();
                // The give-up toast shows only when the last published session was not started
                // from this room. With no session published yet, isFromLocal is false, so the
                // toast shows.
                if (!isFromLocal()) {
                    ToastUtil.showShort(BaseApplication.getAppContext().getString(R.string.live_pk_give_up));
                }
                break;
            case 1:
                // Polling continues while in this state.
                stateLive.setValue(1);
                break;
            case 2:
                // Repeated state-2 replies from polling are skipped, so the countdown is stopped
                // and the session published only once.
                int origin2 = stateLive.getValue() == null ? 0 : stateLive.getValue();
                if (origin2 == session.pk_state) {
                    break;
                }
                stopCountdown();
                // The session is published before the state, so an observer reacting to state 2
                // can already read it from sessionLive.
                sessionLive.setValue(session);
                stateLive.setValue(2);
                break;
            case 3:
                // Unlike state 2, every state-3 reply republishes the session.
                sessionLive.setValue(session);
                stateLive.setValue(3);
                break;
        }
    }

    /**
     * total and end are in seconds, and end is in server time. The first tick runs one second
     * after this call.
     */
    public void startCountdown(long total, long end) {
        countdownTotal = total;
        countdownEnd = end;
        countdown.reset();
        stateLive.setValue(1);
        MainThreadUtils.postDelayed(1000L, countdown);
    }

    public void stopCountdown() {
        countdown.release();
    }

    /**
     * Compares against the last session published in state 2 or 3, not the reply currently being
     * handled.
     */
    public boolean isFromLocal() {
        PKSession session = sessionLive.getValue();
        if (session == null) {
            return false;
        }

        return session.from_sid == localSid;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Releasing both tasks keeps them from re-posting after the ViewModel is cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        stopCountdown();
        stopPolling();
    }

    public MutableLiveData<Integer> getStateLive() {
        return stateLive;
    }

    /**
     * Returns 0 when no state has been set.
     */
    public int getState() {
        if (stateLive.getValue() == null) {
            return 0;
        }
        return stateLive.getValue();
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public int getPkId() {
        return pkId;
    }

    public long getRemoteSid() {
        return remoteSid;
    }

    public void setLocalSid(long sid) {
        localSid = sid;
    }

    public long getLocalSid() {
        return localSid;
    }

    public MutableLiveData<PKSession> getSessionLive() {
        return sessionLive;
    }

    /**
     * true polls every 1000 ms and false every 10000 ms; the first poll also waits that long.
     */
    public void setPolling(boolean fastMode) {
        fastPolling = fastMode;
        pollTask.reset();
        MainThreadUtils.postDelayed(fastMode ? 1000L : 10000L, pollTask);
    }

    public void stopPolling() {
        pollTask.release();
    }

    public PKUser getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(PKUser targetUser) {
        this.targetUser = targetUser;
    }

    public MutableLiveData<Integer> getScoreLive() {
        return scoreLive;
    }

    public void setPkStarted(boolean started) {
        pkRunningLive.setValue(started);
    }

    public String getMixStreamId() {
        return mixStreamId;
    }

    public void setMixStreamId(String mixStreamId) {
        this.mixStreamId = mixStreamId;
    }

    private class PollTask extends MainThreadUtils.ResettableTask {

        @Override
        protected void runImp() {
            // The next run is posted as soon as the request goes out, not when its reply arrives.
            pollPkState();
            MainThreadUtils.postDelayed(fastPolling ? 1000L : 10000L, pollTask);
        }
    }


    public interface ApplyCallback {
        void onApplySucceed();

        void onApplyFailed();
    }

    public interface CancelCallback {

        void onCancelFailed();

        void onCancelSuccess();
    }

    public interface RejectCallback {

        void onRejectSuccess();

        void onRejectFailed();
    }

    public interface AcceptCallback {

        void onAcceptSuccess();

        void onAcceptFailed();
    }

    public interface TerminateCallback {

        void onTerminateSuccess();

        void onTerminateFailed();
    }

    private class CountdownTask extends MainThreadUtils.ResettableTask {

        @Override
        protected void runImp() {
            // Local epoch seconds plus the socket controller's server time offset, so the deadline
            // is compared in server time.
            long cur = System.currentTimeMillis() / 1000L + RoomSocketController.getInstance().getServerTimeOffset();
            long lefttime = countdownEnd - cur;

            Log.d("livepk", "applyEndTime=" + countdownEnd + " lefttime=" + lefttime + " dt=" + RoomSocketController.getInstance().getServerTimeOffset());
            // While time remains, the next tick is posted before the value update. At or past the
            // deadline, the display shows the full total, both tasks are released and the state
            // returns to 0.
            if (lefttime > 0) {
                MainThreadUtils.postDelayed(1000L, countdown);
                remainingLive.setValue(countdownTotal - lefttime);
            } else {
                remainingLive.setValue(countdownTotal);
                stopCountdown();
                stopPolling();
                stateLive.setValue(0);
            }
        }
    }
}
