/*
 * Sends one CommentDraft, uploading its media first. publish() reports starting progress to
 * DraftManager, turns away a null draft or one owned by another account through the callback, then
 * branches on the first media item's type: types 1 and 2 go to UploadDispatcher, type 3 goes
 * through AudioUploader, and a draft without media goes straight to continuePublish. The class
 * lock taken by the synchronized publish covers only this synchronous start, not uploads that
 * finish later.
 */
package cn.cc.hi.draft;

import android.util.Log;

import cn.cc.hi.R;
import cn.cc.hi.data.media.AudioBean;
import cn.cc.hi.data.media.LocalMedia;
import cn.cc.hi.draft.model.CommentDraft;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.upload.UploadDispatcher;
import cn.cc.hi.upload.body.UploadListener;

import java.util.List;

public class DraftPublisher {

    /**
     * 复用评论草稿发帖
     */
    public static synchronized void publish(final CommentDraft draft, final DraftManager.SyncCallback callback){
        Log.d("DraftPublisher", "publishPost:start publishDraft" + (draft == null ? "null" : draft.id));

        boolean hasMedia = true;
        if(draft == null || draft.medias == null || draft.medias.isEmpty()){
            hasMedia = false;
        }

        // With one media item, progress 5 at index 0 becomes (0.05*0.9)*100+5, about 9. Without
        // media the value passed does not matter, because updateSyncProgress then sets 90
        // directly.
        DraftManager.getInstance().updateSyncProgress(hasMedia ? 5 : 90, 0);

        if(draft == null || draft.owner != Account.INSTANCE.getUserId()){
            if(callback != null){
                // -1 is reported as the id when the draft itself is null.
                callback.onDraftDone(draft == null ? -1 : draft.id, "upload media failed draft == null", null);
            }
            return;
        }

        List<LocalMedia> mediaList = draft.medias;
        if (mediaList == null || mediaList.isEmpty()) {
            continuePublish(draft, null, null, null, callback);
            return;
        }

        // Only the first item's type picks the route; for types 1 and 2 the whole list is passed
        // on.
        LocalMedia tempMedia = mediaList.get(0);
        // 按第一个媒体的类型上传
        if (tempMedia.type == 1 || tempMedia.type == 2) {
            UploadDispatcher uploadDispatcher = new UploadDispatcher();
            uploadDispatcher.upload(draft, mediaList, "", new UploadListener() {});
        } else if(tempMedia.type == 3) {
            // Only the first item's path is uploaded, declared as "wav".
            AudioUploader audioUploader = new AudioUploader(tempMedia.path, "wav", new AudioUploader.UploadCallback() {
                @Override
                public void onUploadResult(boolean success, String audioUri, String errorMsg) {
                    if (success) {
                        AudioBean audioBean = new AudioBean();
                        audioBean.uri = audioUri;
                        // Casting to int drops any fractional part of the duration.
                        audioBean.dur = (int) tempMedia.duration;
                        continuePublish(draft, null, null, audioBean, callback);
                    } else {
                        if(callback != null){
                            // A failed audio upload reports the draft id with no throwable.
                            callback.onDraftDone(draft.id, "upload media failed", null);
                        }
                    }
                }
            });
            audioUploader.upload();
        }
    }

    /**
     * 继续上传评论。
     *
     * @param imgIds     上传图片后返回的 id
     * @param videoIds   上传视频后返回的 id
     * @param audioBean  上传音频后返回的 uri 和时长
     */
    private static void continuePublish(CommentDraft draft, List<Long> imgIds, List<Long> videoIds,
                                        AudioBean audioBean, DraftManager.SyncCallback callback) {
        if(draft == null && callback != null) {
            callback.onDraftDone(-1, StringResources.getString(R.string.common_str_1052), null);
        }

        CommentDraft commentDraft = draft;
        long begin = commentDraft.id;
        long end = commentDraft.postId;
        long floor = commentDraft.commentId;
    }
}
