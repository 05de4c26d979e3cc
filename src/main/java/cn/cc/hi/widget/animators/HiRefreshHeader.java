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

public class HiRefreshHeader extends InternalAbstract implements RefreshHeader {
    /**
     * Fresco view taken from the inflated layout; it is assigned once, in initView.
     */
    private SimpleDraweeView animView;
    /**
     * Null until Fresco reports a non-null Animatable, which is why every start or stop checks it
     * first.
     */
    private Animatable loadingAnimatable;

    public HiRefreshHeader(Context context) {
        this(context, null);
    }

    public HiRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here with null attributes and style 0, so initView runs once
     * the superclass is built.
     */
    public HiRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.layout_common_refresh_header, this);
        // This header looks up its own view id in its own layout, so both must stay in step with
        // the layout file.
        animView = findViewById(R.id.refresh_header_anim);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse("asset:///loading.gif"))
                .setControllerListener(new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        // Fresco hands the image info over as Object, so it is cast to ImageInfo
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
     * Pull progress is ignored here, so the animation depends only on state changes.
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }
}
