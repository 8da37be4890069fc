/*
 * Keeps a directory of model files (names ending ".bin" and not starting with ".") in step with a
 * zip archive, and can export those files. updateModel first renames each model file to its name
 * plus ".old", extracts every archive entry, then deletes the ".old" backups and the zip. If
 * extraction throws, it deletes the model files, strips ".old" back off and deletes the zip.
 * unzipModel deletes existing model files up front, writes only ".bin" entries flat into the
 * directory, and deletes model files again on failure. getModelsJson reads the app's private
 * "dfalpha_models" directory.
 */
package com.didichuxing.diface.utils;

import android.content.Context;

import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.diface.core.DiFaceFacade;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新模型文件，使用.old文件备份原模型文件。
 */
public class ModelFileUpdateUtils {

    private ModelFileUpdateUtils() {
    }

    /**
     * 是否为模型文件
     */
    private static boolean isModelFile(String fileName) {
        // Hidden names are excluded, so ".a.bin" is not a model file while "a.bin" is; "a.bin.old"
        // also fails because it must end in ".bin".
        return !fileName.startsWith(".") && fileName.endsWith(".bin");
    }

    private static boolean isOldFile(String fileName) {
        return fileName.endsWith(".old");
    }

    /**
     * 模型文件备份
     */
    private static boolean renameFiles(File[] files, boolean isModel) {
        // A null array (directory missing or unreadable) counts as failure, which makes
        // updateModel return before extracting anything.
        if (files == null) return false;

        // Every matching file is tried even after one rename fails; the result is true only if all
        // of the renames succeeded.
        boolean result = true;
        for (File file : files) {
            String fileName = file.getName();
            if (isModel ? isModelFile(fileName) : isOldFile(fileName)) {
                boolean ok;
                if (isModel) {//重命名为.old文件
                    ok = file.renameTo(new File(file.getParentFile(), fileName + ".old"));
                } else {//去掉.old文件后缀
                    // Drops the four characters of ".old", so "face.bin.old" (12 chars) becomes
                    // "face.bin".
                    fileName = fileName.substring(0, fileName.length() - 4);
                    ok = file.renameTo(new File(file.getParentFile(), fileName));
                }
                result &= ok;
            }
        }
        return result;
    }

