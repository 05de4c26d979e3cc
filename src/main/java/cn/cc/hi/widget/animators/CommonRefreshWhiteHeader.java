package cn.cc.hi.widget.animators;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import cn.cc.hi.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshKernel;

public class CommonRefreshWhiteHeader extends InternalAbstract implements RefreshHeader {
    /**
     * Fresco view from the inflated layout. State changes drive its animation, and pull progress
     * sets its scale.
     */
    private SimpleDraweeView animView;
    /**
     * Stays null until Fresco reports a non-null Animatable, so each start or stop checks it
     * first.
     */
    private Animatable loadingAnimatable;

    public CommonRefreshWhiteHeader(Context context) {
        this(context, null);
    }

    public CommonRefreshWhiteHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here with null attributes and style 0, so each of them runs
     * initView after the superclass is set up.
     */
    public CommonRefreshWhiteHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.layout_common_refresh_head_white, this);
        animView = findViewById(R.id.refresh_anim);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse("asset:///loading_global_white.webp"))
                .setControllerListener(new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        // Fresco passes the image info as Object, so it is cast to ImageInfo
                        // before being handed on.
                        this.onAnimatableSet(id, (ImageInfo) imageInfo, animatable);
                    }

                    public void onAnimatableSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // A null Animatable leaves any earlier stored value unchanged.
                        if (animatable != null) {
                            loadingAnimatable = animatable;
                        }
                    }
                }).build();
        animView.setController(controller);
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        super.onInitialized(kernel, height, maxDragHeight);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // The loading animation plays in every state except idle
        if (RefreshState.None.equals(newState)) {
            if (loadingAnimatable != null && loadingAnimatable.isRunning()) {
                loadingAnimatable.stop();
            }
        } else {
            // The isRunning check means start is only called on a stopped animation, even across
            // several non-idle states in a row.
            if (loadingAnimatable != null && !loadingAnimatable.isRunning()) {
                loadingAnimatable.start();
            }
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Scale the animation with the pull distance until it is fully shown
        if (percent >= 1) {
            return;
        }
        if (animView != null) {
            // The scale matches the pull fraction, so a percent of 0.4 draws the view at 40% of
            // its width and height.
            animView.setScaleX(percent);
            animView.setScaleY(percent);
        }
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }
}
