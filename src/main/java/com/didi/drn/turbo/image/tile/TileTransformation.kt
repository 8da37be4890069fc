/*
 * Glide transformation that paints the source image over a new ARGB_8888 bitmap of the output size
 * through a BitmapShader, so the source is repeated, mirrored or clamped across the area per the
 * tile mode; the disk cache key depends only on that mode.
 */
package com.didi.drn.turbo.image.tile

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

/**
 * 瓦片转换器，用于实现图片的瓦片化效果
 * 
 * 该类继承自Glide的BitmapTransformation，用于将原始图片进行瓦片化处理，
 * 创建出具有指定瓦片模式的新图片。
 * 
 * @property tileMode 瓦片模式，决定图片如何进行瓦片化处理
 */
internal class TileTransformation(
    private val tileMode: Shader.TileMode,
) : BitmapTransformation() {

    /**
     * 对图片进行瓦片化转换
     * 
     * @param pool Bitmap池
     * @param toTransform 原始图片
     * @param outWidth 输出图片的宽度
     * @param outHeight 输出图片的高度
     * @return 瓦片化后的新图片
     */
    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int,
    ): Bitmap {
        val bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val matrix = Matrix()
        val paint = Paint()
        // The same mode applies on both axes, and with the identity matrix the source keeps its
        // pixel size from the top-left corner: a 100x100 source in a 300x200 output under REPEAT
        // appears three times across and twice down.
        val shader = BitmapShader(toTransform, tileMode, tileMode)
        shader.setLocalMatrix(matrix)
        paint.shader = shader
        paint.isAntiAlias = true
        canvas.drawRect(0F, 0F, outWidth.toFloat(), outHeight.toFloat(), paint)
        return bitmap
    }

    /**
     * 更新磁盘缓存键
     * 
     * @param messageDigest 消息摘要对象，用于生成唯一的缓存键
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(("tile" + "_" + tileMode.name).toByteArray())
    }
}
