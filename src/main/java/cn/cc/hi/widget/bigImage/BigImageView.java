/*
 * Stacks a Fresco SimpleDraweeView thumbnail over a SubsamplingScaleImageView, both filling this
 * frame. setImageUri shows the thumbnail when optimizeDisplay is on and adds the indicator's
 * loading view. It then asks BigImageLoader for the full file, using this view's hashCode as the
 * request id, so calling it again on the same view closes the earlier download. On success the
 * file goes to the tiled view and the thumbnail hides. On success or failure the loading view is
 * removed and the indicator is told the load finished. optimizeDisplay and the indicator are read
 * when setImageUri runs.
 */
package cn.cc.hi.widget.bigImage;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * Zoomable view of a large image: the thumbnail shows while the full image downloads (through
 * {@link BigImageLoader}); the downloaded file is then shown tiled by a
 * SubsamplingScaleImageView.
 */
public class BigImageView extends FrameLayout {

    /** Init scale type: the whole image fits the view, centred. */
    private static final int INIT_SCALE_TYPE_FIT_CENTER = 3;

    private final SubsamplingScaleImageView imageView;
    private final SimpleDraweeView thumbnailView;
    /**
     * Optional; when null, setImageUri adds no loading view and reports no progress.
     */
    private ImageProgressListener progressIndicator;
    /**
     * The loading view currently over the image, or null; it is replaced on each setImageUri and
     * removed when the load ends.
     */
    private View loadingView;
    private boolean optimizeDisplay;

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The tiled view is added first, so the thumbnail added after it is drawn on top.
        imageView = new SubsamplingScaleImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumbnailView = new SimpleDraweeView(context);
        thumbnailView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        // Stays hidden until a thumbnail is set while optimizeDisplay is on.
        thumbnailView.setVisibility(GONE);
        addView(thumbnailView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the thumbnail until the full image is ready. */
    public void setOptimizeDisplay(boolean optimizeDisplay) {
        this.optimizeDisplay = optimizeDisplay;
    }

    public void setInitScaleType(int initScaleType) {
        // Any other value leaves the minimum scale type as it was.
        if (initScaleType == INIT_SCALE_TYPE_FIT_CENTER) {
            imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        }
    }

    public SubsamplingScaleImageView getImageView() {
        return imageView;
    }

    public void setProgressIndicator(ImageProgressListener progressIndicator) {
        this.progressIndicator = progressIndicator;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener goes on both children, which fill the frame, so a tap reaches it whichever
        // of them is showing.
        imageView.setOnClickListener(l);
        thumbnailView.setOnClickListener(l);
    }

    public void setImageUri(Uri uri, Uri thumbnail) {
        if (optimizeDisplay && thumbnail != null) {
            thumbnailView.setImageURI(thumbnail);
            thumbnailView.setVisibility(VISIBLE);
        }
        if (progressIndicator != null) {
            // A loading view left over from an earlier call is removed before the new one is
            // added.
            if (loadingView != null) {
                removeView(loadingView);
            }
            loadingView = progressIndicator.getLoadingView(this);
            if (loadingView != null) {
                addView(loadingView);
            }
            progressIndicator.onStart();
        }
        // Using hashCode as the id ties the download to this view instance, so a later call here
        // replaces the earlier load.
        BigImageLoader.with(getContext()).load(hashCode(), uri, new BigImageListener() {
            @Override
            public void onProgress(int percent) {
                if (progressIndicator != null) {
                    progressIndicator.onProgress(percent);
                }
            }

            @Override
            public void onSuccess(File file) {
                imageView.setImage(ImageSource.uri(Uri.fromFile(file)));
                // Hiding the thumbnail reveals the tiled image beneath it; on failure a shown
                // thumbnail stays visible.
                thumbnailView.setVisibility(GONE);
                done();
            }

            @Override
            public void onFailure(Throwable t) {
                done();
            }

            private void done() {
                if (loadingView != null) {
                    removeView(loadingView);
                    loadingView = null;
                }
                if (progressIndicator != null) {
                    progressIndicator.onFinish();
                }
            }
        });
    }
}
