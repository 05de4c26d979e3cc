/*
 * Zoomable, draggable drawee image view that keeps its own drawing matrix in step with gestures
 * reported by a PhotoViewAttacher. Scale callbacks post-scale that matrix about the screen centre
 * and recompute per-axis drag tolerances. Drag callbacks translate the matrix only along axes that
 * stay within those tolerances. When the attacher reports a movability change, the view resets its
 * matrix if it became movable, notifies its listener and toggles scrolling on the nearest
 * PhotoViewPager ancestor. The constructor runs while imageWidth is still 0, so scaledWidth and
 * scaledHeight stay 0 until setImageSize is called.
 */
package cn.cc.hi.ui.preview.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import cn.cc.base.util.ColorUtil;
import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.chrisbanes.photoview.OnScaleChangedListener;
import com.github.chrisbanes.photoview.OnViewDragListener;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

/**
 * 可缩放、可拖动的 SimpleDraweeView，
 * 放大后禁止外层 PhotoViewPager 左右滑动。
 */
public class SmoothScaleImageView extends SimpleDraweeView {

    // 放一个当前值的矩阵，它可以抽离出各个分量
    private float[] matrixValues;
    // 容差范围内将图片紧靠屏幕其中一边，x方向和Y方向
    private float xTolerance, yTolerance;
    /**
     * Half the screen's short and long sides; they are the scale pivot, and centerX is also the
     * base width in scaledWidth.
     */
    private int centerX, centerY;
    OnCanMoveListener canMoveListener;
    /**
     * The image size fitted to centerX width, e.g. a 1000x2000 image with centerX 540 gives
     * scaledWidth 540 and scaledHeight 1080.
     */
    private int scaledHeight;
    private int scaledWidth;
    private int imageHeight;
    private int imageWidth;
    private PhotoViewAttacher attacher;
    // attacher 创建前设置的 scaleType，创建后再应用
    private ScaleType pendingScaleType;

    /**
     * 绘制时使用的矩阵，缩放和拖动时更新。
     */
    private Matrix imageMatrix;
    /**
     * Set to true in initAttacher; drag events change the matrix only while this is false.
     */
    private boolean canMove;

    public SmoothScaleImageView(Context context) {
        this(context, null);
    }

