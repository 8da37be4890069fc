/* Stand-in for the maker's code-image helper (outside code): QR and barcode (CODE_128) bitmaps made with
 * ZXing; null for empty text or text that can't be encoded. */
package com.didi.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class QrcodeGenerater {

    public static Bitmap generate(String text, int size) {
        return createQrCode(text, size);
    }

    public static Bitmap createQrCode(String text, int size) {
        return encode(text, BarcodeFormat.QR_CODE, size, size);
    }

    public static Bitmap createBarCode(String text, int width, int height) {
        return encode(text, BarcodeFormat.CODE_128, width, height);
    }

    private static Bitmap encode(String text, BarcodeFormat format, int width, int height) {
        if (TextUtils.isEmpty(text) || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
