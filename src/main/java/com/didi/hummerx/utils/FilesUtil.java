/*
 * Resolves per-app storage directories and reads or writes whole files as raw bytes or text.
 * Failures are logged or printed rather than thrown, so callers see a directory that may not
 * exist, an empty or partial string, or null. getCacheDirectory prefers getExternalDirectory and
 * asks getInternalDirectory only when the external lookup returns null, then makes sure the
 * directory exists. Both readers split input into lines and append "\n" after each one, and both
 * writers replace the file's existing contents.
 */
package com.didi.hummerx.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class FilesUtil {

    /**
     * getExternalDirectory returns null only when external storage is not mounted, so that is the
     * only case that falls back to internal storage. The File is returned even if mkdirs fails;
     * only a log line records the failure.
     */
    public static File getCacheDirectory(Context context, String dir) {
        File appCacheDir = getExternalDirectory(context, dir);
        if (appCacheDir == null) {
            appCacheDir = getInternalDirectory(context, dir);
        }
        // Reached only when both lookups returned null; the caller then receives null.
        if (appCacheDir == null) {
            Log.e("getCacheDirectory", "getCacheDirectory fail ,the reason is mobile phone unknown exception !");
        } else {
            if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
                Log.e("getCacheDirectory", "getCacheDirectory fail ,the reason is make directory fail !");
            }
        }
        return appCacheDir;
    }

    /**
     * An empty dir selects the external cache directory, while a non-empty dir selects a
     * subdirectory of the external files area, not the cache area. The result is non-null whenever
     * storage is mounted, because of the hand-built fallback below.
     */
    public static File getExternalDirectory(Context context, String dir) {
        File appCacheDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (TextUtils.isEmpty(dir)) {
                appCacheDir = context.getExternalCacheDir();
            } else {
                appCacheDir = context.getExternalFilesDir(dir);
            }
            // For package p and dir "logs", the fallback is <external
            // root>/Android/data/p/cache/logs.
            if (appCacheDir == null) {
                //上面的为空手机不太可能，但也检测一下，做逻辑上的三级调用，上面是二级
                appCacheDir = new File(Environment.getExternalStorageDirectory(),
                        "Android/data/" + context.getPackageName() + "/cache/" + dir);
            }
            if (!appCacheDir.exists()) {
                if (!appCacheDir.mkdirs()) {
                    Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is make directory fail !");
                }
            }
        } else {
            Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason " +
                    "is sdCard nonexistence or sdCard mount fail !");
        }
        return appCacheDir;
    }

    /**
     * An empty dir gives the app's internal cache directory, while a non-empty dir gives a
     * subdirectory of the internal files directory. A failed mkdirs is only logged, and the File
     * is still returned.
     */
    public static File getInternalDirectory(Context context, String dir) {
        File appCacheDir = null;
        if (TextUtils.isEmpty(dir)) {
            appCacheDir = context.getCacheDir();
        } else {
            appCacheDir = new File(context.getFilesDir(), dir);
        }
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                Log.e("getInternalDirectory", "getInternalDirectory fail ,the reason is make directory fail !");
            }
        }
        return appCacheDir;
    }

    /**
     * Overwrites the file at path. Errors such as a missing parent directory are printed, not
     * thrown, and the stream is closed in finally even when the write fails.
     */
    public static void writeBytes(String path, byte[] bytes) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(path);
            outputStream.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * getBytes() uses the platform default charset, while both readers decode UTF-8. Any
     * exception, including a null text, is printed and swallowed.
     */
    public static void writeString(String path, String text) {
        try {
            FileOutputStream outputStream = new FileOutputStream(path);
            outputStream.write(text.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 以字符为单位读取文件，常用于读文本，数字等类型的文件
     */
    public static String readFile(String fileName) {
        // 此处编码请保持与原始文件的编码一致，否则会产生乱码
        InputStreamReader read = null;
        try {
            // 获取文件的字符输入流
            read = new InputStreamReader(new FileInputStream(fileName), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            // An unopenable file yields "", whereas readAssetFile yields null for a missing asset.
            return "";
        }
        // 字符流读取的缓冲区
        BufferedReader bufferedReader = new BufferedReader(read);
        String lineTxt = null;
        // 每次读取文件的一行，直至文件结尾（null）
        StringBuilder builder = new StringBuilder();
        try {
            // readLine strips \n, \r and \r\n terminators, so "a\r\nb" comes back as "a\nb\n",
            // with line endings normalised and a final newline added.
            while ((lineTxt = bufferedReader.readLine()) != null) {
                builder.append(lineTxt).append("\n");
            }
        } catch (IOException e) {
            // On a read error the text collected so far is still returned.
            e.printStackTrace();
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    /**
     * 读取assets中的文本文件
     */

    public static String readAssetFile(Context context, String fileName) {
        try {
            // If the asset cannot be opened, the outer catch is reached and the method returns
            // null.
            InputStream is = context.getAssets().open(fileName);
            InputStreamReader inputStreamReader = null;
            try {
                inputStreamReader = new InputStreamReader(is, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuffer sb = new StringBuffer("");
            String line;
            try {
                // Same line rebuilding as readFile: every line gains a trailing "\n".
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                    sb.append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // After a mid-stream read error, this holds the partial text read so far.
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
