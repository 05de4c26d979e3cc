/*
 * Clips itself and all its children to a rounded rectangle whose corner radius comes from the
 * radius attribute.
 */
package cn.cc.hi.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

import cn.cc.hi.R

/**
 * 支持圆角布局容器
 */
class RadiusLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    var path: Path? = null
    private var radius = 0f//默认圆角

    init {
        val typed = getContext().obtainStyledAttributes(attrs, R.styleable.RadiusLayout)
        radius = typed.getDimension(R.styleable.RadiusLayout_radius, 0f)
        typed.recycle()
        // A zero radius leaves path null, so draw does no clipping; otherwise
        // setWillNotDraw(false) makes the framework call draw for this container.
        if (radius > 0) {
            path = Path()
            setWillNotDraw(false)//触发onDraw方法
        }
    }

    override fun draw(canvas: Canvas) {
        // The path is rebuilt on every draw from the measured size; for example, 200x100 with
        // radius 16 clips that box to corners of 16.
        path?.reset()
        path?.addRoundRect(
            RectF(
                0f,
                0f,
                measuredWidth.toFloat(),
                measuredHeight.toFloat()
            ), radius, radius, Path.Direction.CW
        )
        path?.let {
            canvas?.clipPath(it)
        }
        super.draw(canvas)
    }

}
