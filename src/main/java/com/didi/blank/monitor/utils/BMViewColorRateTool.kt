/*
 * Decides whether a View or Bitmap looks blank by sampling pixels on an evenly stepped grid and
 * measuring what share of the samples the most common exact ARGB value holds. The View overloads
 * draw the view into an RGB_565 bitmap through captureBitmap and then hand it to the Bitmap
 * overloads. isBlank compares the share returned by getColorRate against ratio. getColorRate
 * recycles the bitmap after sampling whenever the sizes and counts allow sampling, so a bitmap
 * passed in cannot be used afterwards. Failures are logged and turned into false or 0 instead of
 * being thrown.
 */
package com.didi.blank.monitor.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.Log
import android.view.View
import androidx.annotation.FloatRange

object BMViewColorRateTool {

    /**
     * 默认色值比例
     */
    private const val DEFAULT_RATE = 0f
    private const val TAG = "BlankMonitor"
    private const val DEBUG_ENABLED = false

    /**
     * 把 View 转化为图片，并对图片的像素点进行采样，判断色值占所有采样点的数据
     */
    @JvmStatic
    @JvmOverloads
    fun isBlank(view: View?, @FloatRange(from = 0.0, to = 1.0) ratio: Double = 1.0, vCount: Int = view?.height ?: 0, hCount: Int = view?.width ?: 0): Boolean{
        // The default counts come from the view's own height and width, which means one sample per
        // pixel.
        return isBlank(view?.let { captureBitmap(it) }, ratio, vCount, hCount)
    }


    /**
     * 对图片进行采样，占比最高的色值比例不低于 [ratio] 时视为空白
     */
    @JvmStatic
    @JvmOverloads
    fun isBlank(bitmap: Bitmap?, @FloatRange(from = 0.0, to = 1.0) ratio: Double = 1.0, vCount: Int = bitmap?.height ?: 0, hCount: Int = bitmap?.width ?: 0): Boolean{
        // A null bitmap, including a failed capture, counts as not blank.
        bitmap ?: return false
        return try {
            // With the default ratio of 1.0, the bitmap counts as blank only when every sampled
            // pixel has the same ARGB value.
            getColorRate(bitmap, vCount, hCount) >= ratio
        }catch (e: Exception){
            BMLog.logError(TAG, "exception||" + Log.getStackTraceString(e))
            false
        }
    }

