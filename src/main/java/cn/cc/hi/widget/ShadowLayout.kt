/*
 * Draws a blurred shadow ring around its children. It paints an inset rounded rectangle with a
 * shadow layer, erases that rectangle, and then lets the children draw on top. Shadow drawing
 * happens only when both a positive shadow size and a color resource are given.
 */
package cn.cc.hi.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import cn.cc.base.util.ColorUtil
import cn.cc.hi.R
import cn.cc.hi.util.withAlpha

class ShadowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val shadowPaint = Paint()
    private val clearPaint = Paint()
    private val shadowSize: Float
    private val shadowRadius: Float
    var shadowColorRes: Int = 0

    init {
        val typed = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowLayout)
        shadowSize = typed.getDimension(R.styleable.ShadowLayout_layoutShadowSize, 0f)
        // shadowRadius serves as both the blur radius and the corner radius; it defaults to 1
        // pixel.
        shadowRadius = typed.getDimension(R.styleable.ShadowLayout_layoutShadowRadius, 1f)
        shadowColorRes = typed.getResourceId(R.styleable.ShadowLayout_layoutShadowColor, 0)
        typed.recycle()
        if (shadowSize > 0 && shadowColorRes != 0) {
            shadowPaint.style = Paint.Style.FILL
            clearPaint.style = Paint.Style.FILL
            shadowPaint.isAntiAlias = true
            clearPaint.isAntiAlias = true
            shadowPaint.color = ColorUtil.getColor(shadowColorRes).withAlpha(0.95f);
            clearPaint.color = Color.TRANSPARENT
            shadowPaint.setShadowLayer(
                shadowRadius, 0f, 0f, ColorUtil.getColor(shadowColorRes).withAlpha(0.95f)
            )
        }
        // The software layer gives the view its own bitmap, so the CLEAR pass erases only this
        // view's pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (shadowSize > 0 && shadowColorRes != 0) {
            // The rect is inset by shadowSize on every side: 300x120 with size 8 gives the rect
            // 8,8 to 292,112, and the blur spreads into that margin.
            canvas.drawRoundRect(
                RectF(
                    shadowSize,
                    shadowSize,
                    width - shadowSize,
                    height - shadowSize
                ), shadowRadius, shadowRadius, shadowPaint
            )
            // Clearing the same rect removes the solid fill and leaves only the halo outside it;
            // this runs before super so the children are not erased.
            clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            canvas.drawRoundRect(
                RectF(
                    shadowSize,
                    shadowSize,
                    width - shadowSize,
                    height - shadowSize
                ), shadowRadius, shadowRadius, clearPaint
            )
        }
        super.dispatchDraw(canvas)
    }
}
