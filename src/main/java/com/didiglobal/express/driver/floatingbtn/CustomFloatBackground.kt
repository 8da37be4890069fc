/*
 * Paints a round badge background in two passes: first a flat white disc out to 78% of the radius,
 * then a radial gradient circle that stays white to that radius and fades to a chosen end colour
 * at the rim. Alpha and colour filter changes are applied to both paints and request a redraw.
 */
package com.didiglobal.express.driver.floatingbtn

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import kotlin.math.min

class CustomFloatBackground : Drawable {
    val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val gradientEndColor: Int

    constructor(color: String){
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        gradientEndColor = Color.parseColor(color)
        strokePaint.style = Paint.Style.STROKE
        fillPaint.style = Paint.Style.FILL
    }

    constructor(@ColorInt color: Int){
        gradientEndColor = color
        strokePaint.style = Paint.Style.STROKE
        fillPaint.style = Paint.Style.FILL
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        if (bounds.isEmpty) return

        val centerX = bounds.exactCenterX()
        val centerY = bounds.exactCenterY()

        // The radius uses the shorter side, so the circle always fits. For example, 100x80 bounds
        // give outerRadius 40 and innerRadius 31.2.
        val outerRadius = min(bounds.width(), bounds.height()) / 2f

        val innerRadius = outerRadius * 0.78f

        // The shader from the previous draw must be cleared so the inner disc fills flat white at
        // the current alpha.
        fillPaint.shader = null
        fillPaint.color = Color.argb(fillPaint.alpha, 255, 255, 255)
        canvas.drawCircle(centerX, centerY, innerRadius, fillPaint)

        val gradientColors = intArrayOf(
            Color.WHITE,
            Color.WHITE,
            gradientEndColor,
        )

        // The middle stop works out to 0.78, so only the outer ring blends toward
        // gradientEndColor.
        val stops = floatArrayOf(
            0f,
            innerRadius / outerRadius,
            1f,
        )

        val gradient = RadialGradient(
            centerX,
            centerY,
            outerRadius,
            gradientColors,
            stops,
            Shader.TileMode.CLAMP
        )

        fillPaint.shader = gradient
        canvas.drawCircle(centerX, centerY, outerRadius, fillPaint)
    }

    override fun setAlpha(alpha: Int) {
        strokePaint.alpha = alpha
        fillPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: android.graphics.ColorFilter?) {
        strokePaint.colorFilter = colorFilter
        fillPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * The corners outside the circle are not drawn, so the result is reported as translucent.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = android.graphics.PixelFormat.TRANSLUCENT
}
