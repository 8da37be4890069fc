/*
 * Computes a file's MD5 as lowercase hex and reports success in the first pair value instead of
 * throwing.
 */
package com.didi.drn.download.pkg.utils

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

class MD5Utils {

    companion object {
        fun computeFileMD5(file: File): Pair<Boolean, String?> {
            return try {
                val inputStream = FileInputStream(file)
                val buffer = ByteArray(1024)
                var read: Int
                val digest = MessageDigest.getInstance("MD5")
                while (inputStream.read(buffer).also { read = it } != -1) {
                    digest.update(buffer, 0, read)
                }
                inputStream.close()
                val md5Bytes = digest.digest()
                val sb = StringBuilder()
                for (b in md5Bytes) {
                    // %x prints a Byte unsigned, so -16 becomes "f0"; the 16 digest bytes give 32
                    // characters.
                    sb.append(String.format("%02x", b))
                }
                Pair(true, sb.toString())
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.logErrorWithTag("zip-MD5", e.message.toString())
                // On failure, the exception message, possibly null, takes the digest's place.
                Pair(false, e.message)
            }
        }
    }
}
