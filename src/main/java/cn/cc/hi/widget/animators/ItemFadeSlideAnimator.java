/*
 * Animates RecyclerView items. Added rows fade in from transparent over 200 ms, and removed rows
 * fade out while sliding down over 100 ms, using the base animator's interpolator, delays and
 * listeners.
 */
package cn.cc.hi.widget.animators;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.animators.BaseItemAnimator;

public class ItemFadeSlideAnimator extends BaseItemAnimator {

    public ItemFadeSlideAnimator() {
        super();
        setAddDuration(200);
        setRemoveDuration(100);
    }

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        // The row moves down by a quarter of its height while fading out, so an 80-pixel row ends
        // 20 pixels lower.
        holder.itemView.animate().translationY(holder.itemView.getHeight() * 0.25f).alpha(0)
                .setDuration(getRemoveDuration()).setInterpolator(getInterpolator()).setListener(new DefaultRemoveAnimatorListener(holder))
                .setStartDelay(getRemoveDelay(holder)).start();
    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        // The row is made fully transparent before its add animation, so the fade below starts
        // from nothing.
        ViewCompat.setAlpha(holder.itemView, 0);
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
        holder.itemView.animate().alpha(1).setDuration(getAddDuration()).setInterpolator(getInterpolator())
                .setListener(new DefaultAddAnimatorListener(holder)).setStartDelay(getAddDelay(holder)).start();
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        return true;
    }
}
