/*
 * Prepares a camera JPEG for output. It decodes the image, rescales it to 480x640 and re-encodes
 * it at JPEG quality 75, optionally passing the pixels through an external MarkListener that
 * writes a watermarked copy. Pixel buffers hold four bytes per pixel in blue, green, red, alpha
 * order; toArgbBytes writes that order and toBitmap reads it back. addMark drives the chain:
 * scaleJpeg first, then watermarkJpeg when the angle is non-negative. The helpers report failure
 * by throwing, and addMark turns that into a Result that falls back to the unwatermarked scaled
 * image.
 */
package com.didichuxing.carface.toolkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MarkPicProcessor {

    public interface MarkListener {
        /**
         * Must fill watermarkArgbBytes, which has the same length as argbBytes, and return 1 on
         * success.
         */
        int onMark(byte[] argbBytes, int bitmapWidth, int bitmapHeight, byte[] watermarkArgbBytes, int angle);
    }

    public static byte[] applyWatermark(MarkListener markProcessor, byte[] argbBytes, int bitmapWidth, int bitmapHeight, int angle) {
        byte[] watermarkArgbBytes = new byte[argbBytes.length];
        //调用外部传来的算法图像处理能力
        int success = markProcessor.onMark(argbBytes, bitmapWidth, bitmapHeight, watermarkArgbBytes, angle);
        // Any return value other than 1 counts as failure; watermarkJpeg turns the resulting null
        // into an exception.
        if (1 != success) {
            return null;
        }
        return watermarkArgbBytes;
    }

    public static Bitmap toBitmap(byte[] argbBytes, int bitmapWidth, int bitmapHeight) {
        // Each pixel takes four bytes, so a 480x640 image needs 1,228,800 bytes; leftover bytes
        // past a multiple of four are ignored.
        int lenArgbInt = argbBytes.length / 4;
        int[] pixEls = new int[lenArgbInt];
        for (int i = 0, k = 0; i < lenArgbInt; i++) {
            int b = argbBytes[k++] & 0xFF;
            int g = argbBytes[k++] & 0xFF;
            int r = argbBytes[k++] & 0xFF;
            int a = argbBytes[k++] & 0xFF;
            pixEls[i] = a << 24 | r << 16 | g << 8 | b;
        }
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        // setPixels throws if the array holds fewer than width*height pixels.
        bitmap.setPixels(pixEls, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        return bitmap;
    }

    /**
     * The axes are scaled independently, so the aspect ratio may change; 960x1280 to 480x640 uses
     * 0.5 on both axes, with bilinear filtering enabled.
     */
    public static Bitmap scaleBitmap(
            Bitmap origin, int newWidth, int newHeight) {
        if (origin == null) {
            return null;
        }
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    /**
     * Re-encodes to JPEG even when no rescale is needed, so the output is always quality 75.
     */
    public static byte[] scaleJpeg(byte[] rawPic, int width, int height) throws IOException {
        Bitmap newBitmap = BitmapFactory.decodeByteArray(rawPic, 0, rawPic.length);
        if (newBitmap == null) {
            throw new NullPointerException("BitmapFactory.decodeFile(" + rawPic + ") return null");
        }
        if (newBitmap.getWidth() != width || newBitmap.getHeight() != height) {
            newBitmap = scaleBitmap(newBitmap, width, height);
            if (newBitmap == null) {
                throw new NullPointerException("compress(bm, " + width + " ," + height + ") return null");
            }
        }
        return toJpegBytes(newBitmap);
    }

    public static byte[] toArgbBytes(Bitmap bitmap) {
        // Copying to ARGB_8888 makes getPixels return ARGB ints whatever the source config; copy
        // can return null, which is passed on.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null) {
            return null;
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        byte[] data = new byte[pixels.length * 4];
        int count = 0;
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            int clr = pixels[i];
            int red = (clr & 0x00ff0000) >> 16; // 取高两位
            int green = (clr & 0x0000ff00) >> 8; // 取中两位
            int blue = clr & 0x000000ff; // 取低两位
            // The shift is arithmetic, so alpha comes out negative when its top bit is set, but
            // the byte cast below keeps only the low 8 bits, so the stored value is unchanged.
            int alpha = (clr & 0xff000000) >> 24; // 取alpha通道
            data[count++] = (byte) blue;
            data[count++] = (byte) green;
            data[count++] = (byte) red;
            data[count++] = (byte) alpha;
        }
        return data;

    }

    /**
     * Repeats scaleJpeg's decode and resize, then converts to BGRA bytes, watermarks them and
     * re-encodes the result. Every failure throws, so the caller gets either a JPEG or an
     * exception.
     */
    public static byte[] watermarkJpeg(MarkListener processor, byte[] rawPic, int width, int height, int angle) throws IOException {
        Bitmap newBitmap = BitmapFactory.decodeByteArray(rawPic, 0, rawPic.length);
        if (newBitmap == null) {
            throw new NullPointerException("BitmapFactory.decodeFile(" + rawPic + ") return null");
        }
        if (newBitmap.getWidth() != width || newBitmap.getHeight() != height) {
            newBitmap = scaleBitmap(newBitmap, width, height);
            if (newBitmap == null) {
                throw new NullPointerException("compress(bm, " + width + " ," + height + ") return null");
            }
        }
        byte[] argbBytes = toArgbBytes(newBitmap);
        if (argbBytes == null) {
            throw new NullPointerException("getARGB(bm) return null");
        }
        byte[] watermarkArgb = applyWatermark(processor, argbBytes, width, height, angle);
        if (watermarkArgb == null) {
            throw new NullPointerException("addWaterMark(argb, " + width + ", " + height + ") return null");
        }
        Bitmap watermarkBitmap = toBitmap(watermarkArgb, width, height);
        return toJpegBytes(watermarkBitmap);
    }

    @NonNull
    public static Result addMark(Context context, int angle, byte[] sourcePic, MarkListener processor) {
        Result result = new Result();
        if (context == null ||
                sourcePic == null || sourcePic.length <= 0) {
            return result;
        }
        byte[] rawPic = null;
        byte[] markPic = null;
        // -1 is kept when every path fails, and is also the value used when watermarking throws.
        int mark = -1;
        try {
            int targetWidth = 480;
            int targetHheight = 640;
            rawPic = scaleJpeg(sourcePic, targetWidth, targetHheight);
            //由于获取Alpha图像处理能力可能失败,返回空则不添加水印
            if (angle >= 0 && rawPic != null && rawPic.length > 0) {
                markPic = watermarkJpeg(processor, rawPic, targetWidth, targetHheight, angle);
            }
        } catch (Throwable t) {
            result.message = t.getMessage();
            // Forcing angle to -1 sends control to the fallback branches. If watermarking threw,
            // the scaled image is kept with mark -1 and the exception message. If scaling threw,
            // the message becomes "no mark picture".
            angle = -1;
        }
        if (-1 != angle && markPic != null && markPic.length > 0) {
            result.markPic = markPic;
            mark = angle;
        } else if (rawPic == null || rawPic.length <= 0) {
            result.message = "no mark picture";
        } else {
            result.markPic = rawPic;
            mark = angle;
        }
        result.mark = mark;
        return result;
    }

    public static class Result {
        public int mark = -2;//-2:未处理;-1:添加失败;其他:传入的角度
        public String message;
        public byte[] markPic;
    }

    /**
     * Returns null when compress reports failure; errors from closing the stream are ignored.
     */
    public static byte[] toJpegBytes(Bitmap bitmap) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out)) {
                out.flush();
                return out.toByteArray();
            }
            return null;
        } finally {
            try {
                out.close();
            } catch (Throwable t) {
            }
        }

    }

}
