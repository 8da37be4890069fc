/*
 * Shared helpers for the download code. A coroutine exception handler prints and logs uncaught
 * throwables. String extensions parse URLs with java.net.URL. A retry wrapper with doubling
 * backoff returns an OperationResult, which has chainable success and failure callbacks. A
 * process-wide counter hands out request ids.
 */
package com.didi.drn.download.pkg.utils

import com.didi.drn.download.pkg.model.BundleDownloadResult
import com.didi.drn.download.pkg.model.OperationResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger

internal val uncaughtExceptionHandler = CoroutineExceptionHandler { _, throwable ->
    throwable.printStackTrace()
    LogUtils.logError("--> throwable = $throwable")
}

fun getExceptionHandler(): CoroutineExceptionHandler = uncaughtExceptionHandler

val String.origin: String
    @Throws(MalformedURLException::class)
    get() {
        val url = URL(this)
        val protocol = url.protocol
        val host = url.host
        return "$protocol://$host"
    }

val String.originWithPort: String
    @Throws(MalformedURLException::class)
    get() {
        val url = URL(this)
        val protocol = url.protocol
        val host = url.host
        val port = url.port

        return "$protocol://$host:$port"
    }

val String.host: String
    get() = URL(this).host

suspend fun <T> executeWithRetry(
    maxRetries: Int = 3,
    initialDelay: Long = 1000L,
    block: suspend () -> T
): OperationResult<T> {
    var currentDelay = initialDelay
    var lastException: Exception? = null

    // Runs maxRetries + 1 attempts; with the defaults that is four attempts, waiting 1000, 2000
    // and 4000 ms between them.
    for (attempt in 0..maxRetries) {
        try {
            val result = block()
            return OperationResult.Success(result)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            lastException = e
            LogUtils.logError("executeWithRetry: $attempt failed: ${e.message}")
            if (attempt < maxRetries) {
                delay(currentDelay)
                currentDelay *= 2
            }
        }
    }
    // Reached only when every attempt threw; a negative maxRetries skips the loop and leaves
    // lastException null.
    return OperationResult.Failure(lastException)
}


val requestCounter = AtomicInteger(0)

/**
 * The first id is 1, and ids stay unique across threads.
 */
fun nextRequestId(): Int = requestCounter.incrementAndGet()


val String.urlLastPathSegment: String
    @Throws(MalformedURLException::class)
    get() {
        val urlPath = URL(this).path
        return urlPath.substring(urlPath.lastIndexOf('/') + 1)
    }

fun <T> OperationResult<T>.onFailure(action: (Throwable) -> Unit): OperationResult<T> {
    // A null error is replaced so the action always receives a Throwable.
    if (this is OperationResult.Failure) action(error ?: Exception("unknown failure"))
    return this
}

fun <T> OperationResult<T>.onSuccess(action: (T) -> Unit): OperationResult<T> {
    if (this is OperationResult.Success<T>) action(data)
    return this
}

val String.urlPath: String
    @Throws(MalformedURLException::class)
    get() = URL(this).path

fun String.replaceHost(domain: String): String {
    val regex = "(https?://)[^/]+".toRegex()
    // $1 keeps the scheme; everything after it up to the next slash, including any port, becomes
    // domain.
    return regex.replace(this, "\$1" + domain)
}

/**
 * Both callbacks get the same fresh result object, the argument before the receiver.
 */
fun ((BundleDownloadResult) -> Unit).notifyWithEmptyResult(result: (BundleDownloadResult) -> Unit) {
    val downloadResult = BundleDownloadResult()
    result(downloadResult)
    this(downloadResult)
}
