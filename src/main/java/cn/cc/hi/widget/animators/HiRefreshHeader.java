package cn.cc.hi.widget.animators;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import cn.cc.hi.R;

import com.facebook.drawee.controller.u353d_2;
import com.facebook.drawee.u353d.u353d.u3cae_2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.u1ec9.u10bf_2;
import com.scwang.smartrefresh.layout.u353d.u1298;
import com.scwang.smartrefresh.layout.u353d.u2d64;
import com.scwang.smartrefresh.layout.u353d.u3a1f;

/**
 * Refresh header with an animated gif from the assets. It uses its own layout and the
 * refresh_header_anim view. The animation runs in every state except None.
 */
public class HiRefreshHeader extends u10bf_2 implements u1298 {
    private SimpleDraweeView animView;
    private Animatable loadingAnimatable;

    public HiRefreshHeader(Context context) {
        this(context, null);
    }

    public HiRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HiRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.layout_common_refresh_header, this);
        animView = findViewById(R.id.refresh_header_anim);
        // The Animatable only exists once the gif has loaded, so the listener stores it. Until
        // then, state changes cannot start or stop it.
        u353d_2 controller = u3cae_2.㔽().㔽(Uri.parse("asset:///loading.gif"))
                .㔽(new com.facebook.drawee.controller.u10bf_2() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        this.onAnimatableSet(id, (com.facebook.imagepipeline.u16d4.u1298) imageInfo, animatable);
                    }

                    public void onAnimatableSet(String id, com.facebook.imagepipeline.u16d4.u1298 imageInfo, Animatable animatable) {
                        // A null animatable does not clear a handle captured earlier.
                        if (animatable != null) {
                            loadingAnimatable = animatable;
                        }
                    }
                }).ⵤ();
        animView.setController(controller);
    }

    @Override
    public void 㔽(u3a1f kernel, int height, int maxDragHeight) {
        super.㔽(kernel, height, maxDragHeight);
    }

    @Override
    public void 㔽(u2d64 refreshLayout, RefreshState oldState, RefreshState newState) {
        // The loading animation plays in every state except idle
        if (RefreshState.None.equals(newState)) {
            // The null check covers state changes that arrive before loading finishes. Those
            // changes are not replayed later.
            if (loadingAnimatable != null && loadingAnimatable.isRunning()) {
                loadingAnimatable.stop();
            }
        } else {
            // start is only called when the animation is not already running.
            if (loadingAnimatable != null && !loadingAnimatable.isRunning()) {
                loadingAnimatable.start();
            }
        }
    }

    @Override
    public boolean 㔽() {
        return false;
    }

    @Override
    public void 㔽(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void 㔽(u2d64 refreshLayout, int height, int maxDragHeight) {

    }
}
