package com.didi.flp.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FileUtils
{
    public static ArrayList<String> listPaths(String path)
    {
        ArrayList<String> dirs = new ArrayList<String>();

        return dirs;
    }

    /**
     * Copies the asset at assetDir, a single file or a whole directory tree, to the path dir. Each
     * call starts its own thread and returns at once, and each recursive call starts another, so
     * callers cannot tell when the copy is done. Every exception is logged and not rethrown.
     */
    public static void copyAssets(final Context context, final String assetDir, final String dir)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] fileNames;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    fileNames = context.getAssets().list(assetDir);
                    // An empty listing means the asset path is a single file
                    if (fileNames.length <= 0) {
                        File file = new File(dir);
                        is = context.getAssets().open(assetDir);
                        fos = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int byteCount;
                        while ((byteCount = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, byteCount);
                        }
                        fos.flush();

                    } else {
                        File file = new File(dir);
                        if (!file.exists())
                            file.mkdirs();
                        for (String fileName : fileNames) {
                            // An empty assetDir is the asset root, so child names are used as they
                            // are rather than with a leading separator.
                            if (!assetDir.equals(""))
                                copyAssets(context, assetDir + File.separator + fileName, dir + File.separator + fileName);
                            else
                                copyAssets(context, fileName, dir + File.separator + fileName);
                        }
                    }
                } catch (Exception e) {
                    Log.e("FileUtils", "copyAssets failed: " + assetDir + " -> " + dir, e);
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    // This close has its own try block, so a failure closing the input still lets
                    // the output be closed.
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }).start();

    }

    public static void copyFile(String pathname, String output, String name)
    {
    }
}
