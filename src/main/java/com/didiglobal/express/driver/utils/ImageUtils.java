/*
 * Static helpers for the driver app's image flow: opening a watermark camera, the system camera or
 * an image picker; checking and requesting camera and storage permissions; and decoding, rotating,
 * compressing and saving bitmaps. A file from createImageFile or createTempImageFile can be passed
 * to getPhotoIntent as the camera output, then given to createCompressedImage, which samples by
 * height, applies the EXIF rotation from readExifDegrees and writes a JPEG. savePhotoToMedia
 * copies a file into MediaStore, resolves it back to a path with getRealPathFromUri and broadcasts
 * a media scan. Most failures are logged through LogService and reported as an empty string, null
 * or false instead of being thrown.
 */
package com.didiglobal.express.driver.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import com.didi.nb_camera.NBCamera;
import com.didi.nb_camera.WaterMarkCameraBuilder;
import com.didi.nb_camera.base.callback.OnResultListener;
import com.didi.nb_camera.base.callback.Result;
import com.didi.nb_camera.base.model.CameraConfig;
import com.didiglobal.express.privacy.thread.MainHandler;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.service.log.LogService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import pub.devrel.easypermissions.EasyPermissions;

@SuppressWarnings("unused")
public class ImageUtils {

    public static final String TAG = "ExpressDriver_ImageUtils";
    /**
     * Whole-name match that accepts only lower-case extensions, e.g. "a.jpg" and "b.jpeg" match,
     * but "a.JPG" and "a.jpg.tmp" do not.
     */
    public static final String IMAGE_FILE_PATTERN = "^.*?\\.(jpg|jpeg|png)$";

