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
 * Pull-to-refresh header that plays an animated image from the app assets. The animation runs in
 * every refresh state except None.
 */
public class CommonRefreshHeader extends u10bf_2 implements u1298 {
    private SimpleDraweeView animView;
    private Animatable loadingAnimatable;

    public CommonRefreshHeader(Context context) {
        this(context, null);
    }

    public CommonRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.layout_common_refresh_head, this);
        animView = findViewById(R.id.refresh_anim);
        // The Animatable only exists once the image has loaded, so it is captured in the listener.
        // Until then, state changes find it null and cannot start or stop anything.
        u353d_2 controller = u3cae_2.㔽().㔽(Uri.parse("asset:///loading.gif"))
                .㔽(new com.facebook.drawee.controller.u10bf_2() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        this.onAnimatableSet(id, (com.facebook.imagepipeline.u16d4.u1298) imageInfo, animatable);
                    }

                    public void onAnimatableSet(String id, com.facebook.imagepipeline.u16d4.u1298 imageInfo, Animatable animatable) {
                        // A null animatable leaves any earlier handle in place.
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
            // The null check covers state changes that arrive before the image has loaded. Such a
            // change is not replayed, so the animation waits for the next state change.
            if (loadingAnimatable != null && loadingAnimatable.isRunning()) {
                loadingAnimatable.stop();
            }
        } else {
            // start is only called when the animation is not already running across successive
            // non-idle states.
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
