/*
 * View binding for the avatar_view layout: two SimpleDraweeView children, the avatar and the
 * tiara, inside a ConstraintLayout root. inflate() builds the layout and bind() finds both
 * children by id. The first child found missing stops the lookup and throws with its resource
 * name.
 */
package cn.cc.hi.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cn.cc.hi.R;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * avatar_view 布局的绑定类（AvatarView 使用）。
 */
public final class AvatarViewBinding implements ViewBinding {

    /** 根布局 */
    @NonNull
    private final ConstraintLayout rootView;

    /** 头像 (avatar_view_avatar) */
    @NonNull
    public final SimpleDraweeView avatarViewAvatar;

    /** 头像框 (avatar_view_tiara) */
    @NonNull
    public final SimpleDraweeView avatarViewTiara;

    private AvatarViewBinding(@NonNull ConstraintLayout rootView,
                              @NonNull SimpleDraweeView avatarViewAvatar,
                              @NonNull SimpleDraweeView avatarViewTiara) {
        this.rootView = rootView;
        this.avatarViewAvatar = avatarViewAvatar;
        this.avatarViewTiara = avatarViewTiara;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AvatarViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AvatarViewBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, only supplies layout parameters here. It gets the view through
        // addView when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.avatar_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AvatarViewBinding bind(@NonNull View root) {
        int id;
        missingId: {
            SimpleDraweeView avatarViewAvatar = (SimpleDraweeView) root.findViewById(R.id.avatar_view_avatar);
            // Each lookup stores its id before the null check, so break missingId leaves id naming
            // the view that failed. With no avatar, the error names avatar_view_avatar and the
            // tiara is never looked up.
            id = R.id.avatar_view_avatar;
            if (avatarViewAvatar == null) break missingId;

            SimpleDraweeView avatarViewTiara = (SimpleDraweeView) root.findViewById(R.id.avatar_view_tiara);
            id = R.id.avatar_view_tiara;
            if (avatarViewTiara == null) break missingId;

            // Reached only when both views exist; the root cast expects the layout's
            // ConstraintLayout.
            return new AvatarViewBinding((ConstraintLayout) root, avatarViewAvatar, avatarViewTiara);
        }
        // getResourceName turns the id into its package:id/name form for the message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
