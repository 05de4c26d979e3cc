/*
 * Binds the views of the fragment_me_tab layout to typed final fields, so callers reach them
 * without their own lookups. A caller either inflates through one of the inflate overloads, which
 * builds the view tree and hands it to bind, or passes an already built tree to bind directly.
 * bind looks up each required child ID in a fixed order and stops at the first one that is absent,
 * throwing with that ID's resource name. Only when every lookup succeeds does it call the private
 * constructor, which stores the views and the root. The fields are final, so a binding stays tied
 * to the tree it was made from.
 */
package cn.cc.hi.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cn.cc.hi.R;
import cn.cc.hi.ui.setting.SettingItem;
import cn.cc.hi.widget.NickView;
import cn.cc.hi.widget.ShadowLayout;

/**
 * fragment_me_tab 布局的绑定类。
 * <p>
 * 用于将布局文件 fragment_me_tab.xml 中的视图与 Java 变量绑定，
 * 便于直接访问。
 *
 * 每个字段对应布局中一个控件，控件类型保持原样（如 AppCompatImageView、SettingItem 等）。
 */
public final class MeTabBinding implements ViewBinding {

    /** 根布局，对应 XML 中的 FrameLayout，最外层容器 */
    @NonNull
    private final FrameLayout rootLayout;

    /** 状态栏视图 (v_status_bar) */
    @NonNull
    public final View statusBarView;

    /** 状态栏视图 (v_status_bar_out1) */
    @NonNull
    public final View statusBarOutView;

    /** 滚动布局 (sv_menu) */
    @NonNull
    public final ScrollView menuScrollView;

    /** 阴影布局 (sl_avatar) */
    @NonNull
    public final ShadowLayout avatarShadowLayout;

    /** 阴影布局 (sl_other) */
    @NonNull
    public final ShadowLayout otherShadowLayout;

    /** 头部容器 (ll_header) */
    @NonNull
    public final LinearLayout headerContainer;

    /** 用户信息布局 (user) */
    @NonNull
    public final ConstraintLayout userLayout;

    /** 头部布局 (cl_header_out1) */
    @NonNull
    public final ConstraintLayout headerLayout;

    /** 设置按钮 (iv_setting_out1) */
    @NonNull
    public final AppCompatImageView settingImage;

    /** 设置按钮角标 (iv_setting_crumb_out1) */
    @NonNull
    public final AppCompatImageView crumbImage;

    /** 倒计时图标 (iv_fission_countdown) */
    @NonNull
    public final ImageView fissionCountdownImage;

    /** 倒计时文本 (tv_fission_countdown) */
    @NonNull
    public final TextView fissionCountdownText;

    /** 用户头像 (avatar) */
    @NonNull
    public final ImageView avatarImage;

    /** 用户头像 (iv_avatar_out1) */
    @NonNull
    public final AppCompatImageView avatarOutImage;

    /** 钱包奖励 (iv_wallet_award) */
    @NonNull
    public final ImageView walletAwardImage;

    /** 钱包按钮 (wallet) */
    @NonNull
    public final SettingItem walletItem;

    /** fission 按钮 (fission) */
    @NonNull
    public final SettingItem fissionItem;

    /** 设置按钮 (setting) */
    @NonNull
    public final SettingItem settingItem;

    /** 反馈按钮 (feedback) */
    @NonNull
    public final SettingItem feedbackItem;

    /** 主播文本 (tv_live) */
    @NonNull
    public final AppCompatTextView liveText;

    /** 用户 ID 文本 (tv_user_id) */
    @NonNull
    public final AppCompatTextView userIdText;

    /** 用户 ID 文本 (tv_user_id_out1) */
    @NonNull
    public final AppCompatTextView userIdOutText;

    /** 用户签名 (tv_user_sign) */
    @NonNull
    public final AppCompatTextView userSignText;

    /** 用户签名 (tv_user_sign_out1) */
    @NonNull
    public final AppCompatTextView userSignOutText;

    /** 用户昵称 (nick) */
    @NonNull
    public final NickView nickView;

    /** 用户昵称 (nick_out1) */
    @NonNull
    public final NickView nickOutView;

    /** 钻石余额 (diamond) */
    @NonNull
    public final LinearLayout diamondLayout;

    /** 钻石金额 (diamond_balance) */
    @NonNull
    public final AppCompatTextView diamondBalanceText;

    /** 关注 (follow) */
    @NonNull
    public final LinearLayout followLayout;

    /** 关注人数 (follow_count) */
    @NonNull
    public final AppCompatTextView followCountText;

    /** 粉丝 (fans) */
    @NonNull
    public final LinearLayout fansLayout;

    /** 粉丝人数 (fans_count) */
    @NonNull
    public final AppCompatTextView fansCountText;

