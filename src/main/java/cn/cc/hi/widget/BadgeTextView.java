/*
 * Draws a badge background behind a text view, choosing the shape from the text length: a circle
 * with a shadowed ring for one character, and an outlined pill for longer text. In highlight mode
 * the badge is a plain 6dp dot with empty text. applyCount turns counts into text and caps them at
 * "99+". The background is rebuilt in onSizeChanged and in setBackgroundColor, so a new size or
 * color takes effect without a manual refresh. Highlight mode shrinks the layout to a fixed dot
 * and raises a flag, so the next non-blank text restores wrap-content sizing.
 */
package cn.cc.hi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;

import cn.cc.base.util.ColorUtil;
import cn.cc.hi.R;

public class BadgeTextView extends AppCompatTextView {

    private int strokeColor = ColorUtil.getColor(R.color.CO_B);
    /**
     * One dp in pixels; strokeWidthPx is its truncated int value and sets the padding, the inset
     * of both shapes and the ring offset.
     */
    private float strokeWidth = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    private int strokeWidthPx = (int) strokeWidth;
    private int viewWidth;
    private int viewHeight;
    private int badgeColor;
    private int horizontalPadding;
    private boolean pendingLayoutReset;

    public BadgeTextView(Context context) {
        this(context, null);
    }

