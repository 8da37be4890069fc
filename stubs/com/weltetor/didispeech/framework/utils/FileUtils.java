// Stand-in for the speech SDK's file helpers: the app's record and model directories, asset
// copies, unzip and delete.
package com.weltetor.didispeech.framework.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * files/speech/<name>, created when missing.
     */
    public static File getRecordDir(Context context, String name) {
        File dir = new File(new File(context.getFilesDir(), "speech"), name == null ? "" : name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getRecordDirString(Context context, String name) {
        return getRecordDir(context, name).getAbsolutePath();
    }

    /**
     * Where a model file named modelName lives: files/speech/models/<modelName>.
     */
    public static String getModelPath(Context context, String modelName) {
        return new File(getRecordDir(context, "models"), modelName).getAbsolutePath();
    }

    /**
     * Copies the asset directory (or file) to files/speech/<path> and returns files/speech.
     */
    public static String assetsFileToData(Context context, String path) {
        File root = getRecordDir(context, "");
        try {
            copyAsset(context.getAssets(), path, new File(root, path));
        } catch (IOException ignored) {
            // nothing in assets under that path
        }
        return root.getAbsolutePath();
    }

    private static void copyAsset(AssetManager assets, String path, File target) throws IOException {
        String[] children = assets.list(path);
        if (children != null && children.length > 0) {
            target.mkdirs();
            for (String child : children) {
                copyAsset(assets, path + "/" + child, new File(target, child));
            }
            return;
        }
        try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
    }

    public static boolean unZipFiles(String zipPath, String targetDir) {
        File target = new File(targetDir);
        target.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zipPath))) {
            ZipEntry entry;
            String root = target.getCanonicalPath() + File.separator;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(in, os);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
