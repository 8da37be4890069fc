package com.didi.drn.turbo.image.blur

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest
import kotlin.math.max
import kotlin.math.min

/**
 * Blurs an image for the blurRadius prop: a box blur run three times (close to a Gaussian blur of
 * the same radius), horizontally and then vertically, on a copy of the pixels. A radius of 0 or less
 * returns the image unchanged.
 */
class BlurTransformation(
    @Suppress("unused") private val context: Context,
    private val radius: Int
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        if (radius <= 0) return toTransform
        return blur(toTransform, radius, pool)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((ID + radius).toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is BlurTransformation && other.radius == radius

    override fun hashCode(): Int = ID.hashCode() * 31 + radius

    companion object {
        private const val ID = "com.didi.drn.turbo.image.blur.BlurTransformation."
        private const val PASSES = 3

        /** The blurred copy of [source]; [pool] supplies its bitmap when one fits. */
        fun blur(source: Bitmap, radius: Int, pool: BitmapPool? = null): Bitmap {
            val w = source.width
            val h = source.height
            val pixels = IntArray(w * h)
            source.getPixels(pixels, 0, w, 0, 0, w, h)
            blurPixels(pixels, w, h, radius)
            val config = source.config ?: Bitmap.Config.ARGB_8888
            val out = pool?.get(w, h, config) ?: Bitmap.createBitmap(w, h, config)
            out.setPixels(pixels, 0, w, 0, 0, w, h)
            return out
        }

        /** Blurs [pixels] (ARGB, [w] x [h], row by row) in place. */
        fun blurPixels(pixels: IntArray, w: Int, h: Int, radius: Int) {
            if (radius <= 0 || w == 0 || h == 0) return
            val tmp = IntArray(pixels.size)
            repeat(PASSES) {
                boxBlur(pixels, tmp, w, h, radius, horizontal = true)
                boxBlur(tmp, pixels, w, h, radius, horizontal = false)
            }
        }

        private fun boxBlur(src: IntArray, dst: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
            val lines = if (horizontal) h else w
            val len = if (horizontal) w else h
            for (line in 0 until lines) {
                fun at(i: Int): Int = if (horizontal) line * w + i else i * w + line
                var a = 0L; var rr = 0L; var g = 0L; var b = 0L
                // Window of [i - r, i + r], edge pixels repeated.
                for (k in -r..r) {
                    val p = src[at(min(max(k, 0), len - 1))]
                    a += p ushr 24; rr += (p shr 16) and 0xFF; g += (p shr 8) and 0xFF; b += p and 0xFF
                }
                val size = 2L * r + 1
                for (i in 0 until len) {
                    dst[at(i)] = ((a / size).toInt() shl 24) or ((rr / size).toInt() shl 16) or
                        ((g / size).toInt() shl 8) or (b / size).toInt()
                    val outP = src[at(max(i - r, 0))]
                    val inP = src[at(min(i + r + 1, len - 1))]
                    a += (inP ushr 24) - (outP ushr 24)
                    rr += ((inP shr 16) and 0xFF) - ((outP shr 16) and 0xFF)
                    g += ((inP shr 8) and 0xFF) - ((outP shr 8) and 0xFF)
                    b += (inP and 0xFF) - (outP and 0xFF)
                }
            }
        }
    }
}
