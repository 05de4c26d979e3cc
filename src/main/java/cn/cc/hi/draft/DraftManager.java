/*
 * Coordinates sending post drafts. publish() either sends a comment draft with no media right away
 * or queues the draft in a DraftQueue, whose add() notifies this observer. update() starts at most
 * one background loop that takes drafts one at a time through syncNext and waits on a latch until
 * that draft's SyncCallback fires. Drafts leaving the loop are stored in the static failedDrafts
 * map, and retryDraft puts them back in the queue. notifyDraftState broadcasts state changes
 * through EventBus and CommonSettings, using 1 when sending starts and 0 when it ends.
 */
package cn.cc.hi.draft;

import android.util.Log;

import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.common.settings.CommonSettings;
import cn.cc.hi.data.media.LocalMedia;
import cn.cc.hi.draft.model.CommentDraft;
import cn.cc.hi.draft.model.PostDraft;
import cn.cc.hi.draft.model.TopicDraft;
import cn.cc.hi.event.EventRecord;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.resource.StringResources;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nullable;

public class DraftManager implements Observer {

    private static DraftManager instance;
    /**
     * True while the worker loop runs; it is read and written only inside syncLock.
     */
    private boolean syncing;
    private final Object syncLock = new Object();

    private DraftQueue<PostDraft> sendPool;

    /**
     * Set by syncNext when it polls a draft and cleared by recordFailure or clearFailedDrafts;
     * updateSyncProgress and getAllDrafts read it.
     */
    private PostDraft currentDraft;

    /**
     * Keyed by draft id, so storing a second draft with the same id replaces the first.
     */
    private static ConcurrentHashMap<Long, PostDraft> failedDrafts = new ConcurrentHashMap<>();

    public static DraftManager getInstance() {
        if(instance == null){
            instance = new DraftManager();
        }
        return instance;
    }

    private DraftManager(){
        sendPool = new DraftQueue<PostDraft>();
        sendPool.addObserver(this);
    }

    public boolean publish(final List<LocalMedia> medias, final PostDraft draft){
        // State 1 is announced before any check, so a draft that is then rejected sees state 1
        // followed by state 0.
        notifyDraftState(draft, draft.id, 1);

        // Drafts without media skip both the queue and the three-draft limit; the callback shows a
        // toast and reports state 0 whatever the outcome.
        if(medias == null || medias.isEmpty()){
            SyncCallback callback = new SyncCallback() {
                @Override
                public void onDraftDone(long id, String msg, @Nullable Throwable e) {
                    ToastUtil.showShort(StringResources.getString(R.string.draftmanager_1001));
                    notifyDraftState(draft, id, 0);
                }
            };
            if(draft instanceof CommentDraft) {
                DraftPublisher.publish((CommentDraft) draft, callback);
            } else if(draft instanceof TopicDraft){
                // 话题草稿在这里不提交
                notifyDraftState(draft, draft.id, 0);
            }
            return true;
        }

        // The limit counts the current, queued and failed drafts together, so with three already
        // listed a new draft is refused.
        if(canAddDraft()) {
            sendPool.add(draft);
        } else {
            notifyDraftState(draft, draft.id, 0);
            return false;
        }

        return true;
    }

    /**
     * Maps the file index and per-file percent into a 5–95 range. For example, with 2 media,
     * progress 50 and fileIndex 1, each file's share is 0.45, so the result is (0.225+0.45)*100+5,
     * about 72.
     */
    public void updateSyncProgress(int progress, int fileIndex){
        if(currentDraft == null){
            return;
        }
        Log.d("DraftManager", "syncProcess: " + progress + "index: " + fileIndex);
        PostDraft draft = currentDraft;
        if (draft != null) {
            if(draft.medias == null|| draft.medias.isEmpty()){
                currentDraft.setUploadProcess(90);
            } else {
                float singleMediaPer = 1.0f / currentDraft.medias.size() * 0.9f;
                int total = (int)(((float)progress / 100 * singleMediaPer + fileIndex * singleMediaPer) * 100 + 5);
                currentDraft.setUploadProcess(total);
            }
        }
    }

    /**
     * 返回所有失败和正在进行的草稿列表
     */
    public List<PostDraft> getAllDrafts(){
        // Lists the current draft first, then the queued drafts, then the failed ones in the map's
        // iteration order.
        List<PostDraft> all = new ArrayList<>();
        PostDraft current = currentDraft;
        if(current != null) {
            all.add(current);
        }
        // 在未来的发送的草稿列表
        List<PostDraft> sendPoolSnapshot = sendPool.snapshot();
        if(sendPoolSnapshot != null) {
            for (int i = 0; i < sendPoolSnapshot.size(); i++) {
                // Skips a queued entry whose id matches the current draft, so one id does not
                // appear twice.
                if (current == null || sendPoolSnapshot.get(i).id != current.id) {
                    all.add(sendPoolSnapshot.get(i));
                }
            }
        }
        if(!failedDrafts.isEmpty()) {
            for (Long id : failedDrafts.keySet()) {
                all.add(failedDrafts.get(id));
            }
        }
        return all;
    }

