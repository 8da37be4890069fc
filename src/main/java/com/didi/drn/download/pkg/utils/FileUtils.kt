/*
 * Checks a file's MD5 against an expected value, deletes files and folder trees, finds and creates
 * the drn directories under the app's files directory, and unzips an archive into a directory.
 * Entries that would land outside that directory are rejected. The suspend functions move
 * themselves onto Dispatchers.IO, while deleteFile launches on GlobalScope and returns before
 * deleting. unzipFile sends every entry name through getSafeEntryFile, which normalizes with
 * java.nio on API 26 and above and otherwise uses getSafeEntryFileCompat's manual segment walk.
 */
package com.didi.drn.download.pkg.utils

import android.content.Context
import android.os.Build
import com.didi.drn.download.pkg.env.EnvDRNDownloadManager
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.file.Paths
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun checkFileMD5(pathName: String, destMD5: String): Boolean {
    val file = File(pathName)
    val computeFileMD5 = MD5Utils.computeFileMD5(file)
    val md5 = computeFileMD5.second
    LogUtils.logInfo("md5 = $md5, destMD5 = $destMD5")
    // When MD5Utils reports failure, the result is false whatever hash it returned.
    return if (computeFileMD5.first) {
        md5 == destMD5
    } else {
        return false
    }
}

suspend fun checkFileMD5Suspend(pathName: String, destMD5: String): Pair<Boolean, String?> {
    return withContext(Dispatchers.IO) {
        val file = File(pathName)
        val computeFileMD5 = MD5Utils.computeFileMD5(file)
        val md5 = computeFileMD5.second
        LogUtils.logInfo("md5 = $md5, destMD5 = $destMD5")
        if (computeFileMD5.first) {
            // The computed hash is returned even on a mismatch, so callers can report what was
            // actually found.
            Pair(md5 == destMD5, md5)
        } else {
            Pair(false, md5)
        }
    }
}

fun deleteFile(filePath: String) {
    // Returns at once; the deletion runs later on the IO dispatcher, and exceptions go to the
    // handler from getExceptionHandler().
    GlobalScope.launch(Dispatchers.IO + getExceptionHandler()) {
        val file = File(filePath)
        if (file.exists()) {
            file.delete()
            LogUtils.logInfo("删除文件成功， filePath = $filePath")
        } else {
            LogUtils.logInfo("删除文件不存在， filePath = $filePath")
        }
    }
}

/**
 * 删除文件夹
 */
fun deleteFolder(folder: File) {
    // Children are deleted first because File.delete cannot remove a non-empty directory. Plain
    // files skip straight to delete.
    if (folder.isDirectory) {
        val files = folder.listFiles()
        if (files != null) {
            for (file in files) {
                deleteFolder(file)
            }
        }
    }
    folder.delete()
}

/**
 * 删除临时文件夹
 */
fun deleteTempFolder(bundlePath: String) {
    LogUtils.logInfo("delete temp folder, $bundlePath")
    deleteFolder(File(bundlePath))
}

/**
 * 获取 DRN 跟路径
 */
fun getDrnRootDirectory(context: Context): String {
    val fileDir = context.filesDir
    val drnDir = File(fileDir, "drn")

    if (!drnDir.exists()) {
        drnDir.mkdirs()
    }
    return drnDir.absolutePath
}

/**
 * 获取 DRN 当前环境目录路径
 */
fun getDrnEnvDirectory(context: Context): String {
    val fileDir = context.filesDir
    // The subdirectory comes from the environment manager, so each environment gets its own folder
    // under drn; mkdirs also creates drn when it is missing.
    val drnDir = File(fileDir, "drn/${EnvDRNDownloadManager.INSTANCE.getBundleDirectory()}")

    if (!drnDir.exists()) {
        drnDir.mkdirs()
    }
    return drnDir.absolutePath
}

/**
 * 从 url 获取文件后缀
 */
fun getFileExtension(url: String): String {
    // For example, "cdn/pkg/app.zip" becomes "app.zip" and then "zip". A last segment with no dot,
    // such as "bundle", is returned whole.
    val url = url.substring(url.lastIndexOf('/') + 1)
    return url.substring(url.lastIndexOf('.') + 1)
}

