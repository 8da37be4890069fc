/*
 * Resolves and creates the app's storage folders, copies and deletes files, saves and loads
 * bitmaps, and reports free space. Most paths are rooted at getStorageDir, which prefers the app's
 * external files folder and falls back to internal storage. createFile, prepareFile and
 * toStorageFile form one chain: toStorageFile maps "/sdcard" style paths onto that root,
 * prepareFile clears any old file, and createFile makes a fresh one, with copyFile building on it.
 * Cached PNGs are keyed by a ticketNo string in the cache folder. restoreOmegaParams replays saved
 * JSON pairs as global analytics attributes.
 */
package com.didiglobal.express.driver.utils;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.ph.foundation.impl.utils.GsonUtil;
import com.didichuxing.omega.sdk.Omega;
import com.didiglobal.express.driver.env.utils.PrefGlobal;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.service.log.LogService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileUtil {

    public static final String TAG = "ExpressDriver_FileUtil";

    public static final String AUDIO_DIR = "audio";
    public static final String FILE_ROOT = "express";
    public static final String IMAGE_DIR = "image";
    public static final String SCREENSHOT_DIR = "screenshot";
    public static final String LOG_DIR = "log";
    /**
     * Preference key for the JSON object that restoreOmegaParams reads back.
     */
    public static final String KEY_GLOBAL_PARAM = "globalParam";

    public static String getAudioDir(Context context) {
        File dir = new File(context.getFilesDir(), AUDIO_DIR);

        // A failed mkdirs is only logged, so callers still get the path even when the folder is
        // missing.
        if (!dir.exists()
                && !dir.mkdirs()) {
            LogService.getInstance().errorWithTag(TAG, "Fail to create audio dir");
        }

        return dir.getAbsolutePath();
    }

    public static String getImageDir(Context context) {
        File dir = new File(context.getFilesDir(), IMAGE_DIR);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The ".nomedia" marker keeps the media scanner from listing these images in galleries; it
        // runs on every call but only creates the file once.
        createNoMediaFile(dir.getAbsolutePath());

        return dir.getAbsolutePath();
    }

    /**
     * Returns null when the file cannot be opened or BitmapFactory cannot decode it; the stream is
     * closed in all cases.
     */
    public static Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public static String getSystemImageDir() {
        File dir = new File(getStorageDir(), IMAGE_DIR);

        if (!dir.exists()) {
            // mkdir creates only the last level, so this relies on the storage root already
            // existing.
            dir.mkdir();
        }

        return dir.getAbsolutePath();
    }

    /**
     * An existing marker is left alone; a creation error is logged and not thrown.
     */
    public static void createNoMediaFile(String dir) {
        File file = new File(dir, ".nomedia");
        try {
            if (!file.exists())
                file.createNewFile();
        } catch (IOException e) {
            LogService.getInstance().errorWithTag(TAG, "exception in createNewFile() method:.nomedia");
        }
    }

    public static String getExpressImageDir() {
        File dir = new File(getExpressDir(), IMAGE_DIR);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir.getAbsolutePath();
    }

    public static String getExpressAudioDir() {
        File dir = new File(getExpressDir(), AUDIO_DIR);

        if (!dir.exists()
                && !dir.mkdirs()) {
            LogService.getInstance().errorWithTag(TAG, "Fail to create audio dir");
        }

        return dir.getAbsolutePath();
    }

    /**
     * Shared root for getExpressImageDir and getExpressAudioDir, so both sit under
     * "<storage>/express" and inherit its ".nomedia" marker.
     */
    public static String getExpressDir() {
        File dir = new File(FileUtil.getStorageDir(), FILE_ROOT);

        if (!dir.exists()) {
            dir.mkdir();
        }

        createNoMediaFile(dir.getAbsolutePath());

        return dir.getAbsolutePath();
    }

    public static File createFile(String path) {
        // Locking on the class serializes the delete-then-create sequence, so two threads asking
        // for the same path cannot interleave the delete of one with the create of the other.
        synchronized (FileUtil.class) {
            File result = null;

            if (!TextUtils.isEmpty(path)) {
                result = prepareFile(path);
                try {
                    // prepareFile has just deleted any old file, so false here means the delete
                    // did not take effect; the existing file is then returned as is.
                    if (result != null && !result.createNewFile()) {
                        LogService.getInstance().debugWithTag(TAG, "File already exists");
                    }
                } catch (IOException e) {
                    LogService.getInstance().errorWithTagAndThrowable(TAG,
                            "Fail to create file " + path, e);
                }
            }

            return result;
        }
    }

    /**
     * The path must contain a "/": with none, lastIndexOf returns -1 and substring(0, -1) throws.
     * Returns null when toStorageFile reports unmounted storage.
     */
    public static File prepareFile(String path) {
        File result;

        // The parent folder is mapped and created before the file itself so createNewFile has a
        // directory to write into.
        File dir = toStorageFile(path.substring(0, path.lastIndexOf("/")));
        if (dir != null) {
            dir.mkdirs();
        }

        result = toStorageFile(path);
        if (result != null && result.exists()) {
            // Deleting here is what makes createFile hand back an empty file rather than reuse old
            // contents.
            result.delete();
        }

        return result;
    }

    public static String getExternalFilesPath() {
        File dir = getStorageDir();
        return dir.getAbsolutePath();
    }

    /**
     * Android 14 and later add the partial "user selected" media permission, Android 13 uses the
     * granular image and video permissions, and older releases fall back to the legacy external
     * storage pair.
     */
    public static @NonNull String[] getMediaPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
            };
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
            };
        } else {
            return new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
    }

    public static File getStorageDir() {
        // getExternalFilesDir returns null when shared storage is unavailable, in which case
        // internal storage is used instead.
        File file = DriverApplication.getInstance().getExternalFilesDir(null);
        if (file == null) {
            return DriverApplication.getInstance().getFilesDir();
        }

        return file;
    }

    /**
     * Returns null for an empty path, a missing source or an unavailable destination. Copy errors are only printed, so a
     * non-null result can still be empty or partial.
     */
    public static File copyFile(String localPath, String dstPath) {
        if (TextUtils.isEmpty(localPath) || TextUtils.isEmpty(dstPath)) {
            return null;
        }

        File srcFile = new File(localPath);

        if (!srcFile.exists()) {
            return null;
        }

        File result = createFile(dstPath);
        if (result == null) {
            return null;
        }

        copyStream(localPath, result.getAbsolutePath());

        return result;
    }

    public static void copyStream(String srcPath, String outPath) {
        // One 1 MB buffer is reused for every read, and only the len bytes actually read are
        // written.
        final int buffer_size = 1024 * 1024;
        byte[] buffer = new byte[buffer_size];

        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(srcPath);
            fos = new FileOutputStream(outPath);
            int len;
            while ((len = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }

            fos.flush();
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The output is closed first; if its close throws, the input stream's close is skipped
            // by the shared catch.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns free bytes on the storage root, or -1 when StatFs fails. The cast to long happens
     * before multiplying so the product cannot overflow int, e.g. 2,000,000 blocks of 4096 bytes
     * gives 8,192,000,000.
     */
    public static long getAvailableSize() {
        long availableBlocksLong = -1;
        StatFs statFs;
        try {
            statFs = new StatFs(FileUtil.getStorageDir().getPath());
            int availableBlocks = statFs.getAvailableBlocks();
            availableBlocksLong = (long) availableBlocks * statFs.getBlockSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableBlocksLong;
    }

    public static long getAvailableSizeMb() {
        // Integer division truncates, so the -1 failure value becomes 0 MB and anything under 1 MB
        // also reads as 0.
        return getAvailableSize() / 1024 / 1024;
    }

    /**
     * Maps a path onto real storage: backslashes become slashes, and a leading "/sdcard" or
     * "/mnt/sdcard" is swapped for getStorageDir. Other paths are used unchanged.
     */
    public static File toStorageFile(String localPath) {
        String path = localPath.replaceAll("\\\\", "/");
        int maxLength = 0;
        boolean replaceFlag = false;
        if (path.indexOf("/sdcard") == 0) {
            replaceFlag = true;
            // 7 and 11 are the lengths of "/sdcard" and "/mnt/sdcard", so substring keeps the part
            // after the prefix.
            maxLength = 7;
        } else if (path.indexOf("/mnt/sdcard") == 0) {
            replaceFlag = true;
            maxLength = 11;
        }
        // 有些路径需要将路径前段截掉依次存入相应的存储空间
        if (replaceFlag) {
            // 判断storage是否正常
            if (MemoryStatus.isExternalStorageMounted()) {
                File dir = getStorageDir();
                // For "/mnt/sdcard/express/a.jpg" this keeps "/express/a.jpg", which resolves to
                // "<storage>/express/a.jpg".
                String suffixPath = path.substring(maxLength);
                return new File(dir, suffixPath);
            } else {
                // Null tells prepareFile and createFile that no file can be made while storage is
                // unmounted.
                return null;
            }
        }
        return new File(path);
    }

    public static boolean picExists(Context context, String ticketNo) {
        return new File(getCachePicPath(context, ticketNo)).exists();
    }

    public static String getCachePicPath(Context context, String ticketNo) {
        // Only spaces are replaced, so "AB 12" maps to "AB_12.PNG" in the cache folder; other
        // characters pass through to the file name.
        String name = ticketNo.replaceAll(" ", "_");
        return new File(context.getCacheDir(), name + ".PNG").getAbsolutePath();
    }

    /**
     * A null bitmap is ignored. Any earlier file for the same ticketNo is removed first so the new
     * image fully replaces it.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String ticketNo) {
        if (bitmap == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            File file = new File(getCachePicPath(context, ticketNo));
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
            // PNG is lossless, so the 75 quality value has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 75, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 用户日志目录：filesDir/log
     */
    public static String getLogDirPath(Context context) {
        // Unlike the other folder getters this only builds the path and does not create the
        // folder.
        return new File(context.getFilesDir(), LOG_DIR).getAbsolutePath();
    }

    public static String getScreenshotDir(Context context) {
        File dir = new File(context.getFilesDir(), SCREENSHOT_DIR);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir.getAbsolutePath();
    }

    /**
     * Shares getCachePicPath with saveBitmap and picExists, so all three agree on the file name.
     */
    public static void deleteCachePic(Context context, String ticketNo) {
        File file = new File(getCachePicPath(context, ticketNo));
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Every failure, including bad JSON, is caught and logged, so this never throws to its caller.
     */
    public static void restoreOmegaParams() {
        try {
            String json = PrefGlobal.getString(KEY_GLOBAL_PARAM, "");
            // The JSON is parsed as a plain HashMap, so values come back as Gson's default types,
            // such as Double for numbers.
            Map<String, Object> multiParam = GsonUtil.fromJson(json, HashMap.class);
            LogService.getInstance().info("getOmegaParamFromSP=====>" + json);
            for (Map.Entry<String, Object> entry : multiParam.entrySet()) {
                LogService.getInstance().info("getOmegaParamFromSP=====>"
                        + "key:" + entry.getKey() + ",value:" + entry.getValue());
                // Each saved key and value is set as a global attribute, so later analytics events
                // carry them again.
                Omega.putGlobalAttr(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            LogService.getInstance().error("getOmegaParamFromSP=====>" + e.getStackTrace().toString());
        }
    }
}
