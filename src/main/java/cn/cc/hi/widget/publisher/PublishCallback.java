/*
 * Defines the callback contract through which publisher widgets report picked media, selection
 * size, loading changes, the final publish payload with optional audio and location maps,
 * cancellation and per-item upload progress.
 */
package cn.cc.hi.widget.publisher;

import cn.cc.hi.data.media.AudioBean;

import com.zhihu.matisse.ResultItem;

import java.util.List;
import java.util.Map;

public interface PublishCallback {
    void onMediaListPicked(List<ResultItem> result, long voiceDuration);
    void onMediaPicked(ResultItem result);
    void onSelectionChanged(int size);
    void onLoadingChanged(boolean loading);
    void onPublish(List<ResultItem> mediaList, AudioBean audio, String content, long duration,List<Map> locationInfo);
    void onCancel();
    void onUploadProgress(int position, int progress);
}