    /**
     * 获取Json结构模型文件
     */
    public static String getModelsJson() {
        // Context.getDir creates the private directory if it does not exist yet; the filter keeps
        // only model files.
        File[] files = DiFaceFacade.getInstance().getContext().getDir("dfalpha_models", Context.MODE_PRIVATE)
                .listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return isModelFile(filename);
                    }
                });
        // listFiles yields null when the path cannot be listed; that case returns an empty string
        // rather than "{}".
        if (files == null) return "";

        JSONObject jsonObject = new JSONObject();
        for (File file : files) {
            try {
                String base64 = FileUtils.fileToBase64(file);
                // Keys are bare file names, giving for example {"a.bin":"<base64>"}; a
                // JSONException skips only that one file.
                jsonObject.put(file.getName(), base64);
            } catch (JSONException e) {
                LogUtils.logStackTrace(e);
            }
        }
        return jsonObject.toString();
    }

    /**
     * 删除模型文件
     */
    private static void deleteModelFiles(File dir) {
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return isModelFile(filename);
            }
        });
        if (files != null) {
            DFileUtils.deleteFiles(Arrays.asList(files));
        }
    }

    /**
     * 打印目录内容
     */
    private static void logDirContents(File dir) {
        LogUtils.d("dir contents======" + Arrays.toString(dir.listFiles()));
    }

    public static boolean unzipModel(File zipFile, File targetDir) {
        boolean result = false;

        //step1, 删除原有模型文件（.bin）
        LogUtils.d("step1, del all old model files in dir=" + targetDir.getPath());
        // Existing models are removed before the archive is opened and are not backed up, so a
        // failed unzip leaves the directory without models.
        deleteModelFiles(targetDir);

        //step2, 解压zip到目标文件夹
        LogUtils.d("step2, unzip to target dir...");
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            ZipEntry zipEntry;
            String filename;
            // One 1 KB buffer is reused to copy every entry.
            byte[] buffer = new byte[1024];
            FileOutputStream fos;
            int count;
            while ((zipEntry = zis.getNextEntry()) != null) {
                filename = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    continue;
                }

                // Entry folders are flattened, so "models/face.bin" is written as "face.bin"
                // directly in targetDir.
                if (filename.lastIndexOf("/") != -1) {
                    filename = filename.substring(
                            filename.lastIndexOf("/") + 1);
                }

                // Other entries are not read; getNextEntry moves past their data.
                if (isModelFile(filename)) {//仅处理模型文件
                    fos = new FileOutputStream(new File(targetDir, filename));
                    try {
                        while ((count = zis.read(buffer)) != -1) {
                            fos.write(buffer, 0, count);
                        }
                    } finally {
                        fos.close();
                    }
                    LogUtils.d(filename + " unzip ok...");
                }
                zis.closeEntry();
            }
            // Reached only when every entry was read without an exception, including an archive
            // that held no model entries.
            result = true;

        } catch (Exception e) {
            LogUtils.logStackTrace(e);
            //解压失败，删除所有新旧模型文件
            deleteModelFiles(targetDir);

        } finally {
            FileUtils.closeQuietly(zis);
        }
        if (result) {
            LogUtils.d("step3, all unzip done...");
        }
        return result;
    }

    /**
     * 更新模型文件
     *
     * @param zipFile   模型压缩文件
     * @param targetDir 模型路径
     * @return true - 更新成功，否则更新失败
     */
    public static boolean updateModel(File zipFile, File targetDir) {
        // Used only to number the log lines.
        int step = 1;
        //step1，备份旧模型文件
        File[] oldFiles = targetDir.listFiles();
        // Runs before extraction so that a new entry with the same name cannot overwrite the only
        // copy of an old model; files not ending in ".bin" are not renamed.
        boolean renameOk = renameFiles(oldFiles, true);
        System.out.println("step" + step + ", renameOk======" + renameOk);
        // If any rename failed, nothing is extracted and the zip is kept.
        if (!renameOk) {
            return false;
        }

        //step2，解压zip到目标文件夹
        step++;
        System.out.println("step" + step + ", unzip=========");
        FileInputStream fis = null;
        ZipInputStream zis = null;
        try {
            ZipEntry zipEntry;
            String filename;
            fis = new FileInputStream(zipFile);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            byte[] buffer = new byte[1024];
            FileOutputStream fos;
            int count;
            // The canonical form resolves ".." segments and links, so the prefix test below
            // compares real paths.
            String targetPath = targetDir.getCanonicalPath();
            while ((zipEntry = zis.getNextEntry()) != null) {
                filename = zipEntry.getName();
                // 校验条目路径，防止越出目标目录
                String entryPath = new File(targetDir, filename).getCanonicalPath();
                // Appending the separator stops a sibling such as "/data/models2" from passing as
                // inside "/data/models"; an entry like "../x.bin" resolves outside, throws, and
                // leads to the rollback below.
                if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPath + File.separator)) {
                    throw new IOException("illegal zip entry: " + filename);
                }
                // Unlike unzipModel, this path recreates folders, keeps relative paths and writes
                // entries of any type.
                if (zipEntry.isDirectory()) {
                    // Assume directories are stored parents first then children.
                    new File(targetDir, filename).mkdirs();
                    continue;
                }
                System.out.println("unzip filename=====" + filename);
                // Opening fails if no earlier directory entry created the parent folder, and the
                // failure sends the method into the rollback.
                fos = new FileOutputStream(new File(targetDir, filename));
                try {
                    while ((count = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                    }
                } finally {
                    fos.close();
                }
                zis.closeEntry();
            }
            // Closed here on success; on an exception the catch block closes both streams quietly
            // instead.
            zis.close();
        } catch (Exception e) {
            LogUtils.logStackTrace(e);
            System.out.println("unzip exception, msg=======" + e.getMessage());
            FileUtils.closeQuietly(zis);
            FileUtils.closeQuietly(fis);
            //unzip异常，step2.1，清理现场，删除已解压新文件、zip文件，恢复step1重命名文件
            //1.1，删除新增的模型文件
            File[] files = targetDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return isModelFile(filename);
                }
            });
            if (files != null) {
                DFileUtils.deleteFiles(Arrays.asList(files));
            }
            //1.2，文件重命名
            renameFiles(targetDir.listFiles(), false);
            //1.3，删除zip文件
            zipFile.delete();
            // Results of the cleanup steps are not checked; false is returned whenever extraction
            // threw.
            return false;
        }

        //step3，unzip成功，step2.2，清理现场，删除旧文件和压缩文件
        File[] files = targetDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return isOldFile(filename);
            }
        });
        List<File> fileList = new ArrayList<File>();
        // The archive is deleted in the same call as the backups.
        fileList.add(zipFile);
        if (files != null) {
            fileList.addAll(Arrays.asList(files));
        }
        DFileUtils.deleteFiles(fileList);

        return true;
    }

}
