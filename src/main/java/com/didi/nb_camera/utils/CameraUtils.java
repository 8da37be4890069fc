/*
 * Helpers for the captured photo: they snapshot a view into a bitmap, stretch it to a photo's size
 * and paint it over the photo, work out rotation angles from the display, the camera sensor or
 * JPEG EXIF data, write a bitmap out as JPEG and hand the saved file to the media store or
 * scanner. drawViewOntoBitmap chains getDrawingCacheBitmap with one of two resizers, chosen by
 * whether the device reports low RAM. The photo passed to it must be mutable, as loadMutableBitmap
 * provides, because it is painted in place.
 */
package com.didi.nb_camera.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicResize;
import android.renderscript.Type;
import android.view.Surface;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import com.didi.nb_camera.NBCamera;
import com.didi.nb_camera.base.exception.SaveFileException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CameraUtils {
    /**
     * 将要绘制的View对象转成Bitmap
     */
    public static Bitmap getDrawingCacheBitmap(View view){

        Bitmap bitmap = null;

        // configure the view for drawing and cache
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // create bitmap with drawing cache
        Bitmap draw = view.getDrawingCache();
        // The cache bitmap belongs to the view and is released by destroyDrawingCache below, so a
        // copy is taken first; null comes back when the cache is null or already recycled.
        if (draw != null && !draw.isRecycled()) {
            bitmap = Bitmap.createBitmap(draw);
        }
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public static Bitmap loadMutableBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding as mutable lets drawViewOntoBitmap build a Canvas on the result, since a Canvas
        // on an immutable bitmap throws IllegalStateException.
        options.inMutable = true;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 将view绘制到底片上
     */
    public static Bitmap drawViewOntoBitmap(Bitmap bitmap, View view) {
        Bitmap viewBitmap = getDrawingCacheBitmap(view);
        // With no snapshot the photo is returned untouched.
        if (viewBitmap == null) {
            return bitmap;
        }
        Bitmap resizeBitmap;
        ActivityManager am = (ActivityManager)view.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Low-RAM devices take the plain scaled copy, others the RenderScript bicubic resize;
        // either way the overlay is stretched to exactly the photo's width and height, so its
        // aspect ratio is not kept.
        if (am.isLowRamDevice()) {
            resizeBitmap = scaleBitmap(viewBitmap, bitmap.getWidth(), bitmap.getHeight());
        }
        else {
            resizeBitmap = resizeBitmapRenderScript(view.getContext(), viewBitmap, bitmap.getWidth(), bitmap.getHeight());
        }
        // The overlay is drawn at the origin onto the given bitmap itself, so the caller's photo
        // changes and the same object is returned.
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(resizeBitmap, 0, 0, null);
        return bitmap;
    }

    public static Bitmap captureViewBitmap(View quadView) {
        return getDrawingCacheBitmap(quadView);
    }

    public static int getCameraDisplayOrientation(Activity activity, CameraCharacteristics characteristics) {
        // Adds the sensor angle, getDisplayRotation's remapped value and 270, modulo 360. For
        // example, a sensor at 90 on a display at ROTATION_0 (mapped to 90) gives (270 + 90 + 90)
        // % 360 = 90; the same sensor at ROTATION_90 (mapped to 0) gives 360 % 360 = 0.
        int degrees = 0;

        // get the camera sensor orientation.
        int cameraSensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        // Get the device orientation.
        int deviceOrientation = getDisplayRotation(activity);
        // According to the camera sensor orientation and display orientation to rotate the captured image correctly.
        // The orientation might be one in the [0, 90, 180, 270].
        degrees = (270 + cameraSensorOrientation + deviceOrientation) % 360;
        new StringBuilder().append("sensorOrientation=").append(cameraSensorOrientation);
        return degrees;
    }

    public static int getJpegRotation(Context context, byte[] data) {
        // Reads the EXIF orientation tag straight from the JPEG bytes. Only the three plain
        // rotations map to 90, 180 or 270; normal, undefined, mirrored and transposed values, and
        // any IOException, all give 0.
        int degrees = 0;
        try {
            InputStream inputStream = new ByteArrayInputStream(data);
            ExifInterface exifInterface = new ExifInterface(inputStream);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    degrees = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        new StringBuilder().append("getJpegRotationByBitmap:").append(degrees);
        return degrees;
    }
    public static int getDisplayRotation(Activity activity) {
        // Maps ROTATION_0 to 90, ROTATION_90 to 0, ROTATION_180 to 270 and ROTATION_270 to 180.
        // With the 270 that getCameraDisplayOrientation adds, the net effect is subtracting the
        // display angle, e.g. ROTATION_90 gives 0 + 270 = 270, which is -90 mod 360; an unmatched
        // value leaves 0.
        int displayRotation = 0;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        new StringBuilder().append("rotation=").append(rotation);
        switch (rotation) {
            case Surface.ROTATION_0:        // 0 垂直
                displayRotation = 90;
                break;
            case Surface.ROTATION_90:       // 1 横向左转
                displayRotation = 0;
                break;
            case Surface.ROTATION_180:      // 2 垂直
                displayRotation = 270;
                break;
            case Surface.ROTATION_270:      // 3 横向右转
                displayRotation = 180;
                break;
        }
        return displayRotation;
    }

    public static void scanPhotoIfEnabled(Context context, File file) {
        // Runs only when the builder's save-to-gallery flag is set; unlike
        // FileUtil.getPhotoDirectory, this does not check getBuilder for null.
        if (NBCamera.getBuilder().isSaveToGallery()) {
            CameraUtils.scanPhotoFile(context, file);
        }
    }

    public static void scanPhotoFile(Context context, File file) {
        // From Android 10 (API 29) the file is copied into the shared MediaStore DCIM collection,
        // because getPhotoDirectory then puts photos in app-specific storage; older versions scan
        // the file where it lies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            FileUtil.saveToMediaStore(context, file);
        }
        else {
            FileUtil.scanMediaFile(context, file);
        }
    }

    public static void saveBitmapAsJpeg(String path, Bitmap bitmap) throws SaveFileException {
        try {
            File file = new File(path);
            // FileOutputStream truncates any existing file at the path, and try-with-resources
            // closes the stream even when compress throws; 100 is the highest JPEG quality.
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            }
        }
        catch (Exception e) {
            new StringBuilder().append(">>>>>").append(e.getMessage());
            // Every failure, including a missing parent folder, reaches the caller as
            // SaveFileException carrying only the original message.
            throw new SaveFileException(e.getMessage());
        }
    }

    public static Bitmap scaleBitmap(Bitmap tempBitmap, int destWidth, int destHeight) {

        float width = tempBitmap.getWidth();
        float height = tempBitmap.getHeight();
        // Stretches to exactly destWidth by destHeight with filtering, without keeping the aspect
        // ratio: a 100 by 50 bitmap asked for 400 by 400 is scaled 4 times across and 8 times
        // down. The source bitmap is left as it is.
        float scaleWidth = ((float) destWidth) / width;
        float scaleHeight = ((float) destHeight) / height;
        Matrix matrix = new Matrix();
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createScaledBitmap(tempBitmap, destWidth, destHeight, true);
    }
    public static Bitmap resizeBitmapRenderScript(Context context, Bitmap originalBitmap, int newWidth, int newHeight) {

        // 初始化RenderScript
        RenderScript renderScript = RenderScript.create(context);

        // 创建输入和输出分配
        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, originalBitmap);
        // The output type reuses the input's element, so its pixel format matches originalBitmap
        // and the bitmap created below with the same config can receive copyTo.
        Type type = Type.createXY(renderScript, inputAllocation.getElement(), newWidth, newHeight);
        Allocation outputAllocation = Allocation.createTyped(renderScript, type);

        // 创建ScriptIntrinsicResize对象，使用Bicubic类型
        ScriptIntrinsicResize scriptIntrinsicResize = ScriptIntrinsicResize.create(renderScript);
        scriptIntrinsicResize.setInput(inputAllocation);
        // Fills every cell of the output allocation with bicubic samples of the input; the
        // output's dimensions set the target size.
        scriptIntrinsicResize.forEach_bicubic(outputAllocation);

        // 将输出分配转换为Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(newWidth, newHeight, originalBitmap.getConfig());
        outputAllocation.copyTo(resizedBitmap);

        // 释放资源
        inputAllocation.destroy();
        // The RenderScript objects hold native resources, and each is destroyed only after copyTo
        // has moved the pixels into a Java bitmap.
        outputAllocation.destroy();
        scriptIntrinsicResize.destroy();
        renderScript.destroy();

        return resizedBitmap;
    }


}
