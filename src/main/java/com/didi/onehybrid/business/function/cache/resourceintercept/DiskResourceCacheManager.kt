/*
 * Stores web responses on disk in a DiskLruCache, two values per key. Value 0 holds the status
 * code line, the reason phrase line, a header count line and one "name: value" line per header;
 * value 1 holds the raw body bytes. The cache is opened once, by init or lazily by the first
 * getResource through FusionEngine's application. Until then putResource and removeResource do
 * nothing. Failures are caught and logged or printed, never thrown to callers.
 */
package com.didi.onehybrid.business.function.cache.resourceintercept

import android.content.Context
import android.text.TextUtils
import com.didi.onehybrid.FusionEngine
import com.didi.onehybrid.business.function.cache.resource.CacheWebResource
import com.didi.onehybrid.business.function.cache.resource.ICacheWebResource
import com.didi.onehybrid.util.Util
import com.didi.onehybrid.util.log.FusionLog
import com.jakewharton.disklrucache.DiskLruCache
import java.util.concurrent.atomic.AtomicBoolean
import okio.buffer
import okio.sink
import okio.source

internal object DiskResourceCacheManager {
    private const val logTag = "DiskResourceCacheManage"

    @Volatile
    private var diskLruCache: DiskLruCache? = null
    /**
     * Set before the first open attempt and never reset, so the cache is opened at most once; if
     * that open throws, the cache stays null for the life of the process.
     */
    private val initStarted = AtomicBoolean(false)

    fun init(context: Context) {
        try {
            if(initStarted.compareAndSet(false, true))
                openCache(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getResource(key: String) : CacheWebResource?{
        try {
            // If getApplication returns null here, the flag is still consumed, so neither this
            // path nor init will try to open the cache again.
            if (initStarted.compareAndSet(false, true)) {
                FusionEngine.getApplication()?.let {
                    openCache(it)
                }
            }
            if (diskLruCache?.isClosed == true) return null
            val snapshut = diskLruCache?.get(key) ?: return null
            snapshut.use { _ ->
            val inputStream = snapshut.getInputStream(0)
            inputStream?.let {
                val bufferedSource = it.source().buffer()
                // Reads value 0 in the same order putResource writes it.
                val responseCode = bufferedSource.readUtf8LineStrict()
                val reasonPhrase = bufferedSource.readUtf8LineStrict()
                var headerCount = bufferedSource.readDecimalLong()
                val headerMap = LinkedHashMap<String, String>()
                // rest of the header count line
                val siteHeader = bufferedSource.readUtf8LineStrict()
                if (!TextUtils.isEmpty(siteHeader.trim { it <= ' ' })) {
                    parseHeaderLine(siteHeader)?.let {
                        headerMap[it.first] = it.second
                    }
                    headerCount -= 1
                }
                for (i in 0 until headerCount) {
                    val line = bufferedSource.readUtf8LineStrict()
                    if (TextUtils.isEmpty(line)) continue
                    parseHeaderLine(line)?.let {
                        headerMap[it.first] = it.second
                    }
                }

                bufferedSource.close()

                // A non-numeric status line makes toInt throw, which is caught below, so the
                // method returns null.
                snapshut.getInputStream(1)?.let { body ->
                    val header = CacheWebResource()
                    header.setStatusCodeAndReasonPhrase(responseCode.toInt(), reasonPhrase)
                    header.setBytes(body.readBytes())
                    header.setResponseHeaders(headerMap)
                    body.close()
                    return header
                }

                snapshut.close()
            }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun putResource(key: String, webResource: ICacheWebResource) {
        if (diskLruCache?.isClosed == true) {
            FusionLog.log("mDiskLruCache  isClosed")
            return
        }
        var editor: DiskLruCache.Editor? = null
        try {
            // edit returns null when another edit on this key is still open, and the write is then
            // skipped.
            editor = diskLruCache?.edit(key) ?: return

            // write headers to metadata file
            editor.newOutputStream(0).let { outputStream ->
                val bufferedSink = outputStream.sink().buffer()
                bufferedSink.writeUtf8(webResource.getStatusCode().toString()).writeByte('\n'.toInt())
                bufferedSink.writeUtf8(webResource.getReasonPhrase() ?: "").writeByte('\n'.toInt())
                webResource.getResponseHeaders()?.run {
                    bufferedSink.writeDecimalLong(size.toLong()).writeByte('\n'.toInt())
                    entries.forEach {
                        bufferedSink.writeUtf8("${it.key}").writeUtf8(": ").writeUtf8(it.value).writeByte('\n'.toInt())
                    }
                }
                bufferedSink.flush()
                bufferedSink.close()
            }
            // write data bytes to file
            editor.newOutputStream(1).let { outputStream ->
                val bufferedSink = outputStream.sink().buffer()
                val data = webResource.getBytes()
                // A null or empty body aborts the whole edit, so the headers already written to
                // value 0 are discarded and no entry is stored.
                if(data != null && data.isNotEmpty()) {
                    bufferedSink.write(data)
                    bufferedSink.flush()
                    editor.commit()
                } else {
                    editor.abort()
                }
                bufferedSink.close()
            }
        } catch (e: Exception) {
            FusionLog.log("cache to disk failed. cause by: ${e.message}")
            e.printStackTrace()
            try {
                // Aborts the edit and removes the key so a failed write leaves no half-written
                // entry behind.
                editor?.abortUnlessCommitted()
                diskLruCache?.remove(key)
            } catch (ignored: Exception) {
            }
        }
    }


    fun removeResource(key: String) {
        // An empty key is rejected before it reaches the cache.
        if (diskLruCache?.isClosed == true || key.isEmpty()) {
            FusionLog.log("mDiskLruCache  isClosed or key is empty")
            return
        }
        try {
            diskLruCache?.remove(key)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    private fun openCache(context: Context) {
        if (diskLruCache == null) {
            // Keeps two values per entry, matching the indexes 0 and 1 used above, and lets
            // DiskLruCache evict least recently used entries once the total size passes 150 MiB.
            diskLruCache = DiskLruCache.open(Util.getDiskCacheDir(context, "fusioncache"), 202206,
                2, 150 * 1024 * 1024L)
            FusionLog.logWithTag(logTag, "DiskResourceCacheManager is init finish")
        }
    }

    /**
     * Splits at the first colon only. The name is trimmed, but the value keeps its leading space,
     * so "Content-Type: text/html" yields " text/html". A line with no colon is skipped.
     */
    private fun parseHeaderLine(headerStr: String) : Pair<String, String>? {
        val index = headerStr.indexOf(":")
        if(index == -1) return null
        val name = headerStr.substring(0, index).trim { it <= ' ' }
        val value = headerStr.substring(index + 1)
        return Pair(name, value)
    }
}
