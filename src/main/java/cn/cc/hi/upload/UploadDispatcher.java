/*
 * Routes media uploads to an UploadSink: both upload overloads end in the four-argument form,
 * which forwards draft, media, session and listener unchanged to the current sink.
 */
package cn.cc.hi.upload;

import cn.cc.hi.data.media.LocalMedia;
import cn.cc.hi.draft.model.PostDraft;
import cn.cc.hi.upload.body.UploadListener;

import java.util.List;

/**
 * 上传分发器
 */
public class UploadDispatcher {

    private UploadSink defaultSink;

    private UploadSink sink;

    public UploadDispatcher() {
        sink = defaultSink;
    }

    public void upload(List<LocalMedia> medias, String session, UploadListener listener) {
        // Passes a null draft.
        this.upload(null, medias, session, listener);
    }

    public void upload(PostDraft draft, List<LocalMedia> medias, String session,
                       UploadListener listener) {
        // While sink is unset it is filled from defaultSink on each call; with neither set, the
        // call does nothing.
        if (sink == null) {
            sink = defaultSink;
        }
        // 上传
        if (sink != null) {
            sink.upload(draft, medias, session, listener);
        }
    }
}
