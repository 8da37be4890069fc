/*
 * Edits JPEG bytes in two ways: attachComment splices a comment segment in after the start marker,
 * and scaleJpeg shrinks an image by decoding, resizing and re-encoding it. Both hand back the
 * input array unchanged whenever they cannot act.
 */
package com.didichuxing.dfbasesdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * JPEG helpers of the capture flows.
 */
public class BitmapUtils {

    /**
     * Puts a JPEG COM segment holding comment right after the SOI marker.
     */
    public static byte[] attachComment(Context context, byte[] jpeg, String comment) {
        // Input that is null, shorter than 2 bytes or not starting with the SOI bytes FF D8 is
        // returned as is.
        if (jpeg == null || jpeg.length < 2 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
            return jpeg;
        }
        byte[] text = comment.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // The segment length counts its own 2-byte length field; a 2-byte "hi" gives 4.
        int segLen = text.length + 2;
        // The length field holds 16 bits, so text over 65533 bytes leaves the image unchanged.
        if (segLen > 0xFFFF) {
            return jpeg;
        }
        // Output size is the input plus 2 marker bytes plus the segment; a 1000-byte JPEG with
        // "hi" becomes 1006 bytes.
        byte[] out = new byte[jpeg.length + 2 + segLen];
        out[0] = (byte) 0xFF;
        out[1] = (byte) 0xD8;
        out[2] = (byte) 0xFF;
        out[3] = (byte) 0xFE;
        // The length is written big-endian, high byte first.
        out[4] = (byte) (segLen >> 8);
        out[5] = (byte) segLen;
        System.arraycopy(text, 0, out, 6, text.length);
        // The remaining bytes follow the comment, starting after the original SOI, which was
        // already written at the front.
        System.arraycopy(jpeg, 2, out, 6 + text.length, jpeg.length - 2);
        return out;
    }

    /**
     * Scales a JPEG by ratio (a number such as "0.5") and re-encodes it at quality 90.
     */
    public static byte[] scaleJpeg(Context context, byte[] jpeg, String ratio) {
        // A ratio that isn't a number throws NumberFormatException to the caller.
        float r = Float.parseFloat(ratio);
        // Only true shrinking is done; 0, negative values and 1 or more return the input bytes.
        if (r <= 0 || r >= 1) {
            return jpeg;
        }
        Bitmap src = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (src == null) {
            return jpeg;
        }
        // Sizes are truncated but kept at least 1; at 0.5 a 1001x600 image becomes 500x300.
        Bitmap scaled = Bitmap.createScaledBitmap(src, Math.max(1, (int) (src.getWidth() * r)),
                Math.max(1, (int) (src.getHeight() * r)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // createScaledBitmap may return the source itself, so the scaled copy is recycled only
        // when it is a different bitmap.
        if (scaled != src) {
            scaled.recycle();
        }
        src.recycle();
        return out.toByteArray();
    }
}
