/*
 * Draws a row of page dots with one wider bar marking the current page. setCount sets the number
 * of dots and hides the view when there are fewer than two. The measure methods size the view from
 * the dot geometry unless an exact size is given. On draw, the inactive dots are painted first,
 * then the bar, which slides from dot currentPosition toward the next dot (the last wraps to the
 * first) as progress goes from 0 to 1, eased by a decelerate curve.
 */
package cn.cc.hi.widget.banner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import cn.cc.base.util.ColorUtil
import cn.cc.base.util.ScreenUtil
import cn.cc.hi.R

class BannerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val interpolator: Interpolator = DecelerateInterpolator()

    private val inactiveColor = ColorUtil.getColor(R.color.white_30)
    private val activeColor = ColorUtil.getColor(R.color.white)

    private val dotRadius = ScreenUtil.dpToPx(2f)//普通状态下的圆点半径
    private val selectedDotRadius = ScreenUtil.dpToPx(2f)//选中状态下矩形的半径
    private val dotSpacing = ScreenUtil.dpToPx(5f)//两个圆点间的距离
    private val inactiveScale = 1f //普通状态下的缩放系数，圆点的宽度会根据这个系数缩放
    private var selectedScale = 2f //选中状态下的缩放系数，矩形的宽度会根据这个系数缩放

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    /**
     * currentPosition is the dot the bar starts from, and progress is the fraction (0 to 1) of the
     * way to the next dot.
     */
    private var currentPosition = 0
    private var progress = 0f
    private var count = 0

    //设置圆点的数量
    fun setCount(count: Int) {
        this.count = count
        visibility = if (count > 1) {
            View.VISIBLE
        } else {
            View.GONE
        }
        requestLayout()// 触发重新测量
    }

    /**
     * The measured size set by super is replaced by the content-based size below.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var width = measureWidth(widthMeasureSpec)
        var height = measureHeight(heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    /**
     * For UNSPECIFIED and AT_MOST, the width is built from the dots. Example: 3 dots, 2dp inactive
     * and 4dp active radius give 3×8dp + 2×5dp + (4−2)dp = 36dp, plus horizontal padding. The
     * AT_MOST limit is not applied.
     */
    private fun measureWidth(measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        var result = 0
        when (mode) {
            MeasureSpec.EXACTLY -> result = size

            MeasureSpec.UNSPECIFIED,
            MeasureSpec.AT_MOST -> {
                val activeRadius = getActiveRadius()
                val inactiveRadius = getInactiveRadius()
                val radius = Math.max(activeRadius, inactiveRadius)
                val diameter = radius * 2
                val width = (count * diameter).toFloat()
                result =
                    (width + (count - 1) * dotSpacing + (activeRadius - inactiveRadius) + paddingLeft + paddingRight).toInt()
            }
        }
        return result
    }


    /**
     * The height fits the largest dot: with a 4dp active radius this is 8dp plus vertical padding.
     */
    private fun measureHeight(measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        var result = 0

        when (mode) {
            MeasureSpec.EXACTLY ->
                result = size

            MeasureSpec.UNSPECIFIED,
            MeasureSpec.AT_MOST -> {
                val radius = Math.max(getActiveRadius(), getInactiveRadius())
                val diameter = 2 * radius
                result = (diameter + paddingTop + paddingBottom).toInt()
            }
        }
        return result
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The early return for zero dots also keeps the % count in drawActiveDot from dividing by
        // zero.
        if (count == 0) return

        val cy = height / 2f + 0.5f
        drawActiveDot(canvas, cy)
    }

    /**
     * The bar is drawn after the inactive dots so it sits on top of them.
     */
    private fun drawActiveDot(canvas: Canvas, cy: Float) {
        drawInactiveDots(canvas, cy)

        val from = getDotCenterX(currentPosition)
        val to = getDotCenterX((currentPosition + 1) % count)

        val activeRadius = getActiveRadius()
        var left = from - activeRadius
        var right = from + activeRadius

        // Both edges move linearly between the bar positions on the two dots. At progress 0 the
        // bar covers dot from; at 1 it covers dot to.
        left += (to - activeRadius - left) * getAnimatedProgress()
        right += (to + activeRadius - right) * getAnimatedProgress()

        // The bar is 2×activeRadius wide but only 2×selectedDotRadius high, and the corner radius
        // rounds its ends into a pill.
        val top = cy - selectedDotRadius
        val bottom = cy + selectedDotRadius
        rect.set(left, top, right, bottom)

        paint.color = activeColor
        canvas.drawRoundRect(rect, selectedDotRadius.toFloat(), selectedDotRadius.toFloat(), paint)
    }

    //绘制普通圆点
    private fun drawInactiveDots(canvas: Canvas, cy: Float) {
        paint.color = inactiveColor
        for (i in 0 until count) {
            val cx = getDotCenterX(i)
            val inactiveRadius = getInactiveRadius()
            val top = cy - dotRadius
            val left = cx - inactiveRadius
            val right = cx + inactiveRadius
            val bottom = cy + dotRadius
            rect.set(left, top, right, bottom)
            canvas.drawRoundRect(rect, dotRadius.toFloat(), dotRadius.toFloat(), paint)
        }
    }

    /**
     * Each slot is as wide as the larger dot. With 2dp and 4dp radii the step is 2×4 + 5 = 13dp,
     * and dot 0 is centred at paddingLeft + 4 + 1 = 5dp, dot 1 at 18dp.
     */
    private fun getDotCenterX(position: Int): Float {
        val radius = getInactiveRadius()
        val maxRadius = Math.max(radius, getActiveRadius())
        val step = 2 * maxRadius + dotSpacing
        return paddingLeft + maxRadius + step * position + (maxRadius - radius) / 2
    }

    private fun getInactiveRadius(): Float {
        return dotRadius * inactiveScale
    }

    private fun getActiveRadius(): Float {
        return selectedDotRadius * selectedScale
    }

    /**
     * DecelerateInterpolator makes the bar move fast at first and slow down near the target dot.
     */
    private fun getAnimatedProgress(): Float {
        return interpolator.getInterpolation(progress)
    }

}