    /**
     * 把 View 绘制为 Bitmap
     *
     * @param view 需要绘制的 View
     * @return 绘制得到的图片，宽高无效或绘制失败时返回 null
     */
    @JvmStatic
    fun captureBitmap(view: View): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // Bitmap.createBitmap throws for zero sizes, so this case returns null before any
            // allocation.
            if (view.width <= 0 || view.height <= 0) {
                BMLog.logInfo(TAG, "view  width <= 0 || height <= 0")
                return null
            }
            //构造bitmap
            val tempBitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.RGB_565)
            //新建位图 画布
            val bitmapHolder = Canvas(tempBitmap)

            //执行view的measure,layout,draw\执行完成后，view就被填充上了 容器内容
            view.measure(
                View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY)
            )

            val x = view.left
            val y = view.top
            BMLog.logInfo(TAG, "w " + view.measuredWidth + ",h " + view.measuredHeight + ",x " + x + ",y " + y)
            // Calls layout on the live view at its current left and top, so drawing uses the exact
            // size measured above.
            view.layout(x, y, x + view.measuredWidth, y + view.measuredHeight)
            view.draw(bitmapHolder)
            bitmap = tempBitmap
        } catch (e: Exception) {
            e.printStackTrace()
            BMLog.logError(TAG, "getBitmapFromView exception||" + Log.getStackTraceString(e))
        }
        // Stays null when the size check fails or when measuring or drawing throws.
        return bitmap
    }

    /**
     * 色值比例, 最大为 1, 返回值为 0，表示不存在
     *
     * @return 如果存在色值，那么返回占比率最大的一个色值占所有采样点的数据；如果不存在色值，也即页面空白，那么返回 0。
     */
    @JvmStatic
    @JvmOverloads
    fun getColorRate(view: View?, vCount: Int = view?.height ?: 0, hCount: Int = view?.width ?: 0): Float{
        return getColorRate(view?.let { captureBitmap(it) }, vCount, hCount)
    }

    /**
     * getColorRate
     *
     * @param bitmap 截屏或者view转换的图片
     * @param vCount 采样高度点的个数，需要大于0，否则返回 0
     * @param hCount 采样宽度点的个数，需要大于0，否则返回 0
     * @return 如果存在色值，那么返回占比率最大的一个色值占所有采样点的数据；如果不存在色值，也即页面空白，那么返回 0。
     */
    @JvmStatic
    @JvmOverloads
    fun getColorRate(bitmap: Bitmap?, vCount: Int = bitmap?.height ?: 0, hCount: Int = bitmap?.width ?: 0): Float {
        bitmap ?: return DEFAULT_RATE
        return try {
            var countRate = DEFAULT_RATE
            val bitmapWidth = bitmap.width
            val bitmapHeight = bitmap.height
            BMLog.logInfo(TAG, "bitmap width:$bitmapWidth height:$bitmapHeight vCount:$vCount, hCount:$hCount")
            // A count of 0 skips sampling and leaves the result at 0.
            if (bitmapWidth > 0 && bitmapHeight > 0 && vCount != 0 && hCount != 0) {
                //控制间隙长度
                val vStep: Int = bitmapHeight / vCount.coerceAtMost(bitmapHeight)
                val hStep: Int = bitmapWidth / hCount.coerceAtMost(bitmapWidth)
                BMLog.logInfo(TAG, "bitmap vStep:$vStep hStep:$hStep")
                // Sampling covers every row and column reached by the steps, so extra rows do not
                // cut off later columns: height 100 and vCount 30 give 34 rows per column.
                val totalRange = ((bitmapWidth + hStep - 1) / hStep) * ((bitmapHeight + vStep - 1) / vStep)
                val colorMap = HashMap<String, Int>()
                for (i in 0 until bitmapWidth step hStep) {
                    // Sampling stops once the running total reaches totalRange.
                    if (colorMap.values.sum() >= totalRange) {
                        break
                    }
                    for (j in 0 until bitmapHeight step vStep) {
                        if (colorMap.values.sum() >= totalRange) {
                            break
                        }
                        val color = bitmap.getPixel(i, j)
                        val red = Color.red(color)
                        val green = Color.green(color)
                        val blue = Color.blue(color)
                        val alpha = Color.alpha(color)
                        // The key includes every channel, so colors that differ only in alpha are
                        // counted apart; captures from captureBitmap are RGB_565 and therefore
                        // opaque.
                        val colorKey = "${alpha}_${red}_${green}_${blue}"
                        colorMap[colorKey] = (colorMap[colorKey] ?: 0) + 1
                    }
                }
                // The sampled bitmap is freed here, including one supplied by the caller.
                bitmap.recycle()
                BMLog.logInfo(TAG, "colorMapSum||" + colorMap.values.sum() + " colorMap" + colorMap)
                // 获取最高计数的颜色值
                val list = colorMap.values.sortedDescending()
                if (list.isNotEmpty()) {
                    // For example, 34 columns by 34 rows give 1156 samples; if 1100 of them are
                    // white, the result is about 0.95.
                    countRate = list[0].toFloat() * 1f / colorMap.values.sum()
                    BMLog.logInfo(TAG, "countRate:$countRate")
                }
            }
            countRate
        } catch (e: Exception) {
            BMLog.logError(TAG, "exception||" + Log.getStackTraceString(e))
            // Any exception during sampling yields 0, which isBlank treats as blank only when
            // ratio is 0.
            DEFAULT_RATE
        }
    }

}
