/*
 * Draws a translucent black overlay with a transparent rounded-rectangle hole, whose bounds come
 * from a "rect" map in params. onSizeChanged reads the four window edges into frameRect. onDraw
 * rebuilds the rounded path from frameRect on every draw, fills the canvas, then erases the path
 * area. Until a size change has happened, frameRect is empty and no hole appears.
 */
package com.didiglobal.express.driver.ui.widget.settingGuide

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import com.didi.hummer.render.utility.DPUtil

open class MaskView @JvmOverloads constructor(
    context: Context,
    var params: Map<String, Any>,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * An alpha of 153 out of 255 gives roughly 60% opaque black.
     */
    private val maskColor = Color.argb(153, 0, 0, 0)

    // 窗口位置和大小
    private var frameRect = Rect()

    // 画笔
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 路径
    private val maskPath = Path()

    init {
        // A software layer lets the CLEAR pass erase this view's own pixels to transparent.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // 初始化clearPaint
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    protected fun toPixels(dp: Float): Int = DPUtil.a(context, dp)

    /**
     * Only Long and Double values pass, and an Int, Float or null value throws, which
     * updateFrameRect catches.
     */
    private fun toNumber(value: Any?): Number {
        (value as? Long)?.let { return it }
        (value as? Double)?.let { return it }
        throw IllegalArgumentException("Value must be Long or Double")
    }

    private fun updateFrameRect() {
        // A missing key or a non-numeric value throws partway through and is only logged, so edges
        // already assigned keep their new values and the rest keep their old ones.
        try {
            params["rect"].let {
                (it as? MutableMap<*, *>)?.let {
                    frameRect.left = toPixels(toNumber(it["windowLeft"] as Any).toFloat())
                    frameRect.top = toPixels(toNumber(it["windowTop"] as Any).toFloat())
                    frameRect.right = toPixels(toNumber(it["windowRight"] as Any).toFloat())
                    frameRect.bottom = toPixels(toNumber(it["windowBottom"] as Any).toFloat())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getFrameRect(): Rect {
        // Returns a copy, so callers cannot change the rect that onDraw uses.
        return Rect(frameRect)
    }

    // 带圆角的方法
    private fun buildMaskPath(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        rx: Float,
        ry: Float
    ) {
        maskPath.reset()
        // 圆角路径
        val width = right - left - 2 * rx
        val height = bottom - top - 2 * ry

        maskPath.apply {
            moveTo(left, top + ry)
            rQuadTo(0f, -ry, rx, -ry)
            rLineTo(width, 0f)
            rQuadTo(rx, 0f, rx, ry)
            rLineTo(0f, height)
            rQuadTo(0f, ry, -rx, ry)
            rLineTo(-width, 0f)
            rQuadTo(-rx, 0f, -rx, -ry)
            rLineTo(0f, -height)
            close()
        }
    }

    // Returns the value if it is a Float, otherwise 0
    private fun toFloatOrZero(value: Any?): Float {
        return (value as? Float) ?: 0f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The corner radii are 10 canvas pixels, not converted from dp.
        buildMaskPath(frameRect.left.toFloat(), frameRect.top.toFloat(), frameRect.right.toFloat(), frameRect.bottom.toFloat(), 10f, 10f)
        canvas.drawColor(maskColor)
        canvas.drawPath(maskPath, maskPaint)
        // The CLEAR paint wipes the path's area, including the maskPaint fill just drawn, which
        // leaves the rounded hole fully transparent.
        canvas.drawPath(maskPath, clearPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 尺寸变化时重新计算
        updateFrameRect()
    }
}
