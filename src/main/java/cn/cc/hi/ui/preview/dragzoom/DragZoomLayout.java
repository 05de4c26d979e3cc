/*
 * Turns a downward single-finger drag on a preview page into a shrink-and-fade.
 * onInterceptTouchEvent claims the gesture once it passes the touch slop mostly downward.
 * onTouchEvent then moves and scales contentView with the finger and lowers the background alpha.
 * On release the content either springs back or shrinks onto the thumbnail rect. Both endings run
 * through animate, which blocks new drags while it runs and reports STATE_TRANSFORM_IN or
 * STATE_TRANSFORM_OUT to the listener when done. Nothing happens until setContentView has been
 * called.
 */
package cn.cc.hi.ui.preview.dragzoom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Frame of a preview page: dragging the content down shrinks it and fades the black background;
 * released far enough (or tapped) it shrinks onto its thumbnail's screen rect and reports
 * {@link #STATE_TRANSFORM_OUT}, otherwise it springs back.
 */
public class DragZoomLayout extends FrameLayout {

    /**
     * End states passed to OnTransformListener when an animation finishes.
     */
    public static final int STATE_TRANSFORM_IN = 1;
    public static final int STATE_TRANSFORM_OUT = 2;

    private static final long DURATION = 250;
    /**
     * Lower bound on the drag scale, reached once the finger has moved 70% of the layout height.
     */
    private static final float MIN_SCALE = 0.3f;

    private View contentView;
    private DragZoomListeners.OnTransformListener transformListener;
    private boolean dragEnable = true;
    private Rect thumbRect;
    /**
     * Zero or negative means unknown; the image is then taken to fill the whole layout.
     */
    private float widthHeightRatio;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;
    /**
     * True from animate until the animator ends. While it is set, drags are not intercepted and
     * transformOut does nothing.
     */
    private boolean animating;

    public DragZoomLayout(Context context) {
        this(context, null);
    }

    public DragZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(Color.BLACK);
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setOnTransformListener(DragZoomListeners.OnTransformListener listener) {
        this.transformListener = listener;
    }

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    /** Screen rect of the thumbnail the preview was opened from; null shrinks to the centre. */
    public void setThumbRect(Rect thumbRect) {
        this.thumbRect = thumbRect;
    }

    /** Width / height of the image, used to find the image's rect inside the content. */
    public void setWidthAndHeightRatio(float ratio) {
        this.widthHeightRatio = ratio;
    }

    /** Puts the content back in place at full size. */
    public void reset() {
        if (contentView == null) {
            return;
        }
        contentView.setTranslationX(0);
        contentView.setTranslationY(0);
        contentView.setScaleX(1f);
        contentView.setScaleY(1f);
        // mutate keeps the alpha change on this view's background instead of on drawables that
        // share its constant state.
        getBackground().mutate().setAlpha(255);
    }

    /** A tap on the image closes the preview. */
    public void handleTap() {
        transformOut();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragEnable || animating || contentView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Start point of the gesture in screen coordinates; every later delta is measured
                // from it.
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A second finger leaves the gesture to the children, e.g. a pinch zoom.
                if (ev.getPointerCount() > 1) {
                    return false;
                }
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                // Claims the gesture only when it moves down by more than the slop and more down
                // than sideways. With slop 24, dy 30 and dx 10 intercepts, while dy 30 and dx 40
                // does not.
                if (dy > touchSlop && dy > Math.abs(dx)) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an intercepted drag, the layout behaves as a plain FrameLayout.
        if (!dragging || contentView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getRawX() - downX;
                // Upward movement is clamped to 0, while sideways movement follows the finger
                // freely.
                float dy = Math.max(0, ev.getRawY() - downY);
                // fraction is the share of the height dragged. 300px on a 1500px layout gives 0.2,
                // so scale 0.8 and alpha 204. From 1050px on, the scale stays at MIN_SCALE while
                // the alpha keeps falling, reaching 0 at the full height.
                float fraction = getHeight() == 0 ? 0 : Math.min(1f, dy / getHeight());
                float scale = Math.max(MIN_SCALE, 1f - fraction);
                contentView.setTranslationX(dx);
                contentView.setTranslationY(dy);
                contentView.setScaleX(scale);
                contentView.setScaleY(scale);
                getBackground().mutate().setAlpha((int) (255 * (1f - fraction)));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Closing needs more than a sixth of the height: on a 1500px layout, 251px closes
                // and 250px springs back.
                if (contentView.getTranslationY() > getHeight() / 6f) {
                    transformOut();
                } else {
                    transformIn();
                }
                return true;
            default:
                // Other actions are consumed so the drag stays with this layout until it ends.
                return true;
        }
    }

    /** Springs back from the current drag. */
    private void transformIn() {
        final float startX = contentView.getTranslationX();
        final float startY = contentView.getTranslationY();
        final float startScale = contentView.getScaleX();
        // Recomputes the alpha from the translation the same way the drag did, so the animation
        // starts from the shade already on screen.
        final int startAlpha = 255 - (int) (255 * Math.min(1f, getHeight() == 0 ? 0 : startY / getHeight()));
        animate(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                contentView.setTranslationX(startX * (1 - f));
                contentView.setTranslationY(startY * (1 - f));
                float scale = startScale + (1f - startScale) * f;
                contentView.setScaleX(scale);
                contentView.setScaleY(scale);
                // Each property moves linearly from its start value to rest as f goes from 0 to 1
                // over DURATION.
                getBackground().mutate().setAlpha((int) (startAlpha + (255 - startAlpha) * f));
            }
        }, STATE_TRANSFORM_IN);
    }

    /** Shrinks the image onto the thumbnail rect and fades the background out. */
    private void transformOut() {
        // A second close while one is running, such as a tap during the drag-out animation, is
        // ignored.
        if (contentView == null || animating) {
            return;
        }
        final float startX = contentView.getTranslationX();
        final float startY = contentView.getTranslationY();
        final float startScale = contentView.getScaleX();
        int width = getWidth();
        int height = getHeight();
        // Rect of the image inside the full-size content (fit centre).
        float imageW = width;
        float imageH = height;
        if (widthHeightRatio > 0 && width > 0 && height > 0) {
            // If the layout is wider than the image ratio, the image fills the full height;
            // otherwise it fills the full width. On 1080x1920 with ratio 1.5, the image is
            // 1080x720.
            if (width / (float) height > widthHeightRatio) {
                imageW = height * widthHeightRatio;
            } else {
                imageH = width / widthHeightRatio;
            }
        }
        float endScale;
        float endX;
        float endY;
        // endScale matches widths only: a 270px-wide thumb over a 1080px image gives 0.25. endX
        // and endY move the content's centre onto the thumb's centre; subtracting this layout's
        // screen position converts screen coordinates to its own. Scaling happens around the
        // view's pivot, which is its centre unless changed.
        if (thumbRect != null && !thumbRect.isEmpty() && imageW > 0) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            endScale = thumbRect.width() / imageW;
            endX = thumbRect.exactCenterX() - location[0] - width / 2f;
            endY = thumbRect.exactCenterY() - location[1] - height / 2f;
        } else {
            // Without a usable thumb rect, the content shrinks to nothing in place.
            endScale = 0f;
            endX = 0f;
            endY = 0f;
        }
        final float fEndScale = endScale;
        final float fEndX = endX;
        final float fEndY = endY;
        // Starts from the same shade as transformIn, then fades to 0 as f reaches 1.
        final int startAlpha = getBackground() == null ? 255 : 255 - (int) (255 * Math.min(1f, height == 0 ? 0 : startY / height));
        animate(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                contentView.setTranslationX(startX + (fEndX - startX) * f);
                contentView.setTranslationY(startY + (fEndY - startY) * f);
                float scale = startScale + (fEndScale - startScale) * f;
                contentView.setScaleX(scale);
                contentView.setScaleY(scale);
                getBackground().mutate().setAlpha((int) (startAlpha * (1 - f)));
            }
        }, STATE_TRANSFORM_OUT);
    }

    private void animate(ValueAnimator.AnimatorUpdateListener update, final int endState) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(update);
        // The listener runs after animating is cleared, so a drag or animation it triggers is not
        // blocked.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (transformListener != null) {
                    transformListener.onTransform(endState);
                }
            }
        });
        // Set before start so the first update already sees the layout as busy.
        animating = true;
        animator.start();
    }
}
