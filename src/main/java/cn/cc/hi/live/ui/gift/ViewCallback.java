/*
 * Hides the main SVGA view when its single-loop animation ends and advances the queue with
 * playNext; the presenter also calls onFinished directly when an SVGA load cannot start.
 */
package cn.cc.hi.live.ui.gift;

import android.view.View;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;

class ViewCallback implements SVGACallback {

    final BigGiftPresenter presenter;
    final SVGAImageView view;

    ViewCallback(BigGiftPresenter presenter, SVGAImageView vw) {
        this.presenter = presenter;
        view = vw;
    }

    @Override
    public void onFinished() {
        view.setVisibility(View.INVISIBLE);
        presenter.viewModel.playNext();
    }

    @Override
    public void onRepeat() {

    }

    @Override
    public void onStep(int i, double v) {

    }
}