    public SmoothScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        this.imageMatrix = new Matrix();
        super.setColorFilter(ColorUtil.getColor(R.color.layer_cover_skin_model));
        initAttacher();

    }

    /**
     * 设置图片的宽高，用于计算拖动的边界。
     *
     * @param imageWidth
     * @param imageHeight
     */
    public void setImageSize(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;

        // 初始化剪切的分界线
        if (imageWidth == 0) {
            return;
        }
        // Divides in float so the aspect ratio is not truncated; a zero width returns early above,
        // leaving the old scaled size untouched.
        scaledHeight = (int) ((float) imageHeight / imageWidth * centerX);
        scaledWidth = centerX;

    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        // 剪裁的矩阵
        canvas.concat(imageMatrix);
        super.onDraw(canvas);

    }

    /**
     * 重置
     */
    public void resetMatrix() {
        if (imageMatrix != null) {
            // Both matrices are reset together so the view's own matrix and the attacher's start
            // again from identity.
            imageMatrix.reset();
        }

        if (attacher != null) {
            attacher.resetMatrix();
        }
        invalidate();
    }

    /**
     * SimpleDraweeView 图片做缩放
     */
    private void initAttacher() {
        attacher = new PhotoViewAttacher(this);
        // 屏幕的长短边的一半
        centerX = ScreenUtil.getShortSide() / 2;
        centerY = ScreenUtil.getLongSide() / 2;

        // 初始化剪切的分界线
        if (imageWidth != 0) {
            scaledHeight = (int) ((float) imageHeight / imageWidth * centerX);
            scaledWidth = centerX;
        }

        // 初始值Matrix
        matrixValues = new float[9];
        canMove = true;
        // 缩放监听
        attacher.setOnScaleChangeListener(new OnScaleChangedListener() {
            @Override
            public void onScaleChange(float scale, float centerX, float centerY) {

                if (imageMatrix == null) {
                    imageMatrix = new Matrix();
                }
                // 当前的矩阵根据倍数,以屏幕中心为点进行缩放
                imageMatrix.postScale(scale, scale, SmoothScaleImageView.this.centerX, SmoothScaleImageView.this.centerY);

                // 缩放后，要更新当前Matrix的值
                imageMatrix.getValues(matrixValues);
                // 在放大缩小时，要更新x,Y方向的容差，不然会出错
                xTolerance = scaledWidth * matrixValues[0] - SmoothScaleImageView.this.centerX;
                yTolerance = scaledHeight * matrixValues[4] - SmoothScaleImageView.this.centerY;
            }
        });
        // 可移动状态变化监听
        attacher.setOnCanMoveListener(new PhotoViewAttacher.OnCanMoveListener() {
            @Override
            public void onCanMove(boolean canMove) {
                // Repeated reports of the same state are ignored, so the reset, listener call and
                // pager toggle happen once per change.
                if (canMove == SmoothScaleImageView.this.canMove)
                    return;

                SmoothScaleImageView.this.canMove = canMove;

                if (canMove) {
                    resetMatrix();
                }
                if (canMoveListener != null) {
                    canMoveListener.onCanMoveChanged(canMove);
                }

                // 设置viewpager的智能切换
                ViewParent parent = getParent();
                // Walks up the ancestors and stops at the first PhotoViewPager; if there is none,
                // no pager is changed.
                while (parent != null && parent instanceof ViewGroup) {
                    if (parent instanceof PhotoViewPager) {
                        ((PhotoViewPager) parent).setCanScroll(canMove);
                        break;
                    }
                    parent = parent.getParent();
                }
            }
        });

        // 拖动监听
        attacher.setOnViewDragListener(new OnViewDragListener() {
            @Override
            public void onDrag(float dx, float dy) {
                Log.e("SmoothScaleImageView", "dx : " + dx + " dy : " + dy);
                // While canMove is true the drag is left to the attacher and the pager.
                if (SmoothScaleImageView.this.canMove) {
                    return;
                }
                // 如果x方向没有到边界
                if (checkXBounds(dx)) {
                    imageMatrix.postTranslate(dx, 0);
                    // 让其刷新
                    SmoothScaleImageView.this.invalidate();
                }
                // 如果Y方向没有到边界
                if (checkYBounds(dy)) {
                    imageMatrix.postTranslate(0, dy);
                    SmoothScaleImageView.this.invalidate();
                }
            }
        });

        // A scale type requested before the attacher existed was stored in setScaleType and is
        // applied now.
        if (pendingScaleType != null) {
            setScaleType(pendingScaleType);
            pendingScaleType = null;
        }
    }


    /**
     * 检查是否达到了x边界
     */
    private boolean checkXBounds(float dx) {
        // Adds dx to a copy of the current translation and accepts it only if strictly within
        // xTolerance of the translation saved at the last scale; e.g. saved 0, tolerance 540, a
        // result of 600 is rejected. A tolerance of 0 or less rejects every move.
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // x移动距离
        values[Matrix.MTRANS_X] += dx;
        boolean xInRange = values[Matrix.MTRANS_X] < matrixValues[Matrix.MTRANS_X] + xTolerance
                && values[Matrix.MTRANS_X] > matrixValues[Matrix.MTRANS_X] - xTolerance;
        return xInRange;
    }

    /**
     * 检查是否达到了Y边界
     */
    private boolean checkYBounds(float dy) {
        // Same rule as checkXBounds on the Y translation with yTolerance.
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // Y移动距离
        values[Matrix.MTRANS_Y] += dy;
        // 上下容差，根据放大缩小倍数的多少而变
        boolean xInRange = values[Matrix.MTRANS_Y] < matrixValues[Matrix.MTRANS_Y] + yTolerance
                && values[Matrix.MTRANS_Y] > matrixValues[Matrix.MTRANS_Y] - yTolerance;
        return xInRange;
    }


    @Override
    public ImageView.ScaleType getScaleType() {
        // These getters rely on attacher, which the constructor always creates.
        return attacher.getScaleType();
    }

    @Override
    public Matrix getImageMatrix() {
        return attacher.getImageMatrix();
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        // Click listeners are handed to the attacher, which receives this view's touches and
        // dispatches them.
        attacher.setOnLongClickListener(l);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        attacher.setOnClickListener(l);
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // 避免太快出现空指针。
        if (attacher == null) {
            // Kept until initAttacher applies it.
            pendingScaleType = scaleType;
        } else {
            attacher.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Creates an attacher here if the drawable arrives before one exists.
        if (attacher == null) {
            attacher = new PhotoViewAttacher(this);
        }
        // Lets the attacher recompute its base matrix for the new drawable.
        attacher.update();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Unlike setImageDrawable, this assumes the attacher already exists.
        attacher.update();
    }


    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        attacher.update();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // The attacher is refreshed only when the frame actually changed size or position.
        if (changed) {
            attacher.update();
        }
        return changed;
    }

    public float getScale() {
        return attacher.getScale();
    }

    public void setScale(float scale) {
        attacher.setScale(scale);
    }

    /**
     * The listener is called from the attacher's movability callback after each real state change.
     */
    public void setOnCanMoveListener(OnCanMoveListener canMoveListener) {

        this.canMoveListener = canMoveListener;
    }


    public interface OnCanMoveListener {
        void onCanMoveChanged(boolean canMove);
    }
}
