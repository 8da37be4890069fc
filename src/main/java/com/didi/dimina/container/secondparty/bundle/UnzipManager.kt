/*
 * Extracts zip archives into a destination directory, from either an asset file or a file on disk,
 * and reports true only when every entry was written. Asset paths are built from an asset dir and
 * a zip name from PmFileHelper. A missing asset dir, an I/O error or an entry that resolves
 * outside the destination gives false; the I/O error is logged, the missing dir is not.
 */
package com.didi.dimina.container.secondparty.bundle

import android.content.Context
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundle.util.PmFileHelper
import com.didi.dimina.container.util.LogUtil
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.zip.ZipInputStream

/** Unpacks bundle zips: those in the app's assets and downloaded ones. Callbacks get true on success. */
object UnzipManager {
    private const val TAG = "Dimina-PM UnzipManager"

    @JvmStatic
    fun unzipJsApp(context: Context, config: InterceptorConfig, destDir: String, callback: (Boolean) -> Unit) {
        // The callback runs on the calling thread before this returns. The app dir comes from the
        // InterceptorConfig, which PmInstallManager.install fills from the same helper that
        // unzipJsSdk uses.
        callback(unzipAsset(context, config.jsAppAssetDir, PmFileHelper.ASSET_APP_ZIP, destDir))
    }

    @JvmStatic
    fun unzipJsSdk(context: Context, mina: DMMina?, destDir: String, callback: (Boolean) -> Unit) {
        // A null mina, or a strategy without an asset dir, yields false without opening anything.
        callback(unzipAsset(context, DiminaHelper.getJsAppAssetDir(mina), PmFileHelper.ASSET_SDK_ZIP, destDir))
    }

    private fun unzipAsset(context: Context, assetDir: String?, name: String, destDir: String): Boolean {
        if (assetDir == null) {
            return false
        }
        return try {
            // use closes the asset stream even when unzip throws, and the catch turns any
            // exception into false.
            context.assets.open("$assetDir/$name").use { unzip(it, destDir) }
        } catch (e: Exception) {
            LogUtil.error(TAG, "unzip $assetDir/$name failed: ${e.message}")
            false
        }
    }

    @JvmStatic
    fun unzipFile(zipPath: String, destDir: String): Boolean {
        return try {
            FileInputStream(zipPath).use { unzip(it, destDir) }
        } catch (e: Exception) {
            LogUtil.error(TAG, "unzip $zipPath failed: ${e.message}")
            false
        }
    }

    private fun unzip(input: InputStream, destDir: String): Boolean {
        // Canonical paths resolve .. segments, so the prefix check below compares real locations;
        // e.g. an entry ../x under /data/app resolves to /data/x and fails.
        val root = File(destDir).canonicalFile
        ZipInputStream(input).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val target = File(root, entry.name).canonicalFile
                // An entry that would land outside the target dir makes the zip fail.
                if (!target.path.startsWith(root.path + File.separator)) {
                    // Entries written before the bad one stay on disk; an entry that resolves to
                    // the root itself also fails, since it lacks the trailing separator.
                    return false
                }
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    // Parents are created because an archive may list a file before, or without,
                    // its directory entry.
                    target.parentFile?.mkdirs()
                    // Existing files are overwritten; copyTo reads only the current entry's bytes.
                    target.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
        return true
    }
}
