// Stand-in for the PhotoView fork that the code uses (renamed there as com.github.u353d.u353d.u1917;
// PhotoView is JitPack-only and this fork, with its can-move listener, is not published).
// Attaches to an ImageView's touches: pinch zoom, one-finger drag, tap and long press.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Unlike PhotoView, the zoom and drag here stay in a matrix that is never set on the ImageView,
 * and the drawable and scale type give no base matrix. Drags are not held to the image edges, and
 * there is no double-tap zoom and no fling.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;

    /** Fork-only: told when the image moves between unzoomed (can move the pager) and zoomed. */
    public interface OnCanMoveListener {
        void onCanMove(boolean canMove);
    }

    private final ImageView imageView;
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private float scale = 1.0f;
    private boolean canMove = true;

    private OnScaleChangedListener scaleChangeListener;
    private OnViewDragListener dragListener;
    private OnCanMoveListener canMoveListener;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                            return false;
                        }
                        // Here each pinch step is held between 1 and 3, whereas PhotoView lets a
                        // pinch go below the minimum scale and animates back to it when the finger
                        // lifts.
                        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                        factor = target / scale;
                        if (factor != 1f) {
                            scaleBy(factor, detector.getFocusX(), detector.getFocusY());
                        }
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        if (scaleDetector.isInProgress()) {
                            return false;
                        }
                        if (dragListener != null) {
                            dragListener.onDrag(-distanceX, -distanceY);
                        }
                        suppMatrix.postTranslate(-distanceX, -distanceY);
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (clickListener != null) {
                            clickListener.onClick(PhotoViewAttacher.this.imageView);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        if (longClickListener != null) {
                            longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
                        }
                    }
                });
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        scale *= factor;
        suppMatrix.postScale(factor, factor, focusX, focusY);
        if (scaleChangeListener != null) {
            scaleChangeListener.onScaleChange(factor, focusX, focusY);
        }
        notifyCanMove(scale <= MIN_SCALE);
        imageView.invalidate();
    }

    private void notifyCanMove(boolean movable) {
        if (movable != canMove) {
            canMove = movable;
            if (canMoveListener != null) {
                canMoveListener.onCanMove(movable);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1 || scale > MIN_SCALE) {
            if (v.getParent() != null) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return handled || clickListener != null || longClickListener != null;
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        this.scaleChangeListener = listener;
    }

    public void setOnViewDragListener(OnViewDragListener listener) {
        this.dragListener = listener;
    }

    public void setOnCanMoveListener(OnCanMoveListener listener) {
        this.canMoveListener = listener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float newScale) {
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, newScale));
        scaleBy(target / scale, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // Here a MATRIX scale type is silently ignored, whereas PhotoView throws
        // IllegalStateException for it.
        if (scaleType != null && scaleType != ImageView.ScaleType.MATRIX && scaleType != this.scaleType) {
            this.scaleType = scaleType;
            update();
        }
    }

    /** The matrix of the current zoom and drag. */
    public Matrix getImageMatrix() {
        drawMatrix.set(suppMatrix);
        return drawMatrix;
    }

    /** Back to the unzoomed, undragged state. */
    public void resetMatrix() {
        suppMatrix.reset();
        scale = 1.0f;
        notifyCanMove(true);
        imageView.invalidate();
    }

    /** Called after the image or the view's frame changed: the zoom starts over. */
    public void update() {
        suppMatrix.reset();
        scale = 1.0f;
        canMove = true;
    }
}
