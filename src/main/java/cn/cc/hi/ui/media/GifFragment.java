/*
 * Shows one animated image in a preview page. A tinted thumbnail appears at once while Fresco
 * prefetches the full image into its disk cache on a background pool, and the listener then puts
 * the downloaded file on the GIF view and hides the thumbnail and the looping loading animation.
 * Every background callback hops to the main thread and null-checks each view, because
 * onDestroyView unbinds the views and leaves those fields null. The parent class creates the
 * visibility tracker, and this class copies the post, review and topic ids into it.
 */
package cn.cc.hi.ui.media;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cc.base.util.ColorUtil;
import cn.cc.hi.R;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.ui.preview.dragzoom.DragZoomLayout;
import cn.cc.hi.ui.preview.enitity.ImageViewInfo;
import cn.cc.hi.widget.bigImage.ImageLoadListener;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class GifFragment extends MediaBrowseFragment {

    @BindView(R.id.dragZoomLayout)
    DragZoomLayout dragZoomLayout;
    @BindView(R.id.rootView)
    FrameLayout rootView;
    @BindView(R.id.ivThumb)
    SimpleDraweeView ivThumb;
    @BindView(R.id.ivGif)
    GifImageView gitDrawee;
    @BindView(R.id.ivLoading)
    ImageView ivLoading;
    /**
     * Read from the arguments in onViewCreated and null before that, which is why the getters
     * below fall back.
     */
    private ImageViewInfo imageViewInfo;
    private Unbinder unbinder;

    public GifFragment() {
    }

    /**
     * Stores the item under "gif_image", the key onViewCreated reads back; arguments survive
     * fragment recreation, unlike constructor parameters.
     */
    public static GifFragment newInstance(ImageViewInfo imageViewInfo) {
        final GifFragment fragment = new GifFragment();
        final Bundle args = new Bundle();
        args.putParcelable("gif_image", imageViewInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View inflate = inflater.inflate(R.layout.fragment_media_browse_gif, container, false);
        // The Unbinder is kept so onDestroyView can null every bound field; until then each
        // @BindView field refers into this inflated view.
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public long getMediaId() {
        if (imageViewInfo != null) {
            imageViewInfo.getServerImageBean();
        }
        return 0;
    }

    @Override
    protected String getFormat() {
        // Null when the item or its server bean is missing, and the tracker then receives null as
        // the format.
        if (imageViewInfo != null && imageViewInfo.getServerImageBean() != null) {
            return imageViewInfo.getServerImageBean().fmt;
        }
        return null;
    }

    @Override
    protected String getOwner() {
        // Falls back to "other" whenever no item has been loaded yet.
        if (imageViewInfo != null) {
            return imageViewInfo.getOwner();
        }
        return "other";
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Expects a non-null item with a server bean, because the following lines dereference
            // both without checks.
            imageViewInfo = arguments.getParcelable("gif_image");
            String image = imageViewInfo.getUrl();
            String thumb = imageViewInfo.getThumbUrl();
            Uri uri = Uri.parse(image);
            // The thumbnail shows right away so the page is not empty while the full image
            // downloads.
            ivThumb.setImageURI(thumb);

            ivThumb.setColorFilter(ColorUtil.getColor(R.color.layer_cover_skin_model));

            ivThumb.setVisibility(View.VISIBLE);

            // prefetchToDiskCache stores the bytes without decoding them, and the subscriber's
            // callbacks run on the executor given as the second subscribe argument, here the
            // background pool.
            ImageRequest imageRequest = ImageRequest.fromUri(image);
            // Download the image to a file, then show it in the GIF view
            Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, true).subscribe(new ImageLoadListener(uri) {

                @Override
                protected void onProgress(final int progress) {
                    // Progress can arrive on a pool thread, so view work is posted to the main
                    // thread; the frame animation is set to loop and started only if it is not
                    // already running, so repeated ticks do not restart it.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                        @Override
                        public void call() {
                            // Null once onDestroyView has unbound the views, so late callbacks
                            // change nothing.
                            if (ivLoading != null) {

                                if (ivLoading.getVisibility() != View.VISIBLE) {
                                    ivLoading.setVisibility(View.VISIBLE);
                                }
                                if (ivLoading.getDrawable() instanceof AnimationDrawable) {
                                    AnimationDrawable frameAnim = (AnimationDrawable) ivLoading.getDrawable();
                                    frameAnim.setOneShot(false);
                                    if (!frameAnim.isRunning()) {
                                        frameAnim.start();
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                protected void onSuccess(final File result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                        @Override
                        public void call() {
                            if (ivLoading != null) {
                                ivLoading.setVisibility(View.GONE);
                            }

                            if (gitDrawee != null) {
                                // Same tint as the thumbnail, so swapping images keeps the page's
                                // colouring.
                                gitDrawee.setColorFilter(ColorUtil.getColor(R.color.layer_cover_skin_model));

                                gitDrawee.setImageURI(Uri.fromFile(result));

                                // The thumbnail is hidden only after the GIF view has its file; if
                                // the views were unbound, both stay as they were.
                                if (ivThumb != null) {
                                    ivThumb.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }

                @Override
                protected void onFailure(Throwable t) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                        @Override
                        public void call() {
                            // On failure only the loading animation is stopped and hidden, and the
                            // thumbnail remains as the image shown.
                            if (ivLoading != null) {
                                if (ivLoading.getDrawable() instanceof AnimationDrawable) {
                                    ((AnimationDrawable) ivLoading.getDrawable()).stop();
                                }
                                ivLoading.setVisibility(View.GONE);
                            }
                        }
                    });
                }

            }, AppPrefs.getThreadPool().forBackgroundTasks());

            gitDrawee.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Ignores taps that land while the fragment is not attached to an activity.
                    if (isAdded()) {
                        onPhotoTap();
                    }
                }
            });

            bindLayout(dragZoomLayout, rootView);

            dragZoomLayout.setThumbRect(imageViewInfo.getBounds());
            // The casts force float division: width 800 and height 600 give 1.333, where int
            // division would give 1; a zero height yields Infinity or NaN rather than an
            // exception.
            dragZoomLayout.setWidthAndHeightRatio((float) imageViewInfo.getServerImageBean().width / (float) imageViewInfo.getServerImageBean().height);
        }

    }


    @Override
    public void resetScale() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (gitDrawee != null) {
            // Runs before the bindings are cleared, while the field still refers to the view.
            gitDrawee.destroyDrawingCache();
        }
        if (unbinder != null) {
            // Nulls every bound field, which the pending callbacks' null checks rely on.
            unbinder.unbind();
        }
    }

    @Override
    protected void notifyVisibilityChanged(boolean visible) {
        // super runs first because it creates the tracker on becoming visible and discards it on
        // becoming hidden, so the ids land in a live tracker.
        super.notifyVisibilityChanged(visible);
        if (visible && tracker != null) {
            tracker.postId = imageViewInfo.getPostId();
            tracker.reviewId = imageViewInfo.getReviewId();
            tracker.topicId = imageViewInfo.getTopicId();
        }
    }
}
