package com.didi.safety.onesdk;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

/**
 * Test shadow for YuvImage: its JPEG encoder is native and Robolectric has none, so the camera's
 * NV21 preview frames are turned into pixels here and encoded through Bitmap.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {
    @RealObject
    private YuvImage image;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        int w = image.getWidth();
        int h = image.getHeight();
        byte[] nv21 = image.getYuvData();
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int uv = w * h + (y / 2) * w + (x & ~1);
                int l = (nv21[y * w + x] & 0xff) - 16;
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                int r = clamp(1.164f * l + 1.596f * v);
                int g = clamp(1.164f * l - 0.813f * v - 0.391f * u);
                int b = clamp(1.164f * l + 2.018f * u);
                argb[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height())
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(float c) {
        return Math.max(0, Math.min(255, (int) c));
    }
}
