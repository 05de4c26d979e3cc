/*
 * Gives each media preview page a Stopwatch tracker that exists only while the page is visible.
 * Becoming visible builds one from the subclass's owner, media id and format, and becoming hidden
 * stops and discards it.
 */
package cn.cc.hi.ui.media;

import android.os.Bundle;
import android.view.View;

import cn.cc.hi.timing.Stopwatch;
import cn.cc.hi.ui.preview.fragment.PreviewFragment;

/**
 * 帖子图片浏览基类，用于添加帖子媒体详情埋点
 */
public abstract class MediaBrowseFragment extends PreviewFragment {

    /**
     * Non-null only between a visible and a hidden notification, and subclasses fill in their own
     * fields on it.
     */
    protected Stopwatch tracker;
    protected abstract String getOwner();
    public abstract long getMediaId();
    protected abstract String getFormat();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void notifyVisibilityChanged(boolean visible) {
        super.notifyVisibilityChanged(visible);
        if (visible) {
            // The abstract getters may run before a subclass has loaded its state, so they must
            // cope with missing data.
            tracker = new Stopwatch(getOwner(), getMediaId(), getFormat());
        } else {
            //从可见失去可见性，移除postInfo信息，停止计时
            if (tracker != null) {
                tracker.stop();
                tracker = null;
            }
        }
    }


}
