/*
 * Encodes a link into a QR bitmap through QRCodeUtils and reads it back with ZXing's
 * MultiFormatReader, so the test passes only if the rendered image decodes to exactly the input
 * text.
 */
package com.didiglobal.express.driver.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The share image's QR code encodes the given text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QRCodeUtilsTest {

    @Test
    public void createdQrCodeDecodesToItsContent() throws Exception {
        // 240 is passed as the size, but the width and height are read back from the bitmap rather
        // than assumed, so the pixel array always matches the real image.
        Bitmap bitmap = QRCodeUtils.createQRCodeBitmap("https://app.example/downloadApp/index.html", 240);
        assertNotNull(bitmap);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // getPixels fills row-major ARGB ints with stride w, the layout RGBLuminanceSource takes,
        // and HybridBinarizer turns that luminance into black and white; decode throws
        // NotFoundException instead of returning null when no code is found, which fails the test
        // through its throws clause.
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        assertEquals("https://app.example/downloadApp/index.html", text);
    }
}
