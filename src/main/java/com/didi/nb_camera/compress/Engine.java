/*
 * Compresses one image to a file: the constructor decodes only the bounds to learn width and
 * height, and compressToFile decodes a downsampled bitmap, rotates JPEGs by the orientation
 * Checker reads, and re-encodes until the size reaches targetSizeKb or quality runs out. The
 * InputStreamProvider must return a fresh stream from each open call, since the image is read
 * several times. Failures are reported through NBCamera and yield null instead of a file.
 */
package com.didi.nb_camera.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.didi.nb_camera.NBCamera;
import com.didi.nb_camera.utils.TrackEvents;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class Engine {
    public static final String COMPRESS_NAME = "compress";
    public InputStreamProvider inputProvider;
    public File outputFile;
    public int width;
    public int height;

    public boolean usePng;

    public int targetSizeKb;

    public Engine(InputStreamProvider inputProvider, File outputFile, boolean usePng, int targetSizeKb) throws IOException {
        this.outputFile = outputFile;
        this.inputProvider = inputProvider;
        this.usePng = usePng;
        this.targetSizeKb = targetSizeKb;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;

        InputStream boundsStream = inputProvider.open();
        try {
            BitmapFactory.decodeStream(boundsStream, null, options);
        } finally {
            boundsStream.close();
        }
        this.width = options.outWidth;
        this.height = options.outHeight;
    }

    // Picks the sample size from the long side and the aspect ratio of the image
    public final int calculateSampleSize() {
        int width = this.width;
        if (width % 2 == 1) {
            width += 1;
        }
        this.width = width;

        int height = this.height;
        if (height % 2 == 1) {
            height += 1;
        }
        this.height = height;

        int longSide = Math.max(width, height);
        float scale = (float) Math.min(this.width, this.height) / longSide;

        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide < 4990) {
                return 2;
            } else if (longSide > 4990 && longSide < 10240) {
                return 4;
            } else {
                int multiple = longSide / 1280;
                return multiple == 0 ? 1 : multiple;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            int multiple = longSide / 1280;
            return multiple == 0 ? 1 : multiple;
        } else {
            // For narrow images the 1280 step is stretched by 1/scale, so the sample size grows
            // with both length and narrowness.
            return (int) Math.ceil(longSide / (1280.0 / scale));
        }
    }

    /**
     * The filter flag smooths the rotated pixels, and the returned bitmap is a new one when any
     * rotation is applied.
     */
    public final Bitmap rotateBitmap(Bitmap bitmap, int rotationAngle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationAngle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public File compressToFile() {
        ByteArrayOutputStream outputStream = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = calculateSampleSize();

            new StringBuilder().append(" options.inSampleSize=").append(options.inSampleSize);
            InputStream decodeStream = inputProvider.open();
            Bitmap tagBitmap;
            try {
                tagBitmap = BitmapFactory.decodeStream(decodeStream, null, options);
            } finally {
                decodeStream.close();
            }
            outputStream = new ByteArrayOutputStream();

            if (tagBitmap == null) {
                NBCamera.reportError(TrackEvents.PICTURE_COMPRESS_BITMAP_IS_NULL,
                        "compress failed");
                return null;
            }
            // Only JPEG input carries the orientation used here; other formats are encoded as
            // decoded.
            if (Checker.SINGLE.isJPG(inputProvider.open())) {
               int orientation = Checker.SINGLE.getOrientation(inputProvider.open());
               tagBitmap = rotateBitmap(tagBitmap, orientation);
            }
            if (tagBitmap == null) {
                NBCamera.reportError(TrackEvents.PICTURE_COMPRESS_BITMAP_ROTATE_IS_NULL,
                        "compress failed");
                return null;
            }
            // The first encode is lossless PNG or JPEG at quality 100, depending on usePng.
            tagBitmap.compress(usePng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    100, outputStream);
            new StringBuilder().append(" compress before size=").append(outputStream.toByteArray().length / 1024)
                    .append(" targetSize=").append(targetSizeKb);
            int left = 100;
            // Sizes use whole KB by integer division, so 200.9 KB counts as 200. The loop
            // re-encodes as JPEG, even when usePng is set, at quality 100, 90, and so on down to
            // 0, which is at most 11 passes; the last pass is kept even if it is still over
            // targetSizeKb.
            while (outputStream.toByteArray().length / 1024 > targetSizeKb && left >= 0) {
                outputStream.reset(); // 重置outputStream即清空outputStream
                tagBitmap.compress(Bitmap.CompressFormat.JPEG, left, outputStream);
                left -= 10; // 每次减少10
            }
            // The bitmap is recycled once the encoded bytes are held in outputStream, which is all
            // that is written to outputFile.
            tagBitmap.recycle();
            new StringBuilder().append(" compress after size=").append(outputStream.toByteArray().length / 1024);
            FileOutputStream fos = new FileOutputStream(outputFile);
            try {
                fos.write(outputStream.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
            outputStream.close();
            return outputFile;
        } catch (Exception e) {
            e.printStackTrace();
            NBCamera.reportError(TrackEvents.PICTURE_COMPRESS_EXCEPTION, "compress failed");
        }

        return null;
    }
}
