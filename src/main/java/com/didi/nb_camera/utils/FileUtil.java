/*
 * Decides where photos live on disk and how they reach the gallery. getPhotoDirectory picks the
 * folder by Android version and the save-to-gallery setting, createPhotoPath and
 * getCompressDirectory build on it, and the delete helpers remove the compress subfolder or the
 * app-specific camera folder. New photos reach the gallery either by being copied into MediaStore
 * with a scan broadcast for the resulting path, or, before Android 10, through a
 * MediaScannerConnection whose latest instance is kept in a shared static field.
 */
package com.didi.nb_camera.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.didi.nb_camera.NBCamera;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FileUtil {
    public static final String TAG = "FileUtil";
    /**
     * Each scanMediaFile call replaces this field. The scan callbacks use the connection they
     * were created with, not the field.
     */
    public static MediaScannerConnection mediaScannerConnection;
    /**
     * Returns whichever connection the most recent scanMediaFile call made, or null before any
     * call.
     */
    public static MediaScannerConnection getMediaScannerConnection() {
        return mediaScannerConnection;
    }


    public static void saveToMediaStore(Context context, File sourceFile) {
        try {
            // Creates a DCIM MediaStore row named after the source file and streams the file's
            // bytes into it in 4 KB chunks; the source file is kept. Nothing is written when
            // insert returns null, and exceptions are caught here, so the caller sees no error.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, sourceFile.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);

            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                    if (outputStream != null) {
                        try (FileInputStream fileInputStream = new FileInputStream(sourceFile)) {
                            byte[] buffer = new byte[4096];
                            int read;
                            while ((read = fileInputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, read);
                            }
                            outputStream.flush();
                            outputStream.close();
                            fileInputStream.close();
                        }
                        // After the copy, the row's file-system path is looked up so that a scan
                        // broadcast can be sent for it.
                        File file = new File(getRealPathFromUri(uri, context));
                        broadcastMediaScan(file, context);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            new StringBuilder().append("savePhotoToMedia Exception: ").append(e.getMessage());
        }
    }

    public static String getPhotoDirectory() {
        // Android 10 and later always use the app-specific DCIM folder; older versions use the
        // public DCIM folder unless a builder exists with save-to-gallery off, and a null builder
        // counts as saving to the gallery.
        String photoDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            photoDir = SystemUtils.getContext().getExternalFilesDir(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
        }
        else {
            if (NBCamera.getBuilder() == null || NBCamera.getBuilder().isSaveToGallery()) {
                photoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
            }
            else {
                photoDir = SystemUtils.getContext().getExternalFilesDir(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
            }
        }
        File dirFile = new File(photoDir);
        if (!dirFile.exists()) {
            // mkdir creates only the last level, so it fails when the DCIM parent is missing; the
            // failure is reported, yet the path is still returned.
            boolean created = dirFile.mkdir();
            if (!created) {
                NBCamera.reportError("nb_camera_create_dir_failed", "目录创建失败");
            }
        }
        return dirFile.getAbsolutePath();
    }

    public static void deleteCameraFilesSafely(Context context) {
        // deleteCameraDirectory declares Exception, so the functional type that runSafely takes
        // must allow checked exceptions.
        SafeUtils.runSafely(() -> deleteCameraDirectory(context));
    }

    public static void deleteRecursively(File file) {
        // Children go first because File.delete fails on a non-empty directory. listFiles returns
        // null on an I/O error, and then only this entry's own delete is tried; failed deletes are
        // not reported.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Clears the camera's cache, the compressed copies under the photo folder; the photos, the one
     * being saved among them, stay.
     */
    public static void clearCameraCache() {
        // getPhotoDirectory may create the photo folder as a side effect before the compress
        // subfolder is removed.
        SafeUtils.runSafely(() -> deleteRecursively(new File(getPhotoDirectory(), "compress")));
    }

    public static String getCompressDirectory() {
        String photoDir = getPhotoDirectory();
        File dirFile = new File(photoDir, "compress");
        // Here the mkdir result is not checked, unlike in getPhotoDirectory, so a failure shows up
        // only when the path is used.
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        return dirFile.getAbsolutePath();
    }

    public static String createPhotoPath() {
        // The name is a 17-digit timestamp down to milliseconds plus .jpeg, so two calls within
        // the same millisecond give the same path.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        String time = timeFormat.format(System.currentTimeMillis());
        String picName = time + ".jpeg";
        String dir = getPhotoDirectory();
        new StringBuilder().append("dir=").append(dir);
        String path = dir + File.separator + picName;
        new StringBuilder().append("path=").append(path);
        return path;
    }

    public static String getRealPathFromUri(Uri uri, Context context) {
        String realPath = "";
        try {
            // Reads the DATA column of the first row; any failure, such as a null cursor or an
            // empty result, leaves the result as the empty string.
            String[] pojo = {MediaStore.Images.Media.DATA};
            ContentResolver resolver = context.getContentResolver();
            try (Cursor cursor = resolver.query(uri, pojo, null, null, null)) {
                int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                realPath = cursor.getString(index);
                cursor.close();
            }
        }
        catch (Exception e) {
            new StringBuilder().append("getRealPathFromUri exception : ").append(e.getMessage());
        }
        return realPath;
    }


    public static void deleteCameraDirectory(Context context) throws Exception{
        // This is always the app-specific DCIM/Camera folder, whatever the Android version or
        // builder setting, so photos in the public DCIM folder are not touched.
        String photoDir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
        File directory = new File(photoDir);
        if (directory.exists()) {
            deleteRecursively(directory);
        }
    }

    public static void scanMediaFile(Context context, File file) {
        // A one-element array lets the anonymous client reach a connection that cannot be named
        // inside its own constructor call; it is filled in before connect, so the callbacks see
        // it.
        final MediaScannerConnection[] connection = new MediaScannerConnection[1];
        mediaScannerConnection = new MediaScannerConnection(context,
                new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
                // The scan starts only once connected, and the connection is released when that
                // one scan completes.
                if (connection[0].isConnected()) {
                    connection[0].scanFile(file.getAbsolutePath(), "image/jpeg");
                }
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                connection[0].disconnect();
            }
        });
        connection[0] = mediaScannerConnection;
        mediaScannerConnection.connect();
    }

    public static void broadcastMediaScan(File file, Context context) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }
}
