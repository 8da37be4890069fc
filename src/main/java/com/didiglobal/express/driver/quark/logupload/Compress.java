/*
 * Builds one zip archive at a given path from a list of files and directories. zip() opens the
 * output streams and hands each input to addToZip. addToZip walks directories recursively and
 * passes each regular file to writeEntry, which copies its bytes in 2048-byte chunks. Any
 * exception during the run is logged, the streams are closed quietly, and zip() returns false.
 */
package com.didiglobal.express.driver.quark.logupload;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Compress for zip files.
 */

public class Compress {
    private static final int BUFFER = 2048;

    private File[] files;
    private String outputPath;

    public Compress(File[] files, String outputPath) {
        this.files = files;
        this.outputPath = outputPath;
    }

    /**
     * Directories are never written as entries themselves, so an empty directory leaves no trace.
     * A top-level directory's own name is also dropped: a directory holding a.txt and sub/b.txt
     * yields the entries a.txt and sub/b.txt.
     */
    private static void addToZip(ZipOutputStream zipOutputStream, File folder, String base) throws IOException {
        if (folder.isDirectory()) {
            for (File f : folder.listFiles()) {
                if (f.isDirectory()) {
                    if (TextUtils.isEmpty(base)) {
                        addToZip(zipOutputStream, f, f.getName());
                    } else {
                        addToZip(zipOutputStream, f, base + "/" + f.getName());
                    }
                } else {
                    writeEntry(zipOutputStream, f, base);
                }
            }
        } else {
            writeEntry(zipOutputStream, folder, base);
        }
    }

    private static void writeEntry(ZipOutputStream zipOutputStream, File file, String base) throws IOException, FileNotFoundException {
        // With an empty base the entry is just the file name; otherwise the base is prefixed with
        // the platform separator. Two inputs that resolve to the same entry name make putNextEntry
        // throw, and zip() turns that into a false result.
        ZipEntry entry = TextUtils.isEmpty(base) ? new ZipEntry(file.getName()) : new ZipEntry(base + File.separator + file.getName());
        // putNextEntry also closes any previous entry, so no explicit close is needed between
        // files.
        zipOutputStream.putNextEntry(entry);

        BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
        try {
            int count;
            byte data[] = new byte[BUFFER];
            while ((count = inputStream.read(data)) != -1) {
                zipOutputStream.write(data, 0, count);
            }
        } finally {
            inputStream.close();
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * zip the files.
     *
     * @return true for success, false for failed.
     */
    public boolean zip() {
        FileOutputStream fileOutputStream = null;
        ZipOutputStream zipOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(outputPath);
            zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));
            for (int fi = 0; fi < files.length; fi++) {
                File folder = files[fi];
                addToZip(zipOutputStream, folder, "");
            }

            // Closing the zip stream finishes the archive and closes the buffered and file streams
            // beneath it, so the success path needs no other close.
            zipOutputStream.closeEntry();
            zipOutputStream.close();
            return true;
        } catch (Exception e) {
            Log.e("Compress", "zip failed.", e);
            closeQuietly(zipOutputStream);
            closeQuietly(fileOutputStream);
            return false;
        }
    }
}
