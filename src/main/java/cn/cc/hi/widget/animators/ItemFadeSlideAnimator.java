package cn.cc.hi.widget.animators;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animator in which added items fade in over 200 ms and removed items fade out over 100 ms.
 */
public class ItemFadeSlideAnimator extends u353d.u353d.u353d.u353d.u353d_2 {

    public ItemFadeSlideAnimator() {
        super();
        setAddDuration(200);
        setRemoveDuration(100);
    }

    @Override
    protected void 㔽(final RecyclerView.ViewHolder holder) {
        // The item slides down by a quarter of its height while fading out. For example, a 200 px
        // item moves 50 px. An item that has not been laid out has height 0 and only fades.
        ViewCompat.animate(holder.itemView).translationY(holder.itemView.getHeight() * 0.25f).alpha(0)
                .setDuration(getRemoveDuration()).setInterpolator(㲮).setListener(new u3cae_2(holder))
                .setStartDelay(ỉ(holder)).start();
    }

    @Override
    protected void Ⴟ(RecyclerView.ViewHolder holder) {
        // Starts fully transparent so the alpha 1 animation below fades it in.
        ViewCompat.setAlpha(holder.itemView, 0);
    }

    @Override
    protected void 㲮(final RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView).alpha(1).setDuration(getAddDuration()).setInterpolator(㲮)
                .setListener(new u10bf_2(holder)).setStartDelay(ኘ(holder)).start();
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        return true;
    }
}
