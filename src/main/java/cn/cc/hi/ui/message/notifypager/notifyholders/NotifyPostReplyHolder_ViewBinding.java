/*
 * Binder for the comment-row holder. It fills eight view fields from the source view by id and
 * clears them on unbind. Each lookup throws if its view is absent or has another type, so the row
 * layout must contain every listed id, including the reply view. The target reference is dropped
 * before the fields are cleared, and a second unbind call throws.
 */
package cn.cc.hi.ui.message.notifypager.notifyholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.ui.message.notifypager.widget.LikeHolderAvaterView;
import cn.cc.hi.widget.NickView;
import cn.cc.hi.widget.image.WebImageView;

public class NotifyPostReplyHolder_ViewBinding implements Unbinder {
    /**
     * This reference is set from construction until unbind; null marks bindings that have already
     * been cleared.
     */
    private NotifyPostReplyHolder target;

    public NotifyPostReplyHolder_ViewBinding(NotifyPostReplyHolder target, View source) {
        this.target = target;

        target.mAvaterViews = Utils.findRequiredViewAsType(source, R.id.avatars_view, "field 'mAvaterViews'", LikeHolderAvaterView.class);
        target.mTextDesc = Utils.findRequiredViewAsType(source, R.id.like_des, "field 'mTextDesc'", AppCompatTextView.class);
        target.mNick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'mNick'", NickView.class);
        target.mTextTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTextTime'", AppCompatTextView.class);
        target.mThumbView = Utils.findRequiredViewAsType(source, R.id.thumb_cover, "field 'mThumbView'", WebImageView.class);
        target.mThumbBrief = Utils.findRequiredViewAsType(source, R.id.thumb_brief, "field 'mThumbBrief'", AppCompatTextView.class);
        target.mThumbVideoIcon = Utils.findRequiredViewAsType(source, R.id.icon_video, "field 'mThumbVideoIcon'", ImageView.class);
        // The reply view gets its visibility and click listener on each bind of a message.
        target.reply = Utils.findRequiredViewAsType(source, R.id.reply, "field 'reply'", TextView.class);
    }

    @Override
    public void unbind() {
        NotifyPostReplyHolder target = this.target;
        // This check rejects a repeated unbind before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field filled in the constructor is nulled here, the reply view included.
        target.mAvaterViews = null;
        target.mTextDesc = null;
        target.mNick = null;
        target.mTextTime = null;
        target.mThumbView = null;
        target.mThumbBrief = null;
        target.mThumbVideoIcon = null;
        target.reply = null;
    }
}
