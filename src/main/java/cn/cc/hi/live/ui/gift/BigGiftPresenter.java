/*
 * Plays gift animations queued by an activity-scoped GiftDisplayViewModel: full-screen gifts go to
 * the main views and small gifts to the bullet views. Each gift plays once, either as an APNG file
 * drawable or as an SVGA parsed through the cache, while the bullet banner shows for the
 * animation's length in whole seconds. End and failure callbacks call playNext or skipCurrent to
 * move the view model's queue on. The destroyed flag and currentGiftId are shared with the load
 * callbacks, which drop a parse result after release or for a gift that is no longer current.
 */
package cn.cc.hi.live.ui.gift;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.live.controller.action.GiftAction;
import cn.cc.hi.live.ui.views.ViewLiveBigGiftBullet;
import cn.cc.hi.live.ui.viewmodel.GiftDisplayViewModel;
import cn.cc.hi.live.ui.widgets.SvgaCache;

import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;

/**
 * 大礼物与弹幕礼物动画播放处理类
 */
public class BigGiftPresenter {
    private FragmentActivity activity;

    /**
     * Each pair holds two alternative views, SVGA or ImageView, chosen per gift by which file path
     * it carries.
     */
    private SVGAImageView svgaView, svgaBulletView;
    private ImageView apngView, apngBulletView;
    protected ViewLiveBigGiftBullet bulletView;

    private SVGACallback viewCallback = null, bulletCallback = null;
    /**
     * One instance per target view, reused for every gift; each load overwrites pendingGift, so a
     * parse that finishes late is matched against the most recently requested gift.
     */
    private GiftCallback svgaLoadCallback, apngLoadCallback;
    private SvgaCache giftQueue = new SvgaCache();

    /**
     * The load callbacks start an SVGA only when pendingGift.sid equals this value, set through
     * setCurrentGiftId.
     */
    long currentGiftId;

    boolean destroyed = false;

    GiftDisplayViewModel viewModel;

