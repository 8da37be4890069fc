package com.didichuxing.diface.utils;

import android.util.Base64;

import com.didichuxing.dfbasesdk.utils.IOUtils;
import com.didichuxing.dfbasesdk.utils.LogUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * File helpers of the face SDK.
 */
public class FileUtils {

    /** The file's bytes as Base64 (no line breaks), null when it can't be read. */
    public static String fileToBase64(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return Base64.encodeToString(bytes, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            LogUtils.logStackTrace(e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        IOUtils.closeQuietly(closeable);
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void delete(File file) {
        if (file != null) {
            com.didichuxing.dfbasesdk.utils.FileUtils.deleteFile(file.getPath());
        }
    }
}
