/*
 * Turns an encoded image into a fixed 480x640 JPEG and can run it through a caller-supplied
 * watermark routine. markPicture drives the path. decodeScaleToJpeg decodes the input, stretches
 * it and re-encodes it. watermarkJpeg then decodes that JPEG again and unpacks it into a
 * byte-per-channel pixel array with bitmapToArgb. It hands the array to MarkListener.addWaterMark2
 * through applyWaterMark, repacks the result with argbToBitmap and compresses it. Most helper
 * failures are thrown as exceptions, which markPicture catches and turns into a fallback to the
 * unmarked JPEG; processJpeg and compressToJpegWithQuality stand apart from that path.
 */
package com.didi.safety.onesdk.mark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.didi.safety.onesdk.callback.DarkMarkCallback;
import com.didichuxing.dfbasesdk.utils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MarkPicHelper {

    /**
     * Callback that writes a marked copy of the width x height pixel array argb into mark_argb;
     * applyWaterMark treats a return of 1 as success and any other value as failure.
     */
    public interface MarkListener {
        public int addWaterMark2(byte[] argb, int width, int height, byte[] mark_argb, int ddsafe_level);
    }

    /**
     * Always returns a result object; when context is null or bytes is null or empty, it comes
     * back with no field set here, otherwise markJpg holds the marked JPEG, the plain 480x640
     * JPEG, or nothing with mark forced to -1.
     */
    @NonNull
    public static DarkMarkCallback.WaterMarkResult markPicture(Context context, int mark, byte[] bytes, MarkListener markListener) {
        DarkMarkCallback.WaterMarkResult result = new DarkMarkCallback.WaterMarkResult();
        if (context != null && null != bytes && bytes.length > 0) {
            byte[] mark_jpg = null, jpg = null;
            // An exception from scaling or watermarking, including the NullPointerExceptions the
            // helpers throw on decode or conversion failure, records its message and sets mark to
            // -1, so the branch below falls back to jpg if scaling got that far; a negative mark
            // skips watermarking entirely.
            try {
                // 倍率缩放
                jpg = decodeScaleToJpeg(bytes, 480, 640);

                // 添加水印
                if (mark >= 0 && null != jpg && jpg.length > 0) mark_jpg = watermarkJpeg(markListener, jpg, 480, 640, mark);
            } catch (Throwable e) {
                result.message = e.getMessage();
                mark = -1;
            }
            // Example: mark 2 with a successful watermark stores the marked bytes and mark 2; if
            // the input could not be decoded, jpg is null too and the result reports "no mark
            // picture".
            if (-1 != mark && null != mark_jpg && mark_jpg.length > 0) {
                result.markJpg = mark_jpg;
            } else if (null != jpg && jpg.length > 0) {
                // 水印失败时退回未加水印的图片
                result.markJpg = jpg;
            } else {
                mark = -1;
                result.message = "no mark picture";
            }
            result.mark = mark;

        }
        return result;
    }

    /**
     * 等比例分辨率
     */
    public static byte[] processJpeg(Context context, byte[] jpeg, String ratio) {
        // Null or empty input is returned as is, and any scaling failure also returns the original
        // bytes.
        if (null == jpeg || jpeg.length <= 0) return jpeg;
        try {
            return BitmapUtils.scaleJpeg(context, jpeg, ratio);

        } catch (Throwable e) {

        }
        return jpeg;
    }

    /**
     * 添加水印
     *
     * @param mark   添加参数
     */
    public static byte[] applyWaterMark(MarkListener marker, byte[] argb, int width, int height, int mark) {
        // The output buffer matches the input length, width*height*4 bytes; for 480x640 that is
        // 1,228,800 bytes.
        byte[] alpha = new byte[argb.length];
        if (1 == marker.addWaterMark2(argb, width, height, alpha, mark)) return alpha;
        return null;
    }

    /**
     * 将argb数据转为bitmap对象
     */
    public static Bitmap argbToBitmap(byte[] argb, int width, int height) {
        // Inverse of bitmapToArgb: each group of four bytes is read as blue, green, red, alpha and
        // packed into one ARGB_8888 int, so argb.length must cover width*height*4 bytes for
        // setPixels to fill the bitmap.
        int[] colors = new int[argb.length / 4];
        int color = 0;
        for (int i = 0; i < colors.length; i++, color += 4)
            colors[i] = (argb[color] & 0xFF) | ((argb[color + 1] & 0xFF) << 8) | ((argb[color + 2] & 0xFF) << 16) | ((argb[color + 3] & 0xFF) << 24);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(colors, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * bitmap强制转为指定宽高分辨率
     */
    public static Bitmap scaleBitmap(Bitmap bm, int width, int height) {
        if (null == bm) return null;
        int bw = bm.getWidth(), bh = bm.getHeight();
        Matrix m = new Matrix();
        // Each axis is scaled on its own, so the aspect ratio is not kept; 960x1280 to 480x640
        // uses 0.5 and 0.5, while 720x1280 to 480x640 uses about 0.667 and 0.5.
        m.postScale((float) width / (float) bw, (float) height / (float) bh);
        return Bitmap.createBitmap(bm, 0, 0, bw, bh, m, true);
    }

    /**
     * 图片倍率缩放
     */
    public static byte[] decodeScaleToJpeg(byte[] jpeg, int width, int height) throws IOException {
        // Decode failure throws rather than returning null so markPicture's catch records a
        // message; an image already at the requested size skips rescaling and is only re-encoded
        // at quality 75.
        Bitmap bm = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (null == bm) throw new NullPointerException("BitmapFactory.decodeFile(" + jpeg + ") return null");
        if (bm.getWidth() != width || bm.getHeight() != height) {
            bm = scaleBitmap(bm, width, height);
            if (null == bm)
                throw new NullPointerException("compress(bm, " + width + " ," + height + ") return null");
        }
        return compressToJpeg(bm);
    }

    /**
     * 将bitmap对象转为argb数据
     */
    public static byte[] bitmapToArgb(Bitmap bm) {
        bm = bm.copy(Bitmap.Config.ARGB_8888, true);
        if (null == bm) return null;
        int[] colors = new int[bm.getWidth() * bm.getHeight()];
        byte[] argb = new byte[colors.length * 4];
        bm.getPixels(colors, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        int color = 0;
        // Each pixel 0xAARRGGBB is stored low byte first, giving blue, green, red, alpha;
        // 0xFF102030 becomes 0x30, 0x20, 0x10, 0xFF.
        for (int i = 0; i < colors.length; i++, color += 4) {
            argb[color] = (byte) (colors[i] & 0x00FF);
            argb[color + 1] = (byte) ((colors[i] >> 8) & 0x00FF);
            argb[color + 2] = (byte) ((colors[i] >> 16) & 0x00FF);
            argb[color + 3] = (byte) ((colors[i] >> 24) & 0x00FF);
        }
        return argb;
    }

    /**
     * 图片水印
     */
    public static byte[] watermarkJpeg(MarkListener marker, byte[] jpeg, int width, int height, int mark) throws IOException {
        // The input is decoded and, if needed, stretched again because it may not already be width
        // x height; each step that yields null throws a described NullPointerException.
        Bitmap bm = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (null == bm) throw new NullPointerException("BitmapFactory.decodeFile(" + jpeg + ") return null");
        if (bm.getWidth() != width || bm.getHeight() != height) {
            bm = scaleBitmap(bm, width, height);
            if (null == bm)
                throw new NullPointerException("compress(bm, " + width + " ," + height + ") return null");
        }
        byte[] argb = bitmapToArgb(bm);
        if (null == argb) throw new NullPointerException("getARGB(bm) return null");
        byte[] alpha = applyWaterMark(marker, argb, width, height, mark);
        if (null == alpha)
            throw new NullPointerException("addWaterMark(argb, " + width + ", " + height + ") return null");
        bm = argbToBitmap(alpha, width, height);
        return compressToJpeg(bm);
    }

    /**
     * bitmap压缩为jpeg数据流
     */
    public static byte[] compressToJpeg(Bitmap bm) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // A false result from compress returns null rather than throwing; the finally block
            // closes the stream and ignores close errors.
            if (!bm.compress(Bitmap.CompressFormat.JPEG, 75, baos)) return null;
            baos.flush();
            return baos.toByteArray();
        } finally {
            try {
                baos.close();
            } catch (Throwable eClose) {
            }
        }
    }

    public static byte[] compressToJpegWithQuality(Bitmap bm, int quality) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            if (!bm.compress(Bitmap.CompressFormat.JPEG, quality, baos)) return null;
            baos.flush();
            return baos.toByteArray();
        } finally {
            try {
                baos.close();
            } catch (Throwable eClose) {
            }
        }
    }

}