/**
 * 防路径穿越：手动规整条目路径（不依赖 java.nio.file）
 */
@Throws(IOException::class)
fun getSafeEntryFileCompat(baseDir: File, entryName: String): File {
    val normalizedName = entryName.replace("\\", "/")
    val segments = ArrayList<String>()
    // Tracing "a/./b/../c" gives segments [a, c], which become "a/c". A ".." with nothing before
    // it is dropped, so "../x" becomes "x" instead of failing.
    for (segment in normalizedName.split("/")) {
        when (segment) {
            "", "." -> continue
            ".." -> {
                if (segments.isNotEmpty()) {
                    segments.removeLast()
                }
                continue
            }
        }
        segments.add(segment)
    }
    val targetFile = baseDir.resolve(segments.joinToString("/")).canonicalFile
    // The target must lie strictly inside baseDir. An entry that reduces to nothing, such as "./",
    // resolves to baseDir itself and throws IllegalArgumentException.
    require(targetFile.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)) {
        "非法路径穿越: $entryName"
    }
    return targetFile
}

/**
 * 防路径穿越：获取条目在目标目录下的安全文件
 */
@Throws(IOException::class)
fun getSafeEntryFile(baseDir: File, entryName: String): File {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // normalize keeps leading "..", so "../x" survives and is caught by the canonical check
        // below. Unlike the compat path, baseDir itself is accepted here.
        val targetFile = baseDir.resolve(Paths.get(entryName).normalize().toString()).canonicalFile
        val baseCanonicalFile = baseDir.canonicalFile
        if (!targetFile.canonicalPath.startsWith(baseCanonicalFile.canonicalPath + File.separator)
            && targetFile.canonicalPath != baseCanonicalFile.canonicalPath
        ) {
            throw IllegalArgumentException("非法路径穿越: $entryName")
        }
        return targetFile
    }
    return getSafeEntryFileCompat(baseDir, entryName)
}

/**
 * 解压文件
 */
suspend fun unzipFile(zipFilePath: String, destinationDirectory: String): Boolean =
    withContext(Dispatchers.IO) {
        val fileInputStream = FileInputStream(zipFilePath)
        val zipInputStream = ZipInputStream(fileInputStream)
        try {
            val destDir = File(destinationDirectory)
            if (!destDir.exists()) {
                destDir.mkdirs()
            }
            // An empty archive or a non-zip file yields no first entry and returns false rather
            // than throwing.
            var zipEntry: ZipEntry? = zipInputStream.nextEntry
            if (zipEntry == null) {
                LogUtils.logError("不是zip文件，ZipEntry == null， zipFilePath = $zipFilePath")
                return@withContext false
            }
            while (zipEntry != null) {
                val entryName = zipEntry.name
                // 防路径穿越
                val entryFile = getSafeEntryFile(destDir, entryName)

                // A file's parent folders are created here, so archives that omit directory
                // entries still extract.
                if (!zipEntry.isDirectory) {
                    // 解压文件
                    entryFile.parentFile?.mkdirs()
                    FileOutputStream(entryFile).use { fileOutputStream ->
                        val buffer = ByteArray(1024)
                        var len: Int
                        // read returns -1 at the end of the current entry, which ends this loop.
                        while (zipInputStream.read(buffer).also { len = it } > 0) {
                            fileOutputStream.write(buffer, 0, len)
                        }
                    }
                } else {
                    // 如果是目录，创建目录
                    entryFile.mkdirs()
                }

                // 关闭当前条目
                zipInputStream.closeEntry()

                // 读取下一个条目
                zipEntry = zipInputStream.nextEntry
            }

            // 解压完成
            return@withContext true

        } catch (e: Exception) {
            e.printStackTrace()
            // Every failure, including a rejected entry path, is rethrown as a plain Exception
            // carrying only the message, so callers get a throw rather than false.
            throw Exception("Unzip failed: ${e.message}")

        } finally {
            try {
                // The zip stream is closed before the file stream it wraps.
                zipInputStream.close()
                fileInputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.logError("unzip close exception, e = ${e.message}")
            }
        }
    }
