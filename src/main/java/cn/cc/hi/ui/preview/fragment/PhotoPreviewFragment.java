/*
 * Shows one full-screen photo inside a drag-to-dismiss layout. create stores an ImageViewInfo and
 * display flags in the arguments. onViewCreated looks up the views, then bindImage reads the info
 * back, loads its URL through a Fresco controller into the scaling image view, and wires that view
 * to the DragZoomLayout. Taps go to the base class's tap handling, and the image view switches the
 * layout's dragging on and off. When the page becomes visible, the item's post, review and topic
 * ids are copied into the tracker.
 */
package cn.cc.hi.ui.preview.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cc.hi.R;
import cn.cc.hi.ui.media.MediaBrowseFragment;
import cn.cc.hi.ui.preview.dragzoom.DragZoomLayout;
import cn.cc.hi.ui.preview.enitity.ImageViewInfo;
import cn.cc.hi.ui.preview.wight.SmoothScaleImageView;
import cn.cc.hi.widget.image.ImageSources;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class PhotoPreviewFragment extends MediaBrowseFragment {
    protected View rootView;
    protected ImageViewInfo info;
    protected SmoothScaleImageView photoView;
    protected ImageView loadingView;

    DragZoomLayout dragZoomLayout2;

    /**
     * Instantiates the requested subclass by reflection; if that throws, for example because there
     * is no accessible no-arg constructor, a plain PhotoPreviewFragment is used so a page is still
     * shown. Only "key_item" is read back in this class; the three flags are stored for other
     * readers of the arguments.
     */
    public static PhotoPreviewFragment create(Class<? extends PhotoPreviewFragment> preview, ImageViewInfo imageinfo, boolean isTransPhoto, boolean isSingleFling, boolean isDrag) {
        PhotoPreviewFragment fragment;
        try {
            fragment = preview.newInstance();
        } catch (Exception e) {
            fragment = new PhotoPreviewFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_item", imageinfo);
        bundle.putBoolean("is_trans_photo", isTransPhoto);
        bundle.putBoolean("isSingleFling", isSingleFling);
        bundle.putBoolean("isDrag", isDrag);

        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_photo_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because bindImage uses photoView, dragZoomLayout2 and rootView,
        // which are null until then.
        initViews(view);
        bindImage();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View view) {
        loadingView = (ImageView) view.findViewById(R.id.image_loading);
        dragZoomLayout2 = (DragZoomLayout) view.findViewById(R.id.dragZoomLayout);
        photoView = (SmoothScaleImageView) view.findViewById(R.id.photoView);
        rootView = view.findViewById(R.id.rootView);
        rootView.setDrawingCacheEnabled(false);
        // The loading indicator stays hidden; the hierarchy's placeholder drawable is shown while
        // loading instead.
        loadingView.setVisibility(View.GONE);
        boolean isAnimated = loadingView.getDrawable() instanceof AnimationDrawable;
    }


    protected void bindImage() {
        Bundle bundle = getArguments();
        // Without arguments nothing is bound and info stays null, which getFormat and getOwner
        // handle by returning defaults.
        if (bundle != null) {
            info = bundle.getParcelable("key_item");
            assert (info != null);
            // Passes the bean's pixel width and height to the view before any bitmap has loaded.
            photoView.setImageSize(info.getServerImageBean().width, info.getServerImageBean().height);
            String highUrl = ImageSources.createSource(info.getServerImageBean().id , info.getServerImageBean(), 3).getUrl();
            // The image actually displayed is the item's plain URL, which is the bean id.
            String minUrl = info.getUrl();


            // The request for the higher-quality source is built but not used
            ImageRequestBuilder.newBuilderWithSource(Uri.parse(highUrl))
                    .setRotationOptions(RotationOptions.autoRotate())
                    .setProgressiveRenderingEnabled(false)
                    .build();
            // Passing the view's old controller lets Fresco reuse it; animated images start on
            // their own, and a failed load can be retried by tapping.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setImageRequest(ImageRequest.fromUri(minUrl))
                    .setTapToRetryEnabled(true)
                    .setOldController(photoView.getController())
                    .build();

            // While loading, the placeholder is centered without scaling; the loaded image is
            // fitted inside the view with its aspect ratio kept.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setPlaceholderImage(R.drawable.draw_loading, ScalingUtils.ScaleType.CENTER)
                    .build();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            photoView.setHierarchy(hierarchy);

            photoView.setController(controller);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPhotoTap();
                }
            });

            // The layout's drag state follows whatever the image view reports as its canMove
            // state.
            photoView.setOnCanMoveListener(new SmoothScaleImageView.OnCanMoveListener() {
                @Override
                public void onCanMoveChanged(boolean canMove) {
                    dragZoomLayout2.setDragEnable(canMove);
                }
            });

            // bindLayout enables dragging at once; the listener above can switch it off later.
            bindLayout(dragZoomLayout2, rootView);
            dragZoomLayout2.setThumbRect(info.getBounds());
            // The aspect ratio is width over height, so a 1080x1920 image gives 0.5625.
            dragZoomLayout2.setWidthAndHeightRatio((float) info.getServerImageBean().width / (float) info.getServerImageBean().height);
        }
    }


    @Override
    public void resetScale() {
        // Before the views exist there is nothing to reset.
        if (photoView != null) {
            photoView.resetMatrix();
        }
    }

    @Override
    public long getMediaId() {
        if (info != null) {
            info.getServerImageBean();
        }
        return 0L;
    }

    @Override
    protected String getFormat() {
        return info != null && info.getServerImageBean() != null ? info.getServerImageBean().fmt : null;
    }

    @Override
    protected String getOwner() {
        // Falls back to "other" when no item is bound.
        return info != null ? info.getOwner() : "other";
    }

    @Override
    protected void notifyVisibilityChanged(boolean isVisibleToUser) {
        super.notifyVisibilityChanged(isVisibleToUser);
        // Ids are copied only when the page becomes visible; ids whose setters were never called
        // arrive as 0.
        if (isVisibleToUser && tracker != null) {
            tracker.postId = info.getPostId();
            tracker.reviewId = info.getReviewId();
            tracker.topicId = info.getTopicId();
        }
    }
}
