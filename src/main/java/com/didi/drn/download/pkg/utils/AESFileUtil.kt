package com.didi.drn.download.pkg.utils

import android.content.Context
import com.didi.drn.download.pkg.BundleDownloadManager
import java.io.File
import java.io.InputStream
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Decrypts the AES-encrypted bundle zips (AES/ECB/PKCS5Padding). The key comes from the host's
 * config (IBundleSDKParams.getBundleDecryptKey, set at DRNBundleManager.init); without one every
 * decryption fails.
 */
object AESFileUtil {
    @Volatile
    var key: String? = null

    /** Decrypts src into dst; false (and no dst) when there is no key or the data doesn't decrypt. */
    fun decryptFile(src: File, dst: File): Boolean {
        if (!src.isFile) {
            return false
        }
        return src.inputStream().use { decrypt(it, dst) }
    }

    /**
     * Decrypts the asset assetDir + assetName into the file outDir + outName of the bundle
     * download folder.
     */
    fun decryptAssetToFile(
        context: Context,
        assetDir: String,
        assetName: String,
        outDir: String,
        outName: String
    ): Boolean {
        val dst = File(File(BundleDownloadManager.getDownloadDir(context), outDir), outName)
        return try {
            context.assets.open(assetDir + assetName).use { decrypt(it, dst) }
        } catch (e: Exception) {
            LogUtils.logError("decryptAssetToFile, $assetDir$assetName, e = ${e.message}")
            false
        }
    }

    private fun decrypt(input: InputStream, dst: File): Boolean {
        val secret = key
        if (secret.isNullOrEmpty()) {
            LogUtils.logError("AESFileUtil: no bundle key configured")
            return false
        }
        return try {
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(secret.toByteArray(Charsets.UTF_8), "AES"))
            dst.parentFile?.mkdirs()
            dst.outputStream().use { out ->
                val buffer = ByteArray(8192)
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    cipher.update(buffer, 0, n)?.let { out.write(it) }
                }
                out.write(cipher.doFinal())
            }
            true
        } catch (e: Exception) {
            LogUtils.logError("AESFileUtil decrypt failed, e = ${e.message}")
            dst.delete()
            false
        }
    }
}
