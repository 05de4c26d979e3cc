/*
 * Describes one previewable image as a Parcelable: its source URL, on-screen thumbnail bounds,
 * thumbnail URL, server metadata and post and review ids.
 */
package cn.cc.hi.ui.preview.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

import cn.cc.hi.data.media.ServerImageBean;

public interface IThumbViewInfo extends Parcelable {

    String getUrl();

    Rect getBounds();

    String getThumbUrl();

    ServerImageBean getServerImageBean();

    boolean isLongPhoto();

    long getPostId();

    long getReviewId();

}
