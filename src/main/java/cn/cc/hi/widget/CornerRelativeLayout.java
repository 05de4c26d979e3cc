/*
 * Clips a RelativeLayout's children to a rounded rectangle or a circle, optionally with a border,
 * and rejects touches that start outside that shape. The constructor reads the radii, the circle
 * flag and the stroke settings. onSizeChanged builds a clip path and a matching hit-test region
 * from the padded bounds. dispatchDraw masks the children with the path, and dispatchTouchEvent
 * tests touches against the region.
 */
package cn.cc.hi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import cn.cc.hi.R;

public class CornerRelativeLayout extends RelativeLayout {
  /**
   * Eight values in the order addRoundRect expects: an x and a y radius for each corner, clockwise
   * from top-left, with both values of a pair set the same.
   */
  private float radii[] = new float[8];
  private Path   clipPath;
  private Region clipRegion;
  private Paint paint;
  private boolean circle = false;
  private int strokeWidth;
  private int strokeColor;

  public CornerRelativeLayout(Context context) {
    this(context, null);
  }

  public CornerRelativeLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CornerRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CornerRelativeLayout);
    // Attributes are read by position in the styleable array; each per-corner radius falls back to
    // cornerRadius, which itself defaults to 0.
    circle = a.getBoolean(0, false);
    strokeColor = a.getColor(6, Color.WHITE);
    strokeWidth = a.getDimensionPixelSize(7, 0);
    int cornerRadius = a.getDimensionPixelSize(1, 0);
    int topLeftRadius = a.getDimensionPixelSize(4, cornerRadius);
    int topRightRadius = a.getDimensionPixelSize(5, cornerRadius);
    int bottomLeftRadius = a.getDimensionPixelSize(2, cornerRadius);
    int bottomRightRadius = a.getDimensionPixelSize(3, cornerRadius);
    a.recycle();
    radii[0] = radii[1] = topLeftRadius;
    radii[2] = radii[3] = topRightRadius;
    radii[4] = radii[5] = bottomRightRadius;
    radii[6] = radii[7] = bottomLeftRadius;
    clipPath = new Path();
    clipRegion = new Region();
    paint = new Paint();
    paint.setColor(Color.WHITE);
    paint.setAntiAlias(true);
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    RectF rectF = new RectF();
    rectF.left = getPaddingLeft();
    rectF.top = getPaddingTop();
    rectF.right = w - getPaddingRight();
    rectF.bottom = h - getPaddingBottom();
    clipPath.reset();

    if (circle) {
      float rds = (rectF.width() >= rectF.height() ? rectF.height() : rectF.width()) / 2;
      PointF centerPoint = new PointF(w / 2, h / 2);
      clipPath.addCircle(centerPoint.x, centerPoint.y, rds, Path.Direction.CW);
      // These moveTo calls start contours with no segments, placed outside the view, so the filled
      // circle itself is unchanged.
      clipPath.moveTo(-offset, -offset);
      clipPath.moveTo(w + offset, h + offset);
    } else {
      clipPath.addRoundRect(rectF, radii, Path.Direction.CW);
    }

    // The region is clipped to the padded rectangle, so touches in the padding never count as
    // inside the shape.
    Region region = new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
    clipRegion.setPath(clipPath, region);
  }

  private int offset = 10;

  @Override protected void dispatchDraw(Canvas canvas) {
    // Children draw into an offscreen layer, so the later DST_IN fill can erase whatever lies
    // outside the path before restore composites the layer back.
    canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), null, Canvas.ALL_SAVE_FLAG);
    super.dispatchDraw(canvas);

    if (strokeWidth > 0) {
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
      // The stroke is centred on the path edge and its outer half is erased by the DST_IN pass, so
      // doubling keeps the visible border at strokeWidth: 4 px gives an 8 px stroke, 4 px of it
      // inside.
      paint.setStrokeWidth(strokeWidth * 2);
      paint.setColor(strokeColor);
      paint.setStyle(Paint.Style.STROKE);
      canvas.drawPath(clipPath, paint);
    }
    // The shared paint's mode, colour and style are set again on every pass because the stroke
    // step changes them.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    paint.setColor(Color.WHITE);
    paint.setStyle(Paint.Style.FILL);
    canvas.drawPath(clipPath, paint);
    canvas.restore();
  }

  public void setStrokeColor(int color) {
    this.strokeColor = color;
    invalidate();
  }

  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    // Touches that start outside the shape are not consumed, so views behind can take them. Before
    // the first size change the region is empty, so every touch is rejected.
    if (ev.getActionMasked() == MotionEvent.ACTION_DOWN
        && !clipRegion.contains((int) ev.getX(), (int) ev.getY())) {
      return false;
    }
    return super.dispatchTouchEvent(ev);
  }
}
