package com.didiglobal.express.driver.drnpackage.utils

import android.util.Base64
import com.didiglobal.express.driver.app.PrivacyService
import com.didiglobal.express.driver.service.log.LogService
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Text encryption shared with the React Native pages: AES/CBC with a random IV put before the
 * cipher text, Base64 (no wrap). The key is derived from the signed-in uid, or from the DRN bundle
 * name for data handed to the DRN bundle. Null or empty input gives null, and so does text that
 * can't be decrypted.
 */
object SecurityServiceUtils {
    private const val TAG = "SecurityServiceUtils"
    private const val DRN_KEY = "drn-hy-freight-driver"
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    @JvmStatic
    fun encryptWithUid(text: String?): String? = encrypt(uidKey(), text)

    @JvmStatic
    fun decryptWithUid(text: String?): String? = decrypt(uidKey(), text)

    @JvmStatic
    fun encryptWithDrnKey(text: String?): String? = encrypt(DRN_KEY, text)

    @JvmStatic
    fun decryptWithDrnKey(text: String?): String? = decrypt(DRN_KEY, text)

    private fun uidKey(): String = PrivacyService.getInstance().longUid.toString()

    private fun key(material: String): SecretKeySpec {
        val digest = MessageDigest.getInstance("SHA-256").digest(material.toByteArray(Charsets.UTF_8))
        return SecretKeySpec(digest.copyOf(16), "AES")
    }

    private fun encrypt(material: String, text: String?): String? {
        if (text.isNullOrEmpty()) return null
        return try {
            val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, key(material), IvParameterSpec(iv))
            val body = cipher.doFinal(text.toByteArray(Charsets.UTF_8))
            Base64.encodeToString(iv + body, Base64.NO_WRAP)
        } catch (e: Exception) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "encrypt failed", e)
            null
        }
    }

    private fun decrypt(material: String, text: String?): String? {
        if (text.isNullOrEmpty()) return null
        return try {
            val data = Base64.decode(text, Base64.NO_WRAP)
            if (data.size <= 16) return null
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, key(material), IvParameterSpec(data.copyOfRange(0, 16)))
            String(cipher.doFinal(data.copyOfRange(16, data.size)), Charsets.UTF_8)
        } catch (e: Exception) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "decrypt failed", e)
            null
        }
    }
}