    public BadgeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        setGravity(Gravity.CENTER);
        float textSize = getTextSize();
        // Equals three eighths of the text size; for 32px text, (32 - 8) / 2 gives 12.
        horizontalPadding = (int) (Math.abs(textSize - textSize / 4) / 2);
        // Side padding adds two stroke widths so the pill outline fits; top and bottom get one.
        setPadding(horizontalPadding + strokeWidthPx * 2, strokeWidthPx, horizontalPadding + strokeWidthPx * 2, strokeWidthPx);
        // Unless a color was already set, reads the first attribute of the BadgeTextView
        // styleable, falling back to the bg_red_circle_t_solid color.
        if (badgeColor == 0) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BadgeTextView);
            badgeColor = ta.getColor(0, ColorUtil.getColor(R.color.bg_red_circle_t_solid));
            ta.recycle();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        String trim = text == null ? "" : text.toString().trim();
        // setHighLightMode sets empty text after raising the flag, and the blank check ignores it,
        // so the dot size survives until real text arrives.
        if (pendingLayoutReset && !"".equals(trim)) {
            // Needs layout params, so the view must already sit in a parent whenever highlight
            // mode was used.
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(lp);
            pendingLayoutReset = false;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Removes one stroke width from each side length before building the shape.
        updateBackground(w - strokeWidthPx, h - strokeWidthPx);
    }


    private void updateBackground(int w, int h) {
        // Before the first layout getWidth and getHeight are zero, so a call from
        // setBackgroundColor stops here and the stored color is applied on the next size change.
        if (w <= 0 || h <= 0) {
            return;
        }

        viewWidth = w;
        viewHeight = h;
        CharSequence text = getText();
        if (text == null) {
            return;
        }

        // Empty text matches neither branch, which keeps the highlight dot in place when the view
        // is resized.
        if (text.length() == 1) {
            int diameter = Math.max(w, h);
            // Example: a 42px square view with a 2px stroke arrives here as 40, giving a diameter
            // of 36.
            diameter -= strokeWidthPx * 2;
            BadgeOvalShape shape = new BadgeOvalShape(strokeWidthPx, diameter);
            ShapeDrawable drawable = new ShapeDrawable(shape);
            ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, drawable.getPaint());
            drawable.getPaint().setColor(badgeColor);
            ViewCompat.setBackground(this, drawable);
        } else if (text.length() > 1) {
            RoundRectDrawable drawable = new RoundRectDrawable();
            drawable.getFillPaint().setColor(badgeColor);
            ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, drawable.getFillPaint());
            ViewCompat.setBackground(this, drawable);
        }
    }

    public void setBadgeCount(int count) {
        // A positive count shows the highlight dot rather than digits; setBadgeCountForce shows
        // the number instead.
        if (count <= 0) {
            setVisibility(View.GONE);
        } else {
            clearHighLightMode();
        }
    }

    public void setBadgeCountForce(int count){
        if (count <= 0) {
            setVisibility(View.GONE);
        } else {
            applyCount(count, true);
        }
    }

    public void applyCount(int count, boolean force) {
        if (count > 0 && count <= 99) {
            setText(String.valueOf(count));
            setVisibility(View.VISIBLE);
        } else if (count > 99) {
            setText("99+");
            setVisibility(View.VISIBLE);
        } else if (count <= 0) {
            setText("0");
            if (force) {
                setVisibility(View.GONE);
            }else {
                setVisibility(View.VISIBLE);
            }
        }
    }

    public void setBadgeText(String text){
        if (TextUtils.isEmpty(text)){
            setVisibility(GONE);
        }else{
            setText(text);
            setVisibility(View.VISIBLE);
        }
    }

    public void clearHighLightMode() {
        setHighLightMode(false);
    }

    public void setHighLightMode(boolean reset) {
        pendingLayoutReset = true;
        // Throws if the view has no layout params yet.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = dpToPx(getContext(), 6);
        lp.height = lp.width;
        // The 8dp top and right margins apply only under a FrameLayout parent.
        if (reset && lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).topMargin = dpToPx(getContext(), 8);
            ((FrameLayout.LayoutParams) lp).rightMargin = dpToPx(getContext(), 8);
        }
        setLayoutParams(lp);
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, drawable.getPaint());
        drawable.getPaint().setColor(badgeColor);
        drawable.getPaint().setAntiAlias(true);
        ViewCompat.setBackground(this, drawable);
        // Clearing the text keeps updateBackground from replacing the dot on later size changes.
        setText("");
        setVisibility(View.VISIBLE);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The color is kept for every later rebuild; the superclass method is not called, so a
        // plain color background is never set.
        badgeColor = color;
        updateBackground(getWidth() - strokeWidthPx, getHeight() - strokeWidthPx);
    }

    private class BadgeOvalShape extends OvalShape {
        private Paint shadowPaint;
        private Paint borderPaint;
        private int radius;

        /**
         * The second argument is a diameter, which draw halves; the first also overwrites the
         * outer strokeWidthPx field.
         */
        public BadgeOvalShape(int shadowRadius, int radius) {
            super();
            shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(strokeWidth);
            borderPaint.setColor(strokeColor);
            strokeWidthPx = shadowRadius;
            this.radius = radius;
            if (strokeWidthPx > 0) {
                // The shadow fades from translucent black to transparent over one stroke width.
                shadowPaint.setShader(new RadialGradient(radius / 2, radius / 2, strokeWidthPx, new int[]{0x55000000, 0x00000000}, null, Shader.TileMode.CLAMP));
            }
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            // Centers on the whole view rather than on the shape's own bounds.
            int width = BadgeTextView.this.getWidth();
            int height = BadgeTextView.this.getHeight();
            float viewWidth = (float) width / 2;
            float viewHeight = (float) height / 2;
            // With diameter 36 and a 2px stroke, the shadow and ring sit at radius 18 + 2 - 1 =
            // 19, so the ring covers 18 to 20, just outside the fill drawn at 18 with the
            // drawable's badge-colored paint.
            canvas.drawCircle(viewWidth, viewHeight, radius / 2 + strokeWidthPx - strokeWidth / 2, shadowPaint);
            canvas.drawCircle(viewWidth, viewHeight, radius / 2 + strokeWidthPx - strokeWidth / 2, borderPaint);
            canvas.drawCircle(viewWidth, viewHeight, radius / 2, paint);
        }
    }

    class RoundRectDrawable extends Drawable {
        public Paint getFillPaint() {
            return fillPaint;
        }

        private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private RectF bounds;
        private Paint strokePaint;

        public RoundRectDrawable() {
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(strokeColor);
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);
            // Insets the rect by half the text padding on each side and by one stroke at top and
            // bottom, plus one extra pixel at the top.
            int newLeft = left + horizontalPadding / 2;
            int newRight = right - horizontalPadding / 2;
            int newTop = top + strokeWidthPx + 1;
            int newBottom = bottom - strokeWidthPx;
            if (bounds == null) {
                bounds = new RectF(newLeft, newTop, newRight, newBottom);
            } else {
                bounds.set(newLeft, newTop, newRight, newBottom);
            }
        }

        @Override
        public void draw(Canvas canvas) {
            // A corner radius of the full height, more than half of it, gives fully rounded ends.
            float radius = bounds.height();
            canvas.drawRoundRect(bounds, radius, radius, fillPaint);
            canvas.drawRoundRect(bounds, radius, radius, strokePaint);
        }

        /**
         * Alpha and color filter reach only the fill; the outline paint is unaffected.
         */
        @Override
        public void setAlpha(int alpha) {
            fillPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            fillPaint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    public static int dpToPx(Context context, float dp) {
        try {
            float density = context.getResources().getDisplayMetrics().density;
            dp = dp * density;
        } catch (Exception e) {
        }
        // Rounds half up; for 6dp at density 2.625, 15.75 + 0.5 gives 16. If reading the density
        // fails, the dp value is used unscaled.
        return (int) (dp + 0.5f);
    }
}