    public BigGiftPresenter(FragmentActivity activity, SVGAImageView vw, SVGAImageView svgaBulletView, ImageView apcView, ImageView apngBulletView, ViewLiveBigGiftBullet bullet) {
        this.activity = activity;
        this.svgaView = vw;
        this.svgaBulletView = svgaBulletView;
        this.apngView = apcView;
        this.apngBulletView = apngBulletView;
        this.bulletView = bullet;

        // The callbacks read viewModel only when they fire, so creating them before viewModel is
        // assigned below works.
        viewCallback = new ViewCallback(this, vw);
        // Runs when the bullet SVGA ends, and is also called directly when its load cannot start;
        // either way it hides the view and skips the current gift.
        bulletCallback = new SVGACallback() {
            @Override
            public void onFinished() {
                svgaBulletView.setVisibility(View.INVISIBLE);
                viewModel.skipCurrent();
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        };
        svgaLoadCallback = new SvgaLoadCallback(this, vw);
        apngLoadCallback = new ApngLoadCallback(this, svgaBulletView);
        vw.setCallback(viewCallback);
        vw.setScaleType(ImageView.ScaleType.CENTER_CROP);

        svgaBulletView.setCallback(this.bulletCallback);
        svgaBulletView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Scoped to the activity, so every caller using this activity gets the same view model
        // instance.
        viewModel = ViewModelProviders.of(activity).get(GiftDisplayViewModel.class);
        // Raw Observer: each value is cast to GiftAction, and a null gift is ignored by
        // playViewGift.
        viewModel.getFullGiftLive().observe(activity, new Observer() {
            @Override
            public void onChanged(Object o) {
                handle((GiftAction) o);
            }

            public void handle(GiftAction gift) {
                playViewGift(gift);
            }
        });
        viewModel.getSmallGiftLive().observe(activity, new Observer() {
            @Override
            public void onChanged(Object o) {
                handle((GiftAction) o);
            }

            public void handle(GiftAction gift) {
                playBulletGift(gift);
            }
        });
        viewModel.register();
    }

    /**
     * destroyed is set first so parse results still in flight are discarded. The method then stops
     * and clears every view, empties the cache and detaches both observers, which nothing in this
     * class attaches again.
     */
    public void release() {
        this.destroyed = true;
        stopAnimations();
        giftQueue.clear();
        viewModel.getSmallGiftLive().removeObservers(activity);
        viewModel.getFullGiftLive().removeObservers(activity);
    }

    public void setCurrentGiftId(long sid) {
        this.currentGiftId = sid;
    }

    /**
     * The APNG path wins over the SVGA path; if both are null the gift is neither shown nor
     * skipped.
     */
    private void playViewGift(GiftAction gift) {
        if (gift == null) return;

        if (gift.altGiftPath != null) {
            com.github.penfeizhou.animation.loader.FileLoader source = new com.github.penfeizhou.animation.loader.FileLoader(gift.altGiftPath);
            APNGDrawable apngDrawable = new APNGDrawable(source);
            apngView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            apngView.setImageDrawable(apngDrawable);
            // A loop limit of 1 makes the drawable end after one pass, so onAnimationEnd fires and
            // advances the queue.
            apngDrawable.setLoopLimit(1);
            apngDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                @Override
                public void onAnimationStart(Drawable drawable) {
                    super.onAnimationStart(drawable);
                }

                @Override
                public void onAnimationEnd(Drawable drawable) {
                    super.onAnimationEnd(drawable);
                    apngView.setImageDrawable(null);
                    viewModel.skipCurrent();
                }
            });
            // Milliseconds to whole seconds, truncated: frames summing to 2500 ms give a 2-second
            // banner, and anything under 1000 ms gives 0.
            showBulletGift(gift, (int) (apngDuration(apngDrawable) / 1000), 1);
        } else if (gift.giftPath != null) {
            // Must be set before loadSvga, since onComplete reads it when parsing finishes.
            svgaLoadCallback.pendingGift = gift;
            // A false return means loading did not start; finishing the main view by hand hides it
            // and calls playNext so the queue does not stall.
            if (!giftQueue.loadSvga(activity, gift.giftPath, svgaLoadCallback)) {
                viewCallback.onFinished();
            }
        }
    }

    final void showBulletGift(GiftAction gift, int duration, int repeat) {
        bulletView.show(gift, duration * repeat);
    }

    /**
     * Same flow on the bullet views, except that an APNG end calls playNext and a failed SVGA
     * start goes through bulletCallback, which skips the current gift.
     */
    private void playBulletGift(GiftAction gift) {
        if (gift == null) return;
        if (gift.altGiftPath != null) {
            com.github.penfeizhou.animation.loader.FileLoader source = new com.github.penfeizhou.animation.loader.FileLoader(gift.altGiftPath);
            APNGDrawable apngDrawable = new APNGDrawable(source);
            apngBulletView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            apngBulletView.setImageDrawable(apngDrawable);
            apngDrawable.setLoopLimit(1);
            apngDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                @Override
                public void onAnimationStart(Drawable drawable) {
                    super.onAnimationStart(drawable);
                }

                @Override
                public void onAnimationEnd(Drawable drawable) {
                    super.onAnimationEnd(drawable);
                    apngBulletView.setImageDrawable(null);
                    viewModel.playNext();
                }
            });
            showBulletGift(gift, (int) (apngDuration(apngDrawable) / 1000), 1);
        } else if (gift.giftPath != null) {
            // apngLoadCallback parses SVGA for the bullet SVGA view; pendingGift must be set
            // before loading starts.
            apngLoadCallback.pendingGift = gift;
            if (!giftQueue.loadSvga(activity, gift.giftPath, apngLoadCallback)) {
                bulletCallback.onFinished();
            }
        }
    }

    /**
     * A non-static inner class, so subclasses bind it to a presenter with presenter.super().
     */
    abstract class GiftCallback implements com.opensource.svgaplayer.SVGAParser.ParseCompletion {
        public GiftAction pendingGift;
    }

    /**
     * 为 true 时将弹幕礼物 view 上移 158dp，否则复位
     */
    public void setRaised(boolean raised) {

        // Both casts require the bullet views' layout params to be ConstraintLayout params,
        // otherwise they throw ClassCastException.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) svgaBulletView.getLayoutParams();
        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) apngBulletView.getLayoutParams();
        if (raised) {
            params.bottomMargin = ScreenUtil.dpToPx(158.0F);
            params2.bottomMargin = ScreenUtil.dpToPx(158.0F);
        } else {
            params.bottomMargin = 0;
            params2.bottomMargin = 0;
        }
        // Setting the params back is what requests a relayout with the new margin.
        svgaBulletView.setLayoutParams(params);
        apngBulletView.setLayoutParams(params2);
    }

    /**
     * Null views are skipped; the ImageViews are cleared after stopping so no APNG drawable stays
     * attached.
     */
    public void stopAnimations() {
        if (svgaBulletView != null) {
            svgaBulletView.stopAnimation();
        }
        if (svgaView != null) {
            svgaView.stopAnimation();
        }
        // stop apng
        if (apngBulletView != null) {// dispose drawable if needed
            Drawable drawable = apngBulletView.getDrawable();
            if (drawable != null) {
                if (drawable instanceof APNGDrawable) {
                    ((APNGDrawable) drawable).stop();
                }
            }
            apngBulletView.setImageDrawable(null);
        }
        if (apngView != null) {
            Drawable drawable = apngView.getDrawable();
            if (drawable != null) {
                if (drawable instanceof APNGDrawable) {
                    ((APNGDrawable) drawable).stop();
                }
            }
            apngView.setImageDrawable(null);
        }
    }

    /**
     * Sum of the frame durations (ms) the drawable's decoder has read so far.
     */
    private static long apngDuration(APNGDrawable drawable) {
        // Example: four frames of 100 ms each sum to 400, which the callers turn into a 0-second
        // banner.
        long duration = 0;
        int count = drawable.getFrameSeqDecoder().getFrameCount();
        for (int i = 0; i < count; i++) {
            duration += drawable.getFrameSeqDecoder().getFrame(i).frameDuration;
        }
        return duration;
    }
}
