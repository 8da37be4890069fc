/*
 * Downloads a zip package over HTTP on the IO dispatcher into destinationPath/zipFileName, and
 * either returns the elapsed time or throws DownloadFailedException. downloadFile gets a client
 * and base URL from createRetrofit and resume headers from buildResumeHeaders. It then runs the
 * call synchronously and streams the body through writeResponseToFile. Each helper reads the
 * bundle download strategy again, so strategy 2 switches them all together: resume headers, the
 * client without the custom DNS, append-mode writes and no DNS-error retry. A failure whose
 * message matches a DNS error trait triggers one recursive call with isHostResolveError set to
 * true.
 */
package com.didi.drn.download.pkg.download

import android.util.Log
import com.didi.drn.download.pkg.api.DownloadService
import com.didi.drn.download.pkg.utils.LogUtils
import com.didi.drn.download.pkg.utils.getBundleDownloadStrategy

import com.didi.drn.download.pkg.utils.getDownloadTimeout
import com.didi.drn.download.pkg.utils.origin
import com.didi.drn.download.pkg.utils.originWithPort
import com.didi.drn.download.pkg.utils.urlPath
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit

/**
 * 文件下载器，在 IO 线程中下载 zip 包，主机解析失败时改用 DNS 代理重试
 *
 * 断点续传模式 (V2):
 * - 失败后不删除临时文件，请求时在 Header 中携带临时文件路径
 * - 以追加模式写入同一文件
 */
object FileDownloader {

    /**
     * 断点续传使用的唯一 ID，取值为 zip 文件名
     */
    private const val RESUME_ID_HEADER = "X-Rabbit-Resume-Id"
    
    /**
     * 断点续传使用的临时文件路径
     */
    private const val RESUME_TEMP_PATH_HEADER = "X-Rabbit-Resume-Temp-Path"
    
    // 最大重试次数
    private const val MAX_RETRY_COUNT = 4
    private const val TAG = "FileDownloader"

