/*
 * Opens the image Uri three times through the content resolver: first to read only its size, then
 * to decode the pixels at a power-of-two sample size, then to read the EXIF rotation. resize sets
 * degree and errorInfo, so getDegree and getErrorInfo report on the last resize call.
 */
package com.didi.safety.onesdk.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads an album picture for upload: its long side at most maxLength pixels (0: no limit) and,
 * when maxSizeMb is set, sampled down further while a 4-byte-per-pixel copy would exceed it.
 * getDegree() tells the picture's EXIF rotation, getErrorInfo() why a load failed.
 */
public class ImageResizer {

    private final Activity activity;
    private final int maxLength;
    private final float maxSizeMb;
    private int degree;
    private String errorInfo = "";

    public ImageResizer(Activity activity, int maxLength, float maxSizeMb) {
        this.activity = activity;
        this.maxLength = maxLength;
        this.maxSizeMb = maxSizeMb;
    }

    public Bitmap resize(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        // A failed size-only decode leaves no positive width or height; that case is reported
        // here, and the full decode never starts.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            errorInfo = "bounds=" + bounds.outWidth + "x" + bounds.outHeight;
            return null;
        }
        int sample = 1;
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        // The sample size doubles until the long side fits, e.g. a 4000 px side with maxLength
        // 1024 gives 2000 at sample 2 and 1000 at sample 4, so the sample is 4.
        while (maxLength > 0 && longSide / sample > maxLength) {
            sample *= 2;
        }
        // This loop continues from the first loop's sample, and the long cast keeps large products
        // from overflowing int. Example: 4000x3000 at sample 4 is 1000x750x4 = 3,000,000 bytes,
        // which exceeds maxSizeMb 2 (2,097,152). The sample becomes 8, giving 500x375x4 = 750,000
        // bytes.
        while (maxSizeMb > 0 && (long) (bounds.outWidth / sample) * (bounds.outHeight / sample) * 4
                > maxSizeMb * 1024 * 1024) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            errorInfo = "decode failed, sample=" + sample;
            return null;
        }
        // A third stream is opened because each earlier stream was consumed and closed by its
        // decode.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            if (in != null) {
                degree = new ExifInterface(in).getRotationDegrees();
            }
        } catch (IOException ignored) {
            // An unreadable EXIF block counts as no rotation instead of failing a load that
            // already succeeded.
            degree = 0;
        }
        return bitmap;
    }

    public int getDegree() {
        return degree;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
