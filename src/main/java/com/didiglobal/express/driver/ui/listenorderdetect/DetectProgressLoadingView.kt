/*
 * Draws a 224-degree arc gauge: a gray rounded track and, over it, a white arc whose sweep is
 * currentProgress times the track's sweep. updateProgress stores the fraction and requests layout,
 * and onDraw clamps it to at most 1 before drawing both arcs with paints configured on every draw.
 */
package com.didiglobal.express.driver.ui.listenorderdetect

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ProgressBar
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.utils.DensityUtil
import kotlin.jvm.JvmOverloads

open class DetectProgressLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ProgressBar(
    context,
    attrs,
    defStyleAttr
) {

    private val backgroundPaint: Paint = Paint()
    private val progressPaint: Paint = Paint()

    private val arcSize: Float
    private val backgroundStrokeWidth: Float
    private val progressStrokeWidth: Float

    var currentProgress = 0f

    /**
     * The arc's box runs from progressStrokeWidth to arcSize on both axes, so its side is arcSize
     * minus one progress stroke width.
     */
    private val arcBounds: RectF

    init {
        arcSize = DensityUtil.INSTANCE.dpIntToPx(277).toFloat()
        backgroundStrokeWidth = DensityUtil.INSTANCE.dpIntToPx(12).toFloat()
        progressStrokeWidth = DensityUtil.INSTANCE.dpIntToPx(13).toFloat()
        arcBounds = RectF(
            progressStrokeWidth,
            progressStrokeWidth,
            arcSize,
            arcSize
        )
    }

    fun updateProgress(progress: Float) {
        this.currentProgress = progress
        requestLayout()
    }

    companion object {
        // 圆弧旋转的角度
        const val rotateConner = 224f
    }

    /**
     * Both arcs start at 158 degrees, measured clockwise from the positive x axis, and the full
     * track ends at 158 + 224 = 382, i.e. 22 degrees; the track is therefore centered at 270
     * degrees, the top of the view, with its gap at the bottom.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        backgroundPaint.color = context.resources.getColor(R.color.gray_bg_progress)
        backgroundPaint.strokeWidth = backgroundStrokeWidth
        backgroundPaint.isAntiAlias = true
        backgroundPaint.style = Paint.Style.STROKE
        backgroundPaint.strokeCap = Paint.Cap.ROUND

        progressPaint.color = Color.WHITE
        progressPaint.strokeWidth = progressStrokeWidth
        progressPaint.isAntiAlias = true
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeCap = Paint.Cap.ROUND

        //画圆弧背景
        canvas.drawArc(arcBounds, 158F, rotateConner, false, backgroundPaint)

        // Values above 1 are clamped so the white arc never sweeps past the track; e.g. 0.5 sweeps
        // 0.5 * 224 = 112 degrees.
        if (currentProgress >= 1) currentProgress = 1f
        //画圆弧进度
        canvas.drawArc(
            arcBounds,
            158F,
            currentProgress * rotateConner,
            false,
            progressPaint
        )
    }

}
