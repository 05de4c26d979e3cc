/*
 * Shows a looping loading image in the pull-to-refresh header and plays it only while the refresh
 * layout is away from its idle state. Construction inflates the header layout into this view and
 * gives the Fresco view a controller for an asset animation. When Fresco delivers the final image,
 * its listener stores the Animatable in a field. Each later state change reads that field to start
 * or stop playback, so state changes that arrive before the image has loaded have no visible
 * effect.
 */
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

public class CommonRefreshHeader extends InternalAbstract implements RefreshHeader {
    /**
     * Fresco view taken from the inflated layout; it is set once, in initView, and shows the
     * animation.
     */
    private SimpleDraweeView animView;
    /**
     * Stays null until Fresco's listener reports a non-null Animatable, so every use checks it
     * first.
     */
    private Animatable loadingAnimatable;

    public CommonRefreshHeader(Context context) {
        this(context, null);
    }

    public CommonRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain here with null attributes and style 0, so
     * initView runs for each of them once the superclass is set up.
     */
    public CommonRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.layout_common_refresh_head, this);
        // The layout must be inflated into this view first, or this lookup finds nothing.
        animView = findViewById(R.id.refresh_anim);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse("asset:///loading.gif"))
                .setControllerListener(new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        // Fresco passes the image info as Object, so it is cast to ImageInfo
                        // before being handed on.
                        this.onAnimatableSet(id, (ImageInfo) imageInfo, animatable);
                    }

                    public void onAnimatableSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // A null Animatable leaves any earlier stored value in place.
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
            // The isRunning check means start is only called on a stopped animation, even when
            // several non-idle states follow one another.
            if (loadingAnimatable != null && !loadingAnimatable.isRunning()) {
                loadingAnimatable.start();
            }
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    /**
     * Pull progress is ignored, so the animation depends only on state changes.
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }
}