    /**
     * 构造函数，由 bind() 调用。
     * @param rootLayout 根布局 FrameLayout 实例
     */
    private MeTabBinding(FrameLayout rootLayout,
                         ImageView avatarImage,
                         ConstraintLayout headerLayout,
                         LinearLayout diamondLayout,
                         AppCompatTextView diamondBalanceText,
                         LinearLayout fansLayout,
                         AppCompatTextView fansCountText,
                         SettingItem feedbackItem,
                         SettingItem fissionItem,
                         LinearLayout followLayout,
                         AppCompatTextView followCountText,
                         AppCompatImageView avatarOutImage,
                         ImageView fissionCountdownImage,
                         AppCompatImageView crumbImage,
                         AppCompatImageView settingImage,
                         ImageView walletAwardImage,
                         LinearLayout headerContainer,
                         NickView nickView,
                         NickView nickOutView,
                         SettingItem settingItem,
                         ShadowLayout avatarShadowLayout,
                         ShadowLayout otherShadowLayout,
                         ScrollView menuScrollView,
                         TextView fissionCountdownText,
                         AppCompatTextView liveText,
                         AppCompatTextView userIdText,
                         AppCompatTextView userIdOutText,
                         AppCompatTextView userSignText,
                         AppCompatTextView userSignOutText,
                         ConstraintLayout userLayout,
                         View statusBarView,
                         View statusBarOutView,
                         SettingItem walletItem) {
        // Each argument goes to the field of the same name, and the parameter list follows the
        // alphabetical ID order used in bind rather than the field declaration order. Many
        // parameters share a type, for example eight AppCompatTextView and four SettingItem, so
        // swapping two arguments in the call in bind would still compile and would silently wire
        // the wrong views.
        this.rootLayout = rootLayout;
        this.avatarImage = avatarImage;
        this.headerLayout = headerLayout;
        this.diamondLayout = diamondLayout;
        this.diamondBalanceText = diamondBalanceText;
        this.fansLayout = fansLayout;
        this.fansCountText = fansCountText;
        this.feedbackItem = feedbackItem;
        this.fissionItem = fissionItem;
        this.followLayout = followLayout;
        this.followCountText = followCountText;
        this.avatarOutImage = avatarOutImage;
        this.fissionCountdownImage = fissionCountdownImage;
        this.crumbImage = crumbImage;
        this.settingImage = settingImage;
        this.walletAwardImage = walletAwardImage;
        this.headerContainer = headerContainer;
        this.nickView = nickView;
        this.nickOutView = nickOutView;
        this.settingItem = settingItem;
        this.avatarShadowLayout = avatarShadowLayout;
        this.otherShadowLayout = otherShadowLayout;
        this.menuScrollView = menuScrollView;
        this.fissionCountdownText = fissionCountdownText;
        this.liveText = liveText;
        this.userIdText = userIdText;
        this.userIdOutText = userIdOutText;
        this.userSignText = userSignText;
        this.userSignOutText = userSignOutText;
        this.userLayout = userLayout;
        this.statusBarView = statusBarView;
        this.statusBarOutView = statusBarOutView;
        this.walletItem = walletItem;
    }

    /**
     * 获取根布局实例。
     *
     * 可直接调用 MeTabBinding 实例的 getRoot() 获取根布局视图。
     *
     * @return FrameLayout 根布局
     */
    @NonNull
    @Override
    public FrameLayout getRoot() {
        // Returns the root stored at construction, which is the same object bind received, already
        // typed as FrameLayout so callers need no cast.
        return rootLayout;
    }

