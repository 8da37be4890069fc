package com.didi.safety.onesdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/** Turns camera preview frames into bitmaps, upright for the page. */
public final class ImageUtils {

    private ImageUtils() {
    }

    /** An RGBA_8888 frame of width x height. */
    public static Bitmap rgbaToBitmap(byte[] frame, int width, int height, boolean vertical, int orientation) {
        if (frame == null || frame.length < width * height * 4) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(frame, 0, width * height * 4));
        return rotate(bitmap, vertical, orientation);
    }

    /** An NV21 preview frame of width x height. */
    public static Bitmap nv21ToBitmap(byte[] frame, int width, int height, boolean vertical, int orientation) {
        if (frame == null || frame.length < width * height * 3 / 2) {
            return null;
        }
        YuvImage yuv = new YuvImage(frame, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!yuv.compressToJpeg(new Rect(0, 0, width, height), 95, out)) {
            return null;
        }
        byte[] jpeg = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        return bitmap == null ? null : rotate(bitmap, vertical, orientation);
    }

    /**
     * Rotates by the camera orientation (degrees); a vertical card is turned a quarter more so its
     * long side stands upright.
     */
    private static Bitmap rotate(Bitmap bitmap, boolean vertical, int orientation) {
        int degrees = (orientation + (vertical ? 90 : 0)) % 360;
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
