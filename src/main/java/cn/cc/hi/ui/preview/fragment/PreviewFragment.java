package cn.cc.hi.ui.preview.fragment;

import android.view.View;

import cn.cc.hi.ui.base.VisibilityFragment;
import cn.cc.hi.ui.preview.dragzoom.DragZoomLayout;
import cn.cc.hi.ui.preview.dragzoom.DragZoomListeners;

/**
 * Base for preview pages that hand a content view to a DragZoomLayout. resetZoom and onPhotoTap do
 * nothing until bindLayout has stored the layout. After binding, the hosting activity finishes
 * when the layout reports transform state 2.
 */
public abstract class PreviewFragment extends VisibilityFragment {
    DragZoomLayout dragZoomLayout;
    View contentView;

    public abstract void resetScale();

    public void resetZoom() {
        if (dragZoomLayout != null) {
            dragZoomLayout.reset();
        }
    }


    public void onPhotoTap() {
        if (dragZoomLayout != null) {
            dragZoomLayout.handleTap();
        }
    }

    /**
     * Keeps both references for later reset and tap calls and enables dragging by default.
     */
    public void bindLayout(DragZoomLayout dragZoomLayout, View contentView) {
        this.dragZoomLayout = dragZoomLayout;
        this.contentView = contentView;
        dragZoomLayout.setContentView(contentView);

        dragZoomLayout.setOnTransformListener(new DragZoomListeners.OnTransformListener() {
            @Override
            public void onTransform(final int adState) {
                // getActivity() returns null once the fragment is detached, so finish is skipped
                // then.
                if (adState == 2 && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        dragZoomLayout.setDragEnable(true);
    }

}
