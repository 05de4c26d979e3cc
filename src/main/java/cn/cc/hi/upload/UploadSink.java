/*
 * Target of UploadDispatcher's forwarded calls; draft is null when the caller used the overload
 * without one.
 */
package cn.cc.hi.upload;

import cn.cc.hi.data.media.LocalMedia;
import cn.cc.hi.draft.model.PostDraft;
import cn.cc.hi.upload.body.UploadListener;

import java.util.List;

public interface UploadSink {

    void upload(PostDraft draft, List<LocalMedia> medias, String session,
                UploadListener listener);
}
