/*
 * Helpers for login screens that turn inline markup into colored text, build rounded gradient
 * backgrounds, join titles and load images. getMultiPropertySpan finds each brace block with
 * regularPattern and parses it with generateConfig into text and color. It then replaces the block
 * in a buffer with that text while tracking how far later positions shift. Finally
 * dealPropertyConfig colors each replaced range.
 */
package com.didi.unifylogin.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorInt
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic

object ViewUtil {

    /**
     * Captures what lies between a pair of braces, as in "{text=Hi color=#FF0000}".
     */
    private val regularPattern: Pattern = Pattern.compile("\\{([^}]*)\\}")

    @ColorInt
    private fun asColorWithDefault(colorString: String?, @ColorInt defaultColor: Int): Int {
        if (colorString == null || colorString.isEmpty()) {
            return defaultColor
        }
        // A color string that cannot be parsed returns the default instead of throwing.
        return try {
            Color.parseColor(colorString)
        } catch (e: Exception) {
            defaultColor
        }
    }

    private fun dealPropertyConfig(buffer: StringBuffer, configs: List<TextConfig>): SpannableString {
        val spannableString = SpannableString(buffer)

        val size = configs.size
        if (size > 0) {
            for (index in 0 until size) {
                val config = configs[index]
                // Blocks without text or color get no span, but their text is already in the
                // buffer.
                if (config.text.isNullOrEmpty() || config.color.isNullOrEmpty()) {
                    continue
                }

                spannableString
                    .setSpan(ForegroundColorSpan(asColorWithDefault(config.color, -0x15a1e2)),
                        config.start,
                        config.end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return spannableString
    }

    private fun generateConfig(propertyText: String?, defaultConfig: TextConfig? = null): TextConfig? {
        if (propertyText.isNullOrEmpty()) {
            return null
        }

        // Tracks whether the last token belonged to the text, so that bare words after it are
        // appended: "text=Hello world color=#FFF" gives the text "Hello world".
        var isPropertyText = false

        val properties = HashMap<String, String?>()
        propertyText.split(" ").forEachIndexed { _, property ->
            if (property.isNotEmpty()) {
                val splitValue = property.split("=")
                if (splitValue.size > 1) {
                    // Only the part between the first and second "=" is kept as the value.
                    properties[splitValue[0]] = splitValue[1]
                    isPropertyText = splitValue[0] == "text"
                } else if (splitValue.size == 1) {
                    val text = properties["text"]
                    if (isPropertyText && !text.isNullOrEmpty()) {
                        properties["text"] = "${properties["text"]} ${splitValue[0]}"
                    } else {
                        // A bare word that follows no text starts the text.
                        properties["text"] = splitValue[0]
                        isPropertyText = true
                    }
                }
            }
        }
        val config = TextConfig()
        config.text = properties["text"]
        // A block without its own color takes the color of defaultConfig, if one is given.
        config.color = if (properties["color"].isNullOrEmpty()) {
            defaultConfig?.color
        } else properties["color"]
        return config
    }

    /**
     * 使用工具类设置View的宽度
     */
    @JvmStatic
    fun setWidth(view: View, width: Int) {
        // The view must already have layout params for their width to be set.
        val params = view.layoutParams
        params.width = width
        view.layoutParams = params
    }

    /**
     * 生成带多个圆弧边的矩形drawable
     * @param startColor 渐变色的左侧颜色 例 -0x1
     * @param endColor 渐变色的右侧颜色 例 -0x1
     * @param topLeftRadius  左上角的圆弧边
     * @param topRightRadius 右上角的圆弧边
     * @param bottomRightRadius 右下角的圆弧边
     * @param bottomLeftRadius 左下角的圆弧边
     */
    fun getCornerDrawable(@ColorInt startColor: Int, @ColorInt endColor: Int,
                          topLeftRadius: Float, topRightRadius: Float, bottomRightRadius: Float, bottomLeftRadius: Float): GradientDrawable {
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(startColor, endColor))
        // Each corner takes an x and y radius, in the order top-left, top-right, bottom-right,
        // bottom-left, so every corner here is a circular arc.
        gradientDrawable.cornerRadii = floatArrayOf(
            topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
            bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius)
        gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
        return gradientDrawable
    }

    fun getMultiPropertySpan(originalText: String?, defaultConfig: TextConfig? = null): CharSequence {
        if (originalText.isNullOrEmpty()) {
            return ""
        }

        val configs = ArrayList<TextConfig>()
        val buffer = StringBuffer(originalText)

        // Counts the characters removed so far, which maps match positions in originalText to
        // positions in the buffer. For "a{text=bc}d{text=e}", the first block (1..10) becomes "bc"
        // and dValue becomes 7. The second block (11..19) then maps to 4..12.
        var dValue = 0
        val matcher = regularPattern.matcher(originalText)
        while (matcher.find()) {
            // Only an empty block such as "{}" gives null. It stays in the text as written, and
            // dValue is left unchanged.
            val config = generateConfig(matcher.group(1), defaultConfig) ?: continue
            config.start = matcher.start() - dValue
            config.end = matcher.end() - dValue

            if (config.text.isNullOrEmpty()) {
                // A block with no text is removed from the output entirely.
                config.text = ""
            }
            buffer.replace(config.start, config.end, config.text!!)
            dValue += config.end - config.start - config.text!!.length
            config.end = config.start + config.text!!.length
            configs.add(config)
        }
        return dealPropertyConfig(buffer, configs)
    }

    fun getTextWithBlank(titles: MutableList<String?>?): String {
        if (titles.isNullOrEmpty()) {
            return ""
        }

        val titleBuilder = StringBuilder()
        for (index in titles.indices) {
            val title = titles[index]
            if (title.isNullOrEmpty()) {
                continue
            }

            titleBuilder.append(title)

            // A newline follows each non-empty title except the one at the last index, so an empty
            // last title leaves a trailing newline.
            if (index != titles.size - 1) {
                titleBuilder.append("\n")
            }
        }
        return titleBuilder.toString()
    }

    /**
     * activity是否正在结束或已被销毁
     */
    fun isDestroyed(activity: Activity?): Boolean {
        // A null activity counts as not destroyed.
        return if (activity == null) {
            false
        } else {
            activity.isFinishing || activity.isDestroyed
        }
    }

    fun loadImg(
        context: Context,
        url: String, view: ImageView) {
        // Only Activity contexts are checked, and loading is skipped for an activity that is
        // finishing or destroyed.
        if (context is Activity) {
            if (isDestroyed(context)) {
                return
            }
        }

        // DiskCacheStrategy.ALL caches both the downloaded image and the transformed result on
        // disk.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(view)
    }
}
