/*
 * Binder for the like-row holder. The constructor looks up each of the nine view fields by id in
 * the source view, and each lookup throws if its view is missing or has another type. unbind
 * clears all nine fields. The binder keeps the target only so unbind can reach those fields. It
 * drops that reference before clearing them, so the row layout must hold every listed id, and each
 * binder can be unbound once.
 */
package cn.cc.hi.ui.message.notifypager.notifyholders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.ui.message.notifypager.widget.LikeHolderAvaterView;
import cn.cc.hi.widget.NickView;
import cn.cc.hi.widget.image.WebImageView;

public class NotifyPostLikeHolder_ViewBinding implements Unbinder {
    /**
     * This reference is set from construction until unbind; null means the bindings are already
     * cleared.
     */
    private NotifyPostLikeHolder target;

    public NotifyPostLikeHolder_ViewBinding(NotifyPostLikeHolder target, View source) {
        this.target = target;

        // The avatar strip receives the members JSON and a click listener on each bind of a
        // message.
        target.mAvatarsView = Utils.findRequiredViewAsType(source, R.id.avatars_view, "field 'mAvatarsView'", LikeHolderAvaterView.class);
        target.mLikeDes = Utils.findRequiredViewAsType(source, R.id.like_des, "field 'mLikeDes'", AppCompatTextView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", AppCompatTextView.class);
        target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'mContentContainer'", RelativeLayout.class);
        target.mThumbCover = Utils.findRequiredViewAsType(source, R.id.thumb_cover, "field 'mThumbCover'", WebImageView.class);
        target.mThumbBrief = Utils.findRequiredViewAsType(source, R.id.thumb_brief, "field 'mThumbBrief'", AppCompatTextView.class);
        target.mIconVideo = Utils.findRequiredViewAsType(source, R.id.icon_video, "field 'mIconVideo'", ImageView.class);
        target.mThumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'mThumb'", FrameLayout.class);
        // The nick view must be present because the holder measures it to indent the description
        // text.
        target.mNick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'mNick'", NickView.class);
    }

    @Override
    public void unbind() {
        NotifyPostLikeHolder target = this.target;
        // This check rejects a second unbind before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // These fields are cleared in the same order they were filled, leaving the holder with no
        // view references.
        target.mAvatarsView = null;
        target.mLikeDes = null;
        target.mTime = null;
        target.mContentContainer = null;
        target.mThumbCover = null;
        target.mThumbBrief = null;
        target.mIconVideo = null;
        target.mThumb = null;
        target.mNick = null;
    }
}
