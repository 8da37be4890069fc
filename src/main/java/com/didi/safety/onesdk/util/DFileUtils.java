/*
 * Wraps raw RGBA_8888 pixels in a bitmap, rotates it when needed, compresses it to JPEG at quality
 * 95 and recycles each bitmap it created before returning the bytes.
 */
package com.didi.safety.onesdk.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/** Encodes the engine's RGBA pictures for upload. */
public final class DFileUtils {

    private DFileUtils() {
    }

    /** The RGBA_8888 picture (width x height), turned by degrees, as a JPEG; null if too short. */
    public static byte[] rgbaToJpeg(byte[] rgba, int width, int height, int degrees) {
        // Four bytes per pixel are required, e.g. 640x480 needs at least 1,228,800 bytes; any
        // bytes beyond that are ignored.
        if (rgba == null || width <= 0 || height <= 0 || rgba.length < width * height * 4) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgba, 0, width * height * 4));
        // Multiples of 360, including 0 and -360, skip the rotation.
        if (degrees % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            // createBitmap can return the same bitmap, and recycling it then would destroy the
            // result.
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