    /**
     * Resolves hosts through MyDnsProxy and is only chosen after a host-resolution failure when
     * the strategy is not 2. Each of the three clients is built on first use, so its read timeout
     * is fixed by getDownloadTimeout at that moment.
     */
    private val dnsClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS) // 设置连接超时时间
            .readTimeout(getDownloadTimeout(), TimeUnit.SECONDS) // 设置读取超时时间
            .writeTimeout(20, TimeUnit.SECONDS) // 设置写入超时时间
            .connectionPool(ConnectionPool(5, 30, TimeUnit.SECONDS))
            .dns(MyDnsProxy())
            .build()
    }
    /**
     * Used for first attempts under strategies other than 2, with the system DNS.
     */
    private val defaultClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS) // 设置连接超时时间
            .readTimeout(getDownloadTimeout(), TimeUnit.SECONDS) // 设置读取超时时间
            .writeTimeout(20, TimeUnit.SECONDS) // 设置写入超时时间
            .connectionPool(ConnectionPool(5, 30, TimeUnit.SECONDS))
            .build()
    }
    
    /**
     * 断点续传模式（V2）使用的 OkHttpClient
     */
    private val resumableClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(getDownloadTimeout(), TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .connectionPool(ConnectionPool(5, 30, TimeUnit.SECONDS))
            // 不使用 MyDnsProxy
            .build()
    }

    /**
     * 下载文件，并处理重试逻辑
     * 根据下载策略控制：
     * - V2: 携带断点续传 Header，追加写入临时文件
     * @param url 压缩包下载地址
     * @param destinationPath 下载到本地的路径
     * @param zipFileName zip 压缩包文件名
     * @param downloadSource 下载源，用于判断是否是线下开发
     * @param isHostResolveError 是否是主机解析错误
     */
    suspend fun downloadFile(url: String, destinationPath: String, zipFileName: String, downloadSource: String = "", isHostResolveError: Boolean = false): DownloadFileResult =
        withContext(Dispatchers.IO) {
            LogUtils.logInfoWithTag(TAG, "开始下载文件：$zipFileName, $url")
            LogUtils.logInfoWithTag(TAG, "isHostResolveError: $isHostResolveError, downloadSource = $downloadSource")
            // Read here only for the log lines; the helpers below each read the strategy again
            // themselves.
            val strategy = getBundleDownloadStrategy()
            val retrofit = createRetrofit(url, isHostResolveError, downloadSource)
            val downloadService = retrofit.create(DownloadService::class.java)

            // Empty unless the strategy is 2, in which case the request carries the temp file's
            // absolute path and the zip name as the resume ID.
            val headers = buildResumeHeaders(destinationPath, zipFileName)
            // V2: 记录断点续传的 Header 和已有临时文件大小
            if (strategy == 2) {
                val file = File("$destinationPath/$zipFileName")
                LogUtils.logInfoWithTag(TAG, "[V2] 断点续传模式, headers: $headers, tempFileExists: ${file.exists()}, existingSize: ${if (file.exists()) file.length() else 0}")
            }
            val call = downloadService.downloadFile(url.urlPath, headers)
            val startTime = System.currentTimeMillis()
            try {
                // A blocking call is acceptable here because the whole block runs on
                // Dispatchers.IO.
                val response = call.execute() // 执行同步请求，获取响应
                if (response.isSuccessful) {
                    LogUtils.logInfoWithTag(TAG, "服务器响应成功：$zipFileName")
                    val errorMsg = writeResponseToFile(response.body(), destinationPath, zipFileName)
                    // Elapsed time covers both the request and writing the body, e.g. a start at
                    // 1000 ms and finish at 3500 ms reports 2500.
                    return@withContext if (errorMsg.first) {
                        DownloadFileResult(true, "", System.currentTimeMillis() - startTime)
                    } else {
                        // Thrown inside the try, so the catch below also handles it; it passes the
                        // same DNS check and is then rethrown as it is.
                        throw DownloadFailedException(System.currentTimeMillis() - startTime, "写入文件错误: ${errorMsg.second}")
                    }
                } else {
                    val errorMsg = "服务器响应错误：${response.code()}"
                    LogUtils.logErrorWithTag(TAG, "DownloadError, $errorMsg")
                    throw DownloadFailedException(System.currentTimeMillis() - startTime, errorMsg)
                }
            } catch (e: Throwable) {
                // A null message becomes the text "null", and that text is what the DNS traits are
                // matched against.
                val errorMsg = e.message.toString()
                LogUtils.logErrorWithTag(TAG, "DownloadError, $errorMsg")
                LogUtils.logErrorWithTag(TAG, "DownloadError, ${Log.getStackTraceString(e)}")
                
                // V2: 断点续传模式下，记录保留的临时文件大小
                if (strategy == 2) {
                    val tempFile = File("$destinationPath/$zipFileName")
                    LogUtils.logErrorWithTag(TAG, "[V2] 下载失败, tempFileSize: ${if (tempFile.exists()) tempFile.length() else 0}")
                }

                // The nested call passes true, so it cannot recurse again and there are at most
                // two attempts. Under strategies 1 and 2, isDnsResolveError returns false, so no
                // retry happens.
                if(!isHostResolveError && isDnsResolveError(errorMsg)) {
                    // 主机解析失败时改用 DNS 代理客户端重试
                    return@withContext downloadFile(url, destinationPath, zipFileName, downloadSource, true)
                } else {
                    if (e is DownloadFailedException) {
                        throw e
                    } else {
                        // Wraps other throwables, such as an IOException from execute, keeping the
                        // elapsed time.
                        throw DownloadFailedException(System.currentTimeMillis() - startTime, errorMsg)
                    }
                }
            }
        }
    
    /**
     * 构建断点续传的 Header，仅 V2 策略下携带临时文件路径和 ID
     */
    private fun buildResumeHeaders(destinationPath: String, zipFileName: String): Map<String, String> {
        if (getBundleDownloadStrategy() != 2) {
            return emptyMap()
        }
        // The path is the same file that writeResponseToFile appends to under strategy 2.
        return mapOf(
            RESUME_TEMP_PATH_HEADER to File("$destinationPath/$zipFileName").absolutePath,
            RESUME_ID_HEADER to zipFileName
        )
    }

    private fun createRetrofit(url: String, isHostResolveError: Boolean, downloadSource: String): Retrofit {
        val strategy = getBundleDownloadStrategy()
        // For "localDev" the base URL keeps the port; the call in downloadFile supplies
        // url.urlPath relative to this base.
        val baseUrl = if (downloadSource == "localDev") url.originWithPort else url.origin
        // The branch order matters: strategy 2 selects resumableClient even when
        // isHostResolveError is true.
        val client = when {
            strategy == 2 -> resumableClient
            isHostResolveError -> dnsClient
            else -> defaultClient
        }

        return Retrofit.Builder().baseUrl(baseUrl).client(client).build()
    }

    /**
     * 检查是否是 DNS 解析错误
     * 策略 1 和 2 下不做 DNS 错误重试
     */
    private fun isDnsResolveError(errorMsg: String): Boolean
    {
        // 策略 1、2 跳过 DNS 错误重试逻辑
        val strategy = getBundleDownloadStrategy()
        if (strategy == 1 || strategy == 2) {
            return false
        }
        val dnsErrorTraits = com.didi.drn.download.pkg.utils.dnsErrorTraits
        if (dnsErrorTraits.isEmpty()) {
            return false
        }
        // Case-insensitive substring match; any single trait found in the message counts as a DNS
        // error.
        val isMatchDnsError = dnsErrorTraits.any { errorMsg.contains(it, true) }
        LogUtils.logInfoWithTag(TAG, "isMatchDnsError, $isMatchDnsError")
        return isMatchDnsError
    }

    /**
     * 将响应体写入文件的过程
     * V2 采用追加写入模式（断点续传支持），失败后不清理文件
     */
    private fun writeResponseToFile(responseBody: ResponseBody?, destinationPath: String, zipFileName: String): Pair<Boolean, String> {
        LogUtils.logInfoWithTag(TAG, "开始写入文件：$zipFileName, $destinationPath")
        var errMsg = ""
        // A null body skips writing and returns false with an empty message, which downloadFile
        // reports as a write error.
        responseBody?.let {
            val file = File("$destinationPath/$zipFileName")
            
            // V2: 追加写入
            // 其他策略: 覆盖写入
            val strategy = getBundleDownloadStrategy()
            // Appending keeps bytes left by an earlier failed attempt and adds the new body after
            // them; other strategies truncate the file first.
            val append = strategy == 2
            if (append) {
                LogUtils.logInfoWithTag(TAG, "[V2] 追加模式写入, file: ${file.absolutePath}, currentSize: ${if (file.exists()) file.length() else 0}")
            }
            // Opened before the try, so a failure here, such as a missing directory, propagates to
            // downloadFile's catch instead of becoming a Pair.
            val outputStream = FileOutputStream(file, append)
            val inputStream = it.byteStream()
            try {
                val buffer = ByteArray(8 * 1024)
                var bytesRead: Int
                // Copies in 8 KiB chunks until read returns -1 at the end of the stream.
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                }
                LogUtils.logInfoWithTag(TAG, "文件下载成功：$destinationPath")
                if (append) {
                    LogUtils.logInfoWithTag(TAG, "[V2] 写入完成, finalSize: ${file.length()}")
                }
                return Pair(true, "success")
            } catch (e: IOException) {
                // Only an IOException is caught, and the partial file stays on disk for a later
                // append.
                errMsg = "写入文件错误：${e.message}"
                LogUtils.logErrorWithTag(TAG, errMsg)
                // 异常时不删除文件，保留已写入的内容
            } finally {
                outputStream.close()
                inputStream.close()
            }
        }
        // Reached only when the body is null or an IOException was caught.
        return Pair(false, errMsg)
    }

}
