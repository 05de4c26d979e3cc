/*
 * Plays a small (bullet) gift's parsed SVGA once on the bullet SVGA view, but only while the
 * presenter is live and the gift is still current. It shows the bullet banner for the animation's
 * length. A parse error makes the view model skip the current gift.
 */
package cn.cc.hi.live.ui.gift;

import android.view.View;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;

class ApngLoadCallback extends BigGiftPresenter.GiftCallback {

    final BigGiftPresenter presenter;
    final SVGAImageView view;

    ApngLoadCallback(BigGiftPresenter presenter, SVGAImageView vw) {
        presenter.super();
        this.presenter = presenter;
        this.view = vw;
    }


    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        // 仅在未释放且礼物仍为当前礼物时播放
        if (!presenter.destroyed && pendingGift != null) {
            if (pendingGift.sid == presenter.currentGiftId) {
                view.setLoops(1);
                // Whole seconds, truncated by integer division: 75 frames at 20 fps gives 3, which
                // also becomes the bullet banner time.
                int duration = videoItem.getFrames() / videoItem.getFPS();
                presenter.showBulletGift(pendingGift, duration, 1);
                view.setVisibility(View.VISIBLE);
                view.setVideoItem(videoItem);
                view.startAnimation();
            }
        }
    }

    @Override
    public void onError() {
        // As when the load cannot start: the queue moves on to the next gift.
        presenter.viewModel.skipCurrent();
    }
}
