/*
 * Shows one still image in a preview page through a zoomable large-image view, which is given the
 * full image address together with the thumbnail address. Arguments are read in onViewCreated. The
 * zoom view is then configured and given a loading indicator, and the drag layout receives the
 * thumbnail bounds and the image's aspect ratio. Dragging is enabled when loading finishes. When
 * the page becomes visible, the base class builds a tracker and this class copies the item's post,
 * review and topic ids into it.
 */
package cn.cc.hi.ui.media;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cc.hi.R;
import cn.cc.hi.data.media.ServerImageBean;
import cn.cc.hi.ui.preview.dragzoom.DragZoomLayout;
import cn.cc.hi.ui.preview.enitity.ImageViewInfo;
import cn.cc.hi.widget.RoundProgressBar;
import cn.cc.hi.widget.bigImage.BigImageView;
import cn.cc.hi.widget.bigImage.ImageProgressListener;
import cn.cc.hi.widget.image.ImageSources;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class ImageFragment extends MediaBrowseFragment {

    @BindView(R.id.zoomImageView)
    BigImageView zoomImageView;
    @BindView(R.id.roundPBar)
    RoundProgressBar progressView;
    @BindView(R.id.ivProgressBg)
    ImageView progressBackground;
    @BindView(R.id.image_loading)
    ImageView loadingView;
    @BindView(R.id.dragZoomLayout)
    DragZoomLayout dragZoomLayout;
    @BindView(R.id.rootView)
    FrameLayout rootView;
    private ImageViewInfo imageViewInfo;
    /**
     * Both are set in initViews, and serverImageBean must be assigned before setupZoomView reads
     * it.
     */
    private ServerImageBean serverImageBean;
    private Unbinder unbinder;

    public ImageFragment() {
    }

    /**
     * Stores the item under "key_item" for initViews, with the three flags alongside it under
     * their own keys.
     */
    public static ImageFragment newInstance(ImageViewInfo item, boolean showOrigin, boolean isSingleFling, boolean isDrag) {
        final ImageFragment fragment = new ImageFragment();
        final Bundle args = new Bundle();
        args.putParcelable("key_item", item);
        args.putBoolean("is_trans_photo", showOrigin);
        args.putBoolean("isSingleFling", isSingleFling);
        args.putBoolean("isDrag", isDrag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View inflate = inflater.inflate(R.layout.fragment_media_browse_image, container, false);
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
        if (imageViewInfo != null && imageViewInfo.getServerImageBean() != null) {
            return imageViewInfo.getServerImageBean().fmt;
        }
        return null;
    }

    @Override
    protected String getOwner() {
        if (imageViewInfo != null) {
            return imageViewInfo.getOwner();
        }
        return "other";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        Bundle bundle = getArguments();
        // Without arguments nothing is loaded, so no image is requested and the getters keep their
        // fallbacks.
        if (bundle == null) {
            return;
        }
        boolean isSingleFling = bundle.getBoolean("isSingleFling");
        // Expects a non-null item here, because the following lines dereference it without checks.
        imageViewInfo = bundle.getParcelable("key_item");

        serverImageBean = imageViewInfo.getServerImageBean();

        setupZoomView();

        bindLayout(dragZoomLayout, rootView);

        dragZoomLayout.setThumbRect(imageViewInfo.getBounds());
        // Float division again: width 1080 and height 1920 give 0.5625 rather than 0.
        dragZoomLayout.setWidthAndHeightRatio((float) imageViewInfo.getServerImageBean().width / (float) imageViewInfo.getServerImageBean().height);
    }

    private void setupZoomView() {
        zoomImageView.setOptimizeDisplay(true);
        zoomImageView.setInitScaleType(3);
        SubsamplingScaleImageView imageView = zoomImageView.getImageView();
        imageView.setZoomEnabled(true);
        imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        // The indicator only shows and hides the loading image; progress values are ignored and no
        // custom loading view is supplied.
        zoomImageView.setProgressIndicator(new ImageProgressListener() {

            @Override
            public View getLoadingView(BigImageView view) {
                return null;
            }

            @Override
            public void onStart() {
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinish() {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                // Enables dragging once loading has finished; the null check covers a load that
                // ends after the views were unbound.
                if (dragZoomLayout != null) {
                    dragZoomLayout.setDragEnable(true);
                }

            }
        });
        zoomImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhotoTap();
            }
        });

        // When the item has no server bean, no image is requested at all.
        if (serverImageBean != null) {
            String url = ImageSources.createSource(serverImageBean.id, serverImageBean, 3).getUrl();

            // Prefer the item's own URL, fall back to the one built from the server bean
            Uri uri = Uri.parse((imageViewInfo != null && !TextUtils.isEmpty(imageViewInfo.getUrl())) ? imageViewInfo.getUrl() : url);
            // The thumbnail URL is parsed without a check, so the item must carry one.
            zoomImageView.setImageUri(uri, Uri.parse(imageViewInfo.getThumbUrl()));
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView has set the unbinder by the time this runs; a second unbind on the same
        // binding would throw.
        unbinder.unbind();
    }

    @Override
    public void resetScale() {
    }


    @Override
    protected void notifyVisibilityChanged(boolean visible) {
        // super runs first so the tracker already exists when the ids are copied into it.
        super.notifyVisibilityChanged(visible);
        if (visible && tracker != null) {
            tracker.postId = imageViewInfo.getPostId();
            tracker.reviewId = imageViewInfo.getReviewId();
            tracker.topicId = imageViewInfo.getTopicId();
        }
    }
}