    /**
     * Initialises NBCamera on every call, then opens the watermark camera over the given Activity
     * and forwards each camera Result to listener.
     */
    public static void showWatermarkCamera(Activity context, String stationName, OnResultListener listener) {
        // The uid provider is a lambda, so PrivacyService is asked for the uid only when the
        // camera calls it, not here.
        NBCamera.init(
                DriverApplication.getInstance(),
                CameraConfig.builder()
                        .setUidProvider(() -> String.valueOf(PrivacyService.getInstance().getLongUid()))
                        .setEnabled(false)
                        .build()
        );
        WaterMarkCameraBuilder.create()
                .setViewCreator(viewGroup -> {
                    // Inflates without attaching (false) because the builder takes the returned
                    // view; the station name fills the text_address field of the layout.
                    View v = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.layout_watermark_camera, viewGroup, false);
                    TextView textView = v.findViewById(R.id.text_address);
                    textView.setText(stationName);
                    return v;
                })
                .setResultListener(new OnResultListener() {
                    @Override
                    public void onResult(Result result) {
                        // A null listener is allowed; the result is then dropped.
                        if (listener != null) {
                            listener.onResult(result);
                        }
                    }
                })
                .createCamera()
                .openCamera(context);
    }

    /**
     * Looks up the DATA column for a content Uri; any failure, such as a null cursor or a cursor
     * with no row, is logged and the initial empty string is returned.
     */
    public static String getRealPathFromUri(Uri uri, Context context) {
        String path = "";
        Cursor cursor = null;
        try {
            String[] projection = new String[]{MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver()
                    .query(uri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // The first row's value is used; with no row, getString throws and the catch returns
            // "".
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, "getRealPathFromUri exception : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 将文件压缩并保存到指定路径
     *
     * @param filePath  文件路径
     * @param folder    文件保存路径
     * @param reqHeight 压缩后的图片的高度
     * @param quality   压缩后的图片的质量
     */
    public static String createCompressedImage(String filePath, String folder, int reqHeight, int quality) {

        // An empty string is the failure value throughout: empty path, missing file, failed decode
        // or failed write.
        if (TextUtils.isEmpty(filePath)) {
            LogService.getInstance().errorWithTag(TAG, "createCompressPath sourcePath is empty");
            return "";
        }

        File sourceFile = new File(filePath);
        if (!sourceFile.exists()) {
            LogService.getInstance().errorWithTag(TAG, "createCompressPath sourcePath file is empty");
            return "";
        }

        File saveFile;
        try {
            Bitmap bitmap;
            if (reqHeight > 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only outWidth and outHeight without allocating pixels, so
                // the sample size can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                options.inJustDecodeBounds = false;
                // Integer quotient of source height over requested height, e.g. 4000 / 1000 gives
                // 4 and a bitmap about a quarter of the size in each dimension. BitmapFactory
                // rounds non-powers of two down, so 3000 / 1000 = 3 acts as 2.
                int hh = (int) ((float) options.outHeight / (float) reqHeight);
                // A quotient of 0 (source shorter than reqHeight, e.g. 500 / 1000) falls back to
                // 1, so images are never upscaled.
                options.inSampleSize = hh > 0 ? hh : 1;
                bitmap = BitmapFactory.decodeFile(filePath, options);
            } else {
                bitmap = BitmapFactory.decodeFile(filePath);
            }

            // 判断当前图片的旋转角度
            int degrees = readExifDegrees(filePath);
            // Rotation is applied after decoding so the saved JPEG is upright even though EXIF
            // data is not carried into the new file.
            if (degrees != 0) {
                // 旋转Bitmap
                bitmap = rotateBitmap(degrees, bitmap);
            }

            // The output path comes from FileUtil.createFile with the folder argument; its
            // absolute path is what the method returns.
            saveFile = FileUtil.createFile(folder);

            FileOutputStream outputStream = new FileOutputStream(saveFile);
            try {
                // flush only runs when compress reports success; the stream is closed in either
                // case by the finally block.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)) {
                    outputStream.flush();
                }
            } finally {
                outputStream.close();
            }
            // The bitmap is recycled here because it never leaves this method.
            bitmap.recycle();
        } catch (FileNotFoundException e) {
            LogService.getInstance().errorWithTag(TAG, "createCompressPath FileNotFoundException : " + e.getMessage());
            e.printStackTrace();
            return "";
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, "createCompressPath Exception : " + e.getMessage());
            e.printStackTrace();
            return "";
        }
        return saveFile.getAbsolutePath();
    }

    /**
     * 保存图片到相册中
     */
    public static boolean savePhotoToMedia(Context context, String filePath) {
        // Returns true only when MediaStore returned a URI; the later path lookup and scan
        // broadcast do not affect the result.
        if (context == null) {
            LogService.getInstance().errorWithTag(TAG, "savePhotoToMedia context is empty");
            return false;
        }

        if (TextUtils.isEmpty(filePath)) {
            LogService.getInstance().errorWithTag(TAG, "savePhotoToMedia filePath is empty");
            return false;
        }
        try {
            // insertImage copies the file into the media store and returns the new content URI as
            // a string, or null when nothing was inserted.
            String uriString = MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, null, null);
            if (!TextUtils.isEmpty(uriString)) {
                // If the URI cannot be resolved, getRealPathFromUri returns "" and the scan is
                // still broadcast for that empty path.
                scanMediaFile(new File(getRealPathFromUri(Uri.parse(uriString), context)), context);
            } else {
                LogService.getInstance().errorWithTag(TAG, "savePhotoToMedia uriString is empty");
                return false;
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, "savePhotoToMedia Exception : " + e.getMessage());
            return false;
        }
        return true;
    }

    public static void onPhotoIntentStarted() {
    }

    /**
     * Fragment variant of startCameraForResult: builds the capture Intent from the host Activity's
     * application context and returns false when the Intent cannot be built or the launch throws
     * SecurityException.
     */
    public static boolean startFragmentCameraForResult(Fragment fragment, File photoFile, int requestCode) {
        if (fragment == null) {
            LogService.getInstance().errorWithTag(TAG, "[startActivityForImageCapture] activity is null");
            return false;
        }
        Intent intent = getPhotoIntent(fragment.getActivity().getApplicationContext(), photoFile);
        if (intent == null) {
            return false;
        }
        try {
            fragment.startActivityForResult(intent, requestCode);
            onPhotoIntentStarted();
            return true;
        } catch (SecurityException e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "[startActivityForImageCapture] fail to start image-capture activity", e);
            return false;
        }
    }

    /**
     * Starts the system camera so the photo is written to photoFile; the caller gets it back in
     * onActivityResult with requestCode. Returns false on a null activity, a null Intent or a
     * SecurityException.
     */
    public static boolean startCameraForResult(Activity activity, File photoFile, int requestCode) {
        if (activity == null) {
            LogService.getInstance().errorWithTag(TAG, "[startActivityForImageCapture] activity is null");
            return false;
        }
        Intent intent = getPhotoIntent(activity.getApplicationContext(), photoFile);
        if (intent == null) {
            return false;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
            onPhotoIntentStarted();
            return true;
        } catch (SecurityException e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "[startActivityForImageCapture] fail to start image-capture activity", e);
            return false;
        }
    }

    /**
     * 创建调用系统相机拍照的 Intent
     * 拍照结束后通过 onActivityResult 回调
     */
    public static Intent getPhotoIntent(Context appContext, File photoFile) {
        // Null inputs give a null Intent, which both start methods treat as failure.
        if (appContext == null || photoFile == null) {
            LogService.getInstance().errorWithTag(TAG, "[getPhotoIntent] context is " + appContext + " target file is " + photoFile);
            return null;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Extra asking the camera app to use portrait orientation; camera apps may ignore it.
        intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // EXTRA_OUTPUT makes the camera write the full-size image to this URI instead of returning
        // a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UriTransformUtils.getUriForFile(appContext, photoFile));
        // The grant flags let the camera app write through the content URI for photoFile.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * 从相册中选择图片的 Intent
     */
    public static Intent createPickIntent(Context appContext) {
        // Single-image pick from any app handling ACTION_PICK for image types; the context
        // argument is not used.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * Uses the system Photo Picker when the R extension version is at least 2, otherwise a
     * multi-select ACTION_PICK. The SDK_INT check comes first because SdkExtensions exists only
     * from API 30.
     */
    @NonNull
    public static Intent createPickImagesIntent(int maxSize) {
        Intent intent;
        // 是否支持 PhotoPicker，扩展版本 >= 2 后，PhotoPicker 才支持多选能力
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2) {
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            // maxSize of 0 or less means the platform's own maximum from getPickImagesMaxLimit.
            if (maxSize > 0) {
                intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, maxSize);
            } else {
                intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, MediaStore.getPickImagesMaxLimit());
            }
        } else {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // The fallback has no way to cap the count, so maxSize is ignored there.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * Shows the storage rationale string from resources while requesting the given permissions;
     * results arrive on callback.
     */
    public static void requestStoragePermission(Activity activity, String[] permissions, EasyPermissions.PermissionCallbacks callback) {
        String permissionDesc = activity.getString(R.string.permission_description_store);
        PermissionUtils.requestPermissionsWithRationale(activity, permissions, permissionDesc, callback);
    }

    /**
     * Same flow as requestStoragePermission, with the camera rationale string.
     */
    public static void requestCameraPermission(Activity activity, String[] permissions, EasyPermissions.PermissionCallbacks callback) {
        String permissionDesc = activity.getString(R.string.permission_description_camera);
        PermissionUtils.requestPermissionsWithRationale(activity, permissions, permissionDesc, callback);
    }

    /**
     * Checks whichever media permissions FileUtil.getMediaPermissions returns for the running
     * platform.
     */
    public static boolean checkStoragePermission(Activity activity) {
        if (PermissionUtils.hasPermissions(activity, FileUtil.getMediaPermissions())) {
            LogService.getInstance().errorWithTag(TAG, "[checkStoragePermission] success");
            return true;
        } else {
            LogService.getInstance().errorWithTag(TAG, "[checkStoragePermission] fail");
            return false;
        }
    }

    public static boolean checkCameraPermission(Activity activity) {
        if (PermissionUtils.hasPermissions(activity, Manifest.permission.CAMERA)) {
            LogService.getInstance().errorWithTag(TAG, "[checkCameraPermission] success");
            return true;
        } else {
            LogService.getInstance().errorWithTag(TAG, "[checkCameraPermission] fail");
            return false;
        }
    }

    /**
     * 通过 Application Context 判断是否有相机权限
     */
    public static boolean hasCameraPermission() {
        // Uses the application instance, so it can be called without an Activity.
        String permission = Manifest.permission.CAMERA;
        String[] permissions = new String[]{permission};
        if (PermissionUtils.hasPermissions(DriverApplication.getInstance(), permissions)) {
            LogService.getInstance().errorWithTag(TAG, "[hasCameraPermission] success");
            return true;
        } else {
            LogService.getInstance().errorWithTag(TAG, "[hasCameraPermission] fail");
            return false;
        }
    }

    /**
     * Rotates about the origin; the matrix form of createBitmap shifts the result back into view.
     * On OutOfMemoryError the unrotated input is returned, so callers must not assume the rotation
     * was applied.
     */
    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        Bitmap rotatedBitmap = null;
        try {
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), m, true);
        } catch (OutOfMemoryError e) {
        }
        // A failed allocation leaves rotatedBitmap null, and the original is reused.
        if (rotatedBitmap == null) {
            rotatedBitmap = bitmap;
        }
        // The input is recycled only when a distinct rotated copy exists, so the returned bitmap
        // is always usable.
        if (bitmap != rotatedBitmap) {
            bitmap.recycle();
        }
        return rotatedBitmap;
    }

    /**
     * 按指定角度旋转 Bitmap
     *
     * @param bitmap  原始 Bitmap
     * @param degrees 旋转角度
     * @return 旋转后的 Bitmap
     */
    public static Bitmap rotateBitmapByDegrees(Bitmap bitmap, int degrees) {
        // Zero degrees or a null bitmap return the input untouched and nothing is recycled.
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Rotates about the centre, e.g. for a 400x300 bitmap about (200, 150); integer division
        // drops the half pixel for odd sizes.
        matrix.setRotate(degrees, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input is always recycled on this path, so callers must use only the returned bitmap.
        bitmap.recycle();
        return newBitmap;
    }

    /**
     * Decodes with default options; returns null for a missing file or a name without a jpg, jpeg
     * or png extension.
     */
    public static Bitmap decodeImageFile(File imageFile) {
        return decodeImageFileWithOptions(imageFile, null);
    }

    /**
     * Path form of decodeImageFile; the same null cases apply.
     */
    public static Bitmap decodeImagePath(String imagePath) {
        File imageFile = new File(imagePath);
        return decodeImageFile(imageFile);
    }

    /**
     * 解析图片文件
     *
     * @param imageFile 文件对象
     * @param options   解析参数
     * @return 返回解析出的 Bitmap
     */
    public static Bitmap decodeImageFileWithOptions(File imageFile, BitmapFactory.Options options) {
        // Null options make BitmapFactory decode at full size.
        if (imageFile == null || !imageFile.exists()) {
            LogService.getInstance().debugWithTag(TAG, "[decodeBitmap] file is null or not exists");
            return null;
        }
        // The type is judged only by file name, not content, so a valid image named "a.JPG" is
        // rejected.
        if (ImageUtils.isImageFile(imageFile)) {
            return BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        } else {
            LogService.getInstance().debugWithTag(TAG, "[decodeBitmap] file is not an image");
        }
        return null;
    }

    /**
     * 判断文件是否是图片
     * 主要通过结尾查询：jpg，png，jpeg
     *
     * @param imageFile 图片的文件
     * @return true：是图片，false：不是图片
     */
    public static boolean isImageFile(File imageFile) {
        String fileName = imageFile.getName();
        return fileName.matches(IMAGE_FILE_PATTERN);
    }

    /**
     * Encodes losslessly; PNG ignores the quality value of 100. A null bitmap gives null, not an
     * empty array.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        byte[] result = null;
        if (bitmap != null) {
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytesOut);
            result = bytesOut.toByteArray();
        }
        return result;
    }

    /**
     * 获取图片对应的旋转角度
     *
     * @param filePath 文件地址
     *
     * @return 图片对应的旋转角度
     */
    public static int readExifDegrees(String filePath) {
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);

            // A missing orientation tag reads as ORIENTATION_NORMAL, so it falls through to 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are mapped; flipped, transposed and undefined
            // orientations return 0, and so does an unreadable file.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取图片对应的旋转角度
     *
     * @param path 文件地址
     *
     * @return 图片对应的旋转角度
     */
    public static int getExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Same mapping as readExifDegrees, including the 0 fallback for other orientations and
            // read errors.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The file name is the current time in milliseconds plus ".jpg", so two calls in the same
     * millisecond produce the same path.
     */
    public static File createImageFile(Activity activity) {
        String fileName = System.currentTimeMillis() + ".jpg";
        String subFolder = FileUtil.getImageDir(activity) + File.separator + fileName;
        return FileUtil.createFile(subFolder);
    }

    /**
     * Like createImageFile, but placed under FileUtil.getExpressImageDir, which needs no Activity.
     */
    public static File createTempImageFile() {
        String fileName = System.currentTimeMillis() + ".jpg";
        String subFolder = FileUtil.getExpressImageDir() + File.separator + fileName;
        return FileUtil.createFile(subFolder);
    }

    /**
     * Writes a JPEG on a new thread and returns at once; the bitmap must not be recycled until the
     * write ends, and failures are only logged.
     */
    public static void saveBitmapAsync(final Bitmap bitmap, final String path, final int quality) {
        new Thread("save-bitmap") {
            @Override
            public void run() {
                saveBitmapToFile(bitmap, path, quality, Bitmap.CompressFormat.JPEG);
            }
        }.start();
    }

    public static void takePhotoAndSave(Context appContext, String filePath, boolean showFailToast) {
        // The save runs after a 1000 ms delay through MainHandler; the failure toast is shown only
        // when showFailToast is true.
        new MainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean success = savePhotoToMedia(appContext, filePath);
                if (success) {
                    LogService.getInstance().infoWithTag(TAG, "takePhoto savePhotoToMedia success ");
                } else {
                    LogService.getInstance().errorWithTag(TAG, "takePhoto savePhotoToMedia error ");
                    if (showFailToast) {
                        ToastUtils.show(appContext, appContext.getString(R.string.image_takephoto_save_failure));
                    }
                }
            }
        }, 1000);
    }

    /**
     * Synchronous JPEG form of saveBitmapToFile.
     */
    public static void saveBitmap(Bitmap bitmap, String path, int quality) {
        saveBitmapToFile(bitmap, path, quality, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Replaces any file at path with the compressed bitmap. Errors are logged, not thrown, so
     * callers cannot tell a failed write from a successful one.
     */
    public static void saveBitmapToFile(Bitmap bitmap, String path, int quality, Bitmap.CompressFormat compressFormat) {
        if (bitmap == null) {
            LogService.getInstance().debugWithTag(TAG, "[saveBitmap] bitmap is null");
            return;
        }
        try {
            // When the existing file cannot be deleted, the log notes it and the FileOutputStream
            // below still truncates and overwrites it.
            File fileToDelete = new File(path);
            // 判断文件是否存在
            if (fileToDelete.exists()) {
                LogService.getInstance().infoWithTag(TAG, "File already exists");

                // 删除文件
                if (fileToDelete.delete()) {
                    LogService.getInstance().infoWithTag(TAG, "File was deleted successfully");
                } else {
                    LogService.getInstance().debugWithTag(TAG, "Fail to delete the file");
                }
            }

            FileOutputStream outputStream = new FileOutputStream(path);
            // quality 压缩保存之后文件，取决于压缩质量
            try {
                // quality runs from 0 to 100 for JPEG and is ignored for PNG.
                if (bitmap.compress(compressFormat, quality, outputStream)) {
                    outputStream.flush();
                }
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
            // Covers a missing parent directory as well as write errors.
            LogService.getInstance().errorWithTagAndThrowable(TAG, "fail to save bitmap", e);
        }
    }

    /**
     * On a background thread, first deletes files in directory older than 60 days, then writes the
     * bitmap there as a JPEG named filename.
     */
    public static void saveBitmapToDirectory(final Bitmap bitmap, final String directory, final String filename, final int quality) {
        new Thread("save-bitmap") {
            @Override
            public void run() {
                clearOldFiles(new File(directory), 60);
                final String path = new File(directory, filename).getAbsolutePath();
                LogService.getInstance().infoWithTag(TAG, "Save bitmap to " + path);
                saveBitmapToFile(bitmap, path, quality, Bitmap.CompressFormat.JPEG);
            }
        }.start();
    }

    /**
     * Deletes direct children of dir whose last modification is older than days. Subdirectories
     * that still hold files stay, because File.delete removes only empty ones.
     */
    public static void clearOldFiles(final File dir, final float days) {
        try {
            if (dir != null && dir.exists() && dir.isDirectory() &&
                    dir.listFiles() != null) {
                long currentTime = new Date().getTime();
                for (File file : dir.listFiles()) {
                    // delete file if its last modification is older than the given number of days
                    long lastModTime = file.lastModified();
                    // The limit in milliseconds is days × 86,400,000, e.g. 60 days gives
                    // 5,184,000,000 ms; a file touched exactly at the limit is kept because the
                    // test is strict.
                    if ((currentTime - lastModTime) > 1000.0F * days * 60.0F * 60.0F * 24.0F) {
                        // The result of delete is ignored, so undeletable files are skipped
                        // without a log entry.
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, "Fail to clear folder");
        }
    }

    /**
     * Broadcasts a scan request for the file's path so the media store picks it up.
     */
    public static void scanMediaFile(File file, Context context) {
        Intent mediaScanIntent = new Intent();
        mediaScanIntent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }
}
