/*
 * Renders QR codes into Android bitmaps. createQRCodeBitmap draws a plain black-on-white code with
 * no quiet margin. createStyledQRCodeBitmap adds colors, margin, an error-correction level, an
 * optional logo in the centre and an optional image used to fill the dark modules.
 * createQRCodeWithLogo is a preset call to the styled version. The first two methods log any
 * failure and return null rather than throwing.
 */
package com.didiglobal.express.driver.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.didi.dqr.BarcodeFormat;
import com.didi.dqr.EncodeHintType;
import com.didi.dqr.WriterException;
import com.didi.dqr.common.BitMatrix;
import com.didi.dqr.qrcode.QRCodeWriter;
import com.didi.dqr.qrcode.decoder.ErrorCorrectionLevel;
import com.didiglobal.express.driver.service.log.LogService;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

public class QRCodeUtils {
    public static final String LOG_TAG = "ExpressDriver_QRCodeUtils";


    // default implement
    public static Bitmap createQRCodeBitmap(String content, int qrImgWidth) {
        /** 1.设置二维码相关配置 */
        // 实例化二维码生成工具
        QRCodeWriter qrCodeWriter = new QRCodeWriter();

        // Stays null when encoding fails, so callers must check for null.
        Bitmap bitmap = null;
        try {
            /** 3.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
            Map<EncodeHintType, Object> mHints = new HashMap<>();
            // 设置二维码边框（空白区域）
            mHints.put(EncodeHintType.MARGIN, 0);
            // 生成BitMatrix(位矩阵)对象
            BitMatrix bitMatrix = qrCodeWriter.b(content, BarcodeFormat.QR_CODE, qrImgWidth, qrImgWidth, mHints);
            // 开始利用BitMatrix(位矩阵)对象生成图片
            int width = bitMatrix.p();
            int height = bitMatrix.j();
            // RGB_565 has no alpha channel, which is enough for plain black and white and uses
            // half the memory of ARGB_8888.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            // Sets each pixel one by one from the matrix, dark modules black and the rest white.
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // true => black, false => white
                    boolean value = bitMatrix.f(x, y);
                    bitmap.setPixel(x, y, value ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (WriterException e) {
            LogService.getInstance().errorWithTagAndThrowable(LOG_TAG, "create failed.", e);
            bitmap = null;
        }
        Objects.toString(bitmap);

        return bitmap;
    }

    /**
     * 创建个性化二维码
     *
     * @param content            内容
     * @param qrImgSize          生成的二维码图片尺寸
     * @param margin             外围空白区域大小
     * @param fgColor            前景 - 二维码码点颜色
     * @param bgColor            背景色
     * @param errorCorrectionLevel 容错率
     * @param logo               二维码中心的 logo （传 null 则表示不设置）。
     * @param bgBitmap           二维码码点的填充图（传 null 则表示不设置）
     */
    public static Bitmap createStyledQRCodeBitmap(String content,
                                         int qrImgSize,
                                         int margin,
                                         int fgColor,
                                         int bgColor,
                                         ErrorCorrectionLevel errorCorrectionLevel,
                                         Bitmap logo,
                                         Bitmap bgBitmap) {

        try {
            // The logo fills a square of side 2 * offset, about a quarter of the image width,
            // around the centre. For a 400-pixel code the offset is 50 and the logo is scaled to
            // 100x100.
            int offset = qrImgSize / 8;
            Bitmap scaledLogo = null;
            Bitmap scaledBgBitmap = null;
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            //字符转码格式设置
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            //空白边距设置
            hints.put(EncodeHintType.MARGIN, Math.max(margin, 0));
            //容错级别设置
            hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
            //创建比特矩阵(位矩阵)的QR码编码的字符串
            BitMatrix bitMatrix = new QRCodeWriter().b(
                    content, BarcodeFormat.QR_CODE, qrImgSize, qrImgSize, hints); //hints 生成二维码的附加设置
            // 使用比特矩阵画并保存图像
            // 计算要生成的二维码的真正大小
            int realWidth = bitMatrix.p();
            int realHeight = bitMatrix.j();
            // 计算二维码的中心点坐标
            int centreWidth = realWidth / 2;
            int centreHeight = realHeight / 2;

            // 如果需要设置 logo
            if (logo != null) {
                Matrix matrix = new Matrix();
                // Scales each axis separately to 2 * offset, so a non-square logo is stretched to
                // a square.
                float sx = (float) 2 * offset / logo.getWidth();
                float sy = (float) 2 * offset / logo.getHeight();
                matrix.setScale(sx, sy);
                scaledLogo = Bitmap.createBitmap(logo, 0, 0,
                        logo.getWidth(), logo.getHeight(), matrix, false);
            }

            // 如果需要设置码点填充图
            if (bgBitmap != null) {
                // The fill image is stretched to the full code size so pixel (x, y) of the code
                // reads pixel (x, y) of the fill image directly.
                scaledBgBitmap = Bitmap.createScaledBitmap(bgBitmap, realWidth, realHeight, false);
            }

            // 遍历图片上每一个像素点，如果当前点在二维码中心区域，则绘制 logo（如果存在）。
            // 反之如果当前点是码点，则绘制前景，否则绘制背景色
            int[] pixels = new int[realWidth * realHeight];
            for (int y = 0; y < realHeight; y++) {
                for (int x = 0; x < realWidth; x++) {

                    // The bounds are strict, so with centre 200 and offset 50 only x from 151 to
                    // 249 fall in the logo area, and the logo is read at x - 150, i.e. 1 to 99,
                    // inside its 100-pixel width.
                    if (logo != null
                            && x > (centreWidth - offset)
                            && x < (centreWidth + offset)
                            && y > (centreHeight - offset)
                            && y < (centreHeight + offset)) {
                        pixels[y * realWidth + x] = scaledLogo.getPixel(
                                x - centreWidth + offset, y - centreHeight + offset);
                        continue;
                    } else if (bitMatrix.f(x, y)) {
                        // 用填充图的像素绘制码点
                        if (bgBitmap != null) {
                            pixels[y * realWidth + x] = scaledBgBitmap.getPixel(x, y);
                        } else {
                            pixels[y * realWidth + x] = fgColor;
                        }
                        continue;
                    }

                    pixels[y * realWidth + x] = bgColor;
                }
            }
            // 生成位图
            Bitmap bitmap = Bitmap.createBitmap(realWidth, realHeight, Bitmap.Config.ARGB_8888);
            // 像素点填充
            bitmap.setPixels(pixels, 0, realWidth, 0, 0, realWidth, realHeight);
            return bitmap;
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }
        return null;
    }

    /**
     * Black on white with no margin and no fill image; the higher Q error-correction level helps
     * the code stay readable when the logo covers its centre modules.
     */
    public static Bitmap createQRCodeWithLogo(String content, int qrImgSize, Bitmap logo) {

        return QRCodeUtils.createStyledQRCodeBitmap(
                content, qrImgSize, 0, Color.BLACK, Color.WHITE,
                ErrorCorrectionLevel.Q, logo, null);
    }
}