    /**
     * 通过布局填充器创建绑定对象。
     *
     * @param inflater LayoutInflater 对象，用于填充布局
     * @return 新建的 MeTabBinding 实例
     */
    @NonNull
    public static MeTabBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and attachToParent false. The inflater therefore has no parent
        // to build the root's layout params from, and the root is not added to any view group, so
        // the caller must add getRoot() itself.
        return inflate(inflater, null, false);
    }

    /**
     * 通过布局填充器和父容器创建绑定对象。
     *
     * 用于需要直接将视图附加到父布局中的情况。
     *
     * @param inflater LayoutInflater 对象
     * @param parent   父布局容器
     * @param attachToParent 是否将填充后的视图自动附加到 parent
     * @return 新建的 MeTabBinding 实例
     */
    @NonNull
    public static MeTabBinding inflate(@NonNull LayoutInflater inflater,
                                       @Nullable ViewGroup parent,
                                       boolean attachToParent) {
        // Inflation always passes false for attaching, even when attachToParent is true. The
        // inflater uses parent only to build layout params for the root, and the attach is done
        // explicitly below. When attachToParent is false, parent may be null.
        View root = inflater.inflate(R.layout.fragment_me_tab, parent, false);
        if (attachToParent) {
            // addView runs before bind, so if a required view is missing, the root is already in
            // parent when bind throws.
            parent.addView(root);
        }
        // The binding wraps the same root that was just inflated. bind throws if the layout lacks
        // any required ID or if its root is not a FrameLayout.
        return bind(root);
    }

    /**
     * 通过根视图绑定创建 MeTabBinding 实例。
     *
     * 该方法会通过 findViewById 查找布局中的所有控件，并将它们绑定到对应字段。
     *
     * @param root 布局根视图
     * @return 创建好的 MeTabBinding 实例
     * @throws NullPointerException 如果根视图的某个控件 ID 不存在会抛异常
     */
    @NonNull
    public static MeTabBinding bind(@NonNull View root) {
        // Holds the ID of the lookup just attempted. It starts as View.NO_ID but is always
        // overwritten before any break can happen, so getResourceName below never receives NO_ID.
        int id = View.NO_ID;

        // The labeled block works as a structured exit: every failed lookup breaks to the throw
        // after the block, and the only normal exit is the return at its end. Lookups run in
        // alphabetical order of ID name, so when several views are missing the error names the
        // first in that order; with both fans and wallet absent, the message cites fans.
        missingId: {
            // findViewById checks root itself and then its descendants. The cast runs before the
            // null check, so a view with this ID but of another type throws ClassCastException
            // here instead of the missing-view error, while a null result passes the cast and
            // reaches the check.
            ImageView avatarImage = (ImageView) root.findViewById(R.id.avatar);
            // In every step, id is assigned after the lookup but before the null test, which is
            // what makes the error name the view that was absent.
            id = R.id.avatar;
            if (avatarImage == null) break missingId;

            // IDs with the _out1 suffix are separate from their plain counterparts (avatar and
            // iv_avatar_out1, nick and nick_out1, tv_user_id and tv_user_id_out1, tv_user_sign and
            // tv_user_sign_out1, v_status_bar and v_status_bar_out1), and each one is required on
            // its own.
            ConstraintLayout headerLayout = (ConstraintLayout) root.findViewById(R.id.cl_header_out1);
            id = R.id.cl_header_out1;
            if (headerLayout == null) break missingId;

            // diamond, fans and follow are each looked up as a LinearLayout and separately from
            // their count text views, so both the container and its text must carry these exact
            // IDs.
            LinearLayout diamondLayout = (LinearLayout) root.findViewById(R.id.diamond);
            id = R.id.diamond;
            if (diamondLayout == null) break missingId;

            AppCompatTextView diamondBalanceText = (AppCompatTextView) root.findViewById(R.id.diamond_balance);
            id = R.id.diamond_balance;
            if (diamondBalanceText == null) break missingId;

            LinearLayout fansLayout = (LinearLayout) root.findViewById(R.id.fans);
            id = R.id.fans;
            if (fansLayout == null) break missingId;

            AppCompatTextView fansCountText = (AppCompatTextView) root.findViewById(R.id.fans_count);
            id = R.id.fans_count;
            if (fansCountText == null) break missingId;

            // SettingItem, NickView and ShadowLayout are project view classes. The casts require
            // the views under feedback, fission, setting and wallet, and likewise under nick,
            // nick_out1, sl_avatar and sl_other, to be those types or subclasses of them.
            SettingItem feedbackItem = (SettingItem) root.findViewById(R.id.feedback);
            id = R.id.feedback;
            if (feedbackItem == null) break missingId;

            SettingItem fissionItem = (SettingItem) root.findViewById(R.id.fission);
            id = R.id.fission;
            if (fissionItem == null) break missingId;

            LinearLayout followLayout = (LinearLayout) root.findViewById(R.id.follow);
            id = R.id.follow;
            if (followLayout == null) break missingId;

            AppCompatTextView followCountText = (AppCompatTextView) root.findViewById(R.id.follow_count);
            id = R.id.follow_count;
            if (followCountText == null) break missingId;

            AppCompatImageView avatarOutImage = (AppCompatImageView) root.findViewById(R.id.iv_avatar_out1);
            id = R.id.iv_avatar_out1;
            if (avatarOutImage == null) break missingId;

            // Cast to plain ImageView, as are avatar and iv_wallet_award, while iv_avatar_out1,
            // iv_setting_crumb_out1 and iv_setting_out1 must be AppCompatImageView.
            ImageView fissionCountdownImage = (ImageView) root.findViewById(R.id.iv_fission_countdown);
            id = R.id.iv_fission_countdown;
            if (fissionCountdownImage == null) break missingId;

            AppCompatImageView crumbImage = (AppCompatImageView) root.findViewById(R.id.iv_setting_crumb_out1);
            id = R.id.iv_setting_crumb_out1;
            if (crumbImage == null) break missingId;

            AppCompatImageView settingImage = (AppCompatImageView) root.findViewById(R.id.iv_setting_out1);
            id = R.id.iv_setting_out1;
            if (settingImage == null) break missingId;

            ImageView walletAwardImage = (ImageView) root.findViewById(R.id.iv_wallet_award);
            id = R.id.iv_wallet_award;
            if (walletAwardImage == null) break missingId;

            LinearLayout headerContainer = (LinearLayout) root.findViewById(R.id.ll_header);
            id = R.id.ll_header;
            if (headerContainer == null) break missingId;

            NickView nickView = (NickView) root.findViewById(R.id.nick);
            id = R.id.nick;
            if (nickView == null) break missingId;

            NickView nickOutView = (NickView) root.findViewById(R.id.nick_out1);
            id = R.id.nick_out1;
            if (nickOutView == null) break missingId;

            SettingItem settingItem = (SettingItem) root.findViewById(R.id.setting);
            id = R.id.setting;
            if (settingItem == null) break missingId;

            ShadowLayout avatarShadowLayout = (ShadowLayout) root.findViewById(R.id.sl_avatar);
            id = R.id.sl_avatar;
            if (avatarShadowLayout == null) break missingId;

            ShadowLayout otherShadowLayout = (ShadowLayout) root.findViewById(R.id.sl_other);
            id = R.id.sl_other;
            if (otherShadowLayout == null) break missingId;

            ScrollView menuScrollView = (ScrollView) root.findViewById(R.id.sv_menu);
            id = R.id.sv_menu;
            if (menuScrollView == null) break missingId;

            // Cast to plain TextView, unlike the other tv_ IDs, which must be AppCompatTextView,
            // so any TextView subclass under tv_fission_countdown is accepted.
            TextView fissionCountdownText = (TextView) root.findViewById(R.id.tv_fission_countdown);
            id = R.id.tv_fission_countdown;
            if (fissionCountdownText == null) break missingId;

            AppCompatTextView liveText = (AppCompatTextView) root.findViewById(R.id.tv_live);
            id = R.id.tv_live;
            if (liveText == null) break missingId;

            AppCompatTextView userIdText = (AppCompatTextView) root.findViewById(R.id.tv_user_id);
            id = R.id.tv_user_id;
            if (userIdText == null) break missingId;

            AppCompatTextView userIdOutText = (AppCompatTextView) root.findViewById(R.id.tv_user_id_out1);
            id = R.id.tv_user_id_out1;
            if (userIdOutText == null) break missingId;

            AppCompatTextView userSignText = (AppCompatTextView) root.findViewById(R.id.tv_user_sign);
            id = R.id.tv_user_sign;
            if (userSignText == null) break missingId;

            AppCompatTextView userSignOutText = (AppCompatTextView) root.findViewById(R.id.tv_user_sign_out1);
            id = R.id.tv_user_sign_out1;
            if (userSignOutText == null) break missingId;

            ConstraintLayout userLayout = (ConstraintLayout) root.findViewById(R.id.user);
            id = R.id.user;
            if (userLayout == null) break missingId;

            // No cast is needed because both status bar fields are typed as View, so any view type
            // under these IDs is accepted and only absence fails.
            View statusBarView = root.findViewById(R.id.v_status_bar);
            id = R.id.v_status_bar;
            if (statusBarView == null) break missingId;

            View statusBarOutView = root.findViewById(R.id.v_status_bar_out1);
            id = R.id.v_status_bar_out1;
            if (statusBarOutView == null) break missingId;

            // This is the last lookup, so reaching the return below means all 32 child views were
            // found.
            SettingItem walletItem = (SettingItem) root.findViewById(R.id.wallet);
            id = R.id.wallet;
            if (walletItem == null) break missingId;

            // 根布局
            return new MeTabBinding((FrameLayout) root,
                    avatarImage, headerLayout, diamondLayout, diamondBalanceText,
                    fansLayout, fansCountText, feedbackItem, fissionItem,
                    followLayout, followCountText,
                    avatarOutImage, fissionCountdownImage, crumbImage, settingImage,
                    walletAwardImage, headerContainer, nickView, nickOutView,
                    settingItem, avatarShadowLayout, otherShadowLayout,
                    menuScrollView, fissionCountdownText, liveText,
                    userIdText, userIdOutText, userSignText, userSignOutText,
                    userLayout, statusBarView, statusBarOutView, walletItem);
        }

        // Reached only through a break, with id holding the absent view's ID. getResourceName
        // returns the package:type/entry form, so a missing wallet yields a name ending in
        // id/wallet.
        String missingId =
                root.getResources().getResourceName(id);
        // Reports absence as a NullPointerException carrying the resource name, so a layout that
        // drops or renames one of these IDs fails as soon as bind runs instead of later on a null
        // field.
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
