// Stand-in for the face SDK's crop helper: the face box of an RGBA frame, rotated, as a JPEG.
package com.didi.security.diface.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public final class ImageCropUtil {

    private ImageCropUtil() {
    }

    /**
     * @return the JPEG of the face box, or null when the frame or the box is empty
     */
    public static byte[] cropFace(byte[] rgba, int height, int width, int x1, int y1, int x2, int y2,
                                  int rotation, boolean mirror) {
        if (rgba == null || width <= 0 || height <= 0 || rgba.length < width * height * 4) {
            return null;
        }
        int left = Math.max(0, Math.min(x1, x2));
        int top = Math.max(0, Math.min(y1, y2));
        int right = Math.min(width, Math.max(x1, x2));
        int bottom = Math.min(height, Math.max(y1, y2));
        if (right <= left || bottom <= top) {
            return null;
        }
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.copyPixelsFromBuffer(ByteBuffer.wrap(rgba, 0, width * height * 4));
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        if (mirror) {
            matrix.postScale(-1, 1);
        }
        Bitmap face = Bitmap.createBitmap(frame, left, top, right - left, bottom - top, matrix, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
