/*
 * Binds a TabIndicator's views from a source view in the ButterKnife style. The constructor looks
 * up every required view by id, stores it in the target's fields and wires tab clicks to
 * onTabClick. The five clickable tab containers are also kept here, so unbind can remove their
 * listeners after it clears all the target fields. unbind may be called only once.
 */
package cn.cc.hi.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.lottie.LottieAnimationSupportNightView;

public class TabIndicator_ViewBinding implements Unbinder {
    private TabIndicator target;

    /**
     * These are this binder's own references to the clickable views, kept only so unbind can
     * detach their listeners.
     */
    private View flutterHome;

    private View game;

    private View fission;

    private View message;

    private View me;

    public TabIndicator_ViewBinding(final TabIndicator target, View source) {
        this.target = target;
        View view;
        // findRequiredView throws, using this description, if the id is absent from source, so
        // every id here must exist in the inflated layout.
        view = Utils.findRequiredView(source, R.id.flutter_home, "field 'flutterHome', method 'onTabClick', and method 'onDebugOption'");
        target.flutterHome = view;
        flutterHome = view;
        // DebouncingOnClickListener drops further clicks until the pending one has been handled on
        // the main thread, guarding against a double tap that would switch tabs twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTabClick(p0);
            }
        });
        // A long press on the first tab runs onDebugOption; returning true consumes the event, so
        // no click follows the long press.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                target.onDebugOption();
                return true;
            }
        });
        // Typed lookup: throws if the view is missing or is not of the given class.
        target.ivFlutterHome = Utils.findRequiredViewAsType(source, R.id.iv_flutter_home, "field 'ivFlutterHome'", LottieAnimationSupportNightView.class);
        target.tvFlutterHome = Utils.findRequiredViewAsType(source, R.id.tv_flutter_home, "field 'tvFlutterHome'", TextView.class);
        view = Utils.findRequiredView(source, R.id.game, "field 'game' and method 'onTabClick'");
        target.game = view;
        game = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTabClick(p0);
            }
        });
        target.ivGame = Utils.findRequiredViewAsType(source, R.id.iv_game, "field 'ivGame'", LottieAnimationSupportNightView.class);
        target.mBadgeGame = Utils.findRequiredViewAsType(source, R.id.badge_game, "field 'mBadgeGame'", BadgeTextView.class);
        view = Utils.findRequiredView(source, R.id.fission, "field 'fission' and method 'onTabClick'");
        target.fission = view;
        fission = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTabClick(p0);
            }
        });
        target.ivFission = Utils.findRequiredViewAsType(source, R.id.iv_fission, "field 'ivFission'", ImageView.class);
        target.mBadgeFission = Utils.findRequiredViewAsType(source, R.id.badge_fission, "field 'mBadgeFission'", BadgeTextView.class);
        view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'onTabClick'");
        target.message = view;
        message = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTabClick(p0);
            }
        });
        target.ivMessage = Utils.findRequiredViewAsType(source, R.id.iv_message, "field 'ivMessage'", LottieAnimationSupportNightView.class);
        target.mBadgeMessage = Utils.findRequiredViewAsType(source, R.id.badge_message, "field 'mBadgeMessage'", BadgeTextView.class);
        view = Utils.findRequiredView(source, R.id.me, "field 'me' and method 'onTabClick'");
        target.me = view;
        me = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTabClick(p0);
            }
        });
        target.ivMe = Utils.findRequiredViewAsType(source, R.id.iv_me, "field 'ivMe'", LottieAnimationSupportNightView.class);
        target.mBadgeMe = Utils.findRequiredViewAsType(source, R.id.badge_me, "field 'mBadgeMe'", BadgeTextView.class);
    }

    @Override
    public void unbind() {
        TabIndicator target = this.target;
        // A second unbind throws here because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Target fields are cleared first so the target no longer holds these views. The listeners
        // still reference target, so they are removed next.
        target.flutterHome = null;
        target.ivFlutterHome = null;
        target.tvFlutterHome = null;
        target.game = null;
        target.ivGame = null;
        target.mBadgeGame = null;
        target.fission = null;
        target.ivFission = null;
        target.mBadgeFission = null;
        target.message = null;
        target.ivMessage = null;
        target.mBadgeMessage = null;
        target.me = null;
        target.ivMe = null;
        target.mBadgeMe = null;
        // Only the first tab has a long-click listener, so only it needs both listeners cleared.
        flutterHome.setOnClickListener(null);
        flutterHome.setOnLongClickListener(null);
        flutterHome = null;
        game.setOnClickListener(null);
        game = null;
        fission.setOnClickListener(null);
        fission = null;
        message.setOnClickListener(null);
        message = null;
        me.setOnClickListener(null);
        me = null;
    }
}
