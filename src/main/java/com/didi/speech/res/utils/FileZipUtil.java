/*
 * Extracts the entries of a zip archive into an output directory, creating that directory and any
 * parent folders as needed. The unzip method walks the entries in archive order, skips any entry
 * whose name contains "../" or whose canonical path falls outside the output directory (checked by
 * isInsideDir), and copies each file entry's bytes through a 4 KB buffer. It returns true once the
 * loop finishes, or false after any exception, whose stack trace is printed.
 */
package com.didi.speech.res.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileZipUtil {
    /**
     * 解压缩Zip文件
     *
     * @param zipFile 压缩文件路径
     * @param outputPath 输出目标路径
     * @return 输出结果
     */
    @SuppressWarnings("unchecked")
    public static boolean unzip(String zipFile, String outputPath) {
        File file = new File(zipFile);
        File outFile = new File(outputPath);
        //判断文件夹是否存在,如果不存在则创建文件夹
        if (!outFile.exists()) {
            outFile.mkdirs();
        }
        ZipFile zip = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            zip = new ZipFile(file);
            // entries() is typed as Enumeration<? extends ZipEntry>, so this cast needs the
            // unchecked suppression above.
            Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String itemName = zipEntry.getName();
                if (itemName.contains("../")) {
                    continue;
                }
                String fileName = outputPath + "/" + itemName;
                // Backslashes become forward slashes so the lastIndexOf('/') below finds the
                // parent; for example, outputPath "/out" and entry "a\b.txt" give "/out/a/b.txt"
                // with parent "/out/a".
                fileName = fileName.replace("\\", "/");
                if (!isInsideDir(outFile, new File(fileName))) {
                    continue;
                }
                inputStream = zip.getInputStream(zipEntry);
                String filePath = fileName.substring(0, fileName.lastIndexOf('/'));
                File fileSaveDir = new File(filePath);
                if (!fileSaveDir.exists()) {
                    fileSaveDir.mkdirs();
                }
                // A directory entry such as "d/" yields "/out/d/", whose parent "/out/d" was just
                // created, so no output file is opened for it.
                if (!new File(fileName).isDirectory()) {
                    outputStream = new FileOutputStream(fileName);
                    byte[] buffer = new byte[1024 * 4];
                    int len;
                    // read returns -1 only at the end of the entry, which ends the copy.
                    while ((len = inputStream.read(buffer)) >= 0) {
                        outputStream.write(buffer, 0, len);
                    }
                    inputStream.close();
                    outputStream.close();
                }
            }
            return true;
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (zip != null) {
                    zip.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The trailing separator stops a sibling such as "/out2" from matching base "/out".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }
}
