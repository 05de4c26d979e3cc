package cn.cc.hi.ui.preview.dragzoom;

/**
 * Listeners of {@link DragZoomLayout}.
 */
public class DragZoomListeners {

    public interface OnTransformListener {
        /**
         * @param state {@link DragZoomLayout#STATE_TRANSFORM_IN} once the content is back in
         *              place, {@link DragZoomLayout#STATE_TRANSFORM_OUT} once it has shrunk onto
         *              its thumbnail (the page should close)
         */
        void onTransform(int state);
    }
}
