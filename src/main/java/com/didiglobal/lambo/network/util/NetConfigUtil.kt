/*
 * Loads and caches the NetConfig parsed from JSON with Gson, kept in one companion field.
 * loadConfig returns the cached value if present. Otherwise it reads the asset "network_new.json",
 * parses it and caches the result. initConfigFromString parses the given text and always replaces
 * the cache. So loadConfig does not re-read the asset once a config is cached, but a later
 * initConfigFromString still overwrites it.
 */
package com.didiglobal.lambo.network.util

import android.content.Context
import android.text.TextUtils
import com.didiglobal.lambo.network.model.NetConfig
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class NetConfigUtil {
    companion object {

        private var config: NetConfig? = null

        fun closeQuietly(closeable: Closeable?) {
            try {
                closeable?.close()
            } catch (ioe: IOException) {
            }
        }

        fun urlDecode(encoded: String?): String? {
            try {
                // "+" decodes to a space. If the input is null, holds a "%" not followed by two hex
                // digits, or the encoding is unsupported, the input is returned unchanged.
                return if (encoded == null) null else URLDecoder.decode(encoded, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
            } catch (e: IllegalArgumentException) {
            }
            return encoded
        }

        /**
         * Returns null for null or empty text and for malformed JSON, which is printed rather than
         * thrown.
         */
        private fun parseConfig(content: String?): NetConfig? {
            return if (TextUtils.isEmpty(content)) {
                null
            } else {
                try {
                    return Gson().fromJson(content, NetConfig::class.java)
                } catch (jse: JsonSyntaxException) {
                    jse.printStackTrace()
                    null
                }
            }
        }

        fun getCachedConfig(): NetConfig? {
            return config
        }

        fun loadConfig(context: Context): NetConfig? {
            if (getCachedConfig() != null) {
                return getCachedConfig()
            } else {
                val realJson = readAssetConfig(context)
                if (TextUtils.isEmpty(realJson)) {
                    return null
                } else {
                    val realConfig = parseConfig(realJson)
                    // A failed parse stores null, so the next loadConfig reads and parses the
                    // asset again.
                    saveConfig(realConfig)
                    return getCachedConfig()
                }
            }
        }

        fun initConfigFromString(content: String?): NetConfig? {
            return if (TextUtils.isEmpty(content)) {
                null
            } else {
                val config =
                    parseConfig(content)
                // Non-empty text that fails to parse sets the cache to null and drops any earlier
                // config.
                saveConfig(config)
                getCachedConfig()
            }
        }

        fun readAssetConfig(context: Context): String? {
            val key = "network_new.json"
            var inputStream: InputStream? = null
            return try {
                inputStream = context.assets.open(key)
                readStream(inputStream)
            } catch (e: IOException) {
                e.printStackTrace()
                null
            } finally {
                // The stream is closed whether reading succeeded or not, and an error on close is
                // ignored.
                closeQuietly(inputStream)
            }
        }

        @Throws(IOException::class)
        private fun readStream(stream: InputStream?): String? {
            if (stream == null) {
                return null
            }

            val buffer = BufferedInputStream(stream)
            val outStream = ByteArrayOutputStream()
            val buf = ByteArray(1024)
            var len: Int

            len = buffer.read(buf)
            while (len != -1) {
                outStream.write(buf, 0, len)
                len = buffer.read(buf)
            }

            // Bytes are gathered in 1024-byte chunks and decoded with the platform's default
            // charset.
            return outStream.toString()
        }

        private fun saveConfig(config: NetConfig?) {
            this.config = config
        }
    }
}
