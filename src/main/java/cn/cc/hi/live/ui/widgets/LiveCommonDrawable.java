/*
 * Draws a rounded rectangle or pill in layers: an optional drop shadow, a solid or gradient fill,
 * an optional shading overlay, an inner glow that fades in from each edge, and an optional
 * gradient stroke. The Builder collects the settings; the constructor turns the corner settings
 * into the eight-value radii array and creates the shadow paint, setBounds trims the drawing area
 * to leave room for the shadow offset, and draw reads both together with the builder on each call.
 * setBounds must run before draw, since bounds stays null until then.
 */
package cn.cc.hi.live.ui.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DrawFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LiveCommonDrawable extends Drawable {

    /**
     * Applied to the canvas on each draw to turn on anti-aliasing for every paint used there.
     */
    private DrawFilter drawFilter =
            new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);
    /**
     * Drawable area with room for the shadow offset removed; null until setBounds runs.
     */
    private RectF bounds;//view bound
    /**
     * Rectangle the shadow path is drawn on, inset by the shadow radius and shifted against the
     * shadow offset.
     */
    private RectF innerBounds;
    private final int[] colors;
    /**
     * Reused on each draw: a copy of bounds that the stroke step then insets by half the stroke
     * width.
     */
    private RectF drawBounds;
    private final Path path;
    /**
     * Eight values, an x and y radius for top-left, top-right, bottom-right and bottom-left as
     * Path.addRoundRect expects; every path uses it, and draw overwrites it in circle or
     * corner-flag mode.
     */
    private final float[] radii;
    private final Paint glowPaint;
    private Paint shadowPaint;
    private Paint fillPaint;
    private int shadowRadius;
    private int shadowDx;
    private int shadowDy;
    private Builder builder;

    private LiveCommonDrawable(Builder builder) {
        super();
        this.builder = builder;
        this.colors = builder.strokeColors;
        this.shadowRadius = builder.shadowRadius;
        this.shadowDx = builder.shadowDx;
        this.shadowDy = builder.shadowDy;

        // The shadow paint exists only for a nonzero shadowColor; its own color is transparent so
        // only the shadow layer from setShadowLayer shows.
        if (builder.shadowColor != 0) {
            shadowPaint = new Paint();
            shadowPaint.setColor(Color.TRANSPARENT);
            shadowPaint.setAntiAlias(true);
            shadowPaint.setShadowLayer(builder.shadowRadius, builder.shadowDx, builder.shadowDy, builder.shadowColor);
        }

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        radii = new float[8];
        // Circle mode skips this because draw sets the radii; otherwise a nonzero cornerRadius
        // wins over cornerRadii, which is used only with exactly four values (top-left, top-right,
        // bottom-right, bottom-left), each used for both x and y; with neither, all corners stay
        // square.
        if (!builder.circle) {
            if (builder.cornerRadius != 0) {
                radii[0] = builder.cornerRadius;
                radii[1] = builder.cornerRadius;
                radii[2] = builder.cornerRadius;
                radii[3] = builder.cornerRadius;
                radii[4] = builder.cornerRadius;
                radii[5] = builder.cornerRadius;
                radii[6] = builder.cornerRadius;
                radii[7] = builder.cornerRadius;
            } else if (builder.cornerRadii != null && builder.cornerRadii.length == 4) {
                radii[0] = builder.cornerRadii[0];
                radii[1] = builder.cornerRadii[0];
                radii[2] = builder.cornerRadii[1];
                radii[3] = builder.cornerRadii[1];
                radii[4] = builder.cornerRadii[2];
                radii[5] = builder.cornerRadii[2];
                radii[6] = builder.cornerRadii[3];
                radii[7] = builder.cornerRadii[3];
            }
        }
        path = new Path();
        drawBounds = new RectF();
        glowPaint = new Paint();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right ,bottom);
        // Example: bounds 0,0,200,100 with shadowRadius 4, shadowDx 2 and shadowDy 0 give right =
        // 200 - 6 = 194 while top and bottom stay unchanged.
        bounds = new RectF(left, top, right, bottom);
        if(shadowDx > 0){
            bounds.right -= shadowRadius + shadowDx;
        }else if(shadowDx < 0){
            bounds.left += shadowRadius - shadowDx;
        }

        if(shadowDy > 0){
            bounds.bottom -= shadowRadius + shadowDy;
        }else if(shadowDy < 0){
            bounds.top += shadowRadius - shadowDy;
        }

        // Same example: innerBounds is (2, 4, 194, 96); the shadow drawn shifted by (2, 0) covers
        // (4, 4, 196, 96), and a blur of 4 reaches 0 to 200, inside the original bounds.
        innerBounds = new RectF(left + shadowRadius - shadowDx, top + shadowRadius - shadowDy,
                right - shadowRadius - shadowDx, bottom - shadowRadius - shadowDy);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        // Copied rather than used directly because the stroke step insets drawBounds and must not
        // change bounds.
        drawBounds.left = bounds.left;
        drawBounds.right = bounds.right;
        drawBounds.top = bounds.top;
        drawBounds.bottom = bounds.bottom;

        path.reset();
        // Recomputed on each draw because the height is known only after setBounds; a height of
        // 100 gives radius 50 on all corners, a pill with round ends.
        if (builder.circle) {
            float cornerRadius = drawBounds.height() / 2;
            radii[0] = cornerRadius;
            radii[1] = cornerRadius;
            radii[2] = cornerRadius;
            radii[3] = cornerRadius;
            radii[4] = cornerRadius;
            radii[5] = cornerRadius;
            radii[6] = cornerRadius;
            radii[7] = cornerRadius;
        } else if (builder.cornerFlags != null) {
            float cornerRadius = drawBounds.height() / 2;
            if (builder.cornerFlags[0]) {
                radii[0] = cornerRadius;
                radii[1] = cornerRadius;
            }

            if (builder.cornerFlags[1]) {
                radii[2] = cornerRadius;
                radii[3] = cornerRadius;
            }

            if (builder.cornerFlags[2]) {
                radii[4] = cornerRadius;
                radii[5] = cornerRadius;
            }

            if (builder.cornerFlags[3]) {
                radii[6] = cornerRadius;
                radii[7] = cornerRadius;
            }
        }

        // Drawn first so the fill layers below cover the shape and leave only the shadow around
        // it.
        if (shadowPaint != null && innerBounds != null) {
            //draw shadow
            path.reset();
            path.addRoundRect(innerBounds, radii, Path.Direction.CW);
            canvas.drawPath(path, shadowPaint);
        }

        // A nonzero solidColor takes precedence over gradientColors; it is passed as a one-element
        // array, which applyGradient turns into a plain color.
        if (builder.solidColor != 0) {
            drawGradientPath(canvas, fillPaint, drawBounds, path,
                    new int[]{builder.solidColor}, builder.gradientPositions, builder.gradientAngle);
        } else if (builder.gradientColors != null) {
            drawGradientPath(canvas, fillPaint, drawBounds, path,
                    builder.gradientColors, builder.gradientPositions, builder.gradientAngle);
        }

        //draw polished layer
        if (builder.shadingColors != null) {
            // The shading overlay is drawn over the fill with the same rounded rectangle.
            drawGradientPath(canvas, fillPaint, drawBounds, path,
                    builder.shadingColors, builder.shadingPositions, builder.shadingAngle);
        }

        //画glow
        if (builder.glowColor != 0) {
            //画出四边渐消的渐变色
            float radius = builder.strokeWidth;

            // An offscreen layer keeps the glow clips and draws separate until restoreToCount
            // composites them back.
            int sc = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);

            //overlay top
            Shader glowShader = new LinearGradient(0, bounds.top + radius, 0,
                    bounds.top + radius + builder.glowSize, new int[]{builder.glowColor, Color.TRANSPARENT},
                    null, Shader.TileMode.CLAMP);
            glowPaint.setShader(glowShader);
            path.reset();
            path.addRoundRect(bounds, radii, Path.Direction.CW);
            // Clipping to the rounded rectangle keeps the bands from spilling past rounded
            // corners.
            canvas.clipPath(path);
            canvas.drawRect(bounds.left, bounds.top + radius, bounds.right,
                    bounds.top + radius + builder.glowSize, glowPaint);

            //overlay left
            glowShader = new LinearGradient(bounds.left + radius, 0,
                    bounds.left + radius + builder.glowSize, 0, new int[]{builder.glowColor, Color.TRANSPARENT},
                    null, Shader.TileMode.CLAMP);
            glowPaint.setShader(glowShader);
            canvas.clipPath(path);
            canvas.drawRect(bounds.left + radius, bounds.top, bounds.left + radius + builder.glowSize,
                    bounds.bottom, glowPaint);

            //overlay bottom
            glowShader = new LinearGradient(0,
                    bounds.bottom - radius - builder.glowSize, 0, bounds.bottom - radius,
                    new int[]{Color.TRANSPARENT, builder.glowColor},
                    null, Shader.TileMode.CLAMP);
            glowPaint.setShader(glowShader);
            canvas.clipPath(path);
            canvas.drawRect(bounds.left, bounds.bottom - radius - builder.glowSize,
                    bounds.right, bounds.bottom - radius, glowPaint);

            //overlay right
            glowShader = new LinearGradient(
                    bounds.right - radius - builder.glowSize, 0, bounds.right - radius, 0,
                    new int[]{Color.TRANSPARENT, builder.glowColor},
                    null, Shader.TileMode.CLAMP);
            glowPaint.setShader(glowShader);
            canvas.clipPath(path);
            canvas.drawRect(bounds.right - radius - builder.glowSize, bounds.top,
                    bounds.right - radius, bounds.bottom, glowPaint);

            glowPaint.setXfermode(null);
            canvas.restoreToCount(sc);
        }

        // A zero stroke width means no stroke, so drawing ends here.
        if (builder.strokeWidth == 0F) {
            return;
        }

        // The stroke is centered on the path, so insetting by half its width keeps the whole
        // stroke inside bounds; a width of 4 insets each edge by 2.
        drawBounds.left += builder.strokeWidth / 2;
        drawBounds.right -= builder.strokeWidth / 2;
        drawBounds.top += builder.strokeWidth / 2;
        drawBounds.bottom -= builder.strokeWidth / 2;

        path.reset();
        // Reset clears the shader, color and style left by the fill passes.
        fillPaint.reset();
        path.addRoundRect(drawBounds, radii, Path.Direction.CW);
        fillPaint.setShader(null);
        // With null strokeColors applyGradient sets nothing, so the stroke uses the reset paint's
        // default color.
        applyGradient(fillPaint, drawBounds, colors, builder.strokePositions, builder.strokeAngle);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(builder.strokeWidth);
        canvas.drawPath(path, fillPaint);
    }

    /**
     * Resets the shared paint and path on each pass so no shader or shape carries over from the
     * previous layer.
     */
    private void drawGradientPath(Canvas canvas, Paint paint, RectF rect, Path path,
                                  int[] colors, float[] positions, LiveCommonDrawable.GradientAngle angle) {
        paint.reset();
        path.reset();
        applyGradient(paint, rect, colors, positions, angle);
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    /**
     * A single color becomes a plain paint color and ignores positions and angle; A0 runs left to
     * right, A45 top-left to bottom-right, A90 top to bottom, A135 top-right to bottom-left; null
     * colors leave the paint unchanged.
     */
    private void applyGradient(Paint paint, RectF bounds, int[] colors, float[] positions, LiveCommonDrawable.GradientAngle angle) {
        if (colors == null) {
            return;
        }

        if (colors.length == 1) {
            paint.setColor(colors[0]);
        } else if (angle == LiveCommonDrawable.GradientAngle.A0) {
            paint.setShader(new LinearGradient(bounds.left, 0, bounds.right, 0,
                    colors, positions, Shader.TileMode.CLAMP));
        } else if (angle == LiveCommonDrawable.GradientAngle.A45) {
            paint.setShader(new LinearGradient(bounds.left, bounds.top, bounds.right, bounds.bottom,
                    colors, positions, Shader.TileMode.CLAMP));
        } else if (angle == LiveCommonDrawable.GradientAngle.A90) {
            paint.setShader(new LinearGradient(0, bounds.top, 0, bounds.bottom, colors, positions, Shader.TileMode.CLAMP));
        } else if (angle == LiveCommonDrawable.GradientAngle.A135) {
            paint.setShader(new LinearGradient(bounds.right, bounds.top, bounds.left, bounds.bottom,
                    colors, positions, Shader.TileMode.CLAMP));
        }
    }

    /**
     * setAlpha and setColorFilter ignore their arguments, so alpha and color filters have no
     * effect, and getOpacity reports translucent so callers treat it as possibly see-through.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Each setter returns the builder for chaining; build passes the builder itself, and draw
     * keeps reading it, so later setter calls on the same builder change already-built drawables
     * in their fill, glow and stroke, but not in the radii or shadow fixed in the constructor.
     */
    public static class Builder {
        private boolean circle;
        private GradientAngle gradientAngle = GradientAngle.A0;
        private GradientAngle shadingAngle = GradientAngle.A0;
        private GradientAngle strokeAngle = GradientAngle.A0;

        /**
         * Four per-corner radii, used only when circle is false and cornerRadius is 0.
         */
        private float[] cornerRadii;
        private boolean[] cornerFlags;
        private int cornerRadius;

        private int[] gradientColors;
        private float[] gradientPositions;

        private int[] shadingColors;
        private float[] shadingPositions;

        private int solidColor;

        /**
         * Also sets how far the glow bands are inset from each edge.
         */
        private float strokeWidth;
        private int[] strokeColors;
        private float[] strokePositions;

        private int glowColor;
        private float glowSize;

        private int shadowColor;
        private int shadowRadius;
        private int shadowDx = 0;
        private int shadowDy = 0;

        public LiveCommonDrawable.Builder setGradientColors(int[] gradientColors) {
            this.gradientColors = gradientColors;
            return this;
        }

        public LiveCommonDrawable.Builder setGradientPositions(float[] gradientPositions) {
            this.gradientPositions = gradientPositions;
            return this;
        }

        public LiveCommonDrawable.Builder setCircle(boolean circle) {
            this.circle = circle;
            return this;
        }

        public LiveCommonDrawable.Builder setCornerRadii(float[] cornerRadii) {
            this.cornerRadii = cornerRadii;
            return this;
        }

        public LiveCommonDrawable.Builder setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public LiveCommonDrawable.Builder setStrokeColors(int[] strokeColors) {
            this.strokeColors = strokeColors;
            return this;
        }

        public LiveCommonDrawable.Builder setStrokePositions(float[] strokePositions) {
            this.strokePositions = strokePositions;
            return this;
        }

        public LiveCommonDrawable build() {
            return new LiveCommonDrawable(this);
        }

        public LiveCommonDrawable.Builder setGlowColor(int glowColor) {
            this.glowColor = glowColor;
            return this;
        }

        public LiveCommonDrawable.Builder setGlowSize(float glowSize) {
            this.glowSize = glowSize;
            return this;
        }
    }

    /**
     * Direction a gradient runs across the rectangle, as mapped in applyGradient.
     */
    public enum GradientAngle {
        A0, A45, A90, A135
    }
}