    /**
     * Moves the draft from failedDrafts back into the queue with status 0. The total count stays
     * the same, so no limit check is needed, and add() wakes the worker if it is idle.
     */
    public boolean retryDraft(long id){
        if(failedDrafts.get(id) != null) {
            PostDraft retryDraft = failedDrafts.get(id);
            retryDraft.setStatus(0);
            failedDrafts.remove(id);
            notifyDraftState(retryDraft, id, 1);
            sendPool.add(retryDraft);
            return true;
        }
        return false;
    }

    public boolean removeFailedDraft(long failedId){
        if(failedDrafts.get(failedId) != null) {
            // Only the map entry is removed; no state event is posted.
            failedDrafts.remove(failedId);
            return true;
        }
        return false;
    }

    public void clearFailedDrafts(){
        try {
            if (failedDrafts != null && !failedDrafts.isEmpty()){
                failedDrafts.clear();
            }
            // Also drops the reference to the draft being sent, so getAllDrafts and
            // updateSyncProgress stop seeing it.
            currentDraft = null;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean canAddDraft(){
        DraftManager manager = DraftManager.getInstance();
        if(manager.getAllDrafts().size() >= 3){
            // A refusal is shown to the user here, so callers only need to handle the false
            // return.
            ToastUtil.showLong(StringResources.getString(R.string.draftmanager_1002));
            return false;
        }
        return true;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Every sendPool.add calls update. The syncing flag keeps a single worker loop, and drafts
        // added while it runs are picked up by the loop's queue check.
        synchronized (syncLock) {
            if(syncing){
                return;
            }
            syncing = true;
        }
        // The loop runs on a background pool thread, so each draft's latch wait never blocks the
        // caller of add().
        AppPrefs.getThreadPool().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                while(true){
                    synchronized (syncLock) {
                        // The empty check and clearing syncing share syncLock with update(). A
                        // draft added just after the loop decides to stop therefore finds syncing
                        // false and starts a new loop.
                        if(sendPool.size() <= 0){
                            syncing = false;
                            break;
                        }
                    }
                    try {
                        // A new latch for each draft means the loop moves on only after
                        // onDraftDone counts it down.
                        final CountDownLatch countDownLatch = new CountDownLatch(1);

                        DraftManager.this.syncNext(new SyncCallback() {
                            @Override
                            public void onDraftDone(long id, String msg, @Nullable Throwable e) {
                                // The draft is captured before recordFailure clears currentDraft,
                                // so the notification after the countdown still carries it.
                                PostDraft doneDraft = currentDraft;
                                if(currentDraft != null) {
                                    currentDraft.setStatus(17);
                                }
                                // recordFailure stores currentDraft in failedDrafts whether or not
                                // e is null, then clears it.
                                recordFailure(e);
                                countDownLatch.countDown();
                                notifyDraftState(doneDraft, id, 0);
                            }
                        });

                        countDownLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // 所有同步已经完成
            }
        });
    }

    /**
     * Synchronized on the manager, so only one caller at a time polls and starts a draft.
     */
    private synchronized void syncNext(SyncCallback callback){
        if(sendPool.size() <= 0){
            Log.d("DraftManager", "draftSync: sendPool.size() <= 0");
            recordFailure(new Throwable("sendPool.size() <= 0"));
            return;
        }
        currentDraft = sendPool.poll();
        // 草稿为空或不属于当前用户时记为失败
        if(currentDraft == null
                || currentDraft.owner != Account.INSTANCE.getUserId()){
            Log.d("DraftManager", "draftSync: draft == null || draft.owner != Account.INSTANCE.getUserId()");
            Throwable error = new Throwable("draft == null || draft.owner != Account.INSTANCE.getUserId()");
            // A draft owned by another user goes through the callback, so the loop's onDraftDone
            // marks it, stores it and releases the latch.
            if(currentDraft != null) {
                callback.onDraftDone(currentDraft.id, error.getMessage(), error);
                return;
            }
            recordFailure(error);
            return;
        }

        currentDraft.setStatus(1);
        // A TopicDraft is finished at once with an error; a CommentDraft is handed to
        // DraftPublisher, which calls back later.
        if(currentDraft instanceof TopicDraft){
            // 话题草稿在这里不提交
            Throwable error = new Throwable("TopicDraft");
            callback.onDraftDone(currentDraft.id, error.getMessage(), error);
        } else if(currentDraft instanceof CommentDraft){
            // 评论发帖处理
            DraftPublisher.publish((CommentDraft) currentDraft, callback);
        }
    }

    private void recordFailure(@Nullable Throwable e){
        if(currentDraft != null){
            failedDrafts.put(currentDraft.id, currentDraft);
        }
        clearCurrentDraft(e);
    }

    private void clearCurrentDraft(@Nullable Throwable e){
        if(currentDraft != null) {
            currentDraft = null;
        }
    }

    private void notifyDraftState(PostDraft draft, long newId, int state){
        // Both listeners receive the same draft, id and state, in this order.
        EventBus.getDefault().post(new EventRecord(draft, newId, state));
        CommonSettings.getInstance().onDraftStateChanged(draft, newId, state);
    }

    /**
     * The id is -1 when DraftPublisher was given a null draft.
     */
    interface SyncCallback {
        void onDraftDone(long id, String msg, @Nullable Throwable e);
    }
}
