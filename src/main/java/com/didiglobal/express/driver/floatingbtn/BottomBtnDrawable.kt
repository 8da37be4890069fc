/*
 * Builds a rounded, vertical gradient background for a button from one base color: the top is the
 * color lightened 15% toward white and the bottom darkened 20% toward black. lighten and darken
 * keep alpha and work channel by channel.
 */
package com.didiglobal.express.driver.floatingbtn

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt
import com.didiglobal.express.driver.drnpackage.utils.DPUtil

object BottomBtnDrawable {

    @JvmStatic
    fun createBackgroundDrawable(context: Context,
                                 @ColorInt baseColor: Int): GradientDrawable {
        val topColor = lighten(baseColor, 0.15f)
        val bottomColor = darken(baseColor, 0.20f)

        return GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(topColor, bottomColor)
        ).apply {
            // A radius larger than half the button's height gives fully rounded ends.
            cornerRadius = DPUtil.dpToPx(context, 90f).toFloat()
        }
    }

    @JvmStatic
    @ColorInt
    fun lighten(@ColorInt color: Int, factor: Float): Int {
        val a = Color.alpha(color)
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        return Color.argb(
            a,
            (r + (255 - r) * factor).toInt().coerceIn(0, 255),
            (g + (255 - g) * factor).toInt().coerceIn(0, 255),
            (b + (255 - b) * factor).toInt().coerceIn(0, 255),
        )
    }

    @JvmStatic
    @ColorInt
    fun darken(@ColorInt color: Int, factor: Float): Int {
        val a = Color.alpha(color)
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        // Scales each channel toward 0: red 200 with factor 0.20 gives 200 × 0.8 = 160; coerceIn
        // keeps factors outside 0..1 in range.
        val scale = 1f - factor
        return Color.argb(
            a,
            (r * scale).toInt().coerceIn(0, 255),
            (g * scale).toInt().coerceIn(0, 255),
            (b * scale).toInt().coerceIn(0, 255),
        )
    }
}
