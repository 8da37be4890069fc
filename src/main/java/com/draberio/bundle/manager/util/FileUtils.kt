/*
 * File-system helpers for bundle storage: a non-empty-file check, recursive deletion of the
 * download temp folder and the bundle folder, and recursive size totals. The folder paths come
 * from DRNBundleManager and BundleDownloadManager, and the size functions run on Dispatchers.IO.
 */
package com.draberio.bundle.manager.util

import android.content.Context

import com.didi.drn.download.pkg.BundleDownloadManager
import com.draberio.bundle.manager.DRNBundleManager

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns true only for an existing regular file longer than zero bytes; a directory or an empty
 * file gives false.
 */
fun checkFileExistAndNotEmpty(path: String): Boolean {
    val file = File(path)
    if (!file.exists()) {
        return false
    }
    if (!file.isFile) {
        return false
    }
    if (file.length() == 0L) {
        return false
    }
    LogUtils.logInfo("checkFileExistAndNotEmpty, 文件存在，大小 = ${file.length()}")
    return true
}

fun deleteDownloadFolder() {
    val downloadDir = BundleDownloadManager.getDownloadTempDir(DRNBundleManager.context)
    val file = File(downloadDir)
    deleteDirectory(file)
}

fun deleteBundleFolder() {
    val bundleDir = DRNBundleManager.getBundleDownloadDir(DRNBundleManager.context)
    val file = File(bundleDir)
    deleteDirectory(file)
}

/**
 * Deletes depth-first so each subdirectory is emptied before its own delete, because File.delete
 * does nothing to a non-empty directory. The results of delete are not checked.
 */
fun deleteDirectory(directory: File) {
    if (directory.exists()) {
        // listFiles returns null for a non-directory or an unreadable one, so then only the final
        // delete runs.
        val children = directory.listFiles()
        children?.forEach {
            if (it.isDirectory) {
                deleteDirectory(it)
            }
            it.delete()
        }
        directory.delete()
    }
}

fun File.isNonEmptyDirectory(): Boolean {
    return exists() && isDirectory && list()?.isNotEmpty() == true
}

suspend fun getAllDRNBundleFolderSize(context: Context): Long {
    return withContext(Dispatchers.IO) {
        val bundleFolder = DRNBundleManager.getBundleDownloadDir(context)
        val folder = File(bundleFolder)
        val size = getFolderSize(folder)
        LogUtils.logInfo("getAllDRNBundleFileSize, size = $size")
        size
    }
}

suspend fun getBundleFolderSize(
    bundleName: String,
    subName: String? = ""
): Long {
    val bundleDir = DRNBundleManager.getBundleDownloadDir(DRNBundleManager.context)
    // A null or empty subName sizes the whole bundle, e.g. bundleName "a" gives "<bundleDir>/a";
    // otherwise the path is "<bundleDir>/a/<subName>".
    val folderPath = if (subName.isNullOrEmpty()) {
        "$bundleDir/$bundleName"
    } else {
        "$bundleDir/$bundleName/$subName"
    }
    val folder = File(folderPath)
    return getFolderSize(folder)
}

/**
 * A missing path, or a plain file passed in, adds 0 because listFiles gives null.
 */
suspend fun getFolderSize(directory: File): Long {
    return withContext(Dispatchers.IO) {
        var size = 0L
        if (directory.exists()) {
            val files = directory.listFiles()
            if (files != null) {
                for (file in files) {
                    size += if (file.isDirectory) {
                        getFolderSize(file)
                    } else {
                        file.length()
                    }
                }
            }
        }
        size
    }
}
